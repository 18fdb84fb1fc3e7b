package com.example.ad_lib.sdk.models

import com.example.ad_lib.sdk.enums.ErrorType

/**
 * An error that billing reports: its kind, the store's response code and message.
 */
data class BillingResponse(
    val errorType: ErrorType,
    val debugMessage: String,
    val responseCode: Int
)
