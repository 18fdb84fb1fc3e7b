// Stand-in for IronSource's placement (see com/ironsource/mediationsdk/IronSource.kt).
package com.ironsource.mediationsdk.model

class Placement(val placementName: String)
