/*
 * Pins down CommonUtils at its edges: the label mappings, the request map built from the record
 * cached in CacheData, the WebView settings it applies, and the push registration id as read
 * through the JPush stub.
 */
package com.solrorel.headache.utils

import android.webkit.WebSettings
import android.webkit.WebView
import com.solrorel.headache.appmanager.SdkUtils
import com.solrorel.headache.data.AfterData
import com.solrorel.headache.data.CacheData
import com.google.gson.Gson
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class CommonUtilsTest {
    @Test
    fun levelEffectAndPartTextsAtTheirBoundaries() {
        // The mapping runs 0 to 无头痛, 1–3 to 轻度, 4–6 to 中度 and 7–11 to 重度; -1, 12 and null all give
        // --.
        assertEquals(
            listOf("--", "无头痛", "轻度", "轻度", "中度", "中度", "重度", "重度", "--", "--"),
            listOf(-1, 0, 1, 3, 4, 6, 7, 11, 12, null).map(CommonUtils::getLevelString)
        )
        // Only 1 and 2 have a text; 0, 3 and null fall back to --, all with the same prefix.
        assertEquals(
            listOf("效果：--", "效果：有缓解", "效果：无缓解", "效果：--", "效果：--"),
            listOf(0, 1, 2, 3, null).map(CommonUtils::getEffectString)
        )
        // 13 gives 其他部位, while 99 falls back to 无 like 0, so an unknown code is not treated as
        // another body part.
        assertEquals(listOf("无", "前额", "后额", "左颞", "其他部位", "无"), listOf(0, 1, 2, 3, 13, 99).map(CommonUtils::getFrequentlyPart))
    }

    @Test
    fun theRequestMapSendsIdMinusOneAndNullsForWhatIsMissing() {
        CacheData.cacheData = null
        val empty = CommonUtils.getRequestParamsMap()
        // With no cached record, id is -1 and every other key is still present, with a null value.
        assertEquals(-1, empty["id"])
        assertTrue(empty.filterKeys { it != "id" }.values.all { it == null })
        // The empty endTime and the visualType of -1 both come out as null, while id, startTime
        // and level pass through unchanged.
        CacheData.cacheData = Gson().fromJson(
            """{"id":3,"startTime":"2026-01-01 08:00:00","endTime":"","level":5,"visualType":-1}""", AfterData::class.java
        )
        val map = CommonUtils.getRequestParamsMap()
        // Cleared before the assertions run, so a failure cannot leave the shared cache set for
        // later tests.
        CacheData.cacheData = null
        assertEquals(listOf(3, "2026-01-01 08:00:00", 5), listOf(map["id"], map["startTime"], map["level"]))
        assertNull(map["endTime"])
        assertNull(map["visualType"])
    }

    @Test
    fun webViewSettingTurnsOnScriptsStorageAndZoomWithoutCache() {
        val settings = WebView(RuntimeEnvironment.getApplication()).settings
        CommonUtils.webViewSetting(settings)
        with(settings) {
            assertTrue(javaScriptEnabled && domStorageEnabled && useWideViewPort && loadWithOverviewMode && supportZoom())
            assertTrue(allowFileAccess && javaScriptCanOpenWindowsAutomatically && loadsImagesAutomatically)
            assertEquals(WebSettings.LOAD_NO_CACHE, cacheMode)
            assertEquals(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE, mixedContentMode)
        }
    }

    @Test
    fun thePushRegistrationIdComesAfterInitSdkAndIsKept() {
        // Empty before initSdk; a second initSdk keeps the first id instead of making a new one.
        assertEquals("", CommonUtils.getJpushRegisterID())
        SdkUtils.initSdk(RuntimeEnvironment.getApplication())
        val id = CommonUtils.getJpushRegisterID()
        assertTrue(id.isNotEmpty())
        SdkUtils.initSdk(RuntimeEnvironment.getApplication())
        assertEquals(id, CommonUtils.getJpushRegisterID())
    }
}
