/*
 * Holds a product id with its price kept as a String, not a number.
 */
package com.example.ad_lib.sdk.bean

data class ProduceBean(var productId: String,   //商品id
                       var dollar_price: String)
