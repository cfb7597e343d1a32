/*
 * Builds and shows an AlertDialog for confirmation and routes its buttons to a ConfirmListener;
 * the dialog itself isn't returned.
 */
package com.solrorel.headache.utils

import android.content.Context
import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog

object CommonDialog {
    interface ConfirmListener {
        fun onConfirm()
        fun onCancel()
    }

    /**
     * [buttons] holds the confirm text alone, or the cancel and the confirm texts. A [titleRes] of
     * 0 shows no title; [confirmColor] colours the confirm button.
     */
    fun showConfirmDialog(
        context: Context,
        buttons: Array<String>,
        message: String,
        listener: ConfirmListener,
        titleRes: Int = 0,
        cancelable: Boolean = true,
        confirmColor: Int? = null,
    ) {
        // buttons must not be empty, because last() throws on an empty array.
        val builder = AlertDialog.Builder(context)
            .setMessage(message)
            .setCancelable(cancelable)
            .setPositiveButton(buttons.last()) { _, _ -> listener.onConfirm() }
        // With two or more texts the first is cancel and the last is confirm, and any middle ones
        // are ignored.
        if (buttons.size > 1) builder.setNegativeButton(buttons[0]) { _, _ -> listener.onCancel() }
        if (titleRes != 0) builder.setTitle(titleRes)
        val dialog = builder.show()
        // getButton returns the button only once the dialog is shown, which is why the colour is
        // set after show().
        confirmColor?.let { dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(it) }
    }
}
