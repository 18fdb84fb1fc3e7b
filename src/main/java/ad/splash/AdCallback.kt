package ad.splash

/**
 * 广告链条状态监听接口
 */
interface AdCallback {
    /**
     * 请求广告前
     */
    fun onRequest()

    /**
     * 填充广告成功
     */
    fun onFill(ad: AdLoadTask, adFillTime: Float?)

    /**
     * 填充广告失败
     */
    fun onFillFailed(errorCode: Int? = 0, msg: String? = "", adFillTime: Float? = 0f)

    /**
     * 加载广告前
     */
    fun onLoad()

    /**
     * 显示广告
     */
    fun onShow(fromAdType: String = "")

    /**
     * 显示广告失败
     */
    fun onShowFailed(errorCode: Int? = 0, msg: String? = "", fromAdType: String = "")

    /**
     * 点击广告
     */
    fun onClick(fromAdType: String = "")

    /**
     * 关闭广告
     */
    fun onClose(isUserRewarded: Boolean, fromAdType: String = "")

    /**
     * 广告完成
     */
    fun onCompleted(fromAdType: String = "")
}
