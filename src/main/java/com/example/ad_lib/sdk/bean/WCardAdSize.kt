package com.example.ad_lib.sdk.bean

import decoder.StringDecoder

/**
 * WCard广告尺寸
 */
class WCardAdSize(
    var width: Int,
    var height: Int,
    var sizeName: String
) {

    companion object {
        val SIZE640X360 = WCardAdSize(640, 360, StringDecoder.decode("", ""))
        val SIZE300X250 = WCardAdSize(300, 250, StringDecoder.decode("", ""))
    }

}
