package ad.config

import app.ads.AdSdkContext
import codec.StringCodec
import app.util.DebugLog
import app.util.FbInfoSerializer
import app.util.MainThread
import app.util.ThinkingTracker

import com.example.ad_lib.ad.SplashManager
import com.example.ad_lib.sdk.bean.NativeIdBean
import com.example.ad_lib.sdk.bean.NativeIdList
import com.example.ad_lib.sdk.bean.PromotionBean
import com.example.ad_lib.sdk.bean.PromotionWeightList
import com.example.ad_lib.sdk.bean.SplashIdBean
import com.example.ad_lib.sdk.bean.SplashIdList

import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

import org.json.JSONObject

import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader
import java.util.concurrent.TimeUnit
import kotlin.math.min
import kotlin.math.pow

object AdConfigLoader {
    private val httpClient: OkHttpClient = OkHttpClient.Builder()
        .connectTimeout(5, TimeUnit.SECONDS)
        .writeTimeout(5, TimeUnit.SECONDS)
        .readTimeout(5, TimeUnit.SECONDS)
        .callTimeout(10, TimeUnit.SECONDS)
        .build()
    var configValid: Boolean = false
    var configData: String? = null
    private var lastFetchTime: Long = 0L
    private var fetching: Boolean = false
    private var assetDataCache: String? = null
    var interstitialWeights: ArrayList<Int>? = null
        get() {
            // Falls back to the bundled config when nothing was parsed yet
            if (field == null) {
                parseInterstitialWeights(assetData)
            }
            return field
        }
    var rewardVideoWeights: ArrayList<Int>? = null
        get() {
            // Falls back to the bundled config when nothing was parsed yet
            if (field == null) {
                parseRewardVideoWeights(assetData)
            }
            return field
        }
    var bannerWeights: ArrayList<Int>? = null
    var nativeWeights: ArrayList<Int>? = null
    var splashIds: ArrayList<SplashIdBean>? = null
    var adTimeout = 0
        private set
    var logFlag = 1
        private set
    // The config server's address; when set (or given as the system property ad_lib.config.url) it
    // replaces the hidden one
    var configUrl: String? = System.getProperty("ad_lib.config.url")
    var failureCount = 0.0
    var initialized = false

    fun parseRequestSettings(configData: String?) {
        configData?.let {data ->
            if (data.isNotEmpty()) {
                try {
                    val dataJson = JSONObject(data)
                    logFlag = dataJson.getInt(StringCodec.decode("", ""))
                } catch (e: Exception) {
                    logFlag = 1
                    e.printStackTrace()
                }
                try {
                    val dataJson = JSONObject(data)
                    adTimeout = dataJson.getInt(StringCodec.decode("", ""))
                } catch (e: Exception) {
                    adTimeout = 0
                    e.printStackTrace()
                }
                ThinkingTracker.enableLogging()
            }
        }
    }

    fun fetchData() {
        if (fetching) {
            return
        }
        fetching = true
        if (System.currentTimeMillis() - lastFetchTime < 30 * 60 * 1000L) {
            fetching = false
            return
        }
        val config = AdSdkContext.loadConfig()
        val requestConfig = config?.requestConfig
        if (requestConfig != null) {
            val stringBuilder = StringBuilder()
            val url = configUrl ?: StringCodec.decode(
                "",
                ""
            )
            val map = HashMap<String, String>()
            val application = AdSdkContext.getApplication()
            val versionName = try {
                val packageInfo = application.packageManager.getPackageInfo(application.packageName, 0)
                packageInfo.versionName
            } catch (e: Exception) {
                e.printStackTrace()
                ""
            }
            map.put(StringCodec.decode("", ""), versionName)
            map.put(StringCodec.decode("", ""), requestConfig.app_name.trim())
            DebugLog.log(
                StringCodec.decode("", "") + versionName +
                    StringCodec.decode("", "") + requestConfig.app_name.trim()
            )
            stringBuilder.append("$url?")
            if (!map.isEmpty()) {
                for (key in map.keys) {
                    stringBuilder.append(key)
                        .append(StringCodec.decode("", ""))
                        .append(map[key])
                        .append(StringCodec.decode("", ""))
                }
            }
            stringBuilder.deleteCharAt(stringBuilder.length - 1)
            val request = Request.Builder()
                .url(stringBuilder.toString())
                .get()
                .build()
            httpClient.newCall(request).enqueue(object : Callback {
                override fun onFailure(call: Call, e: IOException) {
                    DebugLog.log(
                        StringCodec.decode(
                            "",
                            ""
                        ) + e.message
                    )
                    configValid = false
                    if (AdSdkContext.getCallback() == null) {
                        initialized = true
                    } else {
                        AdSdkContext.getCallback()?.onBMSConfigCallBack(false, assetData)
                    }
                    fetching = false
                    failureCount += 1
                    // Exponential backoff, capped at 2^6 seconds
                    val delayMillis = TimeUnit.SECONDS.toMillis(2.0.pow(min(6.0, failureCount)).toLong())
                    MainThread.handler.postDelayed({
                        fetchData()
                    }, delayMillis)
                }

                override fun onResponse(call: Call, result: Response) {
                    fetching = false
                    if (result.code == 200) {
                        lastFetchTime = System.currentTimeMillis()
                        failureCount = 0.0
                        val datajson = result.body?.bytes()
                        datajson?.let {
                            val text = String(datajson)
                            var data: String? = null
                            try {
                                val dataJson = JSONObject(text)
                                data = dataJson.getJSONObject(StringCodec.decode("", ""))
                                    .toString()
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                            configData = data
                            if (configData.isNullOrEmpty()) {
                                configValid = false
                                // Falls back to the bundled config, and lets the next fetch ask again
                                configData = assetData
                                lastFetchTime = 0L
                                DebugLog.log(
                                    StringCodec.decode(
                                        "",
                                        ""
                                    )
                                )
                            } else {
                                configValid = true
                                DebugLog.log(
                                    StringCodec.decode("", "") + configData
                                )
                            }
                            parseRequestSettings(configData)
                            applyBannerWeights(configData)
                            parseNativeWeights(configData)
                            parseSplashIdList(configData)
                            MainThread.post {
                                if (SplashManager.isSplashShowing && System.currentTimeMillis() - SplashManager.showTime < 3000) {
                                    DebugLog.logWithTag(
                                        DebugLog.TAG,
                                        StringCodec.decode(
                                            "",
                                            ""
                                        )
                                    )
                                    SplashManager.reload()
                                } else if (SplashManager.isSplashShowing) {
                                    DebugLog.logWithTag(
                                        DebugLog.TAG,
                                        StringCodec.decode(
                                            "",
                                            ""
                                        )
                                    )
                                }
                            }
                            parseNativeIdList(configData)
                            applyInterstitialWeights(configData)
                            applyRewardVideoWeights(configData)
                            parsePromotionWeightList(configData)
                            parseIdWeights(configData)
                            parseCacheIds(configData)
                            if (AdSdkContext.getCallback() == null) {
                                initialized = true
                            } else {
                                AdSdkContext.getCallback()?.onBMSConfigCallBack(configValid, configData)
                            }
                        }
                    } else {
                        result.close()
                        onFailure(call, IOException(result.message))
                    }
                }
            })
        } else {
            fetching = false
        }
    }

    val assetData: String?
        get() {
            if (assetDataCache == null) {
                val builder = StringBuilder()
                try {
                    val application = AdSdkContext.getApplication()
                    var line: String?
                    application.resources.assets.open(
                        StringCodec.decode("", "")
                    ).use { inputStream ->
                        InputStreamReader(inputStream).use { inputStreamReader ->
                            BufferedReader(inputStreamReader).use { reader ->
                                while (reader.readLine().also { line = it } != null) {
                                    builder.append(line)
                                }
                            }
                        }
                    }
                } catch (e: IOException) {
                    e.printStackTrace()
                }
                assetDataCache = builder.toString()
            }
            return assetDataCache
        }

    fun parseCacheIds(configData: String?) {
        try {
            configData?.let {data ->
                if (data.isNotEmpty()) {
                    val dataJson = JSONObject(data)
                    val jsonData = dataJson.getJSONArray(StringCodec.decode("", ""))
                    // The parsed list is not kept
                    val numList = ArrayList<Int>()
                    for (i in 0 until jsonData.length()) {
                        numList.add(jsonData[i] as Int)
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun parseIdWeights(configData: String?) {
        try {
            configData?.let {data ->
                if (data.isNotEmpty()) {
                    val dataJson = JSONObject(data)
                    val jsonData = dataJson.getJSONArray(StringCodec.decode("", ""))
                    // The parsed list is not kept
                    val numList = ArrayList<Int>()
                    for (i in 0 until jsonData.length()) {
                        numList.add(jsonData[i] as Int)
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun parseBannerWeights(configData: String?) {
        try {
            configData?.let {data ->
                if (data.isNotEmpty()) {
                    val dataJson = JSONObject(data)
                    val jsonData = dataJson.getJSONArray(StringCodec.decode("", ""))
                    val numList = ArrayList<Int>()
                    for (i in 0 until jsonData.length()) {
                        numList.add(jsonData[i] as Int)
                    }
                    bannerWeights = numList
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun applyBannerWeights(configData: String?) {
        parseBannerWeights(configData)
    }

    fun applyInterstitialWeights(configData: String?) {
        parseInterstitialWeights(configData)
    }

    fun applyRewardVideoWeights(configData: String?) {
        parseRewardVideoWeights(configData)
    }

    fun parseInterstitialWeights(configData: String?) {
        try {
            configData?.let {data ->
                if (data.isNotEmpty()) {
                    val dataJson = JSONObject(data)
                    val jsonData = dataJson.getJSONArray(StringCodec.decode("", ""))
                    val numList = ArrayList<Int>()
                    for (i in 0 until jsonData.length()) {
                        numList.add(jsonData[i] as Int)
                    }
                    interstitialWeights = numList
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun parseRewardVideoWeights(configData: String?) {
        try {
            configData?.let {data ->
                if (data.isNotEmpty()) {
                    val dataJson = JSONObject(data)
                    val jsonData = dataJson.getJSONArray(StringCodec.decode("", ""))
                    val numList = ArrayList<Int>()
                    for (i in 0 until jsonData.length()) {
                        numList.add(jsonData[i] as Int)
                    }
                    rewardVideoWeights = numList
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun parsePromotionWeightList(configData: String?) {
        try {
            configData?.let {data ->
                if (data.isNotEmpty()) {
                    val dataJson = JSONObject(data)
                    val jsonData = dataJson.getJSONArray(
                        StringCodec.decode("", "")
                    ).toString()
                    val list = FbInfoSerializer.deserialize(jsonData, PromotionWeightList::class.java)
                    if (list?.isEmpty() == false) {
                        val promotionList = ArrayList<PromotionBean>()
                        for (item in list) {
                            if (item.size == 2) {
                                promotionList.add(
                                    PromotionBean(
                                        item[0].toDouble(), item[1]
                                    )
                                )
                            }
                        }
                        promotionList.sortedWith(PromotionComparator())
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun parseNativeIdList(configData: String?) {
        try {
            configData?.let {data ->
                if (data.isNotEmpty()) {
                    val dataJson = JSONObject(data)
                    val jsonData = dataJson.getJSONArray(StringCodec.decode("", "")).toString()
                    val list = FbInfoSerializer.deserialize(jsonData, NativeIdList::class.java)
                    if (list?.isEmpty() == false) {
                        val nativeList = ArrayList<NativeIdBean>()
                        for (item in list) {
                            if (item.size == 2) {
                                nativeList.add(
                                    NativeIdBean(
                                        item[0].toFloat(), item[1]
                                    )
                                )
                            }
                        }
                        nativeList.sortedWith(NativeIdComparator())
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun parseNativeWeights(configData: String?) {
        try {
            configData?.let {data ->
                if (data.isNotEmpty()) {
                    val dataJson = JSONObject(data)
                    val jsonData = dataJson.getJSONArray(StringCodec.decode("", ""))
                    val numList = ArrayList<Int>()
                    for (i in 0 until jsonData.length()) {
                        numList.add(jsonData[i] as Int)
                    }
                    nativeWeights = numList
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun parseSplashIdList(configData: String?) {
        try {
            configData?.let {data ->
                if (data.isNotEmpty()) {
                    val dataJson = JSONObject(data)
                    val jsonData = dataJson.getJSONArray(StringCodec.decode("", "")).toString()
                    val splashData = FbInfoSerializer.deserialize(jsonData, SplashIdList::class.java)
                    if (splashData?.isEmpty() == false) {
                        val splashList = ArrayList<SplashIdBean>()
                        for (item in splashData) {
                            if (item.size == 2) {
                                splashList.add(
                                    SplashIdBean(
                                        item[0].toFloat(), item[1]
                                    )
                                )
                            }
                        }
                        splashList.sortWith(SplashIdComparator())
                        splashIds = splashList
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
