/*
 * When given a failed result, closes the view model's dialog, then shows the error's message as a
 * toast.
 */
package com.solrorel.headache.viewmodel

import com.solrorel.headache.http.scope.ResultThrowable
import com.hjq.toast.ToastUtils

internal class GetWeatherErrorHandler(
    private val viewModel: HomeMainFgViewModel
): (ResultThrowable) -> Unit {
    override fun invoke(it: ResultThrowable) {
        viewModel.dismissDialog()
        ToastUtils.show(it.message)
    }
}
