// Stand-in for com.rain.baselib's BaseViewModel: a ViewModel whose requests show a loading dialog.
package com.rain.baselib.viewModel

import android.content.Context
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

open class BaseViewModel : ViewModel() {
    val loading = MutableLiveData<Boolean>()

    fun showDialog() {
        loading.value = true
    }

    fun dismissDialog() {
        loading.value = false
    }

    /** Shows a loading dialog in [context] while [loading] is true. */
    fun bindLoading(owner: LifecycleOwner, context: Context) {
        val dialog = AlertDialog.Builder(context).setMessage("加载中…").create()
        loading.observe(owner) { if (it) dialog.show() else dialog.dismiss() }
    }
}
