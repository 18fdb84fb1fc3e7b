/*
 * Round-trips a float, an int, a string and a boolean through the preference store, reading them
 * back through a second getInstance call. It then shows that the store's own keyPrefix and
 * keySuffix name one stored entry.
 */
package app.util

import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import testutil.startSdk

@RunWith(RobolectricTestRunner::class)
class PreferenceStoreTest {
    @Test
    fun keepsEachKindOfValueButEveryHiddenKeyIsOneKey() {
        startSdk()
        val store = PreferenceStore.getInstance()
        store.setFloat(0.5f, "float")
        store.setInt(3, "int")
        store.setString("string", "text")
        store.setBoolean(true, "boolean")

        val again = PreferenceStore.getInstance()
        assertEquals(0.5f, again.getFloat("float"))
        assertEquals(3, again.getInt("int"))
        assertEquals("text", again.preferences.getString("string", null))
        assertTrue(again.getBoolean("boolean"))

        // the SDK's keys are hidden: its two counters share one key, and any other kind stored there breaks them
        store.setInt(7, PreferenceStore.keyPrefix)
        // An int written under keyPrefix reads back under keySuffix.
        assertEquals(7, store.getInt(PreferenceStore.keySuffix))
        store.setBoolean(true, PreferenceStore.keySuffix)
        // Once a boolean sits in that entry, getInt throws ClassCastException instead of returning
        // a default.
        assertThrows(ClassCastException::class.java) { store.getInt(PreferenceStore.keyPrefix) }
    }
}
