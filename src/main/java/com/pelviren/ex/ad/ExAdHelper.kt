/*
 * Wraps one ExAdController for one ad slot. load builds a LoadAdParameter with the GDT self-render
 * layout and image loader, then watches the controller's load event for the module. On success it
 * takes the AdBean, hooks beanListener onto it and calls the page's onReady. beanListener keeps
 * the showing and closed flags in step with ad events before forwarding them to the current
 * AdCallback, and showAd puts a bean's ad into a container. setAdWidth must come before load,
 * because the width is read when the parameter is built.
 */
package com.pelviren.ex.ad

import android.app.Activity
import android.graphics.BitmapFactory
import android.view.ViewGroup
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import com.cs.bd.ad.manager.extend.AdBean
import com.cs.bd.ad.manager.extend.LoadAdParameter
import com.cs.bd.ad.manager.extend.post
import com.pelviren.ex.R
import java.net.URL
import kotlin.concurrent.thread

/**
 * 一个广告位（模块ID）的加载与展示
 */
class ExAdHelper(private val moduleId: Int) : LifecycleObserver {

    /**
     * Every method is an empty default, so a page overrides only the events it needs; onReady is
     * this class's own addition, called once an ad is available.
     */
    open class AdCallback : AdBean.AdInteractionListener {
        open fun onReady() {
        }

        override fun onAdShowed(bean: AdBean) {
        }

        override fun onAdClicked(bean: AdBean) {
        }

        override fun onAdClosed() {
        }

        override fun onVideoPlayFinished() {
        }
    }

    private var adWidth = 0
    private var adStyle = 0
    /**
     * The factory reads adStyle when the controller calls it, not when the helper is built, so the
     * latest setAdStyle value is the one used.
     */
    private val controller = ExAdController().apply {
        setParamsFactory { _, _, builder -> builder.adStyle(adStyle).build() }
    }
    private var callback: AdCallback? = null
    private var adBean: AdBean? = null
    private var container: ViewGroup? = null
    /**
     * True from onAdShowed until onAdClosed.
     */
    private var showing = false
    /**
     * Turns true on close and goes back to false on the next successful load.
     */
    private var closed = false

    // 作为 AdBean 的事件监听：记录展示/关闭状态，再转给当前回调
    private val beanListener = object : AdCallback() {
        override fun onAdShowed(bean: AdBean) {
            showing = true
            callback?.onAdShowed(bean)
        }

        override fun onAdClicked(bean: AdBean) {
            callback?.onAdClicked(bean)
        }

        override fun onAdClosed() {
            showing = false
            closed = true
            callback?.onAdClosed()
        }

        override fun onVideoPlayFinished() {
            callback?.onVideoPlayFinished()
        }
    }

    // GDT 自渲染广告的图片：在后台线程读取，回到主线程交付
    private val imageLoader: (String?, LoadAdParameter.ImageLoadListener) -> Unit = { url, listener ->
        thread {
            // Any failure, such as a null url, a network error or a stream that decodes to a null
            // bitmap, ends as onLoadFail; each image request starts its own thread.
            val bitmap = runCatching { URL(url).openStream().use { BitmapFactory.decodeStream(it) } }.getOrNull()
            post { if (bitmap != null) listener.onLoadSuccess(bitmap) else listener.onLoadFail() }
        }
    }

    fun setAdListener(callback: AdCallback) {
        this.callback = callback
    }

    fun setAdWidth(width: Int) {
        adWidth = width
    }

    fun setAdStyle(style: Int) {
        adStyle = style
    }

    /**
     * Example: with no bean yet this is false; a bean that was already shown or has expired is
     * also not ready, so the next load fetches a new one.
     */
    fun isAdReady(): Boolean = adBean?.let { !it.isShown && !it.isOutDate } ?: false

    fun currentAd(): AdBean? = adBean

    fun isShowing(): Boolean = showing

    fun isClosed(): Boolean = closed

    fun loadAd(activity: Activity, owner: LifecycleOwner, container: ViewGroup?) {
        load(activity, false, container, owner)
    }

    /**
     * 已有可用广告时直接回调 onReady，否则加载广告；结果由 [ExAdController.LoadEventObserver] 告知，成功时取出 AdBean 并回调 onReady
     */
    fun load(activity: Activity, withCache: Boolean, container: ViewGroup?, owner: LifecycleOwner? = null) {
        // The container is stored even when the early return below fires, so a later showAd with a
        // null container uses the latest one given here.
        this.container = container
        if (isAdReady()) {
            callback?.onReady()
            return
        }
        // The cache flag is set on the shared controller, so it stays in force for later loads
        // until set again.
        controller.setUseCache(withCache)
        val selfRenderParam = LoadAdParameter.GDTSelfRenderParam(
            R.layout.ex_gdt_self_render, R.id.tv_gdt_desc, R.id.iv_gdt_poster,
            R.id.gdt_ad_container, R.id.gdt_media_view, imageLoader
        )
        val parameter = LoadAdParameter(activity, moduleId, adWidth, selfRenderParam)
        val liveData = controller.getLoadEvent(moduleId)
        val observer = ExAdController.LoadEventObserver(::onLoaded, parameter, liveData)
        // With an owner, the observer follows that owner's lifecycle; without one, observeForever
        // keeps it attached regardless of lifecycle.
        if (owner != null) liveData.observe(owner, observer) else liveData.observeForever(observer)
        controller.loadAd(parameter)
    }

    private fun onLoaded(moduleId: Int, isSuccess: Boolean) {
        // A failed load, or a success whose bean the controller no longer holds, returns here
        // without calling onReady, so the page gets no callback for it.
        val bean = (if (isSuccess) controller.takeBean(moduleId) else null) ?: return
        // Routing events through beanListener updates showing and closed before the page's
        // callback sees them.
        bean.setInteractionListener(beanListener)
        adBean = bean
        closed = false
        callback?.onReady()
    }

    /**
     * 将广告展示到 container（未给出时为加载时的 container）；clear 时先清空 container
     */
    fun showAd(activity: Activity, owner: LifecycleOwner, container: ViewGroup?, bean: AdBean?, clear: Boolean = false) {
        // Example: after load(..., c), showAd with a null container shows into c; if both are null
        // the target is null and clear removes nothing.
        val target = container ?: this.container
        if (clear) target?.removeAllViews()
        bean?.adData?.show(target)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        // Runs only if this helper was added as a lifecycle observer; it drops just the page
        // callback, and beanListener still updates the flags.
        callback = null
    }
}
