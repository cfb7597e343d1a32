/*
 * Covers MainActivity's two entry paths. The first is the bottom navigation and the ViewPager2
 * kept in step, including a homeIndex extra delivered to the running activity. The second is
 * push-style extras, page, project_id, url and groupId, which are forwarded to
 * ClinicalMainActivity only when page is list.
 */
package com.solrorel.headache.ui.activity

import android.content.Intent
import android.view.ViewGroup
import android.webkit.WebView
import androidx.viewpager2.widget.ViewPager2
import com.solrorel.headache.Host
import com.solrorel.headache.R
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun tabTapsAndHomeIndexShowTheirPage() {
        Host.server
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val main = controller.get()
        val navigation = main.findViewById<BottomNavigationView>(R.id.bottom_navigation)
        val pager = main.findViewById<ViewPager2>(R.id.pager_main)
        assertEquals(listOf("首页", "统计", "临床实验", "我的"), (0..3).map { navigation.menu.getItem(it).title.toString() })
        (0..3).forEach { assertNotNull(navigation.menu.getItem(it).icon) }
        (navigation.getChildAt(0) as ViewGroup).getChildAt(2).performClick()
        Host.until { true }
        assertEquals(2, pager.currentItem)
        // FragmentStateAdapter tags each page "f" plus its item id, so f2 is the page at position
        // 2 when ids equal positions.
        assertTrue("临床实验" in Host.texts(main.supportFragmentManager.findFragmentByTag("f2")!!.requireView()))
        // newIntent delivers the extra to the existing activity, so homeIndex 3 must move both the
        // pager and the checked menu item without recreating Main.
        controller.newIntent(Intent(app, MainActivity::class.java).putExtra("homeIndex", 3))
        assertEquals(3, pager.currentItem)
        assertTrue(navigation.menu.getItem(3).isChecked)
    }

    @Test
    fun pushPageListOpensTheClinicalPageAndOtherPagesNothing() {
        Host.start(
            Intent(app, MainActivity::class.java).putExtra("page", "list").putExtra("project_id", "p7")
                .putExtra("url", "https://h5.example/list").putExtra("groupId", "g3")
        )
        val clinical = Host.started()!!
        assertEquals(ClinicalMainActivity::class.java.name, clinical.component!!.className)
        assertEquals("p7", clinical.getStringExtra("edcProjectId"))
        assertEquals("https://h5.example/list", clinical.getStringExtra("loadUrl"))
        assertEquals("g3", clinical.getStringExtra("groupId"))
        val page = Host.start(clinical).findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as WebView
        // The clinical page appends edcProjectId and then groupId to loadUrl as query parameters.
        assertEquals("https://h5.example/list?edcProjectId=p7&groupId=g3", shadowOf(page).lastLoadedUrl)
        // Any page value other than list forwards nothing, even with a project_id present.
        Host.start(Intent(app, MainActivity::class.java).putExtra("page", "other").putExtra("project_id", "p7"))
        assertNull(Host.started())
    }
}
