/*
 * A minimal host app: onCreate hands the SDK fixed demo settings and this activity, and every
 * report the SDK makes back through WCommercialSDKCallBack is printed as one line prefixed host
 * <-. Creating the activity is what starts the SDK. AdSdkContext.init stores this activity as both
 * the current activity and the callback, then starts the tracker, billing, ad id lookup, ad
 * manager and network monitor. RunExample builds it under Robolectric and matches these printed
 * lines against its own host -> lines.
 */
package example

import android.app.Activity
import android.os.Bundle
import app.ads.AdSdkContext
import com.example.ad_lib.sdk.WCommercialSDKCallBack
import com.example.ad_lib.sdk.bean.AjConfig
import com.example.ad_lib.sdk.bean.FaceBookInfo
import com.example.ad_lib.sdk.bean.GpConfig
import com.example.ad_lib.sdk.bean.ProduceBean
import com.example.ad_lib.sdk.bean.RequestConfig
import com.example.ad_lib.sdk.bean.SDKConfig
import com.example.ad_lib.sdk.bean.ThinkingConfig
import com.example.ad_lib.sdk.enums.ProductType
import com.example.ad_lib.sdk.models.ProductInfo
import com.example.ad_lib.sdk.models.PurchaseInfo

/**
 * The host app's part: builds its settings, starts the SDK once and prints each call the SDK makes back.
 */
class HostActivity : Activity(), WCommercialSDKCallBack {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With fool null, AdSdkContext.blockedAppList is null. The GpConfig's product list holds
        // only coins_100, the id RunExample later passes to BillingManager.purchaseProduct.
        val config = SDKConfig(
            isAppKey = "demo-ironsource-app-key",
            requestConfig = RequestConfig("demo"),
            ajConfig = AjConfig("demo-adjust-token", null),
            thConfig = ThinkingConfig("demo-thinking-app", "https://thinking.example.invalid"),
            gpConfig = GpConfig(true, null, listOf(ProduceBean("coins_100", "0.99")), emptyList(), emptyList(), "demo-adjust-purchase"),
            fool = null
        )
        // init wraps the tracker, billing, ad manager and network monitor starts in try/catch
        // blocks that print the exception, so one of them failing does not abort onCreate.
        AdSdkContext.init(this, config, true, this)
    }

    /**
     * Kotlin templates print null as the word null, so onInterstitialShowFail(null, 0) appears as
     * host <- onInterstitialShowFail(null, 0).
     */
    private fun report(call: String) = println("host <- $call")

    override fun onBMSConfigCallBack(success: Boolean, config: String?) = report("onBMSConfigCallBack($success, $config)")
    override fun onInterstitialShow(adType: Int) = report("onInterstitialShow($adType)")
    override fun onInterstitialShowFail(msg: String?, adType: Int) = report("onInterstitialShowFail($msg, $adType)")
    override fun onInterstitialClose(adType: Int) = report("onInterstitialClose($adType)")
    override fun onRewardVideoShow(adType: Int) = report("onRewardVideoShow($adType)")
    override fun onRewardVideoShowFail(msg: String?, adType: Int) = report("onRewardVideoShowFail($msg, $adType)")
    override fun onRewardVideoFinish(adType: Int) = report("onRewardVideoFinish($adType)")
    override fun onRewardVideoClose(adType: Int) = report("onRewardVideoClose($adType)")
    override fun onBannerShow() = report("onBannerShow()")
    override fun onBannerShowFail(msg: String?) = report("onBannerShowFail($msg)")
    override fun onBannerRemoved() = report("onBannerRemoved()")
    /**
     * Lists print through their toString, so each ProductInfo shows its fields the way a data
     * class does.
     */
    override fun onProductsFetched(products: List<ProductInfo>) = report("onProductsFetched($products)")
    override fun onPurchasedProductsFetched(productType: ProductType, purchases: List<PurchaseInfo>) =
        report("onPurchasedProductsFetched($productType, $purchases)")
    override fun onPurchaseSuccess(purchase: PurchaseInfo) = report("onPurchaseSuccess($purchase)")
    override fun onPurchaseFail(productId: String, code: Int, errorType: String, msg: String?) =
        report("onPurchaseFail($productId, $code, $errorType, $msg)")
    override fun onFbSuccess(info: FaceBookInfo) = report("onFbSuccess($info)")
    override fun onFbCancel() = report("onFbCancel()")
    override fun onFbError(msg: String) = report("onFbError($msg)")
    override fun onShareCallBack(success: Boolean, msg: String?) = report("onShareCallBack($success, $msg)")
    override fun onReviewTriggerFail(msg: String) = report("onReviewTriggerFail($msg)")
    override fun onFCMTokenCallBack(success: Boolean, token: String?, msg: String?) = report("onFCMTokenCallBack($success, $token, $msg)")
}
