/*
 * Data class grouping in-app purchase settings; the three product lists are nullable, so null must
 * be handled apart from empty.
 */
package com.example.ad_lib.sdk.bean

data class GpConfig(var isNeedPurchase: Boolean,   //是否需要内购
                    var license_key: String?,  //GooglePlay内购key
                    var consumableIds: List<ProduceBean>?,   //消耗品key
                    var nonConsumableIds: List<ProduceBean>?,  //非消耗品key
                    var subscribeIds: List<ProduceBean>?,   //订阅key
                    var adjust_event_key: String?  //内购,成功事件标识符
)
