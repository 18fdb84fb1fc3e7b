package app.util

/**
 * Ad events that the scheduler and the ad flows report to analytics.
 */
enum class AdEventType {
    REQUEST,
    LOAD,
    LOAD_ERROR,
    LOAD_FAILED,
    ERROR,
    PRICE,
    SHOW,
    SHOW_SUCCESS,
    SHOW_FAIL,
    SHOW_FAILURE,
    AD_SHOW_FAILED,
    AD_EVENT_CLICK,
    CLOSE,
    BANNER_REMOVED
}
