/*
 * Top-level config aggregating the other beans; only thConfig and fool may be null, while every
 * other field is required.
 */
package com.example.ad_lib.sdk.bean

data class SDKConfig(var isAppKey: String,
                     var requestConfig:RequestConfig,
                     var ajConfig:AjConfig,  //AJ标识符
                     var thConfig:ThinkingConfig?,  //TH标识符
                     var gpConfig: GpConfig, //GP标识符
                     var fool:List<String>?,
)
