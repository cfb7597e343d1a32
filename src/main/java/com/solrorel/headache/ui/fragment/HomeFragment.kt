/*
 * Runs the home screen that starts, tracks, clears and ends one ongoing record held in the shared
 * CacheData object, which stores the record in cacheData and sets whetherFinish once it is loaded.
 * On first launch a consent dialog comes before any location permission request, and location then
 * feeds the address text and a weather request. Taps pass through checkLogin and then call the
 * ViewModel. The observers in initModelObserve write each result back into CacheData and switch
 * between the start panel (constraintStart) and the submit panel (constraintSubmit). The time
 * picker, the draw view and onResume all read that same CacheData, so its state decides which
 * action a tap takes.
 */
package com.solrorel.headache.ui.fragment

import android.Manifest
import android.content.Intent
import android.location.Location
import android.net.Uri
import android.provider.Settings
import android.view.View

import androidx.fragment.app.viewModels

import com.solrorel.headache.R
import com.solrorel.headache.data.AfterData
import com.solrorel.headache.data.CacheData
import com.solrorel.headache.databinding.FragmentHomeBinding
import com.solrorel.headache.ui.activity.AddDrugActivity
import com.solrorel.headache.ui.activity.AddMedicationActivity
import com.solrorel.headache.ui.activity.AuraOfHeadacheActivity
import com.solrorel.headache.ui.activity.HeadacheCalendarActivity
import com.solrorel.headache.ui.activity.HeadacheDiary
import com.solrorel.headache.ui.activity.VerifyCodeLoginActivity
import com.solrorel.headache.utils.AddressLocation
import com.solrorel.headache.utils.CommonDialog
import com.solrorel.headache.utils.CommonUtils
import com.solrorel.headache.utils.Constants
import com.solrorel.headache.utils.TimeUtils
import com.solrorel.headache.viewmodel.HomeMainFgViewModel
import com.solrorel.headache.weight.DrawView
import com.solrorel.headache.weight.PickerTool
import com.solrorel.headache.weight.TipsClearDialog
import com.solrorel.headache.weight.TipsDialog
import com.gyf.immersionbar.ImmersionBar
import com.hjq.toast.ToastUtils
import com.permissionx.guolindev.PermissionX
import com.rain.baselib.common.AnkoInternals
import com.rain.baselib.fragment.BaseDataBindFragment

/**
 * Other screens can change CacheData too, so onResume and every observer re-read it rather than
 * holding a local copy.
 */
class HomeFragment : BaseDataBindFragment<FragmentHomeBinding>() {
    override val layoutResId: Int = R.layout.fragment_home
    override val viewModel: HomeMainFgViewModel by viewModels()

    // data binding variable id
    override val variableId: Int = 3
    /**
     * Built once on first use in showToolTime and then reused; its listener reads CacheData each
     * time a time is chosen, not when the picker is built.
     */
    private var pickerTool: PickerTool? = null
    /**
     * Replaced with a new dialog on each llCleaner tap that finds a record.
     */
    private var clearDialog: TipsClearDialog? = null
    /**
     * Set by getLocationAndWeatherInfo; while it is null, createHeadache receives 0.0 for both
     * coordinates.
     */
    var beginLocation: Location? = null//开始患病的经纬度
    override fun initView() {
        super.initView()
        ImmersionBar.with(this)
            .titleBarMarginTop(viewBind.constraintTitle)
            .statusBarDarkFont(true)
            .init()
        // The flag is cleared before the dialog appears, so choosing cancel means the dialog never
        // shows again, and location is then only requested by tapping ctlLocation; on later
        // launches location is read here without asking for permission.
        if (Constants.isFirst()) {
            Constants.setIsFirst(false)
            CommonDialog.showConfirmDialog(
                requireContext(),
                arrayOf("取消", "同意"),
                getString(R.string.app_name) + "想要获取您当前的位置信息用以首页顶部展示定位和天气信息",
                object : CommonDialog.ConfirmListener {
                    override fun onConfirm() {
                        // isTips stays false here, so a denied permission shows nothing.
                        location()
                    }

                    override fun onCancel() {

                    }
                },
                0,
                false,
                requireContext().resources.getColor(R.color.main_select, null)
            )
        } else {
            getLocationAndWeatherInfo()
        }
        viewBind.ctlLocation.setOnClickListener {
            // isTips is true, so a denial opens the dialog that links to the app settings page.
            location(true)
        }
        viewBind.imageGrouping.setOnClickListener {
            if (this.checkLogin(VerifyCodeLoginActivity::class.java)) {
                AnkoInternals.internalStartActivity(requireContext(), HeadacheCalendarActivity::class.java, arrayOf())
            }
        }
        // The grade argument is ignored and the stress value is read from the view; updates are
        // sent only after the afterData observer has set whetherFinish, so dragging before a
        // record is loaded sends nothing.
        viewBind.myDrawView.setOnScrollGradeListener(object : DrawView.OnScrollGradeListener {
            override fun grade(grade: Int) {
                if (CacheData.whetherFinish) {
                    viewModel.getUpData(viewBind.myDrawView.getStress())
                }
            }
        })
        viewBind.tvLoginNew.singleClick {
            AnkoInternals.internalStartActivity(requireContext(), VerifyCodeLoginActivity::class.java, arrayOf())
        }

    }

    /**
     * 定位权限
     */
    private fun location(isTips: Boolean = false) {
        // Location is fetched only when every requested permission is granted; a partial grant
        // counts as a denial.
        PermissionX.init(this)
            .permissions(
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION,
            )
            .request { allGranted, grantedList, deniedList ->
                if (allGranted) {
                    getLocationAndWeatherInfo()
                } else if (isTips) {
                    //未开启定位权限
                    val tipsDialog = TipsDialog(requireContext())
                    tipsDialog
                        .setTitle("提示")
                        .setMessage("未开启定位权限，为保证定位功能正常使用，请先开启权限")
                        .setOnNoClickListener("取消", {
                            tipsDialog.dismiss()
                        })
                        .setOnYesClickListener("确定", {
                            // 打开应用设置页开启权限
                            startActivity(
                                Intent(
                                    Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                    Uri.fromParts("package", requireContext().packageName, null)
                                )
                            )
                            tipsDialog.dismiss()
                        })
                        .show()
                }
            }
    }

    /**
     * 获取定位和天气 获取当前开始定位经纬度
     */
    private fun getLocationAndWeatherInfo() {
        // The address is set directly from AddressLocation, but weather is requested only when a
        // start location is available.
        viewModel.address.value = AddressLocation.updateWithNewLocation(requireContext())
        beginLocation = AddressLocation.beginLocation(requireActivity())
        beginLocation?.apply {
            viewModel.getWeather(latitude, longitude)
        }
    }

    override fun onResume() {
        super.onResume()
        // When logged out, the timer is stopped, the start panel is restored and the shared record
        // is cleared, so the data of an earlier session is not shown.
        if (isLogin()) {
            viewBind.ctlLoginTips.visibility = View.GONE
            viewModel.getCurrent(TimeUtils.dateShort)
        } else {
            viewModel.stopTime(true)
            viewBind.ctlLoginTips.visibility = View.VISIBLE
            viewBind.constraintStart.visibility = View.VISIBLE
            viewBind.constraintSubmit.visibility = View.GONE
            CacheData.cacheData = null
            CacheData.whetherFinish = false
        }
        // Restores the dial and the degree text from the cached record after the screen returns to
        // view.
        if (CacheData.cacheData != null) {
            var result = CacheData.cacheData!!
            viewBind.myDrawView.setData(result.level)
            viewModel.tvDegree.value = CommonUtils.getLevelString(result.level)
        }
    }

    override fun initEvent() {
        super.initEvent()
        // 防重复点击，默认间隔 300 毫秒
        viewBind.frameLayout.singleClick() {
            AnkoInternals.internalStartActivity(requireContext(), HeadacheCalendarActivity::class.java, arrayOf())
        }
        viewBind.llRed.singleClick() {
            AnkoInternals.internalStartActivity(requireContext(), HeadacheCalendarActivity::class.java, arrayOf())
        }
        viewBind.llCleaner.singleClick {
            // Without a login, checkLogin opens VerifyCodeLoginActivity at once (dialog = false)
            // and keeps this screen open (finish = false).
            this.checkLogin(VerifyCodeLoginActivity::class.java, dialog = false, {
                // The cleanup dialog is shown only when CacheData holds a record; with no record
                // the tap does nothing.
                viewModel.afterData()
                var record: AfterData? = CacheData.cacheData
                if (record != null) {
                    clearDialog = TipsClearDialog(requireContext(), record)
                    clearDialog!!.setOnNoClickListener {
                        clearDialog!!.dismiss()
                    }.setOnYesClickListener {
                        // isClear = true deletes the cached record; the coordinates and the date
                        // are not sent on this path.
                        viewModel.createHeadache(
                            true,
                            startLongitude = beginLocation?.longitude ?: 0.0,
                            startLatitude = beginLocation?.latitude ?: 0.0,
                            Constants.getMedicineWishesMarkDate(),
                        )
                    }.show()
                }
            }, false)
        }
        // With a record, AddMedicationActivity receives it under "data"; without one,
        // AddDrugActivity receives 1001 under "intent".
        viewBind.rlDrug.singleClick {
            this.checkLogin(VerifyCodeLoginActivity::class.java, dialog = false, {
                viewModel.afterData()
                var record: AfterData? = CacheData.cacheData
                if (record != null) {
                    AnkoInternals.internalStartActivity(
                        requireContext(),
                        AddMedicationActivity::class.java,
                        arrayOf("data" to record)
                    )
                } else {
                    AnkoInternals.internalStartActivity(
                        requireContext(),
                        AddDrugActivity::class.java,
                        arrayOf("intent" to 1001)
                    )
                }
            }, false)
        }
        viewBind.llSummary.singleClick {
            this.checkLogin(VerifyCodeLoginActivity::class.java, dialog = false, {
                AnkoInternals.internalStartActivity(requireContext(), HeadacheDiary::class.java, arrayOf())
            }, false)
        }
        viewBind.imageReset.singleClick {
            // Here dialog is passed by position as false, which matches the named calls above.
            this.checkLogin(VerifyCodeLoginActivity::class.java, false, {
                showToolTime()
            }, false)
        }
    }


    /**
     * 点击开始结束
     */
    fun showToolTime() {
        // The title is chosen here only for the first build; the block below computes it again, so
        // each showing reflects whether a record exists at that moment.
        if (pickerTool == null) {
            var title = if (CacheData.cacheData == null) {
                getString(R.string.start_title)
            } else {
                getString(R.string.end_title)
            }
            pickerTool = PickerTool(requireContext(), false, 10000006, null, false, title, true)
            pickerTool!!.setTimeSelectListener(object : PickerTool.TimeSelectListener {
                override fun selectTime(date: String?) {
                    if (CacheData.cacheData == null) {
                        // The check subtracts the chosen time from now, so a negative result means
                        // a future time. For example, with now at 10:00 and a pick of 10:05, the
                        // result is -5 min, so a toast appears and the picker stays open.
                        if (TimeUtils.getDate(TimeUtils.dateStr)!!.time -  TimeUtils.getDate(date)!!.time < 0) {
                            ToastUtils.show("时间不能选择晚于当前的时间")
                            return
                        }
                        pickerTool?.pvTime?.dismiss()
                        // A null date is sent as an empty string.
                        viewModel.createHeadache(startLongitude = beginLocation?.longitude?:0.0, startLatitude = beginLocation?.latitude ?: 0.0,date ?: "")
                    } else {
                        // The end time must not be before startTime or after now. Only a negative
                        // difference is rejected, so an end equal to the start, or equal to now,
                        // is accepted.
                        if (TimeUtils.getDate(date)!!.time -  TimeUtils.getDate(CacheData.cacheData!!.startTime)!!.time < 0) {
                            ToastUtils.show("结束时间不能早于开始时间")
                            return
                        }
                        if (TimeUtils.getDate(TimeUtils.dateStr)!!.time -  TimeUtils.getDate(date)!!.time < 0) {
                            ToastUtils.show("结束时间不能晚于当前时间")
                            return
                        }
                        // endTime is written into the shared record before endTimeData() is
                        // called, and the picker closes only after that call.
                        CacheData.cacheData?.endTime = date
                        viewModel.endTimeData()
                        pickerTool?.pvTime?.dismiss()
                    }
                }
            })
        }
        pickerTool?.apply {
            var title = if (CacheData.cacheData == null) {
                getString(R.string.start_title)
            } else {
                getString(R.string.end_title)
            }
            showPicker("", title)

        }

    }

    override fun initModelObserve() {
        super.initModelObserve()
        // A non-null message appears in a single-button dialog whose callbacks do nothing.
        viewModel.limitMsg.observe(this) { msg ->
            msg?.let {
                CommonDialog.showConfirmDialog(
                    requireContext(),
                    arrayOf("确定"),
                    it,
                    object : CommonDialog.ConfirmListener {
                        override fun onConfirm() {

                        }

                        override fun onCancel() {

                        }
                    }
                )
            }
        }
        viewModel.homeResult.observeIn(this) {
            AnkoInternals.internalStartActivity(requireContext(), AuraOfHeadacheActivity::class.java, arrayOf())
        }
        // A null medicationLogList makes the count text read "null", because toString is called on
        // a nullable Int.
        viewModel.afterData.observe(this) {
            CacheData.cacheData = it
            CacheData.whetherFinish = true
            viewBind.tvrecord.text = CacheData.cacheData?.medicationLogList?.size.toString()
            // Panels switch and the timer starts only while the start panel is visible, so a
            // repeated emission does not restart the timer. With no startTime the timer starts
            // from the current time, and a missing level draws as 0.
            if (viewBind.constraintStart.visibility == View.VISIBLE) {
                viewBind.constraintStart.visibility = View.GONE
                viewBind.constraintSubmit.visibility = View.VISIBLE
                viewModel.startTime(CacheData.cacheData?.startTime ?: TimeUtils.dateStr)
                val level = CacheData.cacheData?.level ?: 0
                System.out.print(level)
                viewBind.myDrawView.setData(CacheData.cacheData?.level ?: 0)
                viewModel.tvDegree.value = CommonUtils.getLevelString(level)
            }
        }
        // A delete and a submit reset the screen the same way: start panel shown, record cleared,
        // whetherFinish false, timer stopped.
        viewModel.deleteResult.observeIn(this) {
            viewBind.constraintStart.visibility = View.VISIBLE
            viewBind.constraintSubmit.visibility = View.GONE
            CacheData.cacheData = null
            CacheData.whetherFinish = false
            viewModel.stopTime(true)
        }
        viewModel.submitResult.observeIn(this) {
            viewBind.constraintStart.visibility = View.VISIBLE
            viewBind.constraintSubmit.visibility = View.GONE
            CacheData.cacheData = null
            CacheData.whetherFinish = false
            viewModel.stopTime(true)
        }
        // The degree text is refreshed from the cached record's level only when the result is
        // true.
        viewModel.levelResult.observe(this) {
            if (it == true) {
                viewModel.tvDegree.value = CommonUtils.getLevelString(CacheData.cacheData?.level)
            }
        }
        viewModel.headacheRecords.observe(this) {
            // The empty-day text is shown only when the list has no entries.
            viewBind.tvTodayDesc.visibility = if (it.size == 0) View.VISIBLE else View.GONE
        }
        viewModel.endTimeResult.observe(this) {
            // Only a true result opens AuraOfHeadacheActivity, the same screen that homeResult
            // opens.
            if (it == true) {
                AnkoInternals.internalStartActivity(requireContext(), AuraOfHeadacheActivity::class.java, arrayOf())
            }
        }

    }


}
