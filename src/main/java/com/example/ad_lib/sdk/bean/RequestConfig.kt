/*
 * Single-field data class holding an app name, nested in SDKConfig.
 */
package com.example.ad_lib.sdk.bean

data class RequestConfig(var app_name: String)
