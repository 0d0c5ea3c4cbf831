// Stand-in for the ad SDK's load parameters.
package com.cs.bd.ad.manager.extend

import android.content.Context
import android.graphics.Bitmap
import java.lang.ref.WeakReference

class LoadAdParameter(
    context: Context,
    val moduleId: Int,
    val feedViewWidth: Int = 0,
    val selfRenderParam: GDTSelfRenderParam? = null,
    val adLoadSubId: Int = 0,
    val adInterceptor: AdInterceptor? = null,
    val virtualModuleIdConverter: VirtualModuleIdConverter? = null
) {
    val contextRef: WeakReference<Context>? = WeakReference(context)

    interface AdInterceptor {
        fun isLoadAd(moduleId: Int): Boolean
        fun isLoadAdWhenClickLimit(moduleId: Int): Boolean
    }

    fun interface VirtualModuleIdConverter {
        fun convertToVirtualModuleId(context: Context, moduleId: Int): Int
    }

    /** The layout a GDT self-rendered ad is inflated from, its views' ids, and how its image is loaded. */
    class GDTSelfRenderParam(
        val renderLayoutId: Int,
        val textDescViewId: Int,
        val posterId: Int,
        val nativeAdContainerId: Int,
        val mediaViewId: Int,
        val imageLoader: ((String?, ImageLoadListener) -> Unit)?
    )

    interface ImageLoadListener {
        fun onLoadSuccess(bitmap: Bitmap)
        fun onLoadFail()
    }
}
