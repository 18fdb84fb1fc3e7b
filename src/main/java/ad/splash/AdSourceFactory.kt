package ad.splash

import ads.interstitial.IronSourceAdInitializer
import app.ads2.AdsManager
import app.decoder.StringDecoder

class AdSourceFactory {
    fun resolveSource(key: String): AdSlot? {
        if (key == StringDecoder.decode("", "")) return IronSourceAdInitializer
        if (key == StringDecoder.decode("", "")) return AdsManager
        return null
    }
}
