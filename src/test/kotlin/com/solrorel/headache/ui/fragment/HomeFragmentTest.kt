/*
 * Tests the home page of MainActivity against the test server's headache records. It covers the
 * location prompt with city and weather, starting a record at a picked time, the pain dial, ending
 * and clearing a record, and the medication, calendar and summary shortcuts with their login gate.
 * CityGeocoder makes every position resolve to one city. setUp grants location with a fixed
 * network fix, logs in, and clears both the server records and CacheData, so every test begins
 * with no open record. startOnServer creates a record through the API directly, and the page must
 * pick it up when it opens or resumes.
 */
package com.solrorel.headache.ui.fragment

import android.Manifest.permission.ACCESS_COARSE_LOCATION
import android.Manifest.permission.ACCESS_FINE_LOCATION
import android.content.DialogInterface.BUTTON_POSITIVE
import android.content.pm.PackageManager
import android.location.Address
import android.location.Geocoder
import android.location.Location
import android.location.LocationManager
import android.provider.Settings
import android.view.MotionEvent
import android.view.View
import android.widget.DatePicker
import android.widget.TextView
import android.widget.TimePicker
import com.solrorel.headache.Host
import com.solrorel.headache.R
import com.solrorel.headache.data.AfterData
import com.solrorel.headache.data.CacheData
import com.solrorel.headache.http.RetrofitClient
import com.solrorel.headache.ui.activity.AddDrugActivity
import com.solrorel.headache.ui.activity.AddMedicationActivity
import com.solrorel.headache.ui.activity.AuraOfHeadacheActivity
import com.solrorel.headache.ui.activity.HeadacheCalendarActivity
import com.solrorel.headache.ui.activity.HeadacheDiary
import com.solrorel.headache.ui.activity.MainActivity
import com.solrorel.headache.ui.activity.VerifyCodeLoginActivity
import com.solrorel.headache.utils.Constants
import com.solrorel.headache.viewmodel.HomeMainFgViewModel
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import java.util.Calendar
import java.util.Locale
import java.util.concurrent.TimeUnit

/** The geocoding service of the device: every place is in 上海市. */
@Implements(Geocoder::class)
class CityGeocoder {
    /**
     * Robolectric uses this in place of Geocoder.getFromLocation for this test class, and it
     * ignores the coordinates and max.
     */
    @Implementation
    fun getFromLocation(lat: Double, lng: Double, max: Int) = listOf(Address(Locale.CHINA).apply { locality = "上海市" })
}

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [CityGeocoder::class])
class HomeFragmentTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * lateinit because each test opens Main itself, and
     * failedWeatherClosesTheLoadingDialogAndToasts never does; tearDown checks isInitialized for
     * that reason.
     */
    private lateinit var main: ActivityController<MainActivity>

    @Before
    fun setUp() {
        // The server records and the app's cached record are reset together because openHome's
        // wait compares them.
        Host.server.records.clear()
        CacheData.cacheData = null
        Constants.setOnline("token", true)
        // Past first launch, so Main opens without the location prompt that only the first test
        // wants.
        Constants.setIsFirst(false)
        shadowOf(app).grantPermissions(ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION)
        val locationManager = shadowOf(app.getSystemService(LocationManager::class.java))
        locationManager.setProviderEnabled(LocationManager.NETWORK_PROVIDER, true)
        // The fixed network fix, latitude 31.2 and longitude 121.5, is what the start test expects
        // as startLatitude and startLongitude.
        locationManager.setLastKnownLocation(LocationManager.NETWORK_PROVIDER, Location("network").apply {
            latitude = 31.2
            longitude = 121.5
        })
    }

    @After
    fun tearDown() {
        if (::main.isInitialized) main.pause().stop().destroy()
    }

    private fun view(id: Int): View = main.get().findViewById(id)
    private fun text(id: Int) = (view(id) as TextView).text.toString()
    private fun toast() = ShadowToast.getTextOfLatestToast()
    /**
     * single() throws on zero or several records, so every test that uses it must leave exactly
     * one on the server.
     */
    private fun record() = Host.server.records.single()

    private fun openHome() {
        main = Robolectric.buildActivity(MainActivity::class.java).setup()
        // Waits until the weather is shown and the cache agrees with the server: a server record
        // must have been loaded into CacheData, and no record means the cache stays null. Without
        // the second condition, a test could act before the page learned of a record made by
        // startOnServer.
        Host.until { text(R.id.tv_weather).isNotEmpty() && (CacheData.cacheData != null) == Host.server.records.isNotEmpty() }
    }

    /** A record started [minutesAgo] minutes ago, as another device would start it. */
    private fun startOnServer(minutesAgo: Int) = runBlocking {
        // Goes straight to the API with only a startTime, standing in for another device, so the
        // page does not know of the record until it loads.
        RetrofitClient.api.createHeadache(mapOf("startTime" to at(-minutesAgo).let(::format)))
    }

    private fun at(minutes: Int) = Calendar.getInstance().apply { add(Calendar.MINUTE, minutes) }
    /**
     * %tF prints the ISO date and %<tH:%<tM reuse the same Calendar, so 9:05 gives the date
     * followed by 09:05:00. Seconds are fixed at 00 to match the minute-only picker.
     */
    private fun format(c: Calendar) = "%tF %<tH:%<tM:00".format(c)

    /** Picks [c] in the open picker and confirms. */
    private fun pick(c: Calendar) {
        // Chooses the open dialog that contains a DatePicker and skips any other dialog still
        // showing.
        val picker = Host.dialogs().map { it.window!!.decorView }.first { Host.find(it, DatePicker::class.java) != null }
        // Calendar.MONTH is 0-based, which is what DatePicker.updateDate takes.
        Host.find(picker, DatePicker::class.java)!!.updateDate(c[Calendar.YEAR], c[Calendar.MONTH], c[Calendar.DAY_OF_MONTH])
        Host.find(picker, TimePicker::class.java)!!.apply {
            hour = c[Calendar.HOUR_OF_DAY]
            minute = c[Calendar.MINUTE]
        }
        // When a time is refused, the picker stays open, as the start and end tests check, so pick
        // can be called again on it.
        Host.tap(BUTTON_POSITIVE)
    }

    private fun assertStarted(type: Class<*>) = assertEquals(type.name, Host.started()!!.component!!.className)

    @Test
    fun firstStartAsksThenShowsCityAndWeatherAndARefusalLeadsToSettings() {
        // The only test that keeps isFirst true, so Main asks first, and this positive tap accepts
        // that prompt.
        Constants.setIsFirst(true)
        main = Robolectric.buildActivity(MainActivity::class.java).setup()
        Host.tap(BUTTON_POSITIVE)
        Host.until { text(R.id.tv_weather).isNotEmpty() }
        assertEquals("上海市", text(R.id.tv_location))
        assertEquals("多云 14℃", text(R.id.tv_weather))
        assertFalse(Constants.isFirst())
        // Permission is revoked after the first start, so tapping the location row has to ask
        // again.
        shadowOf(app).denyPermissions(ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION)
        view(R.id.ctl_location).performClick()
        Host.until { true }
        val request = shadowOf(main.get()).lastRequestedPermission
        // Robolectric records the permission request but never answers it, so the denial is
        // delivered by hand with the same request code.
        main.get().onRequestPermissionsResult(
            request.requestCode, request.requestedPermissions, IntArray(request.requestedPermissions.size) { PackageManager.PERMISSION_DENIED }
        )
        Host.until { true }
        // The dialog shown after the refusal leads to this app's details in settings.
        Host.tap(BUTTON_POSITIVE)
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Host.started()!!.action)
    }

    @Test
    fun failedWeatherClosesTheLoadingDialogAndToasts() {
        Host.server
        // A bare view model with no screen: the server refuses these coordinates, and loading must
        // still fall back to false when that happens.
        val model = HomeMainFgViewModel()
        model.getWeather(100.0, 0.0)
        Host.until { toast() == "坐标无效" }
        assertEquals(false, model.loading.value)
    }

    @Test
    fun startRefusesALaterTimeThenSendsTheStartAndShowsTheSubmitPanel() {
        openHome()
        assertEquals(View.VISIBLE, view(R.id.tv_today_desc).visibility)
        view(R.id.image_reset).performClick()
        assertTrue(app.getString(R.string.start_title) in Host.dialogTexts())
        // Two hours ahead is later than now, so the start is refused with a toast and the start
        // dialog stays up.
        pick(at(120))
        assertEquals("时间不能选择晚于当前的时间", toast())
        assertTrue(app.getString(R.string.start_title) in Host.dialogTexts())
        pick(at(0))
        Host.until { text(R.id.tv_degree).isNotEmpty() }
        assertStarted(AuraOfHeadacheActivity::class.java)
        // The record carries the fixed network fix from setUp.
        assertEquals(listOf(121.5, 31.2), listOf(record()["startLongitude"], record()["startLatitude"]))
        assertEquals(View.VISIBLE, view(R.id.constraint_submit).visibility)
        assertEquals("无头痛", text(R.id.tv_degree))
        // A record started just now shows an elapsed time of under ten minutes, so it begins with
        // 00:0.
        assertTrue(text(R.id.tv_time).startsWith("00:0"))
        main.pause().resume()
        Host.until { view(R.id.tv_today_desc).visibility == View.GONE }
    }

    @Test
    fun theServersRefusalShowsInADialog() {
        openHome()
        // The server already holds an open record that the page has not loaded, so the start
        // request reaches the server and is refused; the server's message must reach the user as a
        // dialog.
        startOnServer(5)
        view(R.id.image_reset).performClick()
        pick(at(0))
        val refusal = "您有一条头痛记录尚未结束，请先结束后再开始新的记录"
        Host.until { refusal in Host.dialogTexts() }
        assertTrue(refusal in Host.dialogTexts())
    }

    @Test
    fun movingTheDialUploadsTheLevel() {
        startOnServer(5)
        openHome()
        val dial = view(R.id.my_draw_view)
        // A 400 by 400 layout gives the dial a size. The tap at (380, 20), near the top-right
        // corner, must map to level 7, which getLevelString shows as 重度.
        dial.layout(0, 0, 400, 400)
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
            // Zero down and event times; a down followed by an up at the same point makes a tap.
            dial.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 380f, 20f, 0))
        }
        Host.until { text(R.id.tv_degree) == "重度" }
        assertEquals(7.0, record()["level"])
    }

    @Test
    fun endRefusesTimesBeforeTheStartOrAfterNowThenEnds() {
        // The record started an hour ago, so two hours ago falls before the start and two hours
        // ahead falls after now; both are refused before a valid end is accepted.
        startOnServer(60)
        openHome()
        view(R.id.image_reset).performClick()
        assertTrue(app.getString(R.string.end_title) in Host.dialogTexts())
        pick(at(-120))
        assertEquals("结束时间不能早于开始时间", toast())
        pick(at(120))
        assertEquals("结束时间不能晚于当前时间", toast())
        pick(at(0))
        // peekNextStartedActivity leaves the intent in place, so assertStarted below can still
        // read it.
        Host.until { shadowOf(app).peekNextStartedActivity() != null }
        assertTrue(record()["endTime"] != null)
        assertStarted(AuraOfHeadacheActivity::class.java)
        main.pause().resume()
        Host.until { view(R.id.constraint_start).visibility == View.VISIBLE }
        // Ending clears the cached record, and the start panel returns on resume.
        assertNull(CacheData.cacheData)
    }

    @Test
    fun clearingDeletesTheRecordAndShowsTheStartPanel() {
        startOnServer(5)
        openHome()
        view(R.id.ll_cleaner).performClick()
        // The confirmation dialog quotes the cached record's startTime.
        assertTrue(Host.dialogTexts().any { CacheData.cacheData!!.startTime!! in it })
        Host.tap(BUTTON_POSITIVE)
        Host.until { view(R.id.constraint_start).visibility == View.VISIBLE }
        assertTrue(Host.server.records.isEmpty())
    }

    @Test
    fun medicationOpensTheRecordOrTheDrugList() {
        openHome()
        view(R.id.rl_drug).performClick()
        val drug = Host.started()!!
        // With no open record, the drug row opens the drug list with the intent extra 1001.
        assertEquals(AddDrugActivity::class.java.name to 1001, drug.component!!.className to drug.getIntExtra("intent", 0))
        startOnServer(5)
        main.pause().resume()
        Host.until { CacheData.cacheData != null }
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS)
        view(R.id.rl_drug).performClick()
        val medication = Host.start(Host.started()!!)
        assertTrue(medication is AddMedicationActivity)
        // The medication screen receives the open record as a serializable AfterData that carries
        // the server's id.
        assertEquals(record()["id"], (medication.intent.getSerializableExtra("data") as AfterData).id)
        assertTrue(Host.texts(medication.window.decorView).single().contains(record()["startTime"] as String))
    }

    @Test
    fun calendarAndSummaryOpenAndAreLoginGatedButFrameLayoutAndLlRed() {
        openHome()
        // While logged in, all three views open the calendar.
        for (id in listOf(R.id.image_grouping, R.id.frame_layout, R.id.ll_red)) {
            view(id).performClick()
            assertStarted(HeadacheCalendarActivity::class.java)
        }
        view(R.id.ll_summary).performClick()
        assertStarted(HeadacheDiary::class.java)
        // After logout, image_grouping shows a login prompt and starts nothing, ll_summary goes to
        // login, and frame_layout still opens the calendar.
        Constants.logout()
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS)
        view(R.id.image_grouping).performClick()
        assertTrue("请先登录" in Host.dialogTexts())
        assertNull(Host.started())
        view(R.id.ll_summary).performClick()
        assertStarted(VerifyCodeLoginActivity::class.java)
        view(R.id.frame_layout).performClick()
        assertStarted(HeadacheCalendarActivity::class.java)
    }
}
