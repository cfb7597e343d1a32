// Stand-in for com.rain.baselib's BaseDataBindFragment: binds the layout with the view model as
// its variable, then runs initView, initEvent and initModelObserve; login checks and click helpers.
package com.rain.baselib.fragment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.SystemClock
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.databinding.ViewDataBinding
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import com.rain.baselib.common.bindingOf
import com.rain.baselib.viewModel.BaseViewModel
import com.says.common.dataStore.PreferenceManager

abstract class BaseDataBindFragment<B : ViewDataBinding> : Fragment() {
    abstract val layoutResId: Int
    abstract val viewModel: BaseViewModel?
    open val variableId: Int = 0
    lateinit var viewBind: B
    private val lastClicks = mutableMapOf<View, Long>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(layoutResId, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewBind = bindingOf(javaClass, view)
        viewBind.lifecycleOwner = viewLifecycleOwner
        viewBind.setVariable(variableId, viewModel)
        viewModel?.bindLoading(viewLifecycleOwner, requireContext())
        initView()
        initEvent()
        initModelObserve()
    }

    open fun initView() {}
    open fun initEvent() {}
    open fun initModelObserve() {}

    /** Taps within 300 ms of the view's last one are ignored. */
    fun View.singleClick(block: () -> Unit) = setOnClickListener {
        val now = SystemClock.elapsedRealtime()
        if (now - (lastClicks[this] ?: -300) >= 300) {
            lastClicks[this] = now
            block()
        }
    }

    /** Observes the values that are set, skipping null. */
    fun <T> LiveData<T>.observeIn(owner: LifecycleOwner, block: (T) -> Unit) =
        observe(owner) { if (it != null) block(it) }

    fun isLogin() = !PreferenceManager.getString("token", "").isNullOrEmpty()

    /** Runs [block] and returns true when logged in; else opens [loginPage] (after a confirm when [dialog]). */
    fun checkLogin(loginPage: Class<out Activity>, dialog: Boolean = true, block: () -> Unit = {}, finish: Boolean = false): Boolean {
        if (isLogin()) {
            block()
            return true
        }
        val open = {
            startActivity(Intent(requireContext(), loginPage))
            if (finish) requireActivity().finish()
        }
        if (dialog) {
            AlertDialog.Builder(requireContext()).setMessage("请先登录").setNegativeButton("取消", null)
                .setPositiveButton("去登录") { _, _ -> open() }.show()
        } else open()
        return false
    }
}
