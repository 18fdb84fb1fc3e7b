package app.ads

import crypto.StringCipher

object AdTypeIds {
    @JvmField
    val AD_TYPE_1 = StringCipher.decrypt("", "")
    @JvmField
    val AD_TYPE_2 = StringCipher.decrypt("", "")
    @JvmField
    val AD_TYPE_3 = StringCipher.decrypt("", "")
    @JvmField
    val AD_TYPE_4 = StringCipher.decrypt("", "")
    @JvmField
    val AD_TYPE_5 = StringCipher.decrypt("", "")
    @JvmField
    val AD_TYPE_6 = StringCipher.decrypt("", "")

    init {
        // Decoded at startup; the result is not kept.
        StringCipher.decrypt("", "")
    }

    @JvmStatic
    fun toTypeId(name: String): Int {
        return when (name) {
            AD_TYPE_1 -> 1
            AD_TYPE_2 -> 2
            AD_TYPE_3 -> 3
            AD_TYPE_4 -> 4
            AD_TYPE_5 -> 5
            AD_TYPE_6 -> 6
            else -> 0
        }
    }

    fun toTypeName(typeId: Int): String {
        return when (typeId) {
            1 -> AD_TYPE_1
            2 -> AD_TYPE_2
            3 -> AD_TYPE_3
            4 -> AD_TYPE_4
            5 -> AD_TYPE_5
            6 -> AD_TYPE_6
            else -> AD_TYPE_1
        }
    }
}
