/*
 * Converts the integer codes stored in headache records into Chinese display labels. It also
 * builds the request map for an attack record from the shared CacheData.cacheData, and fetches the
 * JPush registration id through MyApp.mContext. A further method applies one fixed set of WebView
 * settings. The methods share no state of their own. getRequestParamsMap reads the cache at call
 * time, so the map reflects whatever was cached when it runs.
 */
package com.solrorel.headache.utils

import android.webkit.WebSettings

import cn.jpush.android.api.JPushInterface

import com.solrorel.headache.appmanager.MyApp
import com.solrorel.headache.data.CacheData

object CommonUtils {
    //是否有效（0:不产生效果=无效，1:有缓解=有效，2:无缓解=无效）
    fun getEffectString(isEffective: Int?): String {
        // 0, null and any code other than 1 or 2 all give the same "--" label; for example, 5
        // gives "效果：--".
        return when (isEffective) {
            0 -> {
                "效果：--"
            }
            1 -> {
                "效果：有缓解"
            }
            2 -> {
                "效果：无缓解"
            }
            else -> {
                "效果：--"
            }
        }
    }

    //头疼级别0:无，1-3:轻，4-6:中，7-11:重
    fun getLevelString(level: Int?): String {
        // The ranges are inclusive. For example, 6 gives 中度 and 7 gives 重度, while null, negative
        // values and anything above 11 give "--".
        return when (level) {
            0 -> {
                "无头痛"
            }
            in 1..3 -> {
                "轻度"
            }
            in 4..6 -> {
                "中度"
            }
            in 7..11 -> {
                "重度"
            }
            else -> {
                "--"
            }
        }
    }

    //发作记录请求参数
    fun getRequestParamsMap(): MutableMap<String, Any?>{
        // These two values are read once so the sentinel checks below can test them.
        val visualType = CacheData.cacheData?.visualType
        val endTime = CacheData.cacheData?.endTime
        // "id" falls back to -1 when the cache or its id is null. A visualType of -1 and an empty
        // or null endTime are sent as null. Every other key copies its cache value as is, or null
        // when cacheData itself is null. The map is mutable, so callers can add or override keys.
        return mutableMapOf(
            "id" to (CacheData.cacheData?.id ?: -1),
            "visualType" to (if (visualType == -1) null else visualType),
            "visualOmenIds" to CacheData.cacheData?.visualOmenIds,
            "omenIds" to CacheData.cacheData?.omenIds,
            "startTime" to CacheData.cacheData?.startTime,
            "endTime" to (if (!endTime.isNullOrEmpty()) endTime else null),
            "medicationLogList" to CacheData.cacheData?.medicationLogList,
            "menstrualDay" to CacheData.cacheData?.menstrualDay,
            "incentiveIds" to CacheData.cacheData?.incentiveIds,
            "statusIds" to CacheData.cacheData?.statusIds,
            "accompanyIds" to CacheData.cacheData?.accompanyIds,
            "level" to CacheData.cacheData?.level,
            "isActivityAggravatedHeadache" to CacheData.cacheData?.isActivityAggravatedHeadache,
            "propertyIds" to CacheData.cacheData?.propertyIds,
            "part" to CacheData.cacheData?.part,
            "preOnsetSymptomsIds" to CacheData.cacheData?.preOnsetSymptomsIds,
        )
    }

    fun getJpushRegisterID(): String {
        // This depends on MyApp.mContext being set before the call.
        return JPushInterface.getRegistrationID(MyApp.mContext)
    }

    fun webViewSetting(webSettings: WebSettings) {
        // run makes webSettings the receiver, so each assignment below sets a property on it.
        webSettings.run {
            javaScriptEnabled = true// 与js交互
            domStorageEnabled = true
            pluginState = WebSettings.PluginState.ON
            useWideViewPort = true// 这个属性设置webview是否支持viewport属性
            loadWithOverviewMode = true // 缩放至屏幕的大小
            setSupportZoom(true)// 支持缩放
            // With LOAD_NO_CACHE the WebView ignores its cache and always loads from the network.
            cacheMode = WebSettings.LOAD_NO_CACHE// 设置webview不使用缓存
            allowFileAccess = true
            javaScriptCanOpenWindowsAutomatically = true
            loadsImagesAutomatically = true// 支持自动加载图片
            setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE)
        }
    }

    //常发部位（0:无，1:前额，2:后额，3:左颞，4:右颞，5:两颞，6:左侧枕，7:右侧枕，8:两侧枕，9:头顶，10:前半部分，11:后半部分，12:左右侧，13:其他部位）
    fun getFrequentlyPart(part: Int): String {
        // The default also covers codes outside 0 to 13, so 14 or -1 give "无" just as 0 does.
        var position = "无"
        when (part) {
            0 -> {
                position = "无"
            }
            1 -> {
                position = "前额"
            }
            2 -> {
                position = "后额"
            }
            3 -> {
                position = "左颞"
            }
            4 -> {
                position = "右颞"
            }
            5 -> {
                position = "两颞"
            }
            6 -> {
                position = "左侧枕"
            }
            7 -> {
                position = "右侧枕"
            }
            8 -> {
                position = "两侧枕"
            }
            9 -> {
                position = "头顶"
            }
            10 -> {
                position = "前半部分"
            }
            11 -> {
                position = "后半部分"
            }
            12 -> {
                position = "左右侧"
            }
            13 -> {
                position = "其他部位"
            }
        }
        return position
    }
}
