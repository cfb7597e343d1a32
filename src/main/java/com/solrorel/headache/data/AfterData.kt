package com.solrorel.headache.data

import com.solrorel.headache.utils.CommonUtils
import java.io.Serializable

/** A headache record as the server keeps it. */
data class AfterData(
    val id: Int,
    var startTime: String?,
    var endTime: String?,
    var level: Int,
    val visualType: Int?,
    val visualOmenIds: List<Int>?,
    val omenIds: List<Int>?,
    val medicationLogList: List<Any>?,
    val menstrualDay: Int?,
    val incentiveIds: List<Int>?,
    val statusIds: List<Int>?,
    val accompanyIds: List<Int>?,
    val isActivityAggravatedHeadache: Boolean?,
    val propertyIds: List<Int>?,
    val part: Int?,
    val preOnsetSymptomsIds: List<Int>?,
) : Serializable {
    /** Its start time and pain level, as the screens show a record. */
    fun summary() = "开始时间：$startTime\n疼痛程度：${CommonUtils.getLevelString(level)}"
}
