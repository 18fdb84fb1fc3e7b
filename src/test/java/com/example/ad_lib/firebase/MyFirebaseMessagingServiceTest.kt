/*
 * Tests MyFirebaseMessagingService as Robolectric creates it, after the SDK has been started with
 * a recording callback. A data message is handed to the WorkManager stub, which runs MyWorker at
 * once and records it with its result in WorkManager.finished. That list is static, so setUp
 * clears it before each test. New tokens reach the host callback, and a message that carries a
 * notification ends in a NullPointerException before anything is posted or enqueued.
 */
package com.example.ad_lib.firebase

import android.app.NotificationManager
import android.content.Intent
import androidx.work.Worker
import androidx.work.WorkManager
import com.google.firebase.messaging.RemoteMessage
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import testutil.RecordingCallback
import testutil.startSdk

@RunWith(RobolectricTestRunner::class)
class MyFirebaseMessagingServiceTest {
    private val callback = RecordingCallback()
    private lateinit var service: MyFirebaseMessagingService

    @Before
    fun setUp() {
        startSdk(callback = callback)
        WorkManager.finished.clear()
        service = Robolectric.buildService(MyFirebaseMessagingService::class.java).create().get()
    }

    @Test
    fun registeredServiceRunsMyWorkerForDataAndPassesNewTokens() {
        // Resolving the FCM messaging action within this package shows that the manifest registers
        // exactly this service for it.
        val registered = service.packageManager.queryIntentServices(
            Intent("com.google.firebase.MESSAGING_EVENT").setPackage(service.packageName), 0)
        assertEquals(listOf(MyFirebaseMessagingService::class.java.name), registered.map { it.serviceInfo.name })

        // A data-only message, with no notification part.
        service.onMessageReceived(RemoteMessage("sender", mapOf("k" to "v"), null))
        assertEquals(MyWorker::class.java, WorkManager.finished.single().first.workerClass)
        assertTrue(WorkManager.finished.single().second is Worker.Result.Success)

        // The empty token produces no callback. Only the non-empty one is passed on, with a null
        // message.
        service.onNewToken("")
        service.onNewToken("fcm-token")
        assertEquals(listOf("onFCMTokenCallBack(true, fcm-token, null)"), callback.named("onFCMTokenCallBack"))
    }

    @Test
    fun notificationStopsAtTheHiddenServiceName() {
        val message = RemoteMessage("sender", emptyMap(), RemoteMessage.Notification("Hi", "Body"))

        // getSystemService("") is null: the cast to NotificationManager throws before the notification is posted
        val e = assertThrows(NullPointerException::class.java) { service.onMessageReceived(message) }
        assertEquals("null cannot be cast to non-null type android.app.NotificationManager", e.message)
        assertTrue(shadowOf(service.getSystemService(NotificationManager::class.java)).allNotifications.isEmpty())
        assertTrue(WorkManager.finished.isEmpty())
    }
}
