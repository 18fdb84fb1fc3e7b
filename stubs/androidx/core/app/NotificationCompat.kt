// Stand-in for androidx.core's NotificationCompat (an Android AAR): hands on to android.app.Notification.Builder.
package androidx.core.app

import android.app.Notification
import android.app.PendingIntent
import android.content.Context
import android.net.Uri

class NotificationCompat private constructor() {
    class Builder(context: Context, channelId: String) {
        /**
         * Notification.Builder with a channel id exists only from API 26, whereas androidx's
         * NotificationCompat.Builder also works on older levels.
         */
        private val builder = Notification.Builder(context, channelId)

        fun setSmallIcon(icon: Int): Builder = apply { builder.setSmallIcon(icon) }

        fun setContentTitle(title: CharSequence?): Builder = apply { builder.setContentTitle(title) }

        fun setContentText(text: CharSequence?): Builder = apply { builder.setContentText(text) }

        fun setAutoCancel(autoCancel: Boolean): Builder = apply { builder.setAutoCancel(autoCancel) }

        @Suppress("DEPRECATION")
        fun setSound(sound: Uri?): Builder = apply { builder.setSound(sound) }

        fun setContentIntent(intent: PendingIntent?): Builder = apply { builder.setContentIntent(intent) }

        fun build(): Notification = builder.build()
    }
}
