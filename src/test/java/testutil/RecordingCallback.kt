/*
 * Implements the SDK's WCommercialSDKCallBack for tests by turning each callback into one string
 * appended to calls, in call order, so tests can compare what the host sees as plain lists.
 * Arguments are printed through Kotlin string templates, so null appears as "null". Products and
 * purchases are reduced to their product fields, and Facebook info to id, name and avatar URL.
 * Tests clear calls themselves between phases and select entries with named.
 */
package testutil

import com.example.ad_lib.sdk.WCommercialSDKCallBack
import com.example.ad_lib.sdk.bean.FaceBookInfo
import com.example.ad_lib.sdk.enums.ProductType
import com.example.ad_lib.sdk.models.ProductInfo
import com.example.ad_lib.sdk.models.PurchaseInfo

/** The host's side in tests: records each call as "name(args)". */
class RecordingCallback : WCommercialSDKCallBack {
    val calls = mutableListOf<String>()

    /**
     * Matching on the name plus "(" keeps one name from catching a longer name that shares its
     * prefix; for example, named("onBannerShow") skips "onBannerShowFail(...)".
     */
    fun named(name: String) = calls.filter { it.startsWith("$name(") }

    override fun onBMSConfigCallBack(success: Boolean, config: String?) { calls += "onBMSConfigCallBack($success, $config)" }
    override fun onInterstitialShow(adType: Int) { calls += "onInterstitialShow($adType)" }
    override fun onInterstitialShowFail(msg: String?, adType: Int) { calls += "onInterstitialShowFail($msg, $adType)" }
    override fun onInterstitialClose(adType: Int) { calls += "onInterstitialClose($adType)" }
    override fun onRewardVideoShow(adType: Int) { calls += "onRewardVideoShow($adType)" }
    override fun onRewardVideoShowFail(msg: String?, adType: Int) { calls += "onRewardVideoShowFail($msg, $adType)" }
    override fun onRewardVideoFinish(adType: Int) { calls += "onRewardVideoFinish($adType)" }
    override fun onRewardVideoClose(adType: Int) { calls += "onRewardVideoClose($adType)" }
    override fun onBannerShow() { calls += "onBannerShow()" }
    override fun onBannerShowFail(msg: String?) { calls += "onBannerShowFail($msg)" }
    override fun onBannerRemoved() { calls += "onBannerRemoved()" }
    /**
     * Only each product's product field is kept, for example "onProductsFetched([a, b])".
     */
    override fun onProductsFetched(products: List<ProductInfo>) { calls += "onProductsFetched(${products.map { it.product }})" }
    override fun onPurchasedProductsFetched(productType: ProductType, purchases: List<PurchaseInfo>) {
        calls += "onPurchasedProductsFetched($productType, ${purchases.map { it.product }})"
    }
    override fun onPurchaseSuccess(purchase: PurchaseInfo) { calls += "onPurchaseSuccess(${purchase.product})" }
    override fun onPurchaseFail(productId: String, code: Int, errorType: String, msg: String?) {
        calls += "onPurchaseFail($productId, $code, $errorType, $msg)"
    }
    override fun onFbSuccess(info: FaceBookInfo) { calls += "onFbSuccess(${info.id}, ${info.name}, ${info.avatarUrl})" }
    override fun onFbCancel() { calls += "onFbCancel()" }
    override fun onFbError(msg: String) { calls += "onFbError($msg)" }
    override fun onShareCallBack(success: Boolean, msg: String?) { calls += "onShareCallBack($success, $msg)" }
    override fun onReviewTriggerFail(msg: String) { calls += "onReviewTriggerFail($msg)" }
    /**
     * A new token gives "onFCMTokenCallBack(true, fcm-token, null)", the form
     * MyFirebaseMessagingServiceTest expects.
     */
    override fun onFCMTokenCallBack(success: Boolean, token: String?, msg: String?) { calls += "onFCMTokenCallBack($success, $token, $msg)" }
}
