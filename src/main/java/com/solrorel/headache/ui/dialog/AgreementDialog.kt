/*
 * Shows the agreement prompt on TipsDialog with its own button texts, and the two agreement URLs
 * from Api appear as plain text in the message.
 */
package com.solrorel.headache.ui.dialog

import android.content.Context
import com.solrorel.headache.api.Api
import com.solrorel.headache.weight.TipsDialog

/** The user and privacy agreements, asked on first launch. */
class AgreementDialog(context: Context) : TipsDialog(context, "不同意", "同意") {
    init {
        setTitle("用户协议与隐私政策")
        setMessage(
            "请阅读并同意《用户协议》(${Api.URL_USER_AGREEMENT})与《隐私政策》(${Api.URL_PRIVACY_AGREEMENT})，" +
                "同意后方可使用本应用。"
        )
    }
}
