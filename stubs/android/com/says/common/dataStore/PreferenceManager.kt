// Stand-in for com.says.common's PreferenceManager: key-value storage over SharedPreferences.
package com.says.common.dataStore

import android.content.Context
import android.content.SharedPreferences

object PreferenceManager {
    private lateinit var preferences: SharedPreferences

    fun init(context: Context) {
        preferences = context.getSharedPreferences("data_store", Context.MODE_PRIVATE)
    }

    fun getBoolean(key: String, default: Boolean) = preferences.getBoolean(key, default)
    fun setBoolean(key: String, value: Boolean) = preferences.edit().putBoolean(key, value).apply()
    fun getString(key: String, default: String?): String? = preferences.getString(key, default)
    fun setString(key: String, value: String?) = preferences.edit().putString(key, value).apply()
    fun getInt(key: String, default: Int = 0) = preferences.getInt(key, default)
    fun setInt(key: String, value: Int) = preferences.edit().putInt(key, value).apply()
}
