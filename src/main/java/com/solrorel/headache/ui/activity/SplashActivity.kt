/*
 * Shows a splash screen, logs push extras, then forwards its own intent to MainActivity so extras
 * such as "page" and "project_id" reach MainActivity's jump handling. If Constants.agreed is
 * false, an agreement dialog is shown first. Declining closes the app, while accepting records the
 * agreement, initialises the SDKs and opens the main screen. Otherwise the main screen opens after
 * a one-second delay.
 */
package com.solrorel.headache.ui.activity

import android.content.Intent
import androidx.lifecycle.lifecycleScope
import com.solrorel.headache.R
import com.solrorel.headache.appmanager.SdkUtils
import com.solrorel.headache.databinding.ActivitySplashBinding
import com.solrorel.headache.ui.dialog.AgreementDialog
import com.solrorel.headache.utils.Constants
import com.solrorel.headache.utils.L
import com.gyf.immersionbar.ImmersionBar
import com.rain.baselib.activity.BaseDataBindActivity
import com.rain.baselib.viewModel.BaseViewModel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class SplashActivity : BaseDataBindActivity<ActivitySplashBinding>() {
    override val layoutResId: Int = R.layout.activity_splash

    /**
     * No view model is used here.
     */
    override val viewModel: BaseViewModel? = null

    override fun init() {
        super.init()

        ImmersionBar.with(this).apply {
            navigationBarColor(R.color.white)
            //状态栏字体是深色，不写默认为亮色
            statusBarDarkFont(true)
            navigationBarDarkIcon(true)
            init()
        }
        if (intent != null) {
            L.d("推送的参数:" + intent.getStringExtra("key1"))
            L.d("推送的参数:" + intent.getStringExtra("project_id"))
            L.d("推送的参数:" + intent.getIntExtra("key2", 0))
        }
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // Replaces the stored intent so that startMain forwards the newest push extras.
        setIntent(intent)
        if (intent != null) {
            L.d("推送的参数:" + intent.getStringExtra("key1"))
            L.d("推送的参数:" + intent.getStringExtra("project_id"))
            L.d("推送的参数:" + intent.getIntExtra("key2", 0))
        }
    }

    private fun startMain() {
        // Retargets the received intent instead of making a new one, so every extra carries over.
        intent.setClass(this, MainActivity::class.java)
        startActivity(intent)
        finish()
    }

    override fun initData() {
        if (!Constants.agreed) {
            val dialog = AgreementDialog(this)
            dialog.setOnNoClickListener {
                dialog.dismiss()
                finish()
            }
                .setOnYesClickListener {
                    Constants.agreed = true//同意协议标识
                    // On this path SDKs are initialised only after consent; the already-agreed
                    // branch does not call initSdk here.
                    SdkUtils.initSdk(this)
                    dialog.dismiss()
                    startMain()
                }
                .show()
        } else {
            // lifecycleScope cancels the delay if the activity is destroyed first, and then
            // MainActivity is not started.
            lifecycleScope.launch {
                delay(1000)
                startMain()
                finish()
            }
        }
    }


}
