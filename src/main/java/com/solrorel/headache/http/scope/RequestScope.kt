/*
 * Wraps each view model's API call in one coroutine on viewModelScope. It drives the loading
 * dialog and sends both server refusals and thrown exceptions down a single error path.
 */
package com.solrorel.headache.http.scope

import androidx.lifecycle.viewModelScope
import com.solrorel.headache.api.ApiData
import com.solrorel.headache.base.BaseResponse
import com.solrorel.headache.http.RetrofitClient
import com.hjq.toast.ToastUtils
import com.rain.baselib.viewModel.BaseViewModel
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.launch

/**
 * Sends [block] with the loading dialog shown. Success closes the dialog and hands on the data;
 * a refusal or a failure goes to [error], which closes the dialog and toasts the message unless
 * given otherwise.
 */
fun <T> BaseViewModel.request(
    block: suspend ApiData.() -> BaseResponse<T>,
    error: (ResultThrowable) -> Unit = {
        dismissDialog()
        ToastUtils.show(it.message)
    },
    success: (T?) -> Unit,
) {
    viewModelScope.launch {
        showDialog()
        val result = try {
            RetrofitClient.api.block()
        } catch (e: CancellationException) {
            // Rethrown so that a cancelled scope ends the coroutine instead of being reported
            // through error.
            throw e
        } catch (e: Exception) {
            BaseResponse<T>(-1, e.message, null)
        }
        if (result.isSuccess) {
            dismissDialog()
            success(result.data)
        } else {
            // Only this branch leaves the dialog open, so a custom error handler must call
            // dismissDialog itself, as createHeadache's does.
            error(ResultThrowable(result.code, result.message))
        }
    }
}
