package com.example.ad_lib.sdk;

import strings.StringDecoder;

import app.ads.AdSdkContext;

import app.util.FbInfoSerializer;
import app.util.DebugLog;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;

/**
 * Sends events to Adjust and logs each one.
 **/
public final class AdjustTrackUtils {

    private AdjustTrackUtils() {
    }

    public static final AdjustTrackUtils INSTANCE = new AdjustTrackUtils();

    public final void trackEvent(AdjustEvent adjustEvent) {
        boolean isAdjustStarted = AdSdkContext.isAdjustStarted();
        if (!isAdjustStarted) {
            DebugLog.log(StringDecoder.decode("",
                    ""));
        }

        if (adjustEvent == null) {
            DebugLog.log(StringDecoder.decode("",
                    ""));
            return;
        }

        Adjust.trackEvent(adjustEvent);
        DebugLog.log(StringDecoder.decode("", "") + FbInfoSerializer.toJson(adjustEvent));
    }
}
