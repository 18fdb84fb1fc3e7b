/*
 * Runs SignatureVerifier.verifySignature under Robolectric, whose ShadowLog records Android log
 * calls. An empty first argument is rejected with false and exactly one WARN entry under the
 * verifier's tag, while a non-empty one ends in a RuntimeException.
 */
package billing

import android.util.Log
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog
import java.security.NoSuchAlgorithmException

@RunWith(RobolectricTestRunner::class)
class SignatureVerifierTest {
    @Test
    fun emptyInputIsRejectedWithWarningAndHiddenAlgorithmFailsTheRest() {
        assertFalse(SignatureVerifier.verifySignature("", "{}", "AAAA"))
        assertEquals(listOf(Log.WARN), ShadowLog.getLogsForTag(SignatureVerifier.TAG).map { it.type })

        val e = assertThrows(RuntimeException::class.java) { SignatureVerifier.verifySignature("AAAA", "{}", "AAAA") }
        // Only the cause is checked: the exception must wrap a NoSuchAlgorithmException, whatever
        // its message.
        assertTrue(e.cause is NoSuchAlgorithmException)
    }
}
