// Stand-in for Firebase Analytics (an Android AAR): it keeps each logged event with its parameters in memory,
// where a run can read them back, and logs it.
package com.google.firebase.analytics

import android.os.Bundle
import android.util.Log

class FirebaseAnalytics private constructor() {
    val events = mutableListOf<Pair<String, Bundle>>()

    fun logEvent(name: String, params: Bundle?) {
        val copy = Bundle(params ?: Bundle())
        events.add(name to copy)
        Log.d("FirebaseAnalytics", "logEvent $name $copy")
    }

    companion object {
        @JvmStatic
        val instance = FirebaseAnalytics()
    }
}
