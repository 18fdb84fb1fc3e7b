// Stand-in for IronSource's banner size (see IronSource.kt).
package com.ironsource.mediationsdk

class ISBannerSize(val width: Int, val height: Int) {
    private var adaptive = false

    fun setAdaptive(adaptive: Boolean) {
        this.adaptive = adaptive
    }

    companion object {
        @JvmField
        val BANNER = ISBannerSize(320, 50)
    }
}
