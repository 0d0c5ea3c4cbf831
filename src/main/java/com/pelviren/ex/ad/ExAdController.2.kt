package com.pelviren.ex.ad

import android.content.Context
import android.graphics.Bitmap
import android.view.View
import android.widget.ImageView
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.bytedance.sdk.openadsdk.TTNativeExpressAd
import com.cs.bd.ad.manager.extend.GdtSelfRenderingView
import com.cs.bd.ad.manager.extend.LoadAdParameter
import com.qq.e.ads.nativ.NativeUnifiedADData
import com.pelviren.ex.StringDecoder
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

class ExAdController {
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

    fun loadAllAdsAsync(ads: ArrayList<TTNativeExpressAd>, position: Int, callback: (List<ExpressAdItem>) -> Unit) {
        if (ads.isEmpty()) {
            callback(emptyList())
        } else {
            LoadAllAdsCoroutine(ads, callback, this, position).run {
                CoroutineScope(Dispatchers.Main).launch {
                    runSuspend(this)
                }
            }
        }
    }

    private suspend fun awaitExpressAd(
        ad: TTNativeExpressAd,
        position: Int
    ): ExpressAdItem? {
        return suspendCoroutine { continuation: Continuation<ExpressAdItem?> ->
            previewAsync(ad, continuation)
        }
    }

    private fun previewAsync(
        ad: TTNativeExpressAd,
        continuation: Continuation<ExpressAdItem?>
    ) {
        ad.setExpressInteractionListener(InteractionCallback(continuation, ad))
        RenderAdAction(ad).renderAd()
    }

    data class ExpressAdItem(val view: View?, val ad: TTNativeExpressAd?)

    private class ExpressAdCallback(private val callback: (TTNativeExpressAd?) -> Unit) :
        TTAdNative.NativeExpressAdListener {
        override fun onError(code: Int, message: String?) {
            StringDecoder.a("")
            StringDecoder.a("")
            callback(null)
        }

        override fun onNativeExpressAdLoad(ads: List<TTNativeExpressAd?>?) {
            callback(if (ads.isNullOrEmpty()) null else ads[0])
        }

    }

    private class LoadAllAdsCoroutine(
        private val ads: ArrayList<TTNativeExpressAd>,
        private val callback: (List<ExpressAdItem>) -> Unit,
        private val controller: ExAdController,
        private val position: Int
    ) {
        suspend fun runSuspend(scope: CoroutineScope) {
            val result: MutableList<ExpressAdItem> = ArrayList(ads.size)
            val deferred: MutableList<Deferred<ExpressAdItem?>> = ArrayList(ads.size)
            for (ad in ads) {
                try {
                    deferred.add(scope.async { controller.awaitExpressAd(ad, position) })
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

        override fun onRenderFail(view: View?, message: String?, code: Int) {
            continuation.resume(null as ExpressAdItem?)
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
        fun onStateChanged(state: Int) {
            if (state == 0) {
                com.cs.bd.commerce.util.f.a(StringDecoder.a(""), StringDecoder.a(""))
                adData.resume()
            }
        }
    }

    private class ImageLoadCallback(
        private val imageView: ImageView,
        private val callback: (View?) -> Unit,
        private val adView: GdtSelfRenderingView
    ) : LoadAdParameter.ImageLoadListener {
        override fun onImageLoaded(bitmap: Bitmap?) {
            if (bitmap != null) {
                imageView.setImageBitmap(bitmap)
                callback(adView)
            } else {
                callback(null)
            }
        }
    }
}
