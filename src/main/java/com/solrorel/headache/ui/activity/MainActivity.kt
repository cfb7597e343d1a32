/*
 * Hosts four pages in a ViewPager2 that change only through a bottom navigation menu or an
 * incoming intent, and keeps the pager and the menu in step in both directions. The menu items are
 * added in code with ids 0 to 3, which equal the pager positions, so each listener maps one to the
 * other directly. Version info observed from the view model is stored in VersionData and passed to
 * WBVersionUpdateManager. That manager is built in init, its download broadcast is registered in
 * onResume and unregistered in onDestroy. The launch intent, and any later one, may open
 * ClinicalMainActivity.
 */
package com.solrorel.headache.ui.activity

import android.content.Intent
import android.view.MenuItem
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.fragment.app.Fragment
import androidx.viewpager2.widget.ViewPager2
import com.solrorel.headache.R
import com.solrorel.headache.data.VersionData
import com.solrorel.headache.databinding.ActivityMainBinding
import com.solrorel.headache.install.WBVersionUpdateManager
import com.solrorel.headache.ui.fragment.ClinicalFragment
import com.solrorel.headache.ui.fragment.HomeFragment
import com.solrorel.headache.ui.fragment.MeFragment
import com.solrorel.headache.ui.fragment.StatisticsFragment
import com.solrorel.headache.viewmodel.MineViewModel
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.gyf.immersionbar.ImmersionBar
import com.rain.baselib.activity.BaseDataBindActivity
import com.rain.baselib.adapter.BasePagerFgAdapter
import me.jessyan.autosize.internal.CustomAdapt

class MainActivity : BaseDataBindActivity<ActivityMainBinding>(),
    BottomNavigationView.OnNavigationItemSelectedListener, CustomAdapt {
    override val layoutResId: Int = R.layout.activity_main

    /**
     * Assigned in init; onResume, onDestroy and the version observer all dereference it, so they
     * must run after init.
     */
    lateinit var versionUpdateManager: WBVersionUpdateManager

    override val viewModel: MineViewModel by viewModels()


    /**
     * 注册一个回调  系统请求权限回调
     */
    private val installPermissionLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { }

    override fun init() {
        super.init()
        supportActionBar?.setDisplayHomeAsUpEnabled(false)
        versionUpdateManager =
            WBVersionUpdateManager(
                this,
                object : WBVersionUpdateManager.versionUpdateListener {
                    override fun alreadyLastVersion() {

                    }

                    override fun clickCancel() {

                    }

                    // The permission intent goes through the Activity Result launcher, so
                    // requestCode is not used.
                    override fun haveNoInstallPermission(intent: Intent, requestCode: Int) {
                        installPermissionLauncher.launch(intent)
                    }

                    override fun downloadCompleted() {
                        //下载完成，并跳转至APP安装页面
                        versionUpdateManager.install(this@MainActivity)
                    }

                }
            )
    }

    override fun onResume() {
        super.onResume()
        versionUpdateManager.registerDownloadBroadcast(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        versionUpdateManager.unregisterDownloadBroadcast(this)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Without a "homeIndex" extra this falls back to page 0; the instant page change fires
        // onPageSelected, which checks the matching menu item.
        val homeIndex = intent.getIntExtra("homeIndex", 0)
        viewBind.pagerMain.setCurrentItem(homeIndex, false)
        jump(intent)
    }

    /**
     * A missing "page" or "project_id" becomes "", so an intent without "page" opens nothing;
     * "main" passes only the project id, and "list" also passes the url (or "") and a groupId that
     * may be null.
     */
    private fun jump(intent: Intent) {
        val page = intent.getStringExtra("page") ?: ""
        val projectId = intent.getStringExtra("project_id") ?: ""
        if (page == "main") {
            val urlIntent = Intent(this, ClinicalMainActivity::class.java)
            urlIntent.putExtra("edcProjectId", projectId)
            startActivity(urlIntent)
        } else if (page == "list") {
            val loadUrl = intent.getStringExtra("url") ?: ""
            val groupId = intent.getStringExtra("groupId")
            val urlIntent = Intent(this, ClinicalMainActivity::class.java)
            urlIntent.putExtra("edcProjectId", projectId)
            urlIntent.putExtra("loadUrl", loadUrl)
            urlIntent.putExtra("groupId", groupId)
            startActivity(urlIntent)
        }
    }

    override fun initView() {
        super.initView()
        ImmersionBar.with(this).apply {
            statusBarDarkFont(true)
            init()
        }
        initPager()
        initBottomView()
        // Handles the intent that started the activity; later intents arrive through onNewIntent.
        jump(intent)
    }

    override fun initModelObserve() {
        super.initModelObserve()
        // A null response or version yields null for both the code and the url, and the check
        // still runs with them; for example, version "12" stores versionCode 12.
        viewModel.versionInfo.observe(this) {
            VersionData.versionCode = it?.version?.toInt()
            VersionData.downloadUrl = it?.downloadUrl

            versionUpdateManager.checkUpdateVersion(it?.version?.toInt(), it?.downloadUrl, null)
        }
    }

    private fun initPager() {
        // Runs before initBottomView adds the items, so findItem can return null at first and the
        // safe call skips it; each position checks the item whose id equals it.
        viewBind.pagerMain.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                when (position) {
                    0 -> {
                        viewBind.bottomNavigation.menu.findItem(0)?.isChecked = true
                    }
                    1 -> {
                        viewBind.bottomNavigation.menu.findItem(1)?.isChecked = true
                    }
                    2 -> {
                        viewBind.bottomNavigation.menu.findItem(2)?.isChecked = true
                    }
                    3 -> {
                        viewBind.bottomNavigation.menu.findItem(3)?.isChecked = true
                    }
                }
            }
        })
        // Swiping is off, so pages change only by menu taps or intents.
        viewBind.pagerMain.isUserInputEnabled = false
        viewBind.pagerMain.adapter = BasePagerFgAdapter(this).apply {
            arrayListOf<Fragment>(
                HomeFragment(),
                StatisticsFragment(),
                ClinicalFragment(),
                MeFragment()
            )
                .run {
                    setData(this)
                }
        }

        // With four pages, a limit of 4 keeps every fragment alive once created.
        viewBind.pagerMain.offscreenPageLimit = 4
    }

    private fun initBottomView() {
        // A null tint lets the selector drawables show their own colours.
        viewBind.bottomNavigation.itemIconTintList = null
        viewBind.bottomNavigation.menu.run {
            // Arguments are group, item id, order and title; item ids 0 to 3 must stay equal to
            // the pager positions.
            add(0, 0, 0, "首页").setIcon(R.drawable.select_home_main)
            add(0, 1, 1, "统计").setIcon(R.drawable.select_home_statistics)
            add(0, 2, 2, "临床实验").setIcon(R.drawable.select_home_clinical)
            add(0, 3, 3, "我的").setIcon(R.drawable.select_home_me)
        }
        viewBind.pagerMain.setCurrentItem(0, false)
        viewBind.bottomNavigation.setOnNavigationItemSelectedListener(this)
    }

    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            0 -> {
                viewBind.pagerMain.setCurrentItem(0, false)
            }
            1 -> {
                viewBind.pagerMain.setCurrentItem(1, false)
            }
            2 -> {
                viewBind.pagerMain.setCurrentItem(2, false)
            }
            3 -> {
                viewBind.pagerMain.setCurrentItem(3, false)
            }

        }
        // Returning false stops the view from marking the item itself; the check mark is set by
        // the onPageSelected callback.
        return false
    }

    override fun getSizeInDp(): Float {
        // AutoSize scales the screen as if it were 750 dp tall, because isBaseOnWidth returns
        // false.
        return 750F
    }

    override fun isBaseOnWidth(): Boolean {
        return false
    }
}
