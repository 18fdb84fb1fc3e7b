package app.ads;

import ad.splash.AdSourceFactory;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import app.util.AdIdStore;
import app.util.ThinkingTracker;

import billing.BillingManager;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustConfig;
import com.example.ad_lib.sdk.WCommercialSDKCallBack;
import com.example.ad_lib.sdk.bean.SDKConfig;

import java.lang.ref.WeakReference;
import java.util.List;

import net.syrovel.NetworkMonitor;

import ui.dialog.LoadingDialog;

/**
 * The SDK's start and what its parts share: the host app calls {@link #init} once.
 */
public final class AdSdkContext {

    public static Application application;

    public static WCommercialSDKCallBack callback;

    /**
     * The activity in front, kept by the activity lifecycle callbacks.
     */
    public static WeakReference<Activity> currentActivity = new WeakReference<>(null);

    /**
     * The config's {@code fool} list, which the signature checks read.
     */
    public static List<String> blockedAppList;

    private static SDKConfig sdkConfig;

    private static boolean debugMode;

    private static boolean adjustStarted;

    private static LoadingDialog loadingDialog;

    private AdSdkContext() {
    }

    /**
     * Starts every part of the SDK.
     *
     * @param activity    the host's activity in front.
     * @param config      the host's settings.
     * @param isDebugMode whether the SDK logs.
     * @param sdkCallBack receives what the SDK reports.
     */
    public static void init(
            final Activity activity,
            final SDKConfig config,
            final boolean isDebugMode,
            final WCommercialSDKCallBack sdkCallBack
    ) {
        application = activity.getApplication();
        sdkConfig = config;
        blockedAppList = config.getFool();
        debugMode = isDebugMode;
        callback = sdkCallBack;
        currentActivity = new WeakReference<>(activity);
        application.registerActivityLifecycleCallbacks(new ActivityTracker());

        try {
            ThinkingTracker.init(application, config.getThConfig());
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            BillingManager.INSTANCE.init(application, config.getGpConfig());
        } catch (Exception e) {
            e.printStackTrace();
        }
        AdIdStore.INSTANCE.fetchAdId(application);
        try {
            AdSdkManager.INSTANCE.init(activity, config, new AdSourceFactory());
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            NetworkMonitor.INSTANCE.registerNetworkCallback();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static Application getApplication() {
        return application;
    }

    public static WCommercialSDKCallBack getCallback() {
        return callback;
    }

    public static WeakReference<Activity> getCurrentActivityRef() {
        return currentActivity;
    }

    public static SDKConfig loadConfig() {
        return sdkConfig;
    }

    public static List<String> getBlockedAppList() {
        return blockedAppList;
    }

    public static boolean isDebugMode() {
        return debugMode;
    }

    /**
     * @return the intent that opens the host app, or null.
     */
    public static Intent pendingIntent() {
        return application.getPackageManager().getLaunchIntentForPackage(application.getPackageName());
    }

    /**
     * Starts Adjust with the config's token, once.
     */
    public static void startAdjust() {
        if (adjustStarted) {
            return;
        }
        Adjust.initSdk(new AdjustConfig(application, sdkConfig.getAjConfig().getToken().trim(),
                AdjustConfig.ENVIRONMENT_PRODUCTION));
        adjustStarted = true;
    }

    public static boolean isAdjustStarted() {
        return adjustStarted;
    }

    /**
     * Puts one loading dialog up on the current activity.
     */
    public static void showLoadingDialog() {
        final Activity activity = currentActivity.get();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        hideLoadingDialog();
        loadingDialog = new LoadingDialog(activity);
        loadingDialog.show();
    }

    /**
     * Takes the loading dialog down, if one is up.
     */
    public static void hideLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        loadingDialog = null;
    }

    /**
     * Keeps {@link #currentActivity} on the activity in front.
     */
    private static final class ActivityTracker implements Application.ActivityLifecycleCallbacks {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
            currentActivity = new WeakReference<>(activity);
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    }
}
