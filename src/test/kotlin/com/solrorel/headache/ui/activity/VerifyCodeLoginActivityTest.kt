/*
 * Tests the SMS login screen against the test server, which keeps the code it issued for each
 * phone in Host.server.codes. The full path starts at Main's login button and sends a code. A
 * wrong code leaves Constants offline. The right code stores the token and phone, finishes the
 * screen and hides Main's login tip once Main resumes. Empty fields are caught locally with a
 * toast and never reach the server.
 */
package com.solrorel.headache.ui.activity

import android.content.Intent
import android.view.View
import android.widget.EditText
import com.solrorel.headache.Host
import com.solrorel.headache.R
import com.solrorel.headache.utils.Constants
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class VerifyCodeLoginActivityTest {
    private fun toast() = ShadowToast.getTextOfLatestToast()

    @Test
    fun homeLoginButtonPhoneAndSmsCodeLogIn() {
        Host.server
        val main = Robolectric.buildActivity(MainActivity::class.java).setup()
        // The click only starts an intent; Host.start turns it into a live activity whose views
        // can be driven.
        main.get().findViewById<View>(R.id.tv_login_new).performClick()
        val login = Host.start(Host.started()!!)
        val phone = "13800000001"
        login.findViewById<EditText>(R.id.et_phone).setText(phone)
        login.findViewById<View>(R.id.tv_send_code).performClick()
        Host.until { toast() == "验证码已发送" }
        login.findViewById<EditText>(R.id.et_code).setText("x")
        login.findViewById<View>(R.id.tv_login).performClick()
        Host.until { toast() == "验证码错误" }
        assertFalse(Constants.online)
        // The correct code is read from what the server issued for this phone.
        login.findViewById<EditText>(R.id.et_code).setText(Host.server.codes[phone])
        login.findViewById<View>(R.id.tv_login).performClick()
        Host.until { login.isFinishing }
        assertTrue(Constants.online)
        assertTrue(Constants.token.isNotEmpty())
        assertEquals(phone, Constants.phone)
        // Main's login tip is checked only after a pause and resume, which is where Main shows the
        // new login state.
        main.pause().resume()
        assertEquals(View.GONE, main.get().findViewById<View>(R.id.ctl_login_tips).visibility)
        main.pause().stop().destroy()
    }

    @Test
    fun emptyPhoneOrCodeToastsAndSendsNothing() {
        val login = Host.start(Intent(RuntimeEnvironment.getApplication(), VerifyCodeLoginActivity::class.java))
        login.findViewById<View>(R.id.tv_send_code).performClick()
        assertEquals("请输入手机号", toast())
        login.findViewById<EditText>(R.id.et_phone).setText("13800000002")
        login.findViewById<View>(R.id.tv_login).performClick()
        assertEquals("请输入验证码", toast())
        // Placed before the server check so that a request sent by mistake would already have been
        // recorded.
        Host.until { true }
        assertFalse("13800000002" in Host.server.codes)
        assertFalse(Constants.online)
    }
}
