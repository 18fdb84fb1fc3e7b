package com.example.ad_lib.sdk.bean

import decoder.StringDecoder

data class FaceBookInfo(
        var id: String,
        var name: String,
        var avatarUrl: String,
)
{
    override fun toString(): String {
        return StringDecoder.decode("", "")+id+
                StringDecoder.decode("", "")+name+
                StringDecoder.decode("", "")+avatarUrl+
                ")"
    }
}
