/*
 * Sends login codes and logs in by phone and code; on success it saves the returned session
 * through Constants and posts loginResult.
 */
package com.solrorel.headache.viewmodel

import androidx.lifecycle.MutableLiveData
import com.solrorel.headache.http.scope.request
import com.solrorel.headache.utils.CommonUtils
import com.solrorel.headache.utils.Constants
import com.hjq.toast.ToastUtils
import com.rain.baselib.viewModel.BaseViewModel

class VerifyCodeLoginViewModel : BaseViewModel() {
    val loginResult = MutableLiveData<Boolean>()

    fun sendCode(phone: String) = request({ loadMobileCode(phone) }) { ToastUtils.show("验证码已发送") }

    fun login(phone: String, code: String) = request({
        loginByCode(mapOf("phone" to phone, "code" to code, "registrationId" to CommonUtils.getJpushRegisterID()))
    }) {
        it?.run {
            Constants.setOnline(token, true)
            // this.phone below is the entity's field, because a plain phone would resolve to
            // login's parameter, which shadows it inside run.
            Constants.setUserInfo(
                mgToken.orEmpty(), soleId.orEmpty(), userId, userNo.orEmpty(), patientId.orEmpty(),
                this.phone.orEmpty(), nickName.orEmpty(), headImg.orEmpty()
            )
            // A success with null data posts nothing, so the screen stays open.
            loginResult.value = true
        }
    }
}
