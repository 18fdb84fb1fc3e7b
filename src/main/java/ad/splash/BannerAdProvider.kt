package ad.splash

/**
 * Base of the banner ads: a loader whose view can be taken off the screen again.
 */
abstract class BannerAdProvider : AdLoadTask() {
    /**
     * Removes the banner views from the current activity.
     */
    abstract fun destroy()
}
