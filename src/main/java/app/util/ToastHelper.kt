package app.util

import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import android.widget.Toast

import app.ads.AdSdkContext

import com.example.ad_lib.R

object ToastHelper {
    @JvmStatic
    fun showToast(str: String) {
        val toast: Toast = Toast.makeText(AdSdkContext.getApplication(), str, Toast.LENGTH_LONG)
        val view: View =
            LayoutInflater.from(AdSdkContext.getApplication()).inflate(R.layout.wsdk_layout_toast_custom, null, false)
        val textView: TextView = view.findViewById(R.id.tv_toast)
        textView.text = str
        toast.setView(view)
        toast.setGravity(Gravity.CENTER, 0, 0)
        toast.show()
    }
}
