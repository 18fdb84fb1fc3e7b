package com.example.ad_lib.sdk.bean

import decoder.StringDecoder

data class CustomAdConfig(
        var adDescription: String,
        var adTitle: String,
        var appIconUrl: String,
        var appName: String,
        var backgroundUrl: String,
        var bannerUrl: String,
        var deepLink: String,
        var packName: String,
        var privacyUrl: String,
        var rating: Float,
        var videoUrl: String,
        var weight: Double,
        var minRam: Double,

        var maxRam: Double,

)
{
    override fun toString(): String{

        return StringDecoder.decode("", "")+adDescription+
                StringDecoder.decode("", "")+adTitle+
                StringDecoder.decode("", "")+appIconUrl+
                StringDecoder.decode("", "")+appName+
                StringDecoder.decode("", "")+backgroundUrl+
                StringDecoder.decode("", "")+bannerUrl+
                StringDecoder.decode("", "")+deepLink+
                StringDecoder.decode("", "")+packName+
                StringDecoder.decode("", "")+privacyUrl+
                StringDecoder.decode("", "")+rating+
                StringDecoder.decode("", "")+videoUrl+
                StringDecoder.decode("", "")+weight+
                StringDecoder.decode("", "")+minRam+
                StringDecoder.decode("", "")+maxRam+
                ")"
    }
}
