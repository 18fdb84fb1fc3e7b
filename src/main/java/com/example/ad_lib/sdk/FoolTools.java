package com.example.ad_lib.sdk;

import strings.StringDecoder;

import android.content.Context;

/**
 * Checks implemented in a native library.
 */
public class FoolTools {

    public static native boolean isFool(Context context, String value);

    public static native boolean isGarbage(Context context, String value);

    public static native boolean isCute(Context context, String value);

    public static native boolean isYou(Context context, String value);

    static {
        System.loadLibrary(StringDecoder.decode("", ""));
    }
}
