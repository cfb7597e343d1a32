/*
 * Holds public key constants and wraps PreferenceManager, so session and user data read and write
 * through plain properties. Every get or set goes straight to the preference store, and this
 * object keeps no copy in memory. String getters turn a null result into "". setUserInfo and
 * setOnline group related writes, and logout resets those same fields to blanks.
 */
package com.solrorel.headache.utils

import com.says.common.dataStore.PreferenceManager

object Constants {
    const val HEADER = "header_name"
    const val HEADER_UPDATE_VERSION = "update_version"
    const val HEADER_USER_PROTOCOL = "user"
    const val HEADER_USER_FEEDBACK = "feedback"
    const val LOGIN_TYPE = "login_type"


    /**
     * These strings are the keys in the preference store, so renaming one makes values saved under
     * the old key unreachable.
     */
    private const val ONLINE = "online"
    private const val TOKEN = "token"
    private const val MG_TOKEN = "mgToken"
    private const val PHONE = "phone"
    private const val SOLE_ID = "soleId"
    private const val USER_ID = "userId"
    private const val USER_NO = "userNo"
    private const val PATIENT_ID = "patientId"
    private const val NICKNAME = "nickname"
    private const val HEAD_IMG = "headImg"
    private const val AGREED = "agreed"
    private const val IS_FIRST = "isFirst"
    private const val MEDICINE_WISHES_MARK_DATE = "medicineWishesMarkDate"

    /**
     * Each read or write calls PreferenceManager; nothing is cached in this object.
     */
    var online:Boolean
        get() = PreferenceManager.getBoolean(ONLINE, false)
        set(value) = PreferenceManager.setBoolean(ONLINE, value)

    var token: String
        get() = PreferenceManager.getString(TOKEN ,"") ?: ""
        set(value) = PreferenceManager.setString(TOKEN, value)

    var mgToken: String
        get() = PreferenceManager.getString(MG_TOKEN, "") ?: ""
        set(value) = PreferenceManager.setString(MG_TOKEN, value)

    var phone: String
        get() = PreferenceManager.getString(PHONE, "") ?: ""
        set(value) = PreferenceManager.setString(PHONE, value)

    var soleId: String
        get() = PreferenceManager.getString(SOLE_ID, "") ?: ""
        set(value) = PreferenceManager.setString(SOLE_ID, value)

    /**
     * Unlike the other getters, this passes no default, so the value for a missing key is whatever
     * PreferenceManager returns; logout writes -1 here.
     */
    var userId: Int
        get() = PreferenceManager.getInt(USER_ID)
        set(value) = PreferenceManager.setInt(USER_ID, value)

    var userNo: String
        get() = PreferenceManager.getString(USER_NO, "") ?: ""
        set(value) = PreferenceManager.setString(USER_NO, value)

    var patientId: String
        get() = PreferenceManager.getString(PATIENT_ID, "") ?: ""
        set(value) = PreferenceManager.setString(PATIENT_ID, value)

    var nickname: String
        get() = PreferenceManager.getString(NICKNAME, "") ?: ""
        set(value) = PreferenceManager.setString(NICKNAME, value)

    var headImg: String
        get() = PreferenceManager.getString(HEAD_IMG, "") ?: ""
        set(value) = PreferenceManager.setString(HEAD_IMG, value)

    /**
     * Each field is written by its own setter call; token and online are left to setOnline.
     */
    fun setUserInfo(mgToken: String, soleId: String, userId: Int, userNo: String, patientId: String, phone: String, nickName: String, headImg: String) {
        this.mgToken = mgToken
        this.soleId = soleId
        this.userId = userId
        this.userNo = userNo
        this.patientId = patientId
        this.phone = phone
        this.nickname = nickName
        this.headImg = headImg
    }

    /**
     * The token and the online flag are written together so one is not updated without the other.
     */
    fun setOnline(token: String, online: Boolean) {
        this.token = token
        this.online = online
    }


    var agreed: Boolean
        get() = PreferenceManager.getBoolean(AGREED, false)
        set(value) = PreferenceManager.setBoolean(AGREED, value)

    fun setIsFirst(isFirst: Boolean){
        PreferenceManager.setBoolean(IS_FIRST, isFirst)
    }
    /**
     * The default is true, so this reports a first run until setIsFirst(false) has been called.
     */
    fun isFirst(): Boolean{
        return PreferenceManager.getBoolean(IS_FIRST, true)
    }

    /**
     * Returns "" when nothing is stored; this object only reads this key and never writes it.
     */
    fun getMedicineWishesMarkDate(): String {
        return PreferenceManager.getString(MEDICINE_WISHES_MARK_DATE, "") ?: ""
    }


    /**
     * Clears the token, the online flag and the user fields, with userId set to -1, and blanks the
     * literal key "User", which is not among the private keys. agreed and isFirst are left
     * untouched, so they survive logout.
     */
    fun logout(){
        setOnline("", false)
        setUserInfo("", "", -1, "", "", "", "", "")
        PreferenceManager.setString("User", "")
    }
}
