// Stand-in for com.rain.baselib's BasePagerFgAdapter: a FragmentStateAdapter over a fragment list.
package com.rain.baselib.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter

class BasePagerFgAdapter(activity: FragmentActivity) : FragmentStateAdapter(activity) {
    private var data: List<Fragment> = emptyList()

    fun setData(data: List<Fragment>) {
        this.data = data
        notifyDataSetChanged()
    }

    override fun getItemCount() = data.size

    override fun createFragment(position: Int) = data[position]
}
