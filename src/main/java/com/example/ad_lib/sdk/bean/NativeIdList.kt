package com.example.ad_lib.sdk.bean

/**
 * The config's list of native ad unit ids: each item is a pair [number, id].
 */
class NativeIdList : ArrayList<List<String>>()
