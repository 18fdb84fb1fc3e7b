package ad.config

import com.example.ad_lib.sdk.bean.SplashIdBean

/**
 * Orders splash ad unit ids by floor price, highest first.
 */
class SplashIdComparator : Comparator<SplashIdBean> {
    override fun compare(o1: SplashIdBean, o2: SplashIdBean): Int = o2.floorPrice.compareTo(o1.floorPrice)
}
