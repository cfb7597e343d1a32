/*
 * Looks up the home page's views once by id and links them to a HomeMainFgViewModel through
 * setVariable. The model's address, weather, tvDegree and time LiveData each write straight into
 * one TextView, and the other views are only exposed as fields. setVariable needs lifecycleOwner
 * to be set first, because the observers are tied to it.
 */
package com.solrorel.headache.databinding

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.databinding.ViewDataBinding
import com.solrorel.headache.R
import com.solrorel.headache.viewmodel.HomeMainFgViewModel
import com.solrorel.headache.weight.DrawView

/**
 * Binding of fragment_home, written by hand as the binding compiler would make it. Variable 3 is
 * the HomeMainFgViewModel, whose texts it shows.
 */
class FragmentHomeBinding(root: View) : ViewDataBinding(root) {
    /**
     * As in the other bindings, every id here must exist in fragment_home, or construction fails
     * on a null lookup.
     */
    val constraintTitle: LinearLayout = root.findViewById(R.id.constraint_title)
    val ctlLocation: LinearLayout = root.findViewById(R.id.ctl_location)
    val tvLocation: TextView = root.findViewById(R.id.tv_location)
    val tvWeather: TextView = root.findViewById(R.id.tv_weather)
    val imageGrouping: TextView = root.findViewById(R.id.image_grouping)
    val ctlLoginTips: LinearLayout = root.findViewById(R.id.ctl_login_tips)
    val tvLoginNew: TextView = root.findViewById(R.id.tv_login_new)
    val constraintStart: LinearLayout = root.findViewById(R.id.constraint_start)
    val tvTodayDesc: TextView = root.findViewById(R.id.tv_today_desc)
    val constraintSubmit: LinearLayout = root.findViewById(R.id.constraint_submit)
    val tvTime: TextView = root.findViewById(R.id.tv_time)
    val myDrawView: DrawView = root.findViewById(R.id.my_draw_view)
    val tvDegree: TextView = root.findViewById(R.id.tv_degree)
    val imageReset: TextView = root.findViewById(R.id.image_reset)
    val llRed: TextView = root.findViewById(R.id.ll_red)
    val llCleaner: TextView = root.findViewById(R.id.ll_cleaner)
    val rlDrug: LinearLayout = root.findViewById(R.id.rl_drug)
    val tvrecord: TextView = root.findViewById(R.id.tvrecord)
    val llSummary: TextView = root.findViewById(R.id.ll_summary)
    val frameLayout: TextView = root.findViewById(R.id.frame_layout)

    override fun setVariable(variableId: Int, value: Any?): Boolean {
        val owner = lifecycleOwner
        // Any other id, any other value type or a missing owner makes the call a no-op that
        // returns false, and nothing is observed.
        if (variableId != 3 || value !is HomeMainFgViewModel || owner == null) return false
        // Observers follow the owner's lifecycle, so the texts update only while it is at least
        // started, and each accepted call adds a fresh set of observers.
        value.address.observe(owner) { tvLocation.text = it }
        value.weather.observe(owner) { tvWeather.text = it }
        value.tvDegree.observe(owner) { tvDegree.text = it }
        value.time.observe(owner) { tvTime.text = it }
        return true
    }

    companion object {
        @JvmStatic
        fun bind(view: View) = FragmentHomeBinding(view)
    }
}
