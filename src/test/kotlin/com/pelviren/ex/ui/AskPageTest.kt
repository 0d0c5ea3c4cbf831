/*
 * Drives the ask page through launch with different extras. It checks the page's content, ad
 * slots, close, back, later and countdown behaviour from the views and from the reported events.
 * setUp stops serving on modules 1 to 5, the default module ids, so each test starts with no ads
 * except those it serves itself.
 */
package com.pelviren.ex.ui

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.isVisible
import com.bytedance.sdk.openadsdk.TTNativeExpressAd
import com.cs.bd.ad.AdSdkApi
import com.pelviren.ex.R
import com.pelviren.ex.ab.ExParams
import com.pelviren.ex.idleFor
import com.pelviren.ex.idleUntil
import com.pelviren.ex.launch
import com.pelviren.ex.page
import com.pelviren.ex.reports
import com.pelviren.ex.ui.fragment.ExVideoAdFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class AskPageTest {
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        (1..5).forEach(AdSdkApi::stopServing)
    }

    @Test
    fun showsContentWithNativeAndBannerAdsOnlyWhenAllowed() {
        // Modules 1 and 2 are the default native and banner ids.
        AdSdkApi.serve(1, 64, 7, TTNativeExpressAd(app, true))
        AdSdkApi.serve(2, 64, 7, TTNativeExpressAd(app, true))
        val activity = launch(ExParams.STAT_CODE to "ask")
        assertEquals(app.getString(R.string.ex_ask_text), activity.findViewById<TextView>(R.id.tv_outer_text).text.toString())
        assertEquals(app.getString(R.string.ex_ask_button), activity.findViewById<TextView>(R.id.btn_text).text.toString())
        assertEquals(app.getString(R.string.app_name), activity.findViewById<TextView>(R.id.tv_app_name).text.toString())
        assertNotNull(activity.findViewById<ImageView>(R.id.iv_img).drawable)
        assertTrue(activity.findViewById<View>(R.id.tv_later).isVisible)
        val native = activity.findViewById<android.view.ViewGroup>(R.id.ad_container)
        val banner = activity.findViewById<android.view.ViewGroup>(R.id.ad_banner_container)
        // Express views come back from another thread, hence idleUntil.
        idleUntil { native.childCount == 1 && banner.childCount == 1 }
        assertTrue(activity.findViewById<View>(R.id.cv_ad_root_container).isVisible)
        assertTrue(reports().contains("show"))

        // With both ad slots and later disabled, nothing loads into either container, and the ad
        // card and later button stay hidden.
        val plain = launch(ExParams.NATIVE_AD_ENABLED to false, ExParams.BANNER_AD_ENABLED to false, ExParams.LATER_ENABLED to false)
        idleFor(500)
        assertEquals(0, (plain.findViewById<View>(R.id.ad_container) as android.view.ViewGroup).childCount)
        assertEquals(0, (plain.findViewById<View>(R.id.ad_banner_container) as android.view.ViewGroup).childCount)
        assertFalse(plain.findViewById<View>(R.id.cv_ad_root_container).isVisible)
        assertFalse(plain.findViewById<View>(R.id.tv_later).isVisible)
    }

    @Test
    fun closeShowsAfterItsDelayThenReportsAndFinishes() {
        val activity = launch(ExParams.CLOSE_DELAY_SECONDS to 2)
        val close = activity.findViewById<View>(R.id.iv_close)
        // idleFor is cumulative: at 1900 ms close is still hidden, and the extra 100 ms reaches
        // the 2 s delay.
        idleFor(1900)
        assertFalse(close.isVisible)
        idleFor(100)
        close.performClick()
        assertTrue(activity.isFinishing)
        assertTrue(reports().containsAll(listOf("page_close0", "close")))
    }

    @Test
    fun backClosesOrDismissesByCloseOnBack() {
        // closeOnBack true finishes on back. The default, false, keeps the activity, shows the
        // animation root and reports dismiss.
        val closing = launch(ExParams.CLOSE_ON_BACK to true)
        closing.onBackPressedDispatcher.onBackPressed()
        assertTrue(closing.isFinishing)

        val dismissing = launch()
        dismissing.onBackPressedDispatcher.onBackPressed()
        assertFalse(dismissing.isFinishing)
        assertTrue(dismissing.findViewById<View>(R.id.tran_ani_root).isVisible)
        assertTrue(reports().contains("dismiss"))
    }

    @Test
    fun laterReportsAndOpensHostingPage() {
        // Module 5 is the default hosting id.
        AdSdkApi.serve(5, 70, 1, Any())
        val activity = launch()
        activity.findViewById<View>(R.id.tv_later).performClick()
        // idleFor(0) runs the posted work, including the page change.
        idleFor(0)
        assertTrue(activity.page() is ExVideoAdFragment)
        assertTrue(reports().contains("hosting"))
    }

    @Test
    fun countdownClicksTheMainButton() {
        val activity = launch(ExParams.AUTO_CLICK_SECONDS to 2, ExParams.SHOW_COUNTDOWN to true)
        // With AUTO_CLICK_SECONDS 2, nothing has happened at 1.5 s; by 2.5 s the animation root
        // shows and dismiss is reported, as after a click on the main button.
        idleFor(1500)
        assertFalse(activity.findViewById<View>(R.id.tran_ani_root).isVisible)
        idleFor(1000)
        assertTrue(activity.findViewById<View>(R.id.tran_ani_root).isVisible)
        assertTrue(reports().contains("dismiss"))
    }
}
