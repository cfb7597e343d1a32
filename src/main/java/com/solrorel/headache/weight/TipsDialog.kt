/*
 * Wraps one AlertDialog behind setters that each return this dialog, so calls chain. A button
 * exists only once its setter is called, and the constructor's texts are used when the setter gets
 * none.
 */
package com.solrorel.headache.weight

import android.content.Context
import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog

/** A message with a cancel and a confirm button; each button closes the dialog after its listener. */
open class TipsDialog(context: Context, private val noText: String = "取消", private val yesText: String = "确定") {
    private val dialog = AlertDialog.Builder(context).create()

    fun setTitle(title: String) = apply { dialog.setTitle(title) }

    fun setMessage(message: String) = apply { dialog.setMessage(message) }

    fun setOnNoClickListener(text: String = noText, listener: () -> Unit) = apply {
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, text) { _, _ -> listener() }
    }

    fun setOnYesClickListener(text: String = yesText, listener: () -> Unit) = apply {
        // Setting a button again replaces its text and listener.
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, text) { _, _ -> listener() }
    }

    fun show() = dialog.show()

    fun dismiss() = dialog.dismiss()
}
