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

class AdLoadListener(
    private val key: Int,
    private val adBean: AdBean,
    private val controller: ExAdController,
    private val adSlot: Int,
    private val loadParam: LoadAdParameter
) : AdSdkManager.IVLoadAdvertDataListener {

    override fun onVideoPlayFinish(adObjm: Any?) {
        f.a(
            StringDecoder.decode(""),
            "${StringDecoder.decode("")}${key}"
        )
        adBean.getInteractionListener()?.onVideoPlayFinished()
    }

    override fun onRewardVideoPlayFinish(adObjm: Any?) {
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

    override fun onAdClicked(adObj: Any?) {
        f.a(
            StringDecoder.decode(""),
            "${StringDecoder.decode("")}${key}"
        )
        adBean.getAdData()?.uploadClick(AdSdkApi.getContext())
        adBean.getInteractionListener()?.onAdClicked(adBean)
    }

    override fun onRewardVerify(verified: Boolean) {}

    override fun onAdInfoFinish(isSuccess: Boolean, moduleInfoBean: AdModuleInfoBean?) {
        f.a(
            StringDecoder.decode(""),
            "${StringDecoder.decode("")}${key}"
        )
        if (moduleInfoBean == null) {
            onAdFail(-1)
            return
        }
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
        val advType = moduleInfoBean.moduleDataItemBean?.onlineAdvType ?: -1
        f.a(StringDecoder.decode(""), "${StringDecoder.decode("")}$advType")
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
        if (adSource.first is TTInterstitialAd || adSource.first is TTRewardAd) {
            f.a(
                StringDecoder.decode(""),
                StringDecoder.decode("")
            )
            val first = adSource.first
            controller.requestWithTimeout(first) { adReady ->
                f.a(
                    StringDecoder.decode(""),
                    "${StringDecoder.decode("")}${adReady}"
                )
                if (!adReady) {
                    onAdFail(-1)
                    return@requestWithTimeout
                }
                post { bindAdData(moduleInfoBean, adSource.second, adType, adViews, null) }
            }
            return
        }
        if (adSource.first is TTNativeExpressAd) {
            f.a(StringDecoder.decode(""), StringDecoder.decode(""))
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
            val nativeUnifiedADData = adSource.first as NativeUnifiedADData
            controller.preloadGdtAd(
                nativeUnifiedADData,
                adSlot,
                loadParam.selfRenderParam!!
            ) {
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
        bindAdData(moduleInfoBean, adSource.second, adType, adViews, null)
    }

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
        adBean.isLoading().notify(false)
        val event =
            controller.getLoadEvent(adBean.moduleId, loadParam.adLoadSubId)
        event.notify(Event(AdLoadEvent.OnAdLoadSuccess(adBean.moduleId)))
    }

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

    override fun onAdClosed(adObj: Any?) {
        f.a(
            StringDecoder.decode(""),
            "${StringDecoder.decode("")}${key}"
        )
        adBean.getInteractionListener()?.onAdClosed()
    }

    override fun onAdFail(errCode: Int) {
        f.a(
            StringDecoder.decode(""),
            "${StringDecoder.decode("")}${key}${StringDecoder.decode("")}${errCode}"
        )
        post(LoadFailedNotifier(adBean, controller, key, loadParam, errCode))
    }
}
