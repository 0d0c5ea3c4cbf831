package com.pelviren.ex.ad

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import android.view.View
import com.bytedance.sdk.openadsdk.TTNativeExpressAd
import com.cs.bd.ad.bean.AdModuleInfoBean
import com.cs.bd.ad.manager.extend.AdBean
import com.cs.bd.ad.manager.extend.AdLoadEvent
import com.cs.bd.ad.manager.extend.Event
import com.cs.bd.ad.manager.extend.LoadAdParameter
import com.cs.bd.ad.sdk.bean.SdkAdSourceAdWrapper

class ExAdController {

    // 收到加载成功或失败事件后回调结果，并移除自身
    class LoadEventObserver(
        private val onResult: (trackerEventId: Int, isSuccess: Boolean) -> Unit,
        private val loadParameter: LoadAdParameter,
        private val liveData: MutableLiveData<Event<AdLoadEvent>>
    ) : Observer<Event<out AdLoadEvent>> {

        override fun onChanged(t: Event<out AdLoadEvent>?) {
            handleLoadEvent(t)
        }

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

    /**
     * 广告加载结果监听器
     */
    object AdLoadListener {

        /**
         * 广告加载失败处理器
         * @property bean AdBean 广告数据
         * @property controller ExAdController 广告控制器
         * @property moduleId Int 广告模块ID
         * @property loadParameter LoadAdParameter 加载参数
         * @property errorCode Int 错误码
         */
        private class NotifyLoadFailed(
            private val bean: AdBean,
            private val controller: ExAdController,
            private val moduleId: Int,
            private val loadParameter: LoadAdParameter,
            private val errorCode: Int
        ) : () -> Unit {

            override fun invoke() {
                // 刷新当前的加载状态为false
                bean.isLoading.value = false
                // 移除该广告的缓存
                controller.adCache.remove(controller.cacheKey(moduleId, loadParameter.adLoadSubId))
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
         * @property index Int 广告源索引
         * @property sources List<SdkAdSourceAdWrapper> 广告源
         */
        private class NotifySources(
            private val listener: AdLoadListener,
            private val bean: AdModuleInfoBean,
            private val adObject: Any?,
            private val index: Int,
            private val sources: List<SdkAdSourceAdWrapper>
        ) : () -> Unit {

            override fun invoke() {
                listener.bindAdData(bean, adObject, index, sources, null)
            }

        }

        /**
         * 头条模板广告及其视图的处理器
         * @property listener AdLoadListener 广告加载结果监听器
         * @property bean AdModuleInfoBean 广告模块
         * @property expressAds ArrayList<TTNativeExpressAd> 头条模板广告
         * @property index Int 广告源索引
         * @property sources List<SdkAdSourceAdWrapper> 广告源
         * @property views ArrayList<View> 广告的视图
         */
        private class NotifyViews(
            private val listener: AdLoadListener,
            private val bean: AdModuleInfoBean,
            private val expressAds: ArrayList<TTNativeExpressAd>?,
            private val index: Int,
            private val sources: List<SdkAdSourceAdWrapper>,
            private val views: ArrayList<View>?
        ) : () -> Unit {

            override fun invoke() {
                listener.bindAdData(bean, expressAds, index, sources, views)
            }

        }

        /**
         * 广告对象及其视图的处理器
         * @property listener AdLoadListener 广告加载结果监听器
         * @property bean AdModuleInfoBean 广告模块
         * @property adObject Any? 广告对象
         * @property index Int 广告源索引
         * @property sources List<SdkAdSourceAdWrapper> 广告源
         * @property views ArrayList<View> 广告的视图
         */
        private class NotifyMixed(
            private val listener: AdLoadListener,
            private val bean: AdModuleInfoBean,
            private val adObject: Any?,
            private val index: Int,
            private val sources: List<SdkAdSourceAdWrapper>,
            private val views: ArrayList<View>?
        ) : () -> Unit {

            override fun invoke() {
                listener.bindAdData(bean, adObject, index, sources, views)
            }

        }
    }
}
