/*
 * The reports the SDK sends to the host: config, interstitial, rewarded video, banner, billing,
 * Facebook login, share, review and push-token results. AdSdkContext.init keeps the implementation
 * in its static callback field, which getCallback also returns. AdConfigLoaderTest also passes
 * null there.
 */
package com.example.ad_lib.sdk

import com.example.ad_lib.sdk.bean.FaceBookInfo
import com.example.ad_lib.sdk.enums.ProductType
import com.example.ad_lib.sdk.models.ProductInfo
import com.example.ad_lib.sdk.models.PurchaseInfo

/**
 * What the SDK reports to the host app; the host implements it and hands it to AdSdkContext.init.
 * An ad type is the number AdTypeIds gives it.
 */
interface WCommercialSDKCallBack {
    /**
     * In the tests, success false arrives with empty config text and success true arrives with the
     * fetched JSON.
     */
    fun onBMSConfigCallBack(success: Boolean, config: String?)

    fun onInterstitialShow(adType: Int)
    /**
     * adType defaults to 0 only for Kotlin callers that omit it; Java callers must pass it.
     */
    fun onInterstitialShowFail(msg: String?, adType: Int = 0)
    fun onInterstitialClose(adType: Int)

    fun onRewardVideoShow(adType: Int)
    fun onRewardVideoShowFail(msg: String?, adType: Int = 0)
    fun onRewardVideoFinish(adType: Int)
    fun onRewardVideoClose(adType: Int)

    fun onBannerShow()
    fun onBannerShowFail(msg: String?)
    fun onBannerRemoved()

    fun onProductsFetched(products: List<ProductInfo>)
    fun onPurchasedProductsFetched(productType: ProductType, purchases: List<PurchaseInfo>)
    fun onPurchaseSuccess(purchase: PurchaseInfo)
    fun onPurchaseFail(productId: String, code: Int, errorType: String, msg: String?)

    fun onFbSuccess(info: FaceBookInfo)
    fun onFbCancel()
    fun onFbError(msg: String)

    fun onShareCallBack(success: Boolean, msg: String?)
    fun onReviewTriggerFail(msg: String)
    fun onFCMTokenCallBack(success: Boolean, token: String?, msg: String?)
}
