/*
 * Same shape as NativeIdBean: a floor price paired with a splash id.
 */
package com.example.ad_lib.sdk.bean

class SplashIdBean(var floorPrice: Float, var splashId: String)
