package app.ads;

import ad.splash.AdCallback;
import ad.splash.AdLoadTask;

import com.example.ad_lib.sdk.WCommercialSDKCallBack;

import app.util.AdEventType;

/**
 * Implementation of {@link AdCallback}.
 */
public final class AdListener implements AdCallback {

    /**
     * Placement's id.
     */
    public final String placementId;

    /**
     * Creates new instance of {@link AdListener}.
     *
     * @param placementId placement's id.
     */
    public AdListener(final String placementId) {
        this.placementId = placementId;
    }

    @Override
    public void onFillFailed(
            final Integer errorCode,
            final String errorMessage,
            final Float price
    ) {
        AdScheduler.reportEvent(placementId, placementId, AdEventType.LOAD_ERROR);
        AdScheduler.reportEvent(placementId, placementId, AdEventType.ERROR);
    }

    @Override
    public void onFill(final AdLoadTask task, final Float price) {
        AdScheduler.reportEvent(placementId, placementId, AdEventType.PRICE, price, null, null);
    }

    @Override
    public void onClick(final String tag) {
        AdScheduler.reportEvent(tag, placementId, AdEventType.REQUEST);
    }

    @Override
    public void onCompleted(final String tag) {
        AdScheduler.reportEvent(tag, placementId, AdEventType.LOAD);
    }

    @Override
    public void onRequest() {
        AdScheduler.reportEvent(placementId, placementId, AdEventType.SHOW);
    }

    @Override
    public void onLoad() {
    }

    @Override
    public void onClose(final boolean result, final String tag) {
        AdScheduler.reportEvent(tag, placementId, AdEventType.CLOSE);

        if (tag == null) {
            return;
        }
        // The tag names the ad format; dispatch on its hash code, then confirm with equals
        switch (tag.hashCode()) {
            case -2130463047: {
                if (tag.equals(Text.StringDecoder.decode("", ""))) {
                    final WCommercialSDKCallBack callback = AdSdkContext.callback;
                    if (callback != null) {
                        callback.onInterstitialClose(AdTypeIds.toTypeId(placementId));
                    }
                    AdSdkContext.hideLoadingDialog();
                }
                break;
            }
            case -1999289321: {
                // no close handling for this format
                tag.equals(Text.StringDecoder.decode("", ""));
                break;
            }
            case -1880997073: {
                if (tag.equals(Text.StringDecoder.decode("", ""))) {
                    final WCommercialSDKCallBack callback = AdSdkContext.callback;
                    if (result) {
                        if (callback != null) {
                            callback.onRewardVideoFinish(AdTypeIds.toTypeId(placementId));
                        }
                    } else {
                        if (callback != null) {
                            callback.onRewardVideoClose(AdTypeIds.toTypeId(placementId));
                        }
                    }
                    AdSdkContext.hideLoadingDialog();
                }
                break;
            }
            case -1842536857: {
                // no close handling for this format
                tag.equals(Text.StringDecoder.decode("", ""));
                break;
            }
            case 1951953708: {
                // no close handling for this format
                tag.equals(Text.StringDecoder.decode("", ""));
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void onShowFailed(
            final Integer errorCode,
            final String errorMessage,
            final String tag
    ) {
        AdScheduler.reportEvent(tag, placementId, AdEventType.SHOW_FAILURE, null, errorCode, errorMessage);

        if (tag == null) {
            return;
        }
        // The tag names the ad format; dispatch on its hash code, then confirm with equals
        switch (tag.hashCode()) {
            case 1951953708: {
                if (tag.equals(Text.StringDecoder.decode("", ""))) {
                    final WCommercialSDKCallBack callback = AdSdkContext.callback;
                    if (callback != null) {
                        callback.onBannerShowFail(errorMessage);
                    }
                }
                break;
            }
            case -1880997073: {
                if (tag.equals(Text.StringDecoder.decode("", ""))) {
                    final WCommercialSDKCallBack callback = AdSdkContext.callback;
                    if (callback != null) {
                        callback.onRewardVideoShowFail(errorMessage, AdTypeIds.toTypeId(placementId));
                    }
                    AdSdkContext.hideLoadingDialog();
                }
                break;
            }
            case -1999289321: {
                if (tag.equals(Text.StringDecoder.decode("", ""))) {
                    AdSdkContext.hideLoadingDialog();
                }
                break;
            }
            case -2130463047: {
                if (tag.equals(Text.StringDecoder.decode("", ""))) {
                    final WCommercialSDKCallBack callback = AdSdkContext.callback;
                    if (callback != null) {
                        callback.onInterstitialShowFail(errorMessage, AdTypeIds.toTypeId(placementId));
                    }
                    AdSdkContext.hideLoadingDialog();
                }
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void onShow(final String tag) {
        if (tag == null) {
            return;
        }
        // The tag names the ad format; dispatch on its hash code, then confirm with equals
        switch (tag.hashCode()) {
            case -2130463047: {
                if (tag.equals(Text.StringDecoder.decode("", ""))) {
                    final WCommercialSDKCallBack callback = AdSdkContext.callback;
                    if (callback != null) {
                        callback.onInterstitialShow(AdTypeIds.toTypeId(placementId));
                    }
                    AdScheduler.reportEvent(tag, placementId, AdEventType.SHOW_SUCCESS);
                    AdSdkContext.hideLoadingDialog();
                }
                break;
            }
            case -1999289321: {
                if (tag.equals(Text.StringDecoder.decode("", ""))) {
                    AdScheduler.reportEvent(tag, placementId, AdEventType.SHOW_SUCCESS);
                    AdSdkContext.hideLoadingDialog();
                }
                break;
            }
            case -1880997073: {
                if (tag.equals(Text.StringDecoder.decode("", ""))) {
                    final WCommercialSDKCallBack callback = AdSdkContext.callback;
                    if (callback != null) {
                        callback.onRewardVideoShow(AdTypeIds.toTypeId(placementId));
                    }
                    AdScheduler.reportEvent(tag, placementId, AdEventType.SHOW_SUCCESS);
                    AdSdkContext.hideLoadingDialog();
                }
                break;
            }
            case -1842536857: {
                if (tag.equals(Text.StringDecoder.decode("", ""))) {
                    AdScheduler.reportEvent(tag, placementId, AdEventType.SHOW_SUCCESS);
                    AdSdkContext.hideLoadingDialog();
                }
                break;
            }
            case 1951953708: {
                if (tag.equals(Text.StringDecoder.decode("", ""))) {
                    final WCommercialSDKCallBack callback = AdSdkContext.callback;
                    if (callback != null) {
                        callback.onBannerShow();
                    }
                    AdSdkContext.hideLoadingDialog();
                }
                break;
            }
            default:
                break;
        }
    }
}
