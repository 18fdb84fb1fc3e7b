package ad.config

import com.example.ad_lib.sdk.bean.NativeIdBean

/**
 * Orders native ad unit ids by floor price, highest first.
 */
class NativeIdComparator : Comparator<NativeIdBean> {
    override fun compare(o1: NativeIdBean, o2: NativeIdBean): Int = o2.floorPrice.compareTo(o1.floorPrice)
}
