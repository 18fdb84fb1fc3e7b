package ad.splash

/**
 * Load state of an [AdLoadTask].
 */
enum class AdState {
    PENDING,
    LOADING,
    LOADED,
    READY,
    FAILED,
    CLOSED
}
