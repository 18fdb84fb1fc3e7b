package testutil

import android.app.Activity
import android.os.Looper
import app.ads.AdSdkContext
import com.example.ad_lib.sdk.bean.AjConfig
import com.example.ad_lib.sdk.bean.GpConfig
import com.example.ad_lib.sdk.bean.ProduceBean
import com.example.ad_lib.sdk.bean.RequestConfig
import com.example.ad_lib.sdk.bean.SDKConfig
import com.example.ad_lib.sdk.bean.ThinkingConfig
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** A host config as an app would give it; billing registers no products unless given some. */
fun sdkConfig(
    thConfig: ThinkingConfig? = ThinkingConfig("td-app", "https://td.example.test"),
    gpConfig: GpConfig = GpConfig(true, "license", emptyList(), emptyList(), emptyList(), "adjust-purchase"),
    fool: List<String>? = null
) = SDKConfig("iron-key", RequestConfig("demo-app"), AjConfig("adjust-token", null), thConfig, gpConfig, fool)

fun product(id: String, price: String = "0.99") = ProduceBean(id, price)

/** Starts the SDK from a host activity, as the host app does, and runs what that posts. */
fun startSdk(config: SDKConfig = sdkConfig(), callback: RecordingCallback = RecordingCallback()): Activity {
    val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    AdSdkContext.init(activity, config, true, callback)
    idle()
    return activity
}

fun idle() = shadowOf(Looper.getMainLooper()).idle()
