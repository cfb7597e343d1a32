/*
 * Follows the launch flow through SplashActivity. On first launch a consent dialog appears.
 * Agreeing sets Constants.agreed, starts the push SDK and opens Main with the launch extras;
 * declining finishes the app without agreeing. On a later, already-agreed launch, the app's
 * onCreate starts the SDKs, and the splash opens Main after a delay without any dialog.
 */
package com.solrorel.headache.ui.activity

import android.content.DialogInterface
import com.solrorel.headache.Host
import com.solrorel.headache.utils.CommonUtils
import com.solrorel.headache.utils.Constants
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class SplashActivityTest {
    @Test
    fun firstLaunchAgreeOpensMainWithTheLaunchExtras() {
        val app = RuntimeEnvironment.getApplication()
        val splash = Host.start(app.packageManager.getLaunchIntentForPackage(app.packageName)!!.putExtra("page", "list"))
        // The push registration id is still empty before consent, which shows that the SDK starts
        // only after agreement.
        assertEquals("", CommonUtils.getJpushRegisterID())
        Host.tap(DialogInterface.BUTTON_POSITIVE)
        assertTrue(Constants.agreed)
        assertTrue(CommonUtils.getJpushRegisterID().isNotEmpty())
        val main = Host.started()!!
        assertEquals(MainActivity::class.java.name, main.component!!.className)
        assertEquals("list", main.getStringExtra("page"))
        assertTrue(splash.isFinishing)
    }

    @Test
    fun firstLaunchDeclineClosesTheApp() {
        val splash = Host.launch()
        Host.tap(DialogInterface.BUTTON_NEGATIVE)
        assertTrue(splash.isFinishing)
        assertFalse(Constants.agreed)
        assertNull(Host.started())
    }

    @Test
    fun laterLaunchStartsTheSdksAndOpensMainAfterTheSplash() {
        Constants.agreed = true
        // onCreate is called again after agreed is set, which is what starts the SDKs here, as on
        // a real later launch.
        RuntimeEnvironment.getApplication().onCreate()
        assertTrue(CommonUtils.getJpushRegisterID().isNotEmpty())
        Host.launch()
        assertTrue(Host.dialogs().isEmpty())
        assertNull(Host.started())
        // Main is not started until the main looper is advanced, and one second of advance is
        // enough for the splash delay.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        assertEquals(MainActivity::class.java.name, Host.started()!!.component!!.className)
    }
}
