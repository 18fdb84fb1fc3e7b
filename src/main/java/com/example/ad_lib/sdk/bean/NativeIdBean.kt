/*
 * Plain mutable class, so equality is by reference, unlike the data classes.
 */
package com.example.ad_lib.sdk.bean

class NativeIdBean(var floorPrice: Float, var nativeId: String)
