package com.example.ad_lib.sdk.bean

/**
 * The config's list of splash ad unit ids: each item is a pair [number, id].
 */
class SplashIdList : ArrayList<List<String>>()
