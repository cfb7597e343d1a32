/*
 * Launches the app once, waits after each step, follows every activity it starts in turn and
 * prints the last screen.
 */
package com.solrorel.headache

import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The app's start (not a test): hosts the app under Robolectric against the stand-in server,
 * launches it as a fresh install, follows what it opens and prints what the screen shows.
 */
@RunWith(RobolectricTestRunner::class)
class AppStart {
    @Test
    fun start() {
        var activity = Host.launch()
        Host.until { false }
        while (true) {
            // Ends when no started activity is left unfollowed.
            activity = Host.started()?.let { Host.start(it) } ?: break
            Host.until { false }
        }
        println(Host.screen(activity))
    }
}
