/*
 * Holds the main screen's pager and bottom navigation, each looked up once by id when the binding
 * is built.
 */
package com.solrorel.headache.databinding

import android.view.View
import androidx.databinding.ViewDataBinding
import androidx.viewpager2.widget.ViewPager2
import com.solrorel.headache.R
import com.google.android.material.bottomnavigation.BottomNavigationView

/** Binding of activity_main, written by hand as the binding compiler would make it. */
class ActivityMainBinding(root: View) : ViewDataBinding(root) {
    /**
     * Each id must be in the layout, since a null lookup into these non-null fields fails
     * construction.
     */
    val pagerMain: ViewPager2 = root.findViewById(R.id.pager_main)
    val bottomNavigation: BottomNavigationView = root.findViewById(R.id.bottom_navigation)

    companion object {
        @JvmStatic
        fun bind(view: View) = ActivityMainBinding(view)
    }
}
