/*
 * Writes debug log lines under one fixed tag through android.util.Log.
 */
package com.solrorel.headache.utils

import android.util.Log

object L {
    fun d(msg: String) = Log.d("headache", msg)
}
