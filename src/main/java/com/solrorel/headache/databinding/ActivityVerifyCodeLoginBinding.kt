/*
 * Holds the login screen's phone and code fields and its two buttons, looked up once by id;
 * VerifyCodeLoginActivity reads the fields and sets the buttons' listeners.
 */
package com.solrorel.headache.databinding

import android.view.View
import android.widget.Button
import android.widget.EditText
import androidx.databinding.ViewDataBinding
import com.solrorel.headache.R

/** Binding of activity_verify_code_login, written by hand as the binding compiler would make it. */
class ActivityVerifyCodeLoginBinding(root: View) : ViewDataBinding(root) {
    /**
     * A missing id fails construction, because each lookup lands in a non-null field.
     */
    val etPhone: EditText = root.findViewById(R.id.et_phone)
    val etCode: EditText = root.findViewById(R.id.et_code)
    val tvSendCode: Button = root.findViewById(R.id.tv_send_code)
    val tvLogin: Button = root.findViewById(R.id.tv_login)

    companion object {
        @JvmStatic
        fun bind(view: View) = ActivityVerifyCodeLoginBinding(view)
    }
}
