// Stand-in for com.rain.baselib's BaseDataBindActivity: binds the layout, then runs init,
// initView, initModelObserve and initData in that order.
package com.rain.baselib.activity

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.ViewDataBinding
import com.rain.baselib.common.bindingOf
import com.rain.baselib.viewModel.BaseViewModel

abstract class BaseDataBindActivity<B : ViewDataBinding> : AppCompatActivity() {
    abstract val layoutResId: Int
    abstract val viewModel: BaseViewModel?
    lateinit var viewBind: B

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val view = layoutInflater.inflate(layoutResId, null)
        setContentView(view)
        viewBind = bindingOf(javaClass, view)
        viewBind.lifecycleOwner = this
        viewModel?.bindLoading(this, this)
        init()
        initView()
        initModelObserve()
        initData()
    }

    open fun init() {}
    open fun initView() {}
    open fun initModelObserve() {}
    open fun initData() {}
}
