// Stand-in for Firebase Cloud Messaging's service (an Android AAR): the device's push connection that calls
// it is not rebuilt; a run delivers a message or a token by calling onMessageReceived / onNewToken.
package com.google.firebase.messaging

import android.app.Service
import android.content.Intent
import android.os.IBinder

abstract class FirebaseMessagingService : Service() {
    open fun onMessageReceived(remoteMessage: RemoteMessage) {}

    open fun onNewToken(token: String) {}

    override fun onBind(intent: Intent?): IBinder? = null
}

class RemoteMessage(val from: String?, val data: Map<String, String>, val notification: Notification?) {
    class Notification(val title: String?, val body: String?)
}
