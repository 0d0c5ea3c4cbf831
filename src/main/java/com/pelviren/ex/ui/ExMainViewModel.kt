/*
 * Shared by the start activity and its fragments through the activity's ViewModelProvider, so
 * every page asking for a slot gets the same ExAdHelper and its loaded ad. init stores the host
 * parameters, and each helper is created lazily from the module id those parameters give. init
 * must run before params, statInfo, isInlineAnimation or any helper getter, or the lateinit read
 * throws.
 */
package com.pelviren.ex.ui

import android.graphics.drawable.Drawable
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModel
import com.pelviren.ex.AppHolder
import com.pelviren.ex.R
import com.pelviren.ex.ab.ExParams
import com.pelviren.ex.ad.ExAdHelper

/**
 * 各页面共享：宿主参数、页面内容与各广告位
 */
class ExMainViewModel : ViewModel() {
    private lateinit var params: ExParams
    /**
     * Backs shouldReportShow, where also returns the value from before its block runs: the first
     * call sees false and returns true, and every later call returns false.
     */
    private var showReported = false

    /**
     * Module ids are read on first access, so a later init with new parameters does not change a
     * helper that already exists.
     */
    private val nativeAdHelper by lazy { ExAdHelper(params.nativeModuleId()) }
    private val bannerAdHelper by lazy { ExAdHelper(params.bannerModuleId()) }
    private val splashAdHelper by lazy { ExAdHelper(params.splashModuleId()) }
    private val completeAdHelper by lazy { ExAdHelper(params.completeModuleId()) }
    private val hostingAdHelper by lazy { ExAdHelper(params.hostingModuleId()) }

    fun init(params: ExParams) {
        this.params = params
    }

    fun params(): ExParams = params

    fun statInfo(): String = params.statInfo()

    fun pageContent(): PageContent = PageContent

    /**
     * Uses the label of the application context's own package.
     */
    fun appName(): CharSequence = AppHolder.getContext().let { it.applicationInfo.loadLabel(it.packageManager) }

    fun isInlineAnimation(): Boolean = params.inlineAnimation()

    // 展示只统计一次
    fun shouldReportShow(): Boolean = !showReported.also { showReported = true }

    fun animationRes(): AnimationRes = AnimationRes.CLEAN

    fun nativeAdHelper(): ExAdHelper = nativeAdHelper

    fun bannerAdHelper(): ExAdHelper = bannerAdHelper

    fun splashAdHelper(): ExAdHelper = splashAdHelper

    fun completeAdHelper(): ExAdHelper = completeAdHelper

    fun hostingAdHelper(): ExAdHelper = hostingAdHelper

    /**
     * Texts and images come from app resources through AppHolder, so AppHolder.init must have run
     * first.
     */
    object PageContent {
        fun askText(): CharSequence = AppHolder.getContext().getText(R.string.ex_ask_text)
        fun buttonTextRes(): Int = R.string.ex_ask_button
        fun askImage(): Drawable? = ContextCompat.getDrawable(AppHolder.getContext(), R.drawable.ex_ask_image)
        fun completeText(): CharSequence = AppHolder.getContext().getText(R.string.ex_complete_text)
        fun completeImage(): Drawable? = ContextCompat.getDrawable(AppHolder.getContext(), R.drawable.ex_complete_image)
    }

    /**
     * CLEAN is the only value; file() gives its animation file name.
     */
    enum class AnimationRes(private val file: String) {
        CLEAN("ex_clean_animation.json");

        fun file(): String = file
    }
}
