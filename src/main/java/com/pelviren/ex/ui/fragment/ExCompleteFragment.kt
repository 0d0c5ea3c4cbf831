/*
 * Shows the last page of the flow: completion text, image, app name, and a native ad sized to the
 * laid-out content width. The close button appears after the configured delay and finishes the
 * activity with a close report. Views are nullable fields that onDestroyView clears. The ad load
 * is posted to the content layout so its width is known, and the post re-reads the fields so it
 * does nothing if the view is gone by then.
 */
package com.pelviren.ex.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import com.cs.bd.ad.manager.extend.NativeAdContainer
import com.pelviren.ex.R
import com.pelviren.ex.ab.ExParamHelper
import com.pelviren.ex.ad.ExAdHelper
import com.pelviren.ex.utils.ExCloseReporter
import com.pelviren.ex.utils.ExStatTracker

/**
 * 完成页
 */
internal class ExCompleteFragment : ExBaseFragment() {

    /**
     * Nullable so onDestroyView can release each view. They are non-null only between onCreateView
     * and onDestroyView.
     */
    private var contentLayout: ConstraintLayout? = null
    private var closeButton: ImageView? = null
    private var outerText: TextView? = null
    private var adRootContainer: CardView? = null
    private var adContainer: NativeAdContainer? = null
    private var appNameText: TextView? = null
    private var imageView: ImageView? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.ex_fragment_complete, container, false)
        contentLayout = view.findViewById(R.id.csl_center_content)
        closeButton = view.findViewById(R.id.iv_close)
        outerText = view.findViewById(R.id.tv_outer_text)
        adRootContainer = view.findViewById(R.id.cv_ad_root_container)
        adContainer = view.findViewById(R.id.ad_container)
        appNameText = view.findViewById(R.id.tv_app_name)
        imageView = view.findViewById(R.id.iv_img)
        return view
    }

    override fun onShown() {
        super.onShown()
        // Sends the view report each time the page is shown.
        ExStatTracker.reportView(ExStatTracker.getStatKey(statInfo()), params().statCode() + "" + ExParamHelper.groupSuffix())
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindData()
        setClickListeners()
        loadAd()
        // Example: closeDelaySeconds of 2 reveals the button after 2000 ms. The safe call skips it
        // if the view was destroyed first.
        handler().postDelayed({ closeButton?.isVisible = true }, params().closeDelaySeconds() * 1000L)
    }

    private fun bindData() {
        // The !! calls hold because bindData runs from onViewCreated, after onCreateView set the
        // fields.
        outerText!!.text = mainViewModel().pageContent().completeText()
        appNameText!!.text = mainViewModel().appName()
        imageView!!.setImageDrawable(mainViewModel().pageContent().completeImage())
    }

    private fun setClickListeners() {
        closeButton!!.setOnClickListener { closeAndReport() }
    }

    private fun loadAd() {
        val helper = mainViewModel().completeAdHelper()
        lifecycle.addObserver(helper)
        // The listener is set before the load, so onReady can show the ad as soon as it arrives.
        helper.setAdListener(LoadAdCallback(helper, this))
        // The ad width depends on the laid-out content width
        contentLayout!!.post {
            contentLayout?.let { layout ->
                helper.setAdWidth(layout.width - resources.getDimensionPixelSize(R.dimen.ex_ad_lr_margin) * 2)
                adRootContainer?.let { root ->
                    root.isVisible = true
                    helper.loadAd(requireActivity(), viewLifecycleOwner, adContainer)
                }
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        contentLayout = null
        closeButton = null
        outerText = null
        adRootContainer = null
        adContainer = null
        appNameText = null
        imageView = null
    }

    private fun closeAndReport() {
        // Close type 1 distinguishes this page from the ask page's 0.
        ExCloseReporter.report(1, statInfo(), params())
        getActivity()?.finish()
        ExStatTracker.reportFinish(ExStatTracker.getStatKey(statInfo()), params().statCode() + "" + ExParamHelper.groupSuffix())
    }

    /**
     * Reads adContainer when the ad is ready, so it passes null if the view was already destroyed.
     */
    private class LoadAdCallback(private val helper: ExAdHelper, private val fragment: ExCompleteFragment) : ExAdHelper.AdCallback() {
        override fun onReady() {
            super.onReady()
            helper.showAd(fragment.requireActivity(), fragment.viewLifecycleOwner, fragment.adContainer, helper.currentAd())
        }
    }
}
