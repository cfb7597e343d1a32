// Stand-in for com.rain.baselib's AnkoInternals: starts an activity with extras put by value type.
package com.rain.baselib.common

import android.app.Activity
import android.content.Context
import android.content.Intent
import java.io.Serializable

object AnkoInternals {
    fun internalStartActivity(context: Context, activity: Class<out Activity>, params: Array<out Pair<String, Any?>>) {
        val intent = Intent(context, activity)
        params.forEach { (key, value) ->
            when (value) {
                is Int -> intent.putExtra(key, value)
                is String -> intent.putExtra(key, value)
                is Serializable? -> intent.putExtra(key, value)
            }
        }
        context.startActivity(intent)
    }
}
