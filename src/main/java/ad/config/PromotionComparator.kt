package ad.config

import com.example.ad_lib.sdk.bean.PromotionBean

/**
 * Orders promoted apps by weight, highest first.
 */
class PromotionComparator : Comparator<PromotionBean> {
    override fun compare(o1: PromotionBean, o2: PromotionBean): Int = o2.weight.compareTo(o1.weight)
}
