package com.example.ad_lib.sdk.bean

import decoder.StringDecoder

data class AjConfig(
    var token:String,
    var key:List<Long>?
){
    override fun toString(): String {
        return StringDecoder.decode("", "") + token +
            StringDecoder.decode("", "") + key + ")"
    }
}
