package app.util

import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import android.widget.Toast

import app.ads.AdSdkContext

import com.example.ad_lib.R

object ToastHelper {
    @JvmStatic
    fun showToast(str: String) {
        val makeText: Toast = Toast.makeText(AdSdkContext.getApplication(), str, 1)
        val inflate: View =
            LayoutInflater.from(AdSdkContext.getApplication()).inflate(R.layout.wsdk_layout_toast_custom, null, false)
        val findViewById: TextView = inflate.findViewById(R.id.tv_toast)
        findViewById.text = str
        makeText.setView(inflate)
        makeText.setGravity(17, 0, 0)
        makeText.show()
    }
}
