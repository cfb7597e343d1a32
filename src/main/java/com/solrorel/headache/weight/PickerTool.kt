/*
 * Puts a DatePicker and, when showTime is set, a 24-hour TimePicker in one dialog. showPicker
 * loads a default into them and rewires the confirm button, which formats the pick and passes it
 * to the listener.
 */
package com.solrorel.headache.weight

import android.content.Context
import android.content.DialogInterface
import android.widget.DatePicker
import android.widget.LinearLayout
import android.widget.TimePicker
import androidx.appcompat.app.AlertDialog
import com.solrorel.headache.utils.TimeUtils
import java.util.Calendar

/**
 * A date and time picker in a dialog ([pvTime]). Confirming hands the pick to the listener as
 * yyyy-MM-dd HH:mm:ss and leaves closing the dialog to it.
 */
class PickerTool(
    context: Context,
    showSeconds: Boolean,
    requestCode: Int,
    defaultDate: String?,
    cancelable: Boolean,
    title: String,
    showTime: Boolean,
) {
    interface TimeSelectListener {
        fun selectTime(date: String?)
    }

    private val datePicker = DatePicker(context)
    /**
     * Read even when it isn't shown, so without showTime the result keeps the default's hour and
     * minute.
     */
    private val timePicker = TimePicker(context).apply { setIs24HourView(true) }
    private var listener: TimeSelectListener? = null
    /**
     * Both buttons start with null listeners, which still close the dialog on a tap; showPicker
     * rewires confirm so that it doesn't.
     */
    val pvTime: AlertDialog = AlertDialog.Builder(context)
        .setTitle(title)
        .setCancelable(cancelable)
        .setView(LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            addView(datePicker)
            if (showTime) addView(timePicker)
        })
        .setNegativeButton("取消", null)
        .setPositiveButton("确定", null)
        .create()

    fun setTimeSelectListener(listener: TimeSelectListener) {
        this.listener = listener
    }

    /** Shows the picker at [default] (yyyy-MM-dd HH:mm:ss), or at now when it can't be read. */
    fun showPicker(default: String, title: String) {
        val calendar = Calendar.getInstance()
        // The default's seconds are dropped, since the pickers go no finer than minutes.
        TimeUtils.getDate(default)?.let { calendar.time = it }
        datePicker.updateDate(calendar[Calendar.YEAR], calendar[Calendar.MONTH], calendar[Calendar.DAY_OF_MONTH])
        timePicker.hour = calendar[Calendar.HOUR_OF_DAY]
        timePicker.minute = calendar[Calendar.MINUTE]
        pvTime.setTitle(title)
        pvTime.show()
        // getButton returns null before show, so the listener is attached afterwards, and each
        // call replaces the previous one.
        pvTime.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener {
            // DatePicker months start at 0, hence the +1, and seconds are always 00; month 0 at
            // 9:07 yields month 01 and time 09:07:00.
            listener?.selectTime(
                "%04d-%02d-%02d %02d:%02d:00".format(
                    datePicker.year, datePicker.month + 1, datePicker.dayOfMonth, timePicker.hour, timePicker.minute
                )
            )
        }
    }
}
