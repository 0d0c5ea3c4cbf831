/*
 * Checks the ad layer end to end. Each test registers through AdSdkApi.serve what the SDK answers
 * for a module id, starts loads through one shared ExAdController, advances the main looper, then
 * asserts the load events, the AdBean the controller hands out and the ad data it was bound to.
 * Results arrive on the looper, so assertions follow idleFor, or idleUntil where rendering
 * finishes on another thread. takeBean removes the ad from the controller, which several tests
 * check through hasReadyAd.
 */
package com.pelviren.ex.ad

import android.content.Context
import android.graphics.Bitmap
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.bytedance.msdk.api.interstitial.TTInterstitialAd
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.bytedance.sdk.openadsdk.TTNativeAd
import com.bytedance.sdk.openadsdk.TTNativeExpressAd
import com.cs.bd.ad.AdSdkApi
import com.cs.bd.ad.manager.extend.AdBean
import com.cs.bd.ad.manager.extend.AdLoadEvent
import com.cs.bd.ad.manager.extend.BdAdData
import com.cs.bd.ad.manager.extend.GDTAdData
import com.cs.bd.ad.manager.extend.GdtSelfRenderingView
import com.cs.bd.ad.manager.extend.KSAdData
import com.cs.bd.ad.manager.extend.LoadAdParameter
import com.cs.bd.ad.manager.extend.MAdData
import com.cs.bd.ad.manager.extend.SigmobAdData
import com.cs.bd.ad.manager.extend.TTAdData
import com.pelviren.ex.R
import com.pelviren.ex.idleFor
import com.pelviren.ex.idleUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class AdLayerTest {
    private val context: Context = RuntimeEnvironment.getApplication()
    /**
     * The params factory returns the builder's parameters as they are, with no ad style set.
     */
    private val controller = ExAdController().apply { setParamsFactory { _, _, builder -> builder.build() } }
    /**
     * The image loader succeeds at once with a 2 by 2 bitmap, so GDT image ads render without
     * network.
     */
    private val imageParam = LoadAdParameter.GDTSelfRenderParam(
        R.layout.ex_gdt_self_render, R.id.tv_gdt_desc, R.id.iv_gdt_poster, R.id.gdt_ad_container, R.id.gdt_media_view
    ) { _, listener -> listener.onLoadSuccess(Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888)) }

    @Before
    fun setUp() {
        // The SDK is initialised before each test, since every load goes through it.
        AdSdkApi.init(context)
    }

    /** Starts a load of [moduleId] and gives the load events it gets. */
    private fun load(moduleId: Int, parameter: LoadAdParameter = LoadAdParameter(context, moduleId, selfRenderParam = imageParam)): List<AdLoadEvent> {
        val events = mutableListOf<AdLoadEvent>()
        // getContentIfNotHandled yields each event once, so the list gets every event of this load
        // a single time; observeForever is used because the test has no lifecycle owner.
        controller.getLoadEvent(moduleId, parameter.adLoadSubId).observeForever { it.getContentIfNotHandled()?.let(events::add) }
        controller.loadAd(parameter)
        return events
    }

    /**
     * Throws unless exactly one event arrived and it is a failure.
     */
    private fun failCode(events: List<AdLoadEvent>) = (events.single() as AdLoadEvent.OnAdLoadFail).errorCode

    @Test
    fun loadBindsReadyInterstitialAndFailsOtherwise() {
        AdSdkApi.serve(101, 64, 2, TTInterstitialAd(300))
        AdSdkApi.serve(102, 64, 2, TTInterstitialAd(-1))
        val ready = load(101)
        val neverReady = load(102)
        val noAd = load(103)
        // Checked before idling, while the load is still pending.
        assertTrue(controller.isLoading(101))
        // 2500 ms of looper time is enough for the first interstitial to become ready.
        idleFor(2500)

        assertTrue(ready.single() is AdLoadEvent.OnAdLoadSuccess)
        assertTrue(controller.hasReadyAd(101))
        // takeBean hands out the bean and removes it, so hasReadyAd turns false just below.
        val bean = controller.takeBean(101)!!
        assertTrue(bean.adData is TTAdData)
        // The style equals the type value given to serve for this module.
        assertEquals(2, bean.adData.adStyle)
        assertFalse(controller.hasReadyAd(101))

        assertEquals(-1, failCode(neverReady))
        // A module served nothing fails with NO_AD, and neither failing module keeps a bean or a
        // running load.
        assertEquals(AdSdkApi.NO_AD, failCode(noAd))
        for (id in listOf(102, 103)) {
            assertFalse(controller.isLoading(id))
            assertNull(controller.takeBean(id))
        }
    }

    @Test
    fun answerIsBoundBySourceAndType() {
        // source -> kind, advType (and the ad object for type 3) -> style
        val cases = listOf(
            arrayOf(62, 3, TTNativeAd(), GDTAdData::class.java, 6),
            arrayOf(63, 3, Any(), BdAdData::class.java, 3),
            arrayOf(65, 10, Any(), SigmobAdData::class.java, 3),
            arrayOf(69, 12, Any(), KSAdData::class.java, 12),
            arrayOf(70, 8, Any(), MAdData::class.java, 8),
        )
        cases.forEachIndexed { i, (source, type, ad, _, _) -> AdSdkApi.serve(110 + i, source as Int, type as Int, ad) }
        cases.indices.forEach { load(110 + it) }
        idleFor(100)
        // Module ids 110 to 114 take the cases in order. For example, source 62 with type 3 and a
        // TTNativeAd gives GDTAdData with style 6, while type 3 from source 63 keeps style 3. Each
        // bound data also carries its own module id.
        cases.forEachIndexed { i, case ->
            val data = controller.takeBean(110 + i)!!.adData
            assertEquals(case[3], data.javaClass)
            assertEquals(case[4], data.adStyle)
            assertEquals(110 + i, data.baseModuleDataItemBean.virtualModuleId)
        }
    }

    @Test
    fun expressAdsKeepRenderedViews() {
        // Module 121 gets one express ad built with true and one built with false and keeps a
        // single view; 122 gets only one built with false and fails with -1.
        AdSdkApi.serve(121, 64, 7, TTNativeExpressAd(context, true), TTNativeExpressAd(context, false))
        AdSdkApi.serve(122, 64, 7, TTNativeExpressAd(context, false))
        val oneRenders = load(121)
        val noneRenders = load(122)
        // Express results come back from another thread, so the test waits with idleUntil instead
        // of a fixed idleFor.
        idleUntil { oneRenders.isNotEmpty() && noneRenders.isNotEmpty() }
        assertEquals(1, controller.takeBean(121)!!.adData.views.size)
        assertEquals(-1, failCode(noneRenders))

        // This part loads by code instead of module id. The served code yields an ad whose
        // loadAllAdsAsync item carries a view, and an unknown code calls back with null, which
        // overwrites missing.
        TTAdSdk.serve("code", TTNativeExpressAd(context, true))
        var items: List<ExAdController.ExpressAdItem>? = null
        var missing: TTNativeExpressAd? = TTNativeExpressAd(context, true)
        controller.loadExpressAd(context, "code", 300f, 0f) { ad -> controller.loadAllAdsAsync(arrayListOf(ad!!), 0) { items = it } }
        controller.loadExpressAd(context, "unknown", 300f, 0f) { missing = it }
        idleUntil { items != null }
        assertNotNull(items!!.single().view)
        assertNull(missing)
    }

    @Test
    fun gdtSelfRenderedImageAndVideo() {
        // 131 is an image ad with a poster; 132 and 133 differ only in the last flag, and only
        // 132, with true, yields a view, while 133 fails with -1.
        AdSdkApi.serve(131, 62, 3, com.qq.e.ads.nativ.NativeUnifiedADData(1, "image ad", "img", false))
        AdSdkApi.serve(132, 62, 3, com.qq.e.ads.nativ.NativeUnifiedADData(2, "video ad", null, true))
        AdSdkApi.serve(133, 62, 3, com.qq.e.ads.nativ.NativeUnifiedADData(2, "video ad", null, false))
        val events = listOf(131, 132, 133).map { load(it) }
        idleFor(100)

        // The desc text comes from the ad, and the poster drawable comes from the imageParam
        // loader's bitmap.
        val image = controller.takeBean(131)!!.adData.views.single() as GdtSelfRenderingView
        assertEquals("image ad", image.findViewById<TextView>(R.id.tv_gdt_desc).text.toString())
        assertNotNull(image.findViewById<ImageView>(R.id.iv_gdt_poster).drawable)
        assertTrue(controller.takeBean(132)!!.adData.views.single() is GdtSelfRenderingView)
        assertEquals(-1, failCode(events[2]))
    }

    @Test
    fun adEventsReachTheInteractionListener() {
        // The test itself drives show, click, finishVideo and close on this ad and expects the
        // listener calls in that order, with close arriving last.
        AdSdkApi.serve(141, 70, 1, Any())
        load(141)
        idleFor(100)
        val bean = controller.takeBean(141)!!
        val seen = mutableListOf<String>()
        bean.setInteractionListener(object : AdBean.AdInteractionListener {
            override fun onAdShowed(bean: AdBean) { seen += "showed" }
            override fun onAdClicked(bean: AdBean) { seen += "clicked" }
            override fun onAdClosed() { seen += "closed" }
            override fun onVideoPlayFinished() { seen += "video" }
        })
        bean.adData.show(FrameLayout(context))
        // show alone marks the bean as shown.
        assertTrue(bean.isShown)
        bean.adData.click()
        bean.adData.finishVideo(true)
        bean.adData.close()
        assertEquals(listOf("showed", "clicked", "video", "closed"), seen)
    }

    @Test
    fun loadWithCacheReusesReadyAdOfTheModule() {
        val ad = Any()
        AdSdkApi.serve(151, 70, 1, ad)
        load(151)
        idleFor(100)
        // Once the first load leaves a ready ad, serving stops, so the second load can only
        // succeed from the cache.
        AdSdkApi.stopServing(151)
        controller.setUseCache(true)
        // The cached load uses sub id 1, and its bean is taken under module 151 with sub id 1.
        val events = load(151, LoadAdParameter(context, 151, adLoadSubId = 1))
        assertTrue(events.single() is AdLoadEvent.OnAdLoadSuccess)
        assertEquals(ad, controller.takeBean(151, 1)!!.adData.adObj)
        // Module 151 no longer has a ready ad, so the cached ad went to the sub id load and was
        // not shared.
        assertFalse(controller.hasReadyAd(151))
    }
}
