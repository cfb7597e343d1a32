/*
 * Gives the main pages a single TextView, built in code, that shows the title each subclass passes
 * in.
 */
package com.solrorel.headache.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment

/** A page that shows its title. */
open class TitleFragment(private val titleText: String) : Fragment() {
    /**
     * requireContext works here because onCreateView runs only while the fragment is attached.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        TextView(requireContext()).apply { text = titleText }
}

class StatisticsFragment : TitleFragment("统计")

class ClinicalFragment : TitleFragment("临床实验")

class MeFragment : TitleFragment("我的")
