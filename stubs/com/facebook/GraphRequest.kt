// Stand-in for the Facebook Graph API client (see FacebookSdk.kt): a request is answered on the main thread
// with the JSON a run put in [answers] under its graph path, else with an error.
package com.facebook

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import org.json.JSONObject

enum class HttpMethod { GET, POST, DELETE }

class FacebookRequestError(val errorMessage: String?)

class GraphResponse(val jsonObject: JSONObject?, val error: FacebookRequestError?)

class GraphRequest(
    val accessToken: AccessToken?,
    val graphPath: String?,
    var parameters: Bundle = Bundle(),
    val httpMethod: HttpMethod? = HttpMethod.GET,
    val callback: Callback? = null
) {
    var version: String? = null

    interface Callback {
        fun onCompleted(response: GraphResponse)
    }

    fun interface GraphJSONObjectCallback {
        fun onCompleted(obj: JSONObject?, response: GraphResponse?)
    }

    fun executeAsync() {
        Handler(Looper.getMainLooper()).post {
            val answer = answers[graphPath]
            val response = when {
                accessToken == null -> GraphResponse(null, FacebookRequestError("An active access token must be used"))
                answer == null -> GraphResponse(null, FacebookRequestError("No answer for $graphPath"))
                else -> GraphResponse(answer, null)
            }
            callback?.onCompleted(response)
        }
    }

    companion object {
        /** The Graph API's answers by graph path, as a run hands them. */
        @JvmField
        val answers = mutableMapOf<String, JSONObject>()

        @JvmStatic
        fun newMeRequest(accessToken: AccessToken?, callback: GraphJSONObjectCallback?): GraphRequest =
            GraphRequest(accessToken, "me", Bundle(), HttpMethod.GET, object : Callback {
                override fun onCompleted(response: GraphResponse) {
                    callback?.onCompleted(response.jsonObject, response)
                }
            })
    }
}
