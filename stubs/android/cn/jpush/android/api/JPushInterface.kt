// Stand-in for the JPush push service: no registration id before init, then one id, kept.
package cn.jpush.android.api

import android.content.Context
import java.util.UUID

object JPushInterface {
    private fun store(context: Context) = context.getSharedPreferences("jpush", Context.MODE_PRIVATE)

    fun init(context: Context) {
        if (getRegistrationID(context).isEmpty()) {
            // The id is made locally and at once here; real JPush obtains it from its server
            // asynchronously.
            store(context).edit().putString("id", UUID.randomUUID().toString().replace("-", "")).apply()
        }
    }

    fun getRegistrationID(context: Context): String = store(context).getString("id", "") ?: ""
}
