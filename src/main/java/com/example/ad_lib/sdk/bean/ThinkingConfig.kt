package com.example.ad_lib.sdk.bean

import decoder.StringDecoder

/**
 * Thinking 数据采集配置类
 */
data class ThinkingConfig(
    var app_id: String,
    var server_url: String
) {

    override fun toString(): String {
        return StringDecoder.decode("", "") + app_id +
                StringDecoder.decode("", "") + server_url + ")"
    }

}
