package ui.dialog

import android.app.Activity
import android.app.Dialog
import android.view.Gravity
import com.example.ad_lib.R

class LoadingDialog : Dialog {
    constructor(activity: Activity, theme: Int) : super(activity, theme) {
        this.setCanceledOnTouchOutside(false)
        this.setCancelable(false)
        this.setContentView(R.layout.wsdk_loading_dialog)
        this.getWindow()!!.getAttributes().gravity = Gravity.CENTER
        this.getWindow()!!.getAttributes().dimAmount = 0.5f
    }

    constructor(activity: Activity) : this(activity, R.style.loading_dialog) {
    }
}
