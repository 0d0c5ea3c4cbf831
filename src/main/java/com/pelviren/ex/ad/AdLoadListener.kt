/*
 * Receives the ad SDK's load and interaction callbacks for one ad bean and turns a finished load
 * into either stored ad data plus a success event, or a failure event. onAdInfoFinish collects the
 * loaded ad objects and maps the online ad type to an internal one. Depending on the first
 * object's class, it then waits for readiness, renders express views or preloads a self-rendered
 * view through the controller before calling bindAdData. bindAdData wraps the objects in the data
 * class for the ad source, clears the bean's loading flag and fires the success event. onAdFail
 * instead posts LoadFailedNotifier, which clears the flag, drops the cached bean and fires the
 * failure event. Show, click, close and video callbacks forward to the bean's ad data and
 * interaction listener.
 */
package com.pelviren.ex.ad

import android.view.View

import com.bytedance.msdk.api.interstitial.TTInterstitialAd
import com.bytedance.msdk.api.reward.TTRewardAd
import com.bytedance.sdk.openadsdk.TTNativeAd
import com.bytedance.sdk.openadsdk.TTNativeExpressAd
import com.cs.bd.ad.AdSdkApi
import com.cs.bd.ad.bean.AdModuleInfoBean
import com.cs.bd.ad.manager.AdSdkManager
import com.cs.bd.ad.manager.extend.AdBean
import com.cs.bd.ad.manager.extend.AdLoadEvent
import com.cs.bd.ad.manager.extend.BdAdData
import com.cs.bd.ad.manager.extend.Event
import com.cs.bd.ad.manager.extend.GDTAdData
import com.cs.bd.ad.manager.extend.KSAdData
import com.cs.bd.ad.manager.extend.LoadAdParameter
import com.cs.bd.ad.manager.extend.MAdData
import com.cs.bd.ad.manager.extend.SigmobAdData
import com.cs.bd.ad.manager.extend.TTAdData
import com.cs.bd.ad.manager.extend.notify
import com.cs.bd.ad.manager.extend.post
import com.cs.bd.ad.sdk.bean.SdkAdSourceAdWrapper
import com.cs.bd.commerce.util.f
import com.qq.e.ads.nativ.NativeUnifiedADData
import com.pelviren.ex.StringDecoder

/**
 * key becomes the module id in LoadFailedNotifier, width is read only when preloading a
 * self-rendered view, and loadParam supplies the sub id used to look up the load event and the
 * self-render parameters.
 */
class AdLoadListener(
    private val key: Int,
    private val adBean: AdBean,
    private val controller: ExAdController,
    private val width: Int,
    private val loadParam: LoadAdParameter
) : AdSdkManager.IVLoadAdvertDataListener {

    /**
     * Only the interaction listener hears of the finish; unlike the reward variant below, nothing
     * is uploaded.
     */
    override fun onVideoPlayFinish(adObj: Any?) {
        f.a(
            StringDecoder.decode(""),
            "${StringDecoder.decode("")}${key}"
        )
        adBean.getInteractionListener()?.onVideoPlayFinished()
    }

    /**
     * Uploads the reward video finish through the stored ad data without telling the interaction
     * listener; nothing happens if no ad data has been bound yet.
     */
    override fun onRewardVideoPlayFinish(adObj: Any?) {
        f.a(
            StringDecoder.decode(""),
            StringDecoder.decode("")
        )
        adBean.getAdData()?.uploadRewardVideoPlayFinish(AdSdkApi.getContext())
    }

    override fun onAdImageFinish(adModuleInfoBean: AdModuleInfoBean?) {
        f.a(
            StringDecoder.decode(""),
            "${StringDecoder.decode("")}${key}"
        )
    }

    /**
     * The click is uploaded before the interaction listener is told, and each step is skipped on
     * its own when its target is null.
     */
    override fun onAdClicked(adObj: Any?) {
        f.a(
            StringDecoder.decode(""),
            "${StringDecoder.decode("")}${key}"
        )
        adBean.getAdData()?.uploadClick(AdSdkApi.getContext())
        adBean.getInteractionListener()?.onAdClicked(adBean)
    }

    override fun onRewardVerify(verified: Boolean) {}

    /**
     * Paths end in bindAdData or onAdFail, either directly or from a controller callback, except
     * that an unmapped ad type throws.
     */
    override fun onAdInfoFinish(isSuccess: Boolean, moduleInfoBean: AdModuleInfoBean?) {
        f.a(
            StringDecoder.decode(""),
            "${StringDecoder.decode("")}${key}"
        )
        // A null module counts as a failed load with code -1, whatever isSuccess says.
        if (moduleInfoBean == null) {
            onAdFail(-1)
            return
        }
        // Both branches below read element 0, so the list must hold at least one wrapper.
        val adViews = moduleInfoBean.sdkAdSourceAdInfoBean.adViewList
        // first: the first ad object; second: all ad objects, or the single one
        val adSource = if (adViews.size > 1) {
            val results = ArrayList<Any>(adViews.size)
            adViews.forEach { wrapper -> results.add(wrapper.adObject) }
            results[0] to results
        } else {
            val adSource = adViews[0].adObject
            adSource to adSource
        }
        // A missing module data item gives -1, which no case below matches.
        val advType = moduleInfoBean.moduleDataItemBean?.onlineAdvType ?: -1
        f.a(StringDecoder.decode(""), "${StringDecoder.decode("")}$advType")
        // Maps the server's ad type to the one stored in the ad data: most values pass through
        // unchanged, 10 becomes 3, and any unlisted value such as 5 throws IllegalStateException
        // out of this callback.
        val adType = when (advType) {
            1 ->
                1
            2 ->
                2
            3 ->
                if (adSource.first is TTNativeAd || adSource.first is NativeUnifiedADData) {
                    6
                } else {
                    3
                }
            4 ->
                4
            6 ->
                6
            7 ->
                7
            8 ->
                8
            10 ->
                3
            12 ->
                12
            else -> throw IllegalStateException(StringDecoder.decode(""))
        }
        // The class checks run in this order and each matching branch returns, so only objects
        // matching none of them are bound directly at the end.
        if (adSource.first is TTInterstitialAd || adSource.first is TTRewardAd) {
            f.a(
                StringDecoder.decode(""),
                StringDecoder.decode("")
            )
            val first = adSource.first
            // Only the first object is given to the readiness check, yet every object in
            // adSource.second is bound once it reports ready.
            controller.requestWithTimeout(first) { adReady ->
                f.a(
                    StringDecoder.decode(""),
                    "${StringDecoder.decode("")}${adReady}"
                )
                // A false readiness result becomes failure code -1, and nothing is bound.
                if (!adReady) {
                    onAdFail(-1)
                    return@requestWithTimeout
                }
                // Binding is handed to post instead of being run inside the controller callback;
                // customAdView stays null for this kind of ad.
                post { bindAdData(moduleInfoBean, adSource.second, adType, adViews, null) }
            }
            return
        }
        if (adSource.first is TTNativeExpressAd) {
            f.a(StringDecoder.decode(""), StringDecoder.decode(""))
            // The whole second half of the pair is passed, which is the single object itself when
            // only one wrapper was loaded; an empty result list fails the load with -1.
            controller.loadNativeExpressAds(adSource.second) { list ->
                if (list.isEmpty()) {
                    f.a(
                        StringDecoder.decode(""),
                        StringDecoder.decode("")
                    )
                    onAdFail(-1)
                    return@loadNativeExpressAds
                }
                f.a(
                    StringDecoder.decode(""),
                    StringDecoder.decode("")
                )
                // Splits each rendered result into its ad and its view, keeping them index-aligned
                // so views[i] belongs to nodes[i]; the views then become customAdView.
                val nodes = ArrayList<Any?>()
                val views = ArrayList<View>()
                list.forEach {
                    nodes.add(it.ad)
                    views.add(it.view!!)
                }
                post { bindAdData(moduleInfoBean, nodes, adType, adViews, views) }
            }
            return
        }
        if (adSource.first is NativeUnifiedADData) {
            f.a(
                StringDecoder.decode(""),
                StringDecoder.decode("")
            )
            // Only the first object is preloaded at the given width, and its single rendered view
            // is bound together with all loaded objects.
            val nativeUnifiedADData = adSource.first as NativeUnifiedADData
            // selfRenderParam must be set for GDT unified native ads, because the !! throws
            // otherwise.
            controller.preloadGdtAd(
                nativeUnifiedADData,
                width,
                loadParam.selfRenderParam!!
            ) {
                // A null view from the preload fails the load with -1.
                if (it == null) {
                    f.a(
                        StringDecoder.decode(""),
                        StringDecoder.decode("")
                    )
                    onAdFail(-1)
                    return@preloadGdtAd
                }
                val views = ArrayList<View>()
                views.add(it)
                post {
                    bindAdData(moduleInfoBean, adSource.second, adType, adViews, views)
                }
            }
            return
        }
        // Reached for every other ad class, which is bound directly, without post and without
        // custom views.
        bindAdData(moduleInfoBean, adSource.second, adType, adViews, null)
    }

    /**
     * Wraps adObj in the data class for the ad source and stores it on the bean, then marks
     * loading finished and fires OnAdLoadSuccess. Every wrapper receives adSourceAdViews[0] as its
     * source, along with this listener; customAdView is null except for express ads and preloaded
     * GDT ads.
     */
    private fun bindAdData(
        moduleInfoBean: AdModuleInfoBean,
        adObj: Any?,
        adType: Int,
        adSourceAdViews: List<SdkAdSourceAdWrapper>,
        customAdView: List<View>?
    ) {
        f.a(
            StringDecoder.decode(""),
            "${StringDecoder.decode("")}${key}${StringDecoder.decode("")}$adObj"
        )
        // Source values 62 to 65, 69 and 70 choose the wrapper; any other value leaves the bean's
        // ad data as it was.
        when (moduleInfoBean.moduleDataItemBean.advDataSource) {
            69 -> {
                adBean.setAdData(
                    KSAdData(
                        adObj,
                        moduleInfoBean.moduleDataItemBean.advDataSource,
                        adType,
                        moduleInfoBean.sdkAdControlInfo,
                        adSourceAdViews[0],
                        this,
                        customAdView
                    )
                )
            }
            64 -> { // 头条
                adBean.setAdData(
                    TTAdData(
                        adObj,
                        moduleInfoBean.moduleDataItemBean.advDataSource,
                        adType,
                        moduleInfoBean.sdkAdControlInfo,
                        adSourceAdViews[0],
                        this,
                        customAdView
                    )
                )
            }
            70 -> {
                adBean.setAdData(
                    MAdData(
                        adObj,
                        moduleInfoBean.moduleDataItemBean.advDataSource,
                        adType,
                        moduleInfoBean.sdkAdControlInfo,
                        adSourceAdViews[0],
                        this,
                        customAdView
                    )
                )
            }
            62 -> { // gdt
                adBean.setAdData(
                    GDTAdData(
                        adObj,
                        moduleInfoBean.moduleDataItemBean.advDataSource,
                        adType,
                        moduleInfoBean.sdkAdControlInfo,
                        adSourceAdViews[0],
                        this,
                        customAdView
                    )
                )
            }
            65 -> { // sigmob
                adBean.setAdData(
                    SigmobAdData(
                        adObj,
                        moduleInfoBean.moduleDataItemBean.advDataSource,
                        adType,
                        moduleInfoBean.sdkAdControlInfo,
                        adSourceAdViews[0],
                        this,
                        customAdView
                    )
                )
            }
            63 -> { // baidu
                adBean.setAdData(
                    BdAdData(
                        adObj,
                        moduleInfoBean.moduleDataItemBean.advDataSource,
                        adType,
                        moduleInfoBean.sdkAdControlInfo,
                        adSourceAdViews[0],
                        this,
                        customAdView
                    )
                )
            }
        }
        // Cleared before the event is sent; the event is looked up with the bean's own moduleId,
        // whereas the failure path uses key.
        adBean.isLoading().notify(false)
        val event =
            controller.getLoadEvent(adBean.moduleId, loadParam.adLoadSubId)
        event.notify(Event(AdLoadEvent.OnAdLoadSuccess(adBean.moduleId)))
    }

    /**
     * The show is uploaded and the bean marked shown before the interaction listener is told, so a
     * listener reading the bean finds it already marked shown.
     */
    override fun onAdShowed(adObj: Any?) {
        f.a(
            StringDecoder.decode(""),
            "${StringDecoder.decode("")}${key}${StringDecoder.decode("")}${adBean.getAdData()?.getAdObj()}"
        )
        adBean.getAdData()?.uploadShow(AdSdkApi.getContext())
        adBean.setShown(true)
        adBean.getInteractionListener()?.onAdShowed(adBean)
    }

    override fun onAdShowFail(adObj: Any?) {}

    /**
     * Only the interaction listener is told of the close; nothing is uploaded.
     */
    override fun onAdClosed(adObj: Any?) {
        f.a(
            StringDecoder.decode(""),
            "${StringDecoder.decode("")}${key}"
        )
        adBean.getInteractionListener()?.onAdClosed()
    }

    /**
     * Handles failures reported by the SDK and each -1 failure raised above; the cleanup goes
     * through post as a LoadFailedNotifier that carries key as the module id.
     */
    override fun onAdFail(errCode: Int) {
        f.a(
            StringDecoder.decode(""),
            "${StringDecoder.decode("")}${key}${StringDecoder.decode("")}${errCode}"
        )
        post(LoadFailedNotifier(adBean, controller, key, loadParam, errCode))
    }

    /**
     * 广告加载失败处理器
     * @property bean AdBean 广告数据
     * @property controller ExAdController 广告控制器
     * @property moduleId Int 广告模块ID
     * @property loadParameter LoadAdParameter 加载参数
     * @property errorCode Int 错误码
     */
    private class LoadFailedNotifier(
        private val bean: AdBean,
        private val controller: ExAdController,
        private val moduleId: Int,
        private val loadParameter: LoadAdParameter,
        private val errorCode: Int
    ) : () -> Unit {

        /**
         * Uses the property setters directly rather than notify; the cached bean is removed under
         * the controller's buildKey of module id and sub id before the failure event is set.
         */
        override fun invoke() {
            // 刷新当前的加载状态为false
            bean.isLoading.value = false
            // 移除该广告的缓存
            controller.adBeans.remove(controller.buildKey(moduleId, loadParameter.adLoadSubId))
            // 通知加载结果失败
            controller.getLoadEvent(moduleId, loadParameter.adLoadSubId)
                .value = Event(AdLoadEvent.OnAdLoadFail(moduleId, errorCode))
        }

    }

    /**
     * 不带视图的广告对象的处理器
     * @property listener AdLoadListener 广告加载结果监听器
     * @property bean AdModuleInfoBean 广告模块
     * @property adObject Any? 广告对象
     * @property adType Int 广告类型
     * @property sources List<SdkAdSourceAdWrapper> 广告源
     */
    private class NotifySources(
        private val listener: AdLoadListener,
        private val bean: AdModuleInfoBean,
        private val adObject: Any?,
        private val adType: Int,
        private val sources: List<SdkAdSourceAdWrapper>
    ) : () -> Unit {

        override fun invoke() {
            listener.bindAdData(bean, adObject, adType, sources, null)
        }

    }

    /**
     * 头条模板广告及其视图的处理器
     * @property listener AdLoadListener 广告加载结果监听器
     * @property bean AdModuleInfoBean 广告模块
     * @property expressAds ArrayList<TTNativeExpressAd> 头条模板广告
     * @property adType Int 广告类型
     * @property sources List<SdkAdSourceAdWrapper> 广告源
     * @property views ArrayList<View> 广告的视图
     */
    private class NotifyViews(
        private val listener: AdLoadListener,
        private val bean: AdModuleInfoBean,
        private val expressAds: ArrayList<TTNativeExpressAd>?,
        private val adType: Int,
        private val sources: List<SdkAdSourceAdWrapper>,
        private val views: ArrayList<View>?
    ) : () -> Unit {

        override fun invoke() {
            listener.bindAdData(bean, expressAds, adType, sources, views)
        }

    }

    /**
     * 广告对象及其视图的处理器
     * @property listener AdLoadListener 广告加载结果监听器
     * @property bean AdModuleInfoBean 广告模块
     * @property adObject Any? 广告对象
     * @property adType Int 广告类型
     * @property sources List<SdkAdSourceAdWrapper> 广告源
     * @property views ArrayList<View> 广告的视图
     */
    private class NotifyMixed(
        private val listener: AdLoadListener,
        private val bean: AdModuleInfoBean,
        private val adObject: Any?,
        private val adType: Int,
        private val sources: List<SdkAdSourceAdWrapper>,
        private val views: ArrayList<View>?
    ) : () -> Unit {

        override fun invoke() {
            listener.bindAdData(bean, adObject, adType, sources, views)
        }

    }
}
