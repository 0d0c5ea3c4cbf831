/*
 * Tracks ad loads per module id and sub id, keeping one AdBean per key and a LiveData event stream
 * per key so that callers can watch for load success or failure. loadAd checks any existing bean
 * and the request's interceptor, then startLoad stores a fresh bean marked as loading. doLoad
 * either serves ad data taken from the cache or from another unshown bean, or hands a builder
 * finished by paramsFactory to AdSdkApi. Callers then use hasReadyAd, takeBean or isLoading to
 * consume the result. The rest are helpers that wait for TT interstitial or reward readiness,
 * render TT native express ads through coroutines, and build self-rendered GDT native views.
 */
package com.pelviren.ex.ad

import android.graphics.Bitmap
import android.os.CountDownTimer
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.MutableLiveData
import com.bytedance.msdk.api.interstitial.TTInterstitialAd
import com.bytedance.msdk.api.reward.TTRewardAd
import com.bytedance.sdk.openadsdk.TTNativeExpressAd
import com.cs.bd.ad.AdSdkApi
import com.cs.bd.ad.bean.AdModuleInfoBean
import com.cs.bd.ad.manager.AdSdkManager
import com.cs.bd.ad.manager.AdSdkManager.IVLoadAdvertDataListener
import com.cs.bd.ad.manager.extend.AdBean
import com.cs.bd.ad.manager.extend.AdData
import com.cs.bd.ad.manager.extend.AdLoadEvent
import com.cs.bd.ad.manager.extend.BdAdData
import com.cs.bd.ad.manager.extend.Event
import com.cs.bd.ad.manager.extend.GDTAdData
import com.cs.bd.ad.manager.extend.GdtSelfRenderingView
import com.cs.bd.ad.manager.extend.KSAdData
import com.cs.bd.ad.manager.extend.LoadAdParameter
import com.cs.bd.ad.manager.extend.MAdData
import com.cs.bd.ad.manager.extend.SigmobAdData
import com.cs.bd.ad.manager.extend.TTAdData
import com.cs.bd.ad.manager.extend.notify
import com.cs.bd.ad.manager.extend.post
import com.cs.bd.ad.params.AdSdkParamsBuilder
import com.cs.bd.utils.DrawUtils
import com.qq.e.ads.cfg.VideoOption
import com.qq.e.ads.nativ.MediaView
import com.qq.e.ads.nativ.NativeADMediaListener
import com.qq.e.ads.nativ.NativeUnifiedADData
import com.qq.e.ads.nativ.VideoPreloadListener
import com.qq.e.ads.nativ.widget.NativeAdContainer
import com.qq.e.comm.util.AdError
import com.pelviren.ex.StringDecoder
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import android.content.Context
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTAdSdk
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import androidx.lifecycle.Observer
import com.cs.bd.ad.sdk.bean.SdkAdSourceAdWrapper

class ExAdController() {
    // 收到加载成功或失败事件后回调结果，并移除自身
    class LoadEventObserver(
        private val onResult: (moduleId: Int, isSuccess: Boolean) -> Unit,
        private val loadParameter: LoadAdParameter,
        private val liveData: MutableLiveData<Event<AdLoadEvent>>
    ) : Observer<Event<out AdLoadEvent>> {

        /**
         * Every LiveData change goes to handleLoadEvent, and the observer stays attached until a
         * success or failure event arrives.
         */
        override fun onChanged(t: Event<out AdLoadEvent>?) {
            handleLoadEvent(t)
        }

        /**
         * Only an event whose content getContentIfNotHandled returns is acted on. The first
         * success or failure reports the module id and detaches this observer, so each observer
         * reports at most once. Other AdLoadEvent types leave it attached.
         */
        private fun handleLoadEvent(t: Event<out AdLoadEvent>?) {
            t?.getContentIfNotHandled()?.let {
                when (it) {
                    is AdLoadEvent.OnAdLoadSuccess -> {
                        onResult(loadParameter.moduleId, true)
                        liveData.removeObserver(this)
                    }
                    is AdLoadEvent.OnAdLoadFail -> {
                        onResult(loadParameter.moduleId, false)
                        liveData.removeObserver(this)
                    }
                }
            }
        }

    }

    companion object {
        /**
         * Exposes TAG to Java as a static field rather than through a companion getter.
         */
        @JvmField
        val TAG: String = StringDecoder.decode("")
    }

    /**
     * posId and adCount are passed straight into AdSdkParamsBuilder.Builder on every SDK load, and
     * both may be null.
     */
    private var posId: String? = null
    private var adCount: Int? = null
    /**
     * When true, doLoad tries adCache and then existing unshown beans before making a real SDK
     * request.
     */
    private var useCache: Boolean = false
    private var adCache: AdCache? = null
    private var paramsFactory: AdParamsFactory? = null

    inner class Holder

    class LifecycleOwnerWrapper: LifecycleOwner {
        private lateinit var registry: LifecycleRegistry
        override fun getLifecycle(): Lifecycle {
            return registry
        }
    }

    /**
     * Holds one bean per buildKey key. startLoad overwrites any earlier bean under the same key,
     * and takeBean, removeBean and the cache paths remove entries.
     */
    internal val adBeans = hashMapOf<String, AdBean>()
    private val rewardAdBeans = hashMapOf<String, AdBean>()
    /**
     * A LiveData is created on first use by getLoadEvent and kept for the controller's lifetime,
     * so observers of a key keep seeing later loads for it.
     */
    private val loadEvents = hashMapOf<String, MutableLiveData<Event<AdLoadEvent>>>()

    fun setPosId(posId: String?) {
        this.posId = posId
    }

    fun setAdCount(adCount: Int?) {
        this.adCount = adCount
    }

    fun setUseCache(useCache: Boolean) {
        this.useCache = useCache
    }

    fun setParamsFactory(paramsFactory: AdParamsFactory) {
        this.paramsFactory = paramsFactory
    }

    /**
     * Example: module 5 with sub id 0 gives the key "5_0", so the same module under different sub
     * ids gets separate beans and event streams.
     */
    internal fun buildKey(id: Int, subId: Int) = "${id}_${subId}"

    /**
     * Returns true only when a real SDK request was started. It returns false while a load for the
     * key is still running, and false when the interceptor refuses the id. It also returns false
     * when doLoad served cached data or found no context. When the key already holds unshown,
     * unexpired data, the success event is re-emitted so waiting observers fire, and no new load
     * starts.
     */
    fun loadAd(requestParameter: LoadAdParameter): Boolean {
        val id = requestParameter.moduleId
        var bean = getBean(id, requestParameter.adLoadSubId, adBeans)
        bean?.let {
            // Beans made by startLoad always set isLoading before they are stored, so the non-null
            // assertion relies on beans coming only from this class.
            if (it.isLoading.value!!) {
                return false
            }
            if ((it.adData != null && !it.isShown && !it.isOutDate)) {
                getLoadEvent(it.moduleId, requestParameter.adLoadSubId).value = Event(AdLoadEvent.OnAdLoadSuccess(it.moduleId))
                return false
            }
        }
        requestParameter.adInterceptor?.let {
            if (!it.isLoadAd(id)) {
                return false
            }
        }
        return startLoad(id, requestParameter.adLoadSubId, requestParameter)
    }

    /**
     * Synchronized so that two threads asking for the same new key cannot each create and store
     * their own LiveData, which would leave one observer listening on an orphan.
     */
    @Synchronized
    fun getLoadEvent(id: Int, subId: Int = 0): MutableLiveData<Event<AdLoadEvent>> {
        var data = loadEvents[buildKey(id, subId)]
        if (data == null) {
            data = MutableLiveData<Event<AdLoadEvent>>()
            loadEvents[buildKey(id, subId)] = data
        }
        return data
    }

    /**
     * The bean is stored before doLoad runs so that loadAd, isLoading and the listener all see the
     * loading state during the request.
     */
    private fun startLoad(id: Int, subId: Int, requestParameter: LoadAdParameter): Boolean {
        val bean = AdBean(id)
        adBeans[buildKey(id, subId)] = bean
        // This is a plain LiveData setValue, so startLoad, and therefore loadAd, must be called on
        // the main thread.
        bean.isLoading.value = true
        if (doLoad(id, requestParameter, createLoadListener(id, bean, requestParameter), bean)) {
            com.cs.bd.commerce.util.f.a(TAG, StringDecoder.decode("") + id)
            return true
        }
        return false
    }

    /**
     * Returns true only after handing a request to AdSdkApi. A cache hit returns false even though
     * it succeeds, because success is reported through the bean and the load event instead.
     */
    private fun doLoad(id: Int,
                       requestParameter: LoadAdParameter,
                       listener: IVLoadAdvertDataListener,
                       bean: AdBean): Boolean {
        // only checked when JVM assertions are enabled
        if (ExAdController::class.java.desiredAssertionStatus() && paramsFactory == null) {
            throw IllegalStateException(StringDecoder.decode(""))
        }
        // Without a live context nothing is requested and false is returned.
        val context = requestParameter
            .contextRef?.get() ?: return false
        // The virtual id is used for cache lookup and for the SDK builder. The interceptor and
        // paramsFactory still receive the real module id.
        val virtualId = requestParameter.virtualModuleIdConverter?.convertToVirtualModuleId(context,
            id
        ) ?: id
        // The lookup tries adCache first, then any other bean whose ad matches the virtual id. The
        // source bean is removed so the same ad object is never handed out under two keys. The new
        // bean from startLoad has no data yet, so findKeyByModule cannot match it.
        if (useCache) {
            var take: AdData? = null
            take = adCache?.take(virtualId, listener)
            if (take == null) {
                var key = findKeyByModule(virtualId)
                take = adBeans[key]?.adData
                if (key != null && take != null) {
                    adBeans.remove(key)
                }
            }
            take?.let {
                // The data is rewrapped so that later callbacks go to this request's listener
                // rather than to the one that first loaded it.
                bean.adData = wrapAdData(it, listener)
                com.cs.bd.commerce.util.f.a(TAG, StringDecoder.decode(""))
                // Clearing the loading flag before the success event means observers reacting to
                // the event already find hasReadyAd true.
                bean.isLoading.notify(false)
                getLoadEvent(bean.moduleId, requestParameter.adLoadSubId).notify(Event(AdLoadEvent.OnAdLoadSuccess(bean.moduleId)))
                return false
            }
        }
        var builder = AdSdkParamsBuilder.Builder(context, virtualId, posId, adCount, null, listener)
        // The interceptor is built with the real id, matching the id loadAd checked.
        builder.adControlInterceptor(AdControlInterceptor(requestParameter, id))
        // paramsFactory must be set before any uncached load, because the non-null assertion
        // throws here otherwise.
        AdSdkApi.loadAdBean(paramsFactory!!.createBuilder(id, requestParameter, builder))
        return true
    }

    /**
     * feedViewWidth is carried into the listener along with the bean it fills in.
     */
    private fun createLoadListener(id: Int, bean: AdBean, requestParameter: LoadAdParameter):IVLoadAdvertDataListener {
        val width = requestParameter.feedViewWidth
        return AdLoadListener(id, bean, this, width, requestParameter)
    }

    fun removeBean(id: Int, subId: Int, isReward: Boolean) {
        (if (isReward) rewardAdBeans else adBeans).remove(buildKey(id, subId))
    }

    /**
     * Hands the bean to the caller and drops it from the map, so a second call returns null. If
     * there is no data yet or it is still loading, the bean is kept and null is returned. If it is
     * shown or expired, it is removed and null is returned. A missing key also yields null.
     */
    fun takeBean(id: Int, subId: Int = 0, isReward: Boolean = false): AdBean? {
        val bean = getBean(id, subId, (if (isReward) rewardAdBeans else adBeans))
        bean?.apply {
            if (adData == null) return@takeBean null
            if (isLoading.value!!) return@takeBean null
            if (isOutDate || isShown) {
                removeBean(id, subId, isReward)
                return@takeBean null
            }
        }
        removeBean(id, subId, isReward)
        return bean
    }

    /**
     * Applies the same checks as takeBean without removing anything, so it can be polled before
     * taking.
     */
    fun hasReadyAd(id: Int, subId: Int = 0, isReward: Boolean = false): Boolean {
        getBean(id, subId, (if (isReward) rewardAdBeans else adBeans))?.apply {
            if (adData == null) return false
            if (isLoading.value!!) return false
            if (isOutDate || isShown) return false
            return true
        }
        return false
    }

    private fun getBean(id: Int, subId: Int, map: HashMap<String, AdBean>): AdBean? = map.get(buildKey(id, subId))

    private fun getLoadingState(id: Int, subId: Int, isReward: Boolean): MutableLiveData<Boolean>? {
        return getBean(id, subId, (if (isReward) rewardAdBeans else adBeans))?.isLoading
    }

    /**
     * A key that was never loaded, or was already taken, reports false.
     */
    fun isLoading(id: Int, subId: Int = 0, isReward: Boolean = false): Boolean {
        return getLoadingState(id, subId, isReward)?.value ?: false
    }

    /**
     * Scans all beans linearly and skips shown or expired ones. HashMap iteration order is
     * unspecified, so when several beans match, which key comes back is not fixed.
     */
    private fun findKeyByModule(moduleId: Int): String? {
        for (k in adBeans.keys) {
            adBeans[k]?.let {
                if (it.isShown || it.isOutDate) return@let
                val adData = it.adData
                // The match is on virtualModuleId, so callers must pass the virtual id rather than
                // the real module id.
                if (adData != null && adData.baseModuleDataItemBean.virtualModuleId == moduleId) {
                    return k
                }
            }
        }
        return null
    }

    /**
     * When no bean matches, the key is null, HashMap.get(null) finds nothing, and null is
     * returned. Otherwise the bean is removed and its data is returned rebound to the listener.
     */
    fun takeAdData(moduleId: Int, listener: IVLoadAdvertDataListener): AdData? {
        val key = findKeyByModule(moduleId)
        var data = adBeans.get(key)?.adData ?: return null
        adBeans.remove(key)
        return wrapAdData(data, listener)
    }

    /**
     * Copies each known subclass field for field, replacing only the listener. Any other AdData
     * subclass gives null.
     */
    private fun wrapAdData(data: AdData, listener: IVLoadAdvertDataListener): AdData? {
        return when (data) {
            is TTAdData -> {
                TTAdData(data.adObj,
                    data.adSource,
                    data.adStyle,
                    data.baseModuleDataItemBean,
                    data.sdkAdSourceAdWrapper,
                    listener,
                    data.views)
            }
            is MAdData -> {
                MAdData(data.adObj,
                    data.adSource,
                    data.adStyle,
                    data.baseModuleDataItemBean,
                    data.sdkAdSourceAdWrapper,
                    listener,
                    data.views)
            }
            is GDTAdData -> {
                GDTAdData(data.adObj,
                    data.adSource,
                    data.adStyle,
                    data.baseModuleDataItemBean,
                    data.sdkAdSourceAdWrapper,
                    listener,
                    data.views)
            }
            is KSAdData -> {
                KSAdData(data.adObj,
                    data.adSource,
                    data.adStyle,
                    data.baseModuleDataItemBean,
                    data.sdkAdSourceAdWrapper,
                    listener,
                    data.views)
            }
            is SigmobAdData -> {
                SigmobAdData(data.adObj,
                    data.adSource,
                    data.adStyle,
                    data.baseModuleDataItemBean,
                    data.sdkAdSourceAdWrapper,
                    listener,
                    data.views)
            }
            is BdAdData -> {
                BdAdData(data.adObj,
                    data.adSource,
                    data.adStyle,
                    data.baseModuleDataItemBean,
                    data.sdkAdSourceAdWrapper,
                    listener,
                    data.views)
            }
            else -> {
                null
            }
        }
    }

    /**
     * Only TT interstitial and reward ads are accepted, and anything else throws at once. The
     * method polls isReady about every 100 ms for up to 2 s. It reports true on the first ready
     * tick, or false when the timer ends. For example, an ad that becomes ready after 350 ms is
     * reported true on the next tick and the timer is cancelled.
     */
    fun requestWithTimeout(adObject: Any, listener: ((Boolean) -> Unit)) {
        when (adObject) {
            is TTInterstitialAd, is TTRewardAd -> {
            }
            else -> throw IllegalStateException(StringDecoder.decode(""))
        }
        // The finished flag ensures the listener is invoked exactly once, even if a tick and
        // onFinish both run after readiness.
        var finished = false
        // Declared before the object so that onTick can cancel the timer that contains it.
        var timer: CountDownTimer? = null
        timer = object : CountDownTimer(2000L, 100L) {
            override fun onTick(millisUntilFinished: Long) {
                val ready = when (adObject) {
                    is TTInterstitialAd -> adObject.isReady
                    is TTRewardAd -> adObject.isReady
                    else -> false
                }
                if (!finished && ready) {
                    finished = true
                    timer?.cancel()
                    listener(true)
                }
            }

            override fun onFinish() {
                if (!finished) {
                    finished = true
                    listener(false)
                }
            }
        }
        timer.start()
    }

    /**
     * Takes either one express ad or an ArrayList of them, and any other type fails the cast.
     * Inside a GlobalScope coroutine on the default dispatcher, the ads are awaited one after
     * another. Ads whose render failed, with a null view, are dropped. The listener therefore runs
     * off the main thread.
     */
    internal fun loadNativeExpressAds(
        adObjects: Any?,
        slideIntervalTime: Int = 0,
        listener: (List<ExpressAdItem>) -> Unit) {
        val ads = when (adObjects) {
            is TTNativeExpressAd -> arrayListOf(adObjects)
            else -> adObjects as ArrayList<TTNativeExpressAd>
        }
        if (ads.isEmpty()) {
            throw IllegalStateException(StringDecoder.decode(""))
        }
        GlobalScope.launch {
            listener(ads.map { awaitExpressAd(it, slideIntervalTime) }.filter { it.view != null })
        }
    }

    /**
     * Suspends until the SDK reports a render result, resuming with the rendered view on success
     * or a null view on failure. The listener is attached before render is requested so that a
     * quick result is not missed.
     */
    private suspend fun awaitExpressAd(ttNativeExpressAd: TTNativeExpressAd, slideIntervalTime: Int) : ExpressAdItem {
        return suspendCoroutine { continuation ->
            ttNativeExpressAd.setSlideIntervalTime(slideIntervalTime)
            ttNativeExpressAd.setExpressInteractionListener(object : TTNativeExpressAd.AdInteractionListener {
                override fun onAdDismiss() {
                }

                override fun onAdClicked(view: View?, type: Int) {
                }

                override fun onAdShow(view: View?, type: Int) {
                }

                override fun onRenderFail(view: View?, msg: String?, code: Int) {
                    continuation.resume(ExpressAdItem(null, ttNativeExpressAd))
                }

                override fun onRenderSuccess(view: View?, adWidth: Float, adHeight: Float) {
                    continuation.resume(ExpressAdItem(view, ttNativeExpressAd))
                }
            })
            post { ttNativeExpressAd.render() }
        }
    }

    /**
     * Video ads (pattern type 2) are cached first, and a cache failure reports null without
     * rendering. Other types render at once, and renderGdtView throws for any type other than 1 or
     * 2.
     */
    internal fun preloadGdtAd(
        adData: NativeUnifiedADData,
        width: Int,
        selfRenderingParam: LoadAdParameter.GDTSelfRenderParam,
        listener: (View?) -> Unit
    ) {
        // 2: 视频广告
        if (adData.adPatternType == 2) {
            com.cs.bd.commerce.util.f.a(TAG, StringDecoder.decode(""))
            adData.preloadVideo(object : VideoPreloadListener {
                override fun onVideoCached() {
                    com.cs.bd.commerce.util.f.a(StringDecoder.decode(""), StringDecoder.decode(""))
                    renderGdtView(width, adData, selfRenderingParam, listener)
                }

                override fun onVideoCacheFailed(i: Int, p1: String?) {
                    com.cs.bd.commerce.util.f.a(StringDecoder.decode(""), StringDecoder.decode(""))
                    listener(null)
                }
            })
        } else {
            renderGdtView(width, adData, selfRenderingParam, listener)
        }
    }

    private fun renderGdtView(
        width: Int,
        adData: NativeUnifiedADData,
        selfRenderingParam: LoadAdParameter.GDTSelfRenderParam,
        listener: (View?) -> Unit
    ) {

        // A width of zero or less falls back to the screen width. For example, 0 becomes
        // DrawUtils.getScreenWidth, while 720 stays 720.
        val width = if (width <= 0) {
            DrawUtils.getScreenWidth(AdSdkApi.getContext())
        } else width
        val adPatternType = adData.adPatternType
        // The layout is inflated with no parent, so explicit LayoutParams are needed to apply the
        // width.
        var adContainer = LayoutInflater.from(AdSdkApi.getContext())
            .inflate(selfRenderingParam.renderLayoutId, null, false) as GdtSelfRenderingView
        adContainer.layoutParams = ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT)
        // 1: 图片广告, 2: 视频广告
        when (adPatternType) {
            1, 2 -> {
                var clickViews = arrayListOf<View>()
                var textView = adContainer.findViewById<TextView>(selfRenderingParam.textDescViewId)
                textView.text = adData.desc
                clickViews.add(textView)
                val posterView = adContainer.findViewById<ImageView>(selfRenderingParam.posterId)
                clickViews.add(posterView)
                var clickView: View = posterView
                // The description and poster are registered as the SDK's click views inside the
                // layout's NativeAdContainer.
                adData.bindAdToView(
                    AdSdkApi.getContext(),
                    adContainer.findViewById<NativeAdContainer>(selfRenderingParam.nativeAdContainerId),
                    null,
                    clickViews
                )
                // Video ads switch the forwarded click target to the media view and report the
                // container as soon as the media is bound, without waiting for any image.
                if (adPatternType == 2) {
                    var mediaView =
                        adContainer.findViewById<MediaView>(selfRenderingParam.mediaViewId)
                    clickView = mediaView
                    var gdtVideoOption = VideoOption.Builder()
                        .setAutoPlayPolicy(VideoOption.AutoPlayPolicy.ALWAYS)// ALWAYS可自动播放
                        .setAutoPlayMuted(true) // 设置自动播放时，是否静音
                        .setDetailPageMuted(false) // 设置进入详情页后是否静音
                        .setNeedCoverImage(true)// 是否需要封面图
                        .setNeedProgressBar(true) // 是否需要进度条
                        .setEnableDetailPage(true) // 是否开启视频内点击跳详情页功能
                        .setEnableUserControl(false) // 是否启用视频播放控制栏
                        .build()
                    adData.bindMediaView(mediaView, gdtVideoOption, object : NativeADMediaListener {
                        override fun onVideoInit() {
                        }

                        override fun onVideoLoading() {
                        }

                        override fun onVideoReady() {
                        }

                        override fun onVideoLoaded(videoDuration: Int) {
                        }

                        override fun onVideoStart() {
                        }

                        override fun onVideoPause() {
                        }

                        override fun onVideoResume() {
                        }

                        override fun onVideoCompleted() {
                        }

                        override fun onVideoError(error: AdError?) {
                        }

                        override fun onVideoStop() {
                        }

                        override fun onVideoClicked() {
                        }
                    })
                    listener(adContainer)
                } else {
                    // Image ads report the container only after the poster bitmap arrives. A load
                    // failure reports null, and with no imageLoader set no image is requested and
                    // the listener is not called.
                    var imageLoadCallback =
                        object : LoadAdParameter.ImageLoadListener {
                            override fun onLoadSuccess(bitmap: Bitmap) {
                                posterView.setImageBitmap(bitmap)
                                listener(adContainer)
                            }

                            override fun onLoadFail() {
                                listener(null)
                            }
                        }
                    selfRenderingParam.imageLoader?.invoke(
                        adData.imgUrl, imageLoadCallback
                    )
                }
                // The ad is resumed whenever the container's window becomes visible again.
                var resumeOnVisibleCallback: (Int) -> Unit = { visibility ->
                    if (visibility == View.VISIBLE) adData.resume()
                }
                adContainer.setWindowVisibilityListener(resumeOnVisibleCallback)
                // A tap on the description is forwarded through onSelfRenderClick to the poster or
                // media view.
                textView.setOnClickListener {
                    onSelfRenderClick(adContainer, clickView, it)
                }
            }
            else -> throw IllegalStateException(StringDecoder.decode(""))
        }
    }

    /**
     * Sets click type 2 on the container before re-dispatching the click to the poster or media
     * view, so the container receives the type before that view's click is handled.
     */
    private fun onSelfRenderClick(
        adContainer: GdtSelfRenderingView,
        clickView: View,
        view: View?
    ) {
        adContainer.setClickType(2)
        clickView.performClick()
    }

    /**
     * Lets the caller finish the prepared builder. It receives the real module id and the request,
     * and it is required by every uncached load.
     */
    fun interface AdParamsFactory {
        fun createBuilder(id: Int, bean: LoadAdParameter, builder: AdSdkParamsBuilder.Builder): AdSdkParamsBuilder
    }

    /**
     * A null view marks an ad whose render failed.
     */
    class ExpressAdItem(val view: View?, val ad: TTNativeExpressAd) {}

    /**
     * Requests exactly one express ad for the given code id, sized in dp. The callback gets the
     * first ad returned, or null on error or an empty result.
     */
    fun loadExpressAd(
        context: Context,
        posId: String,
        widthDp: Float,
        heightDp: Float,
        callback: (TTNativeExpressAd?) -> Unit
    ) {
        TTAdSdk.getAdManager().createAdNative(context).loadNativeExpressAd(
            AdSlot.Builder()
                .setCodeId(posId)
                .setAdCount(1)
                .setExpressViewAcceptedSize(widthDp, heightDp)
                .build(),
            ExpressAdCallback(callback)
        )
    }

    /**
     * An empty list is answered synchronously with an empty result. Otherwise every ad renders
     * concurrently on the main dispatcher and results keep the input order. Unlike
     * loadNativeExpressAds, items whose render failed are kept with a null view.
     */
    fun loadAllAdsAsync(ads: ArrayList<TTNativeExpressAd>, slideIntervalTime: Int, callback: (List<ExpressAdItem>) -> Unit) {
        if (ads.isEmpty()) {
            callback(emptyList())
        } else {
            LoadAllAdsCoroutine(ads, callback, this, slideIntervalTime).run {
                CoroutineScope(Dispatchers.Main).launch {
                    runSuspend(this)
                }
            }
        }
    }

    /**
     * Works like awaitExpressAd, except that a failed render resumes the continuation with null
     * instead of an item.
     */
    private fun previewAsync(
        ad: TTNativeExpressAd,
        continuation: Continuation<ExpressAdItem?>
    ) {
        ad.setExpressInteractionListener(InteractionCallback(continuation, ad))
        RenderAdAction(ad).renderAd()
    }

    private class ExpressAdCallback(private val callback: (TTNativeExpressAd?) -> Unit) :
        TTAdNative.NativeExpressAdListener {
        override fun onError(code: Int, message: String?) {
            StringDecoder.a("")
            StringDecoder.a("")
            callback(null)
        }

        override fun onNativeExpressAdLoad(ads: List<TTNativeExpressAd?>?) {
            // Only the first ad is passed on, and any others in the list are ignored.
            callback(if (ads.isNullOrEmpty()) null else ads[0])
        }

    }

    private class LoadAllAdsCoroutine(
        private val ads: ArrayList<TTNativeExpressAd>,
        private val callback: (List<ExpressAdItem>) -> Unit,
        private val controller: ExAdController,
        private val slideIntervalTime: Int
    ) {
        /**
         * Every render is started before any is awaited, so the ads render concurrently. They are
         * then awaited in list order, so the result matches the order of ads.
         */
        suspend fun runSuspend(scope: CoroutineScope) {
            val result: MutableList<ExpressAdItem> = ArrayList(ads.size)
            val deferred: MutableList<Deferred<ExpressAdItem?>> = ArrayList(ads.size)
            for (ad in ads) {
                try {
                    deferred.add(scope.async { controller.awaitExpressAd(ad, slideIntervalTime) })
                } catch (exception: Exception) {
                    com.cs.bd.commerce.util.f.a(StringDecoder.a(""), exception.message)
                }
            }
            for (item in deferred) {
                val expressItem = item.await()
                if (expressItem != null) {
                    result.add(expressItem)
                }
            }
            callback(result)
        }
    }

    private class InteractionCallback(
        private val continuation: Continuation<ExpressAdItem?>,
        private val ad: TTNativeExpressAd
    ) : TTNativeExpressAd.AdInteractionListener {
        override fun onAdClicked(view: View?, type: Int) {
        }

        override fun onAdShow(view: View?, type: Int) {
        }

        /**
         * Resumes with null so that the waiting caller can tell a failure apart from a rendered
         * item.
         */
        override fun onRenderFail(view: View?, message: String?, code: Int) {
            continuation.resume(null)
        }

        override fun onRenderSuccess(view: View?, width: Float, height: Float) {
            continuation.resume(ExpressAdItem(view, ad))
        }

        override fun onAdDismiss() {
        }
    }

    private class RenderAdAction(private val ad: TTNativeExpressAd) {
        fun renderAd() {
            ad.render()
        }
    }

    // 状态为 0 时恢复视频播放
    private class ResumeVideoAction(private val adData: NativeUnifiedADData) {
        /**
         * Only state 0 resumes playback, and every other state is ignored.
         */
        fun onStateChanged(state: Int) {
            if (state == 0) {
                com.cs.bd.commerce.util.f.a(StringDecoder.a(""), StringDecoder.a(""))
                adData.resume()
            }
        }
    }

    /**
     * Shows the loaded bitmap in the given ImageView and reports the ad view, or reports null when
     * loading fails.
     */
    private class ImageLoadCallback(
        private val imageView: ImageView,
        private val callback: (View?) -> Unit,
        private val adView: GdtSelfRenderingView
    ) : LoadAdParameter.ImageLoadListener {
        override fun onLoadSuccess(bitmap: Bitmap) {
            imageView.setImageBitmap(bitmap)
            callback(adView)
        }

        override fun onLoadFail() {
            callback(null)
        }
    }
}
