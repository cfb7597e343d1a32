/*
 * Runs an in-app update. checkUpdateVersion compares a server version code with the installed one
 * and asks the user. Confirming either enqueues the package with DownloadManager or, when this app
 * may not install packages, hands the listener a settings intent. A receiver that the caller
 * registers and unregisters reports the finished download, after which install() opens it;
 * downloadId ties the steps together.
 */
package com.solrorel.headache.install

import android.app.Activity
import android.app.DownloadManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.Settings
import androidx.appcompat.app.AlertDialog

/** Prompts for a newer version, downloads it with DownloadManager and starts its install. */
class WBVersionUpdateManager(private val activity: Activity, private val listener: versionUpdateListener) {
    interface versionUpdateListener {
        fun alreadyLastVersion()
        fun clickCancel()
        fun haveNoInstallPermission(intent: Intent, requestCode: Int)
        fun downloadCompleted()
    }

    private val downloadManager = activity.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
    private var downloadId = -1L
    private var registered = false
    private val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // The id check keeps other downloads' completion broadcasts from reaching the
            // listener.
            if (intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1) == downloadId) listener.downloadCompleted()
        }
    }

    /** Prompts when [versionCode] is above the installed one; [content] is the prompt's text. */
    fun checkUpdateVersion(versionCode: Int?, downloadUrl: String?, content: String?) {
        val installed = activity.packageManager.getPackageInfo(activity.packageName, 0).longVersionCode
        // Example: with 12 installed, versionCode 12 reports already-latest and 13 shows the
        // prompt; a null code also counts as latest.
        if (versionCode == null || versionCode <= installed) return listener.alreadyLastVersion()
        AlertDialog.Builder(activity)
            .setTitle("发现新版本")
            .setMessage(content ?: "有新的版本可以更新，是否现在更新？")
            .setNegativeButton("取消") { _, _ -> listener.clickCancel() }
            .setPositiveButton("更新") { _, _ -> download(downloadUrl) }
            .show()
    }

    private fun download(downloadUrl: String?) {
        // Without the unknown-sources permission nothing is downloaded: the listener gets the
        // settings intent for this package and the request code to start it with.
        if (!activity.packageManager.canRequestPackageInstalls()) {
            val intent = Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, Uri.parse("package:" + activity.packageName))
            return listener.haveNoInstallPermission(intent, INSTALL_PERMISSION_CODE)
        }
        // The file goes to this app's own external files dir, under Downloads, as update.apk.
        val request = DownloadManager.Request(Uri.parse(downloadUrl))
            .setMimeType(APK)
            .setDestinationInExternalFilesDir(activity, Environment.DIRECTORY_DOWNLOADS, "update.apk")
        // Stored so that the receiver and install() refer to this download.
        downloadId = downloadManager.enqueue(request)
    }

    fun registerDownloadBroadcast(context: Context) {
        if (registered) return
        registered = true
        val filter = IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
        // From API 33 registerReceiver takes an export flag; the exported flag lets the system
        // download service's broadcast in.
        if (Build.VERSION.SDK_INT >= 33) {
            context.registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED)
        } else {
            context.registerReceiver(receiver, filter)
        }
    }

    fun unregisterDownloadBroadcast(context: Context) {
        // Skipping a receiver that isn't registered avoids the IllegalArgumentException that
        // unregisterReceiver throws for it.
        if (registered) context.unregisterReceiver(receiver)
        registered = false
    }

    /** Starts the installer for the downloaded package. */
    fun install(activity: Activity) {
        // Meant for after downloadCompleted; the content Uri comes from DownloadManager, and the
        // read grant lets the installer open it.
        val intent = Intent(Intent.ACTION_VIEW)
            .setDataAndType(downloadManager.getUriForDownloadedFile(downloadId), APK)
            .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        activity.startActivity(intent)
    }

    companion object {
        const val INSTALL_PERMISSION_CODE = 10086
        private const val APK = "application/vnd.android.package-archive"
    }
}
