// Stand-in for IronSource's own-network adapter settings (see com/ironsource/mediationsdk/IronSource.kt).
package com.ironsource.adapters.supersonicads

class SupersonicConfig private constructor() {
    private var clientSideCallbacks = false

    /**
     * Unread here; IronSource uses it for reward callbacks.
     */
    fun setClientSideCallbacks(enabled: Boolean) {
        clientSideCallbacks = enabled
    }

    companion object {
        private val config = SupersonicConfig()

        @JvmStatic
        fun getConfigObj(): SupersonicConfig = config
    }
}
