// Stand-in for com.hjq.toast's ToastUtils over android's Toast.
package com.hjq.toast

import android.app.Application
import android.widget.Toast

object ToastUtils {
    private lateinit var application: Application

    fun init(application: Application) {
        this.application = application
    }

    /**
     * Works only on a Looper thread, unlike ToastUtils, which shows from any thread.
     */
    fun show(text: CharSequence?) = Toast.makeText(application, text, Toast.LENGTH_SHORT).show()
}
