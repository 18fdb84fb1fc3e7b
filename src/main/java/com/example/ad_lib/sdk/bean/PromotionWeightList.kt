package com.example.ad_lib.sdk.bean

/**
 * The config's list of promoted apps: each item is a pair [number, id].
 */
class PromotionWeightList : ArrayList<List<String>>()
