/*
 * Runs the update check through MainActivity against the test server's latestVersion. A version
 * above 1 brings up the new-version dialog, and accepting it leads down one of two paths. With
 * install permission, the APK download is enqueued and, once the completion broadcast arrives, the
 * package installer opens. Without it, the unknown-sources settings open instead. latestVersion is
 * shared server state, so tearDown sets it back to 1.
 */
package com.solrorel.headache.install

import android.app.DownloadManager
import android.content.DialogInterface.BUTTON_POSITIVE
import android.content.Intent
import android.provider.Settings
import com.solrorel.headache.Host
import com.solrorel.headache.ui.activity.MainActivity
import com.solrorel.headache.utils.Constants
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class WBVersionUpdateManagerTest {
    private val app = RuntimeEnvironment.getApplication()

    @After
    fun tearDown() {
        // 1 is the version theSameVersionPromptsNothing expects to produce no prompt, so a raised
        // value must not reach later tests.
        Host.server.latestVersion = 1
    }

    /** Opens Main with the version host offering [version] and taps 更新 on its prompt. */
    private fun update(version: Int, mayInstall: Boolean) {
        Host.server.latestVersion = version
        shadowOf(app.packageManager).setCanRequestPackageInstalls(mayInstall)
        // While isFirst is true, Main also opens its first-start dialog (see HomeFragmentTest),
        // and the positive tap could land on that dialog instead.
        Constants.setIsFirst(false)
        Host.start(Intent(app, MainActivity::class.java))
        Host.until { "发现新版本" in Host.dialogTexts() }
        Host.tap(BUTTON_POSITIVE)
    }

    @Test
    fun aNewerVersionPromptsDownloadsAndInstalls() {
        update(2, true)
        val downloads = app.getSystemService(DownloadManager::class.java)
        // Only one download is enqueued here, so the first row's id belongs to the APK request.
        val id = downloads.query(DownloadManager.Query()).use {
            it.moveToFirst()
            it.getLong(it.getColumnIndexOrThrow(DownloadManager.COLUMN_ID))
        }
        assertEquals(Host.server.url + "download/headache.apk", shadowOf(shadowOf(downloads).getRequest(id)).uri.toString())
        // The installer must wait for the completion broadcast; enqueueing alone starts nothing.
        assertNull(Host.started())
        app.sendBroadcast(Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id))
        Host.until { true }
        val install = Host.started()!!
        assertEquals(Intent.ACTION_VIEW to "application/vnd.android.package-archive", install.action to install.type)
    }

    @Test
    fun withoutTheInstallPermissionItsSettingsOpen() {
        update(2, false)
        val settings = Host.started()!!
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, settings.action)
        // The settings intent is scoped to this app's own package.
        assertEquals("package:com.solrorel.headache", settings.dataString)
    }

    @Test
    fun theSameVersionPromptsNothing() {
        val main = Host.start(Intent(app, MainActivity::class.java)) as MainActivity
        // The test waits until the version answer has arrived, so the missing dialog below means
        // "no prompt" and not "not checked yet".
        Host.until { main.viewModel.versionInfo.value != null }
        assertEquals("1", main.viewModel.versionInfo.value!!.version)
        assertFalse("发现新版本" in Host.dialogTexts())
    }
}
