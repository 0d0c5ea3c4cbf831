/*
 * Shows the hosting ad that ExAskFragment preloaded, then moves on to ExCompleteFragment. onCreate
 * takes the helper and its current ad only when an ad is ready; otherwise it finishes the
 * activity, and every later method returns early on the null fields. The view is a blank View,
 * back presses are swallowed, and each onResume tries the ad again unless it is showing or the
 * flow has finished. A style 8 ad goes through the activity's splash dialog, and any other ad
 * through the helper. The finished flag makes navigation happen once.
 */
package com.pelviren.ex.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.lifecycle.Lifecycle
import com.cs.bd.ad.manager.extend.AdBean
import com.pelviren.ex.ad.ExAdHelper

/**
 * 视频开屏
 */
class ExVideoAdFragment : ExBaseFragment() {
    /**
     * Both stay null when no hosting ad was ready, which turns every later step into a no-op.
     */
    private var adHelper: ExAdHelper? = null
    private var adBean: AdBean? = null
    /**
     * Latched by navigateToComplete. Once it is set, showAdIfReady stops trying.
     */
    private var finished = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mainViewModel().hostingAdHelper().takeIf { it.isAdReady() }?.let {
            adHelper = it
            adBean = it.currentAd()
        }
        if (adHelper == null || adBean == null) {
            // Finishing does not stop this fragment's own creation, so the view methods still run
            // and rely on the null checks.
            activity?.finish()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // An empty view; the ad is drawn by the helper or the splash dialog, not by this layout.
        return View(inflater.context)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        if (adHelper == null) {
            return
        }

        if (adBean == null) {
            return
        }

        // 防止返回退出
        activity?.onBackPressedDispatcher?.addCallback(viewLifecycleOwner, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {

            }
        })

        attachListeners()
    }

    override fun onResume() {
        super.onResume()
        showAdIfReady()
    }

    private fun attachListeners() {
        adHelper ?: return

        adBean ?: return

        // The !! holds because the fields were checked just above on the same thread.
        lifecycle.addObserver(adHelper!!)

        // Dismissing leads to the complete page, guarded by the same finished flag.
        setOnDismissListener { _ ->
            navigateToComplete()
        }
    }

    /**
     * The checks run in order: no ad, already finished, below STARTED, already showing. Only when
     * all pass does it show the ad, or navigate if that fails.
     */
    private fun showAdIfReady() {
        adHelper ?: return

        adBean ?: return

        if (finished) {
            return
        }
        if (!lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {
            return
        }
        if (adHelper!!.isShowing()) {
            return
        }
        if (!showAd()) {
            navigateToComplete()
        }
    }

    private fun showAd(): Boolean {
        adHelper ?: return false

        val adBean = adBean ?: return false

        // Captured by the callback so onAdClosed knows the ad took the dialog path.
        var isVideo = false

        val callback = object : ExAdHelper.AdCallback() {
            override fun onAdShowed(adBean: AdBean) {
                super.onAdShowed(adBean)
                isVideo = adBean.adData?.adStyle == 8
                if (isVideo) {
                    splashAdDialog()?.showSplash()
                }
            }

            override fun onAdClosed() {
                super.onAdClosed()
                val splashDialog = splashAdDialog()
                if (isVideo && null != splashDialog) {
                    splashDialog.closeSplash()
                } else {
                    navigateToComplete()
                }
            }
        }

        // Style 8 binds the ad to the splash dialog and shows the dialog. With no dialog nothing
        // is shown, yet the method still reports success.
        if (adBean.adData?.adStyle == 8) {
            val splashDialog = splashAdDialog()
            if (null != splashDialog) {
                splashDialog.bindAd(adBean)
                splashDialog.setAdStyle(1)
                adHelper!!.setAdListener(callback)
                splashDialog.show()
            }
        } else {
            // A detached fragment returns false, and the caller then navigates.
            activity ?: return false

            adHelper!!.setAdListener(callback)
            adHelper!!.showAd(requireActivity(), viewLifecycleOwner, splashAdDialog()?.adContainer(), adBean, true)
        }

        return true
    }

    /**
     * Reached from the ad close, the dismiss listener and the show failure. Only the first of
     * these navigates.
     */
    private fun navigateToComplete() {
        if (finished) {
            return
        }
        finished = true
        navigate(ExCompleteFragment::class.java)
    }
}
