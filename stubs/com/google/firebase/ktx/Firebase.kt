// Stand-in for Firebase's Kotlin entry point (an Android AAR); see analytics/FirebaseAnalytics.kt.
package com.google.firebase.ktx

object Firebase
