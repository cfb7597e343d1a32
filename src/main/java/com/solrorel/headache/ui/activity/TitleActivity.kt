/*
 * Gives simple screens a single TextView built in code; subclasses pick the title and may override
 * content to add text to it.
 */
package com.solrorel.headache.ui.activity

import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.solrorel.headache.data.AfterData

/** A screen that shows its title and what it is handed. */
open class TitleActivity(private val titleText: String) : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // content runs during onCreate, so an override can read the launching intent.
        setContentView(TextView(this).apply { text = content(titleText) })
    }

    open fun content(title: String) = title
}

class AddDrugActivity : TitleActivity("添加用药")

class AuraOfHeadacheActivity : TitleActivity("头痛先兆")

class HeadacheCalendarActivity : TitleActivity("头痛日历")

/** Shows the record handed to it as "data". */
class AddMedicationActivity : TitleActivity("用药记录") {
    override fun content(title: String): String {
        // A missing extra, or one of another type, gives null, and the screen then shows the title
        // followed by an empty line.
        val data = intent.getSerializableExtra("data") as? AfterData
        return title + "\n" + data?.summary().orEmpty()
    }
}
