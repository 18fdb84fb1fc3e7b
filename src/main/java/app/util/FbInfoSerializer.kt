package app.util

import com.google.gson.Gson

/**
 * JSON conversion of the SDK's beans, over Gson.
 */
object FbInfoSerializer {
    private val gson = Gson()

    @JvmStatic
    fun toJson(obj: Any?): String = gson.toJson(obj)

    @JvmStatic
    fun <T> deserialize(json: String, clazz: Class<T>): T? = gson.fromJson(json, clazz)
}
