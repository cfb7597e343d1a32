/*
 * Drives the code login screen: it checks the typed phone and code, hands them to
 * VerifyCodeLoginViewModel and closes once the model reports a login.
 */
package com.solrorel.headache.ui.activity

import androidx.activity.viewModels
import com.solrorel.headache.R
import com.solrorel.headache.databinding.ActivityVerifyCodeLoginBinding
import com.solrorel.headache.viewmodel.VerifyCodeLoginViewModel
import com.hjq.toast.ToastUtils
import com.rain.baselib.activity.BaseDataBindActivity

class VerifyCodeLoginActivity : BaseDataBindActivity<ActivityVerifyCodeLoginBinding>() {
    override val layoutResId: Int = R.layout.activity_verify_code_login
    override val viewModel: VerifyCodeLoginViewModel by viewModels()

    override fun initView() {
        super.initView()
        viewBind.tvSendCode.setOnClickListener {
            val phone = viewBind.etPhone.text.toString()
            // Only an empty field is refused; spaces count as input and go to the server as typed.
            if (phone.isEmpty()) ToastUtils.show("请输入手机号") else viewModel.sendCode(phone)
        }
        viewBind.tvLogin.setOnClickListener {
            val phone = viewBind.etPhone.text.toString()
            val code = viewBind.etCode.text.toString()
            // Phone is checked before code, so a single toast names the first missing field.
            when {
                phone.isEmpty() -> ToastUtils.show("请输入手机号")
                code.isEmpty() -> ToastUtils.show("请输入验证码")
                else -> viewModel.login(phone, code)
            }
        }
    }

    override fun initModelObserve() {
        super.initModelObserve()
        // Any posted value finishes the screen, and the model posts only after a successful login
        // that returned data.
        viewModel.loginResult.observe(this) { finish() }
    }
}
