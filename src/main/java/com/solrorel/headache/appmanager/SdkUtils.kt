/*
 * Starts the push SDK; MyApp calls it once the user has agreed.
 */
package com.solrorel.headache.appmanager

import android.content.Context
import cn.jpush.android.api.JPushInterface

object SdkUtils {
    fun initSdk(context: Context) {
        JPushInterface.init(context)
    }
}
