/*
 * Checks the login session kept in Constants: setOnline and setUserInfo fill it, and logout resets
 * every field while agreed and the first-launch flag survive.
 */
package com.solrorel.headache.utils

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ConstantsTest {
    private fun session() = with(Constants) {
        listOf(token, online, mgToken, soleId, userId, userNo, patientId, phone, nickname, headImg)
    }

    @Test
    fun theSessionIsStoredAndLogoutClearsItButNotAgreedAndIsFirst() {
        assertTrue(Constants.isFirst())
        Constants.agreed = true
        Constants.setIsFirst(false)
        Constants.setOnline("tk", true)
        Constants.setUserInfo("mg", "sole", 7, "U7", "p7", "13800000007", "nick", "img")
        assertEquals(listOf("tk", true, "mg", "sole", 7, "U7", "p7", "13800000007", "nick", "img"), session())
        Constants.logout()
        // Cleared means empty strings, false for online and -1 for userId.
        assertEquals(listOf("", false, "", "", -1, "", "", "", "", ""), session())
        assertTrue(Constants.agreed)
        assertFalse(Constants.isFirst())
    }
}
