/*
 * Sets up process-wide state when the app starts: keeps the application context in MyApp.mContext
 * for code that has none, initialises preferences and toasts, then starts push only when
 * Constants.agreed holds.
 */
package com.solrorel.headache.appmanager

import android.app.Application
import android.content.Context
import com.solrorel.headache.utils.Constants
import com.hjq.toast.ToastUtils
import com.says.common.dataStore.PreferenceManager

class MyApp : Application() {
    companion object {
        lateinit var mContext: Context
    }

    override fun onCreate() {
        super.onCreate()
        mContext = this
        PreferenceManager.init(this)
        ToastUtils.init(this)
        // On first run the SDKs wait for the user to agree on the splash screen.
        if (Constants.agreed) {
            SdkUtils.initSdk(this)
        }
    }
}
