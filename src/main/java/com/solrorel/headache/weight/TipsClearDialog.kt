package com.solrorel.headache.weight

import android.content.Context
import com.solrorel.headache.data.AfterData
import com.solrorel.headache.utils.CommonUtils

/** Asks before the given record is cleared. */
class TipsClearDialog(context: Context, data: AfterData) : TipsDialog(context) {
    init {
        setTitle("清除记录")
        setMessage("开始时间：${data.startTime}\n疼痛程度：${CommonUtils.getLevelString(data.level)}")
    }
}
