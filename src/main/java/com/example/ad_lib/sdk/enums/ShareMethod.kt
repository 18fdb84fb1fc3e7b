package com.example.ad_lib.sdk.enums

/**
 * The app a share goes through.
 */
enum class ShareMethod {
    Type_Messenger,
    Type_WhatsApp,
    Type_FaceBook,
    Type_Twitter,
    Type_System
}
