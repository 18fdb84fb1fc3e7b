package app.util

import decoder.StringDecoder

import android.app.Application
import android.os.Build
import android.os.Vibrator
import android.os.VibratorManager

object VibrateHelper {
    /**
     * 简单单次震动
     * @param context 上下文
     * @param milliseconds 震动时长 (毫秒)
     */
    @JvmStatic
    fun vibrate(context: Application, milliseconds: Long) {
        val vibrator: Vibrator = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            val vibratorManager = context.getSystemService(StringDecoder.decode("", "")) as VibratorManager
            vibratorManager.defaultVibrator
        } else {
            context.getSystemService(StringDecoder.decode("", "")) as Vibrator
        }
        vibrator.vibrate(milliseconds)
    }

    /**
     * 按模式震动
     * @param context 上下文
     * @param pattern 震动模式 {延时, 震动时长, 延时, 震动时长...}
     * @param repeat 重复起始索引，-1不重复
     */
    @JvmStatic
    fun vibratePattern(context: Application, pattern: LongArray, repeat: Int) {
        val vibrator: Vibrator = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            val vibratorManager = context.getSystemService(StringDecoder.decode("", "")) as VibratorManager
            vibratorManager.defaultVibrator
        } else {
            context.getSystemService(StringDecoder.decode("", "")) as Vibrator
        }
        vibrator.vibrate(pattern, repeat)
    }

    /**
     * 取消震动
     * @param context 上下文
     */
    @JvmStatic
    fun cancelVibration(context: Application) {
        val vibrator: Vibrator = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            val vibratorManager = context.getSystemService(StringDecoder.decode("", "")) as VibratorManager
            vibratorManager.defaultVibrator
        } else {
            context.getSystemService(StringDecoder.decode("", "")) as Vibrator
        }
        try {
            vibrator.cancel()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
