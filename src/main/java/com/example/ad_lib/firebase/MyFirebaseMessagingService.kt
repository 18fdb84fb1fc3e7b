package com.example.ad_lib.firebase

import codec.StringDecoder

import app.ads.AdSdkContext

import app.util.DebugLog

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Intent
import android.media.RingtoneManager
import android.text.TextUtils

import androidx.core.app.NotificationCompat
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager

import com.example.ad_lib.R
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage

class MyFirebaseMessagingService : FirebaseMessagingService() {

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        DebugLog.log(StringDecoder.decode("", "") + remoteMessage.from)
        if (remoteMessage.data.isNotEmpty()) {
            DebugLog.log(StringDecoder.decode("", "") + remoteMessage.from)
            val work = OneTimeWorkRequest.Builder(MyWorker::class.java).build()
            WorkManager.getInstance(this).beginWith(work).enqueue()
        }
        remoteMessage.notification?.let {
            DebugLog.log(StringDecoder.decode("", "") + remoteMessage.from)
            val channelId = getString(R.string.default_notification_channel_id)
            val defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
            val notificationBuilder = NotificationCompat.Builder(this, channelId)
                .setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle(it.title)
                .setContentText(it.body)
                .setAutoCancel(true)
                .setSound(defaultSoundUri)

            val intentHome = AdSdkContext.pendingIntent()
            intentHome?.apply {
                addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                notificationBuilder.setContentIntent(PendingIntent.getActivity(this@MyFirebaseMessagingService, 0, this, PendingIntent.FLAG_IMMUTABLE));
            }

            val notificationManager = getSystemService(StringDecoder.decode("", "")) as NotificationManager
            val channel = NotificationChannel(channelId, StringDecoder.decode("", ""), NotificationManager.IMPORTANCE_DEFAULT)
            notificationManager.createNotificationChannel(channel)
            notificationManager.notify(0 /* ID of notification */, notificationBuilder.build())
        }
    }

    override fun onNewToken(token: String) {
        DebugLog.log(StringDecoder.decode("", "") + token)
        if (!TextUtils.isEmpty(token)) {
            AdSdkContext.callback?.onFCMTokenCallBack(true, token, null)
        }
    }

    companion object {
        init {
            StringDecoder.decode("", "")
        }
    }
}
