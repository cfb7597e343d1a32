/*
 * Backs the home page with requests for the current record, a day's records and the weather, and
 * for starting, clearing and uploading a record, each posting its outcome to a LiveData the page
 * observes. The record in progress lives in CacheData, which getUpData edits and afterData
 * consults. A one-second timer drives the elapsed-time text.
 */
package com.solrorel.headache.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.solrorel.headache.bean.HeadacheRecord
import com.solrorel.headache.data.AfterData
import com.solrorel.headache.data.CacheData
import com.solrorel.headache.http.scope.request
import com.solrorel.headache.utils.CommonUtils
import com.solrorel.headache.utils.TimeUtils
import com.rain.baselib.viewModel.BaseViewModel
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class HomeMainFgViewModel : BaseViewModel() {
    // Shown by FragmentHomeBinding.
    val address = MutableLiveData<String?>()
    val weather = MutableLiveData<String>()
    val tvDegree = MutableLiveData<String>()
    val time = MutableLiveData<String>()

    val limitMsg = MutableLiveData<String?>()
    val homeResult = MutableLiveData<Boolean>()
    val afterData = MutableLiveData<AfterData>()
    val deleteResult = MutableLiveData<Boolean>()
    val submitResult = MutableLiveData<Boolean>()
    val levelResult = MutableLiveData<Boolean>()
    val endTimeResult = MutableLiveData<Boolean>()
    val headacheRecords = MutableLiveData<List<HeadacheRecord>>()
    private var timer: Job? = null

    /**
     * GetWeatherErrorHandler replaces the default toast on failure.
     */
    fun getWeather(lat: Double, lng: Double) = request({ getWeather(lat, lng) }, GetWeatherErrorHandler(this)) {
        weather.value = "${it?.weather} ${it?.temperature}℃"
    }

    /** The current record and the records of [date]. */
    fun getCurrent(date: String) {
        // Both requests run at once, each with its own dialog calls.
        afterData()
        request({ getHeadacheByDay(date) }) { headacheRecords.value = it.orEmpty() }
    }

    /** Loads the current record; none while one is cached means that one was finished. */
    fun afterData() = request({ getCurrent() }) {
        if (it != null) {
            afterData.value = it
        } else if (CacheData.cacheData != null) {
            submitResult.value = true
        }
    }

    /** With [isClear] the cached record is deleted; without, a record is started. */
    fun createHeadache(isClear: Boolean, startLongitude: Double, startLatitude: Double, date: String) {
        if (!isClear) return createHeadache(startLongitude, startLatitude, date)
        // Clearing needs a cached record; without one nothing is sent, and the location and date
        // are ignored.
        val id = CacheData.cacheData?.id ?: return
        request({ clearCache(id) }) { deleteResult.value = true }
    }

    fun createHeadache(startLongitude: Double, startLatitude: Double, date: String) = request(
        { createHeadache(mapOf("startTime" to date, "startLongitude" to startLongitude, "startLatitude" to startLatitude)) },
        {
            // This handler dismisses the dialog itself and posts the server's message to limitMsg
            // instead of showing a toast.
            dismissDialog()
            limitMsg.value = it.message
        }
    ) {
        homeResult.value = true
        // Reloads the current record so that afterData receives the one just created.
        afterData()
    }

    fun getUpData(level: Int) {
        // With no cached record the level is dropped, but the upload still goes out.
        CacheData.cacheData?.level = level
        upload(levelResult)
    }

    /** Uploads the cached record, which already carries its end time. */
    fun endTimeData() = upload(endTimeResult)

    @Suppress("UNCHECKED_CAST")
    private fun upload(result: MutableLiveData<Boolean>) =
        request({ getHAuraUpData(CommonUtils.getRequestParamsMap() as Map<String, Any>) }) { result.value = true }

    /** Ticks the time since [start] (yyyy-MM-dd HH:mm:ss) as HH:mm:ss each second. */
    fun startTime(start: String) {
        // Cancelling first keeps a single ticking loop per model.
        timer?.cancel()
        // An unreadable start counts from now, so the clock begins at 00:00:00.
        val begin = TimeUtils.getDate(start)?.time ?: System.currentTimeMillis()
        timer = viewModelScope.launch {
            while (true) {
                val seconds = (System.currentTimeMillis() - begin) / 1000
                // Example: 3725 s gives 01:02:05; hours aren't wrapped, so 100 hours show as
                // 100:00:00.
                time.value = "%02d:%02d:%02d".format(seconds / 3600, seconds / 60 % 60, seconds % 60)
                delay(1000)
            }
        }
    }

    fun stopTime(reset: Boolean) {
        timer?.cancel()
        // Without reset the last elapsed time stays shown.
        if (reset) time.value = "00:00:00"
    }
}
