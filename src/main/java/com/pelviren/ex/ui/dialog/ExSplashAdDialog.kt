/*
 * Holds the ad in a container that stays invisible until showSplash. show renders the bound ad
 * into that container, and closeSplash dismisses the dialog, which fires whatever dismiss listener
 * the page set.
 */
package com.pelviren.ex.ui.dialog

import android.app.Activity
import android.app.Dialog
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.cs.bd.ad.manager.extend.AdBean

/**
 * 开屏广告弹窗：展示绑定的广告，关闭后由页面设置的 OnDismissListener 继续
 */
class ExSplashAdDialog(activity: Activity) : Dialog(activity, android.R.style.Theme_Black_NoTitleBar) {
    private val container = FrameLayout(activity).apply { visibility = View.INVISIBLE }
    private var adBean: AdBean? = null
    private var adStyle = 0

    init {
        setContentView(container)
        // Not cancelable, so back does not dismiss it; only closeSplash or a direct dismiss ends
        // it.
        setCancelable(false)
    }

    fun adContainer(): ViewGroup = container

    fun bindAd(bean: AdBean) {
        adBean = bean
    }

    // 1: 全屏
    fun setAdStyle(style: Int) {
        adStyle = style
    }

    override fun show() {
        super.show()
        // Style 1 stretches the window to match the parent once it is shown.
        if (adStyle == 1) window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        // With no bound ad the container stays empty.
        adBean?.adData?.show(container)
    }

    // 广告已展示：显示开屏
    fun showSplash() {
        container.visibility = View.VISIBLE
    }

    fun closeSplash() {
        dismiss()
    }
}
