/*
 * Typed access to one SharedPreferences file whose name comes from StringDecoder. getInstance
 * keeps that file in instanceCache behind a SoftReference and reopens it through
 * AdSdkContext.application when the entry is missing or cleared. Each call returns a new wrapper
 * over the same preferences, so AdSdkContext.init must have run first. Setters write with apply,
 * so a change is visible to reads at once and reaches disk later.
 */
package app.util;

import strings.StringDecoder;

import app.ads.AdSdkContext;

import android.content.Context;
import android.content.SharedPreferences;

import java.lang.ref.SoftReference;
import java.util.HashMap;

public final class PreferenceStore {
    public static final String prefsName = StringDecoder.decode("", "");
    /**
     * Fixed once when the class loads, as decoded text followed by
     * TimestampUtil.currentTimestamp(). SplashAdLoaderTest reads the shown-ad count as the int
     * stored under keyPrefix.
     */
    public static final String keyPrefix;
    public static final String keySuffix;
    public static HashMap instanceCache;
    public SharedPreferences preferences;

    static {
        // These decoded values are not kept
        StringDecoder.decode("", "");
        StringDecoder.decode("", "");
        StringDecoder.decode("", "");
        StringDecoder.decode("", "");
        StringDecoder.decode("", "");
        StringDecoder.decode("", "");
        StringDecoder.decode("", "");
        StringDecoder.decode("", "");
        StringDecoder.decode("", "");
        StringDecoder.decode("", "");
        StringDecoder.decode("", "");
        keyPrefix = StringDecoder.decode("", "") + TimestampUtil.INSTANCE.currentTimestamp();
        keySuffix = StringDecoder.decode("", "") + TimestampUtil.INSTANCE.currentTimestamp();
        StringDecoder.decode("", "");
        TimestampUtil.INSTANCE.currentTimestamp();
        instanceCache = new HashMap();
    }

    public PreferenceStore(SharedPreferences preferences) {
        this.preferences = preferences;
    }

    public static PreferenceStore getInstance() {
        String key = prefsName;
        SoftReference<?> reference = instanceCache.containsKey(key) ? (SoftReference<?>) instanceCache.get(key) : null;
        // A cleared SoftReference yields null and takes the same path as a missing entry.
        SharedPreferences storedPrefs = reference != null ? (SharedPreferences) reference.get() : null;
        if (storedPrefs == null) {
            storedPrefs = AdSdkContext.application.getSharedPreferences(key, Context.MODE_PRIVATE);
            instanceCache.put(key, new SoftReference(storedPrefs));
        }
        return new PreferenceStore(storedPrefs);
    }

    /**
     * Missing keys read as 0, and as false in getBoolean, so an unset counter cannot be told from
     * a zero one.
     */
    public final float getFloat(String key) {
        return preferences.getFloat(key, 0);
    }

    public final int getInt(String key) {
        return preferences.getInt(key, 0);
    }

    /**
     * The float, int and boolean setters take the value first and the key second, while setString
     * takes the key first.
     */
    public final void setFloat(float value, String key) {
        preferences.edit().putFloat(key, value).apply();
    }

    public final void setInt(int value, String key) {
        preferences.edit().putInt(key, value).apply();
    }

    public final void setString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    public final void setBoolean(boolean value, String key) {
        preferences.edit().putBoolean(key, value).apply();
    }

    public final boolean getBoolean(String key) {
        return preferences.getBoolean(key, false);
    }
}
