// Stand-in for IronSource's ad-quality SDK (an Android AAR): initialising it reports success.
package com.ironsource.adqualitysdk.sdk

import android.content.Context
import android.os.Handler
import android.os.Looper

class IronSourceAdQuality private constructor() {
    var appKey: String? = null
        private set

    /**
     * Context and testMode go unused and adQualitySdkInitFailed is never called here, while the
     * real SDK can report a failed start.
     */
    fun initialize(context: Context, appKey: String, config: ISAdQualityConfig) {
        this.appKey = appKey
        Handler(Looper.getMainLooper()).post { config.listener?.adQualitySdkInitSuccess() }
    }

    companion object {
        private val instance = IronSourceAdQuality()

        @JvmStatic
        fun getInstance(): IronSourceAdQuality = instance
    }
}

class ISAdQualityConfig private constructor(val testMode: Boolean, val listener: ISAdQualityInitListener?) {
    class Builder {
        private var testMode = false
        private var listener: ISAdQualityInitListener? = null

        fun setTestMode(testMode: Boolean): Builder = apply { this.testMode = testMode }

        fun setAdQualityInitListener(listener: ISAdQualityInitListener): Builder = apply { this.listener = listener }

        fun build(): ISAdQualityConfig = ISAdQualityConfig(testMode, listener)
    }
}

class ISAdQualityInitError

interface ISAdQualityInitListener {
    fun adQualitySdkInitSuccess()
    fun adQualitySdkInitFailed(error: ISAdQualityInitError?, message: String?)
}
