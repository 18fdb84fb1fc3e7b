package com.example.ad_lib.ad

import ad.config.AdConfigLoader
import app.ads.AdListener
import app.ads2.AppOpenAdManager

/**
 * The splash (app-open) ad: shows it at a placement when one is loaded, else loads it.
 */
object SplashManager {
    private val appOpenAd = AppOpenAdManager()
    private var placement = ""
    var isSplashShowing = false
    var showTime = 0L
    var splashEnabled = false

    fun isReady(): Boolean = appOpenAd.isLoaded()

    fun setPlacement(placement: String) {
        this.placement = placement
        if (isReady()) appOpenAd.showAdInternal(placement) else reload()
    }

    // Loads the ad unit with the highest floor price of the config
    fun reload() {
        appOpenAd.loadAd(AdConfigLoader.splashIds?.firstOrNull()?.splashId, AdListener(placement))
    }

    fun setSplashEnabled(enabled: Boolean, placement: String) {
        splashEnabled = enabled
        this.placement = placement
    }

    fun updateSplashState(showing: Boolean) {
        isSplashShowing = showing
        if (showing) showTime = System.currentTimeMillis()
    }
}
