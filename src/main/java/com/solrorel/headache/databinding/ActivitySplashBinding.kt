/*
 * Binds the splash root view without holding any child view; bind only wraps the given root.
 */
package com.solrorel.headache.databinding

import android.view.View
import androidx.databinding.ViewDataBinding

/** Binding of activity_splash, written by hand as the binding compiler would make it. */
class ActivitySplashBinding(root: View) : ViewDataBinding(root) {
    companion object {
        @JvmStatic
        fun bind(view: View) = ActivitySplashBinding(view)
    }
}
