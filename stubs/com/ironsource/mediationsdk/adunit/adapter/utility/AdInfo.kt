// Stand-in for IronSource's ad info (see com/ironsource/mediationsdk/IronSource.kt).
package com.ironsource.mediationsdk.adunit.adapter.utility

class AdInfo(val adUnit: String)
