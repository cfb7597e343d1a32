/*
 * Fills a TipsDialog with a clear title and the record's summary; callers add the buttons.
 */
package com.solrorel.headache.weight

import android.content.Context
import com.solrorel.headache.data.AfterData

/** Asks before the given record is cleared. */
class TipsClearDialog(context: Context, data: AfterData) : TipsDialog(context) {
    init {
        setTitle("清除记录")
        setMessage(data.summary())
    }
}
