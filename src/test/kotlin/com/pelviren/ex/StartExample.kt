package com.pelviren.ex

import android.widget.TextView
import com.pelviren.ex.ab.ExParams
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The host app's part: starts the module with an intent and prints what the open page shows. */
@RunWith(RobolectricTestRunner::class)
class StartExample {
    @Test
    fun start() {
        // Every other setting takes its default.
        val activity = launch(ExParams.STAT_CODE to "example", ExParams.AB_GROUP to "a")
        println("page: ${activity.page()?.javaClass?.simpleName}")
        // Each of these IDs must exist on the open page; otherwise findViewById gives null and
        // reading text throws.
        for (id in listOf(R.id.tv_app_name, R.id.tv_outer_text, R.id.btn_text, R.id.tv_later)) {
            println("${activity.resources.getResourceEntryName(id)}: ${activity.findViewById<TextView>(id).text}")
        }
    }
}
