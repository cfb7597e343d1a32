/*
 * Lets the app run under Robolectric. The StandInServer is created once, and the Api addresses
 * point at it before the first activity starts. Activities are built from intents, the main looper
 * is idled for a bounded time, and view trees are walked for texts and dialogs.
 */
package com.solrorel.headache

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.solrorel.headache.api.Api
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import server.StandInServer

/** The host's part under Robolectric: the stand-in server, launching and following activities. */
object Host {
    val server: StandInServer by lazy {
        // The server.version system property picks the server's version, 1 when it is unset.
        StandInServer(System.getProperty("server.version", "1").toInt()).also {
            Api.BASE_URL = it.url
            Api.USER_PROTOCOL_URL = it.url
            Api.USER_FEEDBACK_URL = it.url
            Api.UPDATE_VERSION_URL = it.url
        }
    }

    /** Launches the manifest's launcher activity, as the home screen does. */
    fun launch(): Activity {
        val app = RuntimeEnvironment.getApplication()
        return start(app.packageManager.getLaunchIntentForPackage(app.packageName)!!)
    }

    @Suppress("UNCHECKED_CAST")
    fun start(intent: Intent): Activity {
        // Touching server first creates it, so Api.BASE_URL already points at it when
        // RetrofitClient is first built.
        server
        // setup() drives the activity through create, start and resume, and the cast assumes the
        // named class is an Activity.
        return Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent).setup().get()
    }

    /** The intent of the next activity started and not yet followed, if any. */
    fun started(): Intent? = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity

    /** Runs the main looper until [done] holds, for at most 5 s. */
    fun until(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 5000
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            // done is checked after each idle, so until { true } idles once and until { false }
            // waits the full 5 s.
            if (done() || System.currentTimeMillis() > end) return
            Thread.sleep(10)
        }
    }

    fun texts(view: View): List<String> = when {
        // An invisible view hides its whole subtree; blank texts are dropped, and buttons count
        // because they are TextViews.
        view.visibility != View.VISIBLE -> emptyList()
        view is TextView -> listOf(view.text.toString()).filter { it.isNotBlank() }
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    fun <T : View> find(view: View, type: Class<T>): T? = when {
        type.isInstance(view) -> type.cast(view)
        // The search is depth first, so the root is checked before its children and the first
        // match in child order wins.
        view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { find(view.getChildAt(it), type) }
        else -> null
    }

    /** The dialogs showing, the newest last. */
    fun dialogs(): List<Dialog> = ShadowDialog.getShownDialogs().filter { it.isShowing }

    fun dialogTexts() = dialogs().flatMap { texts(it.window!!.decorView) }

    /** Taps the button of the newest dialog showing that has it. */
    fun tap(button: Int) {
        // last throws when no showing AlertDialog has that button visible.
        dialogs().filterIsInstance<AlertDialog>().last { it.getButton(button)?.visibility == View.VISIBLE }
            .getButton(button).performClick()
        until { true }
    }

    /** What the screen shows: the top activity, its texts, and the texts of each open dialog. */
    fun screen(activity: Activity) = buildString {
        appendLine("activity: " + activity.javaClass.simpleName)
        appendLine("shows: " + texts(activity.window.decorView).joinToString(" | "))
        dialogs().forEach { appendLine("dialog: " + texts(it.window!!.decorView).joinToString(" | ")) }
    }
}
