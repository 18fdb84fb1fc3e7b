package app.login

import app.codec.StringDecoder
import app.login.FacebookLogin.FbProfileCallback
import app.util.DebugLog
import com.facebook.FacebookRequestError
import com.facebook.GraphRequest
import com.facebook.GraphResponse
import org.json.JSONObject

class ProfileRequestCallback(val callback: FbProfileCallback) : GraphRequest.Callback {
    override fun onCompleted(response: GraphResponse) {
        if (response.error != null) {
            val error: FacebookRequestError? = response.error
            // the message is built but not reported
            StringDecoder.decode("", "")
            error!!.errorMessage
            callback.onFinished()
            return
        }
        val obj: JSONObject? = response.jsonObject
        if (obj == null) {
            StringDecoder.decode("", "")
            callback.onFinished()
            return
        }
        DebugLog.log(
            StringDecoder.decode("", "") + obj
        )
        var avatarUrl: String = ""
        var e: Exception? = null
        try {
            val dataObj: JSONObject = obj.getJSONObject(StringDecoder.decode("", ""))
            avatarUrl = dataObj.getString(StringDecoder.decode("", ""))
            try {
                DebugLog.log(
                    StringDecoder.decode("", "")
                            + avatarUrl
                )
            } catch (ex: Exception) {
                e = ex
            }
        } catch (ex: Exception) {
            e = ex
        }
        if (e != null) {
            StringDecoder.decode("", "")
            e.stackTrace
            callback.onFinished()
            return
        }
        //回调url
        callback.onAvatar(avatarUrl)
    }
}
