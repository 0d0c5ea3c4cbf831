package com.pelviren.ex

import android.content.Intent
import android.os.Looper
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import com.pelviren.ex.ui.act.ExBaseActivity
import com.pelviren.ex.utils.ExReportUtils
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import java.time.Duration

/** Runs the main looper's tasks due within the next [millis] of its clock. */
fun idleFor(millis: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

/** Runs the main looper until [done], for work that comes back from another thread. */
fun idleUntil(done: () -> Boolean) {
    // This uses a wall-clock limit of 10 s, because work on another thread does not follow the
    // looper's paused clock.
    val deadline = System.currentTimeMillis() + 10_000
    while (!done() && System.currentTimeMillis() < deadline) {
        // The sleep gives the other thread time before the posted results are run.
        Thread.sleep(10)
        shadowOf(Looper.getMainLooper()).idle()
    }
    // Fails the test if done is still false when time runs out.
    assertTrue(done())
}

/** Starts the start activity as a host app would, with its settings as extras, and runs what it posts. */
fun launch(vararg extras: Pair<String, Any>): ExBaseActivity {
    val intent = Intent(RuntimeEnvironment.getApplication(), ExBaseActivity::class.java).putExtras(bundleOf(*extras))
    // idleFor(0) runs only the tasks due now; delayed ones wait for a later idleFor.
    return Robolectric.buildActivity(ExBaseActivity::class.java, intent).setup().get().also { idleFor(0) }
}

fun ExBaseActivity.page(): Fragment? = supportFragmentManager.findFragmentById(R.id.ex_fragment_container)

/** The stat events sent so far. */
fun reports(): List<String> = ShadowLog.getLogsForTag(ExReportUtils.Reporter.TAG).map { it.msg.substringBefore(' ') }
