/*
 * Follows whole flows from the ask page to the complete page or to finish, with ads served on the
 * default module ids. It covers the inline animation path, the separate animation page path and
 * the later button's hosting path. Each step advances the looper, then checks the current page,
 * the splash dialog or helper state, and the reported events.
 */
package com.pelviren.ex.ui

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.lifecycle.ViewModelProvider
import com.bytedance.msdk.api.interstitial.TTInterstitialAd
import com.bytedance.sdk.openadsdk.TTNativeExpressAd
import com.cs.bd.ad.AdSdkApi
import com.pelviren.ex.R
import com.pelviren.ex.ab.ExParams
import com.pelviren.ex.idleFor
import com.pelviren.ex.idleUntil
import com.pelviren.ex.launch
import com.pelviren.ex.page
import com.pelviren.ex.reports
import com.pelviren.ex.ui.act.ExBaseActivity
import com.pelviren.ex.ui.dialog.ExSplashAdDialog
import com.pelviren.ex.ui.fragment.ExAnimationFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog
import java.io.File

@RunWith(RobolectricTestRunner::class)
class FlowTest {
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        (1..5).forEach(AdSdkApi::stopServing)
    }

    /**
     * The same activity-scoped view model instance that the fragments use.
     */
    private fun ExBaseActivity.viewModel() = ViewModelProvider(this).get(ExMainViewModel::class.java)

    private fun ExBaseActivity.pageName() = page()?.javaClass?.simpleName

    @Test
    fun inlineAnimationShowsStyle8AdThroughDialogThenCompletePage() {
        // Module 3 (splash) gets a type 8 ad and module 4 (complete) an express ad.
        AdSdkApi.serve(3, 70, 8, Any())
        AdSdkApi.serve(4, 64, 7, TTNativeExpressAd(app, true))
        // A file in the cache directory shows that clicking the main button runs the cleaner.
        val junk = File(app.cacheDir, "junk").apply { writeText("junk") }
        val activity = launch(ExParams.CLOSE_DELAY_SECONDS to 1)
        idleFor(100)
        activity.findViewById<View>(R.id.btn_text).performClick()
        assertTrue(activity.findViewById<View>(R.id.tran_ani_root).isVisible)
        assertFalse(junk.exists())

        // 2000 ms of looper time covers the inline animation, after which the splash dialog is up
        // with its container visible.
        idleFor(2000)
        val dialog = ShadowDialog.getLatestDialog() as ExSplashAdDialog
        assertTrue(dialog.isShowing && dialog.adContainer().isVisible)
        // Closing the splash ad dismisses the dialog, and the flow moves on to the complete page.
        activity.viewModel().splashAdHelper().currentAd()!!.adData.close()
        idleFor(0)
        assertFalse(dialog.isShowing)
        assertEquals("ExCompleteFragment", activity.pageName())

        assertEquals(app.getString(R.string.ex_complete_text), activity.findViewById<TextView>(R.id.tv_outer_text).text.toString())
        idleUntil { activity.findViewById<ViewGroup>(R.id.ad_container).childCount == 1 }
        // CLOSE_DELAY_SECONDS 1 gates the complete page's close button as well.
        idleFor(1000)
        activity.findViewById<View>(R.id.iv_close).performClick()
        assertTrue(activity.isFinishing)
        assertTrue(reports().containsAll(listOf("view", "page_close1", "finish")))
    }

    @Test
    fun animationPageShowsFullScreenAdThenCompletePage() {
        // Type 2 interstitial on the splash module; with INLINE_ANIMATION false the main button
        // opens ExAnimationFragment.
        AdSdkApi.serve(3, 64, 2, TTInterstitialAd(0))
        val activity = launch(ExParams.INLINE_ANIMATION to false)
        idleFor(500)
        activity.findViewById<View>(R.id.btn_text).performClick()
        idleFor(0)
        assertTrue(activity.page() is ExAnimationFragment)
        // Back is consumed while the animation page is up.
        activity.onBackPressedDispatcher.onBackPressed()
        assertFalse(activity.isFinishing)

        idleFor(2000)
        val helper = activity.viewModel().splashAdHelper()
        // The interstitial shows through the splash helper while the animation root is hidden.
        assertTrue(helper.isShowing())
        assertFalse(activity.findViewById<View>(R.id.tran_ani_root).isVisible)
        helper.currentAd()!!.adData.close()
        idleFor(0)
        assertEquals("ExCompleteFragment", activity.pageName())

        // Without a splash ad the animation page still hands over to the complete page, here
        // within 2.5 s.
        AdSdkApi.stopServing(3)
        val noAd = launch(ExParams.INLINE_ANIMATION to false)
        noAd.findViewById<View>(R.id.btn_text).performClick()
        idleFor(1500)
        assertTrue(noAd.page() is ExAnimationFragment)
        idleFor(1000)
        assertEquals("ExCompleteFragment", noAd.pageName())
    }

    @Test
    fun hostingPageShowsPreloadedAdThenCompletePageOrFinishes() {
        // Module 5 (hosting) gets a type 8 ad, and idleFor(100) lets it preload before later is
        // clicked.
        AdSdkApi.serve(5, 70, 8, Any())
        val activity = launch()
        idleFor(100)
        activity.findViewById<View>(R.id.tv_later).performClick()
        idleFor(0)
        val dialog = ShadowDialog.getLatestDialog() as ExSplashAdDialog
        assertTrue(dialog.isShowing)
        activity.viewModel().hostingAdHelper().currentAd()!!.adData.close()
        idleFor(0)
        assertEquals("ExCompleteFragment", activity.pageName())

        // Without a hosting ad, later finishes the activity instead.
        AdSdkApi.stopServing(5)
        val none = launch()
        none.findViewById<View>(R.id.tv_later).performClick()
        idleFor(0)
        assertTrue(none.isFinishing)
    }
}
