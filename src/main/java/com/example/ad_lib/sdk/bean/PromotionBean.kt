/*
 * Pairs a package name with a Double weight; no range is enforced here.
 */
package com.example.ad_lib.sdk.bean

data class PromotionBean(var weight: Double,   //权重
                         var packName: String)
