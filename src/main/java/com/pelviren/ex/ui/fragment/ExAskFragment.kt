/*
 * Shows the first page of the flow: prompt text, image and app name, with native and banner ads
 * loaded into the page's own containers. It also preloads splash, complete and hosting ads through
 * the activity view model for the pages that follow. The main button, the countdown ending, or
 * back with closeOnBack off all call dismiss(). dismiss() hides the content and either starts the
 * inline ExAnimationManager or navigates to ExAnimationFragment. The later text opens
 * ExVideoAdFragment, and the close button finishes the activity. The finished flag keeps dismiss
 * from starting a second animation or report.
 */
package com.pelviren.ex.ui.fragment

import android.graphics.Color
import android.os.Bundle
import android.os.CountDownTimer
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import androidx.lifecycle.MutableLiveData
import com.cs.bd.ad.manager.extend.AdBean
import com.cs.bd.ad.manager.extend.NativeAdContainer
import com.pelviren.ex.AppHolder
import com.pelviren.ex.R
import com.pelviren.ex.StringDecoder
import com.pelviren.ex.ab.ExParamHelper
import com.pelviren.ex.ad.ExAdHelper
import com.pelviren.ex.ui.ExAnimationManager
import com.pelviren.ex.utils.ExCloseReporter
import com.pelviren.ex.utils.ExScreenUtils
import com.pelviren.ex.utils.ExStatTracker

internal class ExAskFragment : ExBaseFragment() {

    /**
     * Every lateinit view is bound in onCreateView. Reading one before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var contentLayout: ConstraintLayout
    private lateinit var laterText: TextView
    private lateinit var outerText: TextView
    private lateinit var buttonText: TextView
    private lateinit var adRootContainer: CardView
    private lateinit var adContainer: NativeAdContainer
    private lateinit var adBannerContainer: NativeAdContainer
    private lateinit var appNameText: TextView
    private lateinit var imageView: ImageView
    private lateinit var closeButton: ImageView
    private lateinit var animRoot: View

    /**
     * Latched by dismiss, so only the first of button, back or countdown starts the animation.
     */
    private var finished = false

    /**
     * Stays null unless the view model asks for inline animation. In that case startAnimation
     * navigates to ExAnimationFragment instead.
     */
    private var animationManager: ExAnimationManager? = null

    /**
     * Kept so onDestroyView can cancel it. Without the cancel, onFinish could fire after the view
     * is gone.
     */
    private var countDownTimer: CountDownTimer? = null

    // Switches the card background while the inline animation runs
    private val backgroundToggle = MutableLiveData(false)
    // Set when the countdown ends to dismiss the page automatically
    private val autoCloseTrigger = MutableLiveData(false)

    /**
     * Only inflates the layout and binds the views. All behaviour starts in onViewCreated.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.ex_fragment_ask, container, false)
        contentLayout = view.findViewById(R.id.csl_center_content)
        laterText = view.findViewById(R.id.tv_later)
        outerText = view.findViewById(R.id.tv_outer_text)
        buttonText = view.findViewById(R.id.btn_text)
        adRootContainer = view.findViewById(R.id.cv_ad_root_container)
        adContainer = view.findViewById(R.id.ad_container)
        adBannerContainer = view.findViewById(R.id.ad_banner_container)
        appNameText = view.findViewById(R.id.tv_app_name)
        imageView = view.findViewById(R.id.iv_img)
        closeButton = view.findViewById(R.id.iv_close)
        animRoot = view.findViewById(R.id.tran_ani_root)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (mainViewModel().isInlineAnimation()) {
            // The manager works on the tran_ani_root subtree. Adding it as an observer replays
            // ON_CREATE, so its views are found before start().
            val manager = ExAnimationManager(animRoot, this)
            lifecycle.addObserver(manager)
            animationManager = manager
        }
        // Registered before ExAnimationManager.start() adds its own callback. Once the animation
        // starts, the later callback takes precedence and swallows back presses.
        activity?.onBackPressedDispatcher?.addCallback(viewLifecycleOwner, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                if (params().closeOnBack()) {
                    closeActivity()
                } else {
                    dismiss()
                }
            }
        })
        bindData()
        setClickListeners()
        loadAds()
        laterText.isVisible = params().laterEnabled()
        // Example: closeDelaySeconds of 3 shows the close button after 3000 ms; 0 shows it on the
        // next pass of the handler.
        handler().postDelayed({ closeButton.isVisible = true }, params().closeDelaySeconds() * 1000L)
        startCountdown()
    }

    override fun onShown() {
        super.onShown()
        // The show report is sent only when the view model allows it, on each onShown call.
        if (mainViewModel().shouldReportShow()) {
            val statInfo = mainViewModel().statInfo()
            ExStatTracker.reportShow(ExStatTracker.getStatKey(statInfo), mainViewModel().params().statCode() + "" + ExParamHelper.groupSuffix())
        }
    }

    private fun bindData() {
        val viewModel = mainViewModel()
        outerText.text = viewModel.pageContent().askText()
        buttonText.setText(viewModel.pageContent().buttonTextRes())
        appNameText.text = viewModel.appName()
        imageView.setImageDrawable(viewModel.pageContent().askImage())
    }

    private fun setClickListeners() {
        // The later text leads to the hosting page. The button runs the normal dismiss, and the
        // close button ends the activity.
        laterText.setOnClickListener { openHostingPage() }
        buttonText.setOnClickListener { dismiss() }
        closeButton.setOnClickListener { closeActivity() }
    }

    private fun loadAds() {
        loadTopAd()
        loadBannerAd()
        loadSplashAds()
    }

    /**
     * Returns before touching the container when native ads are off, so the card stays in its
     * layout default state.
     */
    private fun loadTopAd() {
        if (!params().nativeAdEnabled()) return
        val helper = mainViewModel().nativeAdHelper()
        lifecycle.addObserver(helper)
        helper.setAdListener(ShowAdCallback(helper, this))
        val lrMargin = resources.getDimensionPixelSize(R.dimen.ex_ask_container_lr_margin)
        // Example: a 1080 px screen with 24 px container margins and 16 px ad margins gives 1080 -
        // 48 - 32 = 1000 px.
        helper.setAdWidth(ExScreenUtils.getScreenWidth(AppHolder.getContext()) - (lrMargin * 2) - (resources.getDimensionPixelSize(R.dimen.ex_ad_lr_margin) * 2))
        adRootContainer.isVisible = true
        // The ad is shown later by ShowAdCallback.onReady into adContainer.
        helper.loadAd(requireActivity(), viewLifecycleOwner, adContainer)
    }

    private fun loadBannerAd() {
        if (!params().bannerAdEnabled()) return
        val helper = mainViewModel().bannerAdHelper()
        lifecycle.addObserver(helper)
        helper.setAdListener(BannerAdCallback(helper, this))
        // The banner spans the full screen width, with no margins subtracted.
        helper.setAdWidth(ExScreenUtils.getScreenWidth(AppHolder.getContext()))
        helper.setAdStyle(5)
        helper.loadAd(requireActivity(), viewLifecycleOwner, adBannerContainer)
    }

    private fun loadSplashAds() {
        // A detached fragment skips all three preloads.
        val activity = getActivity() ?: return
        val viewModel = mainViewModel()
        viewModel.splashAdHelper().let {
            // Splash and complete ads load only when not already ready. The hosting ad below is
            // loaded whenever later is enabled, without a readiness check.
            if (!it.isAdReady()) {
                it.load(activity, true, splashAdDialog()?.adContainer())
            }
        }
        viewModel.completeAdHelper().let {
            if (!it.isAdReady()) {
                // Example: 1080 px display × 0.8 = 864, minus 2 × 16 px margins = 832 px.
                it.setAdWidth((resources.displayMetrics.widthPixels * 0.8F - resources.getDimensionPixelSize(R.dimen.ex_ad_lr_margin) * 2).toInt())
                it.load(activity, true, null)
            }
        }
        if (viewModel.params().laterEnabled()) {
            viewModel.hostingAdHelper().let {
                it.load(activity, true, splashAdDialog()?.adContainer())
            }
        }
    }

    private fun startCountdown() {
        val delayMillis = params().autoClickSeconds() * 1000L
        // Zero or negative autoClickSeconds disables the countdown entirely. Example: 5 gives 5000
        // ms with ticks about once a second.
        if (delayMillis <= 0) return
        // Observed with viewLifecycleOwner, so a trigger is delivered only while the view is at
        // least started and never after it is destroyed.
        autoCloseTrigger.observe(viewLifecycleOwner) {
            if (it) {
                // Restores the plain label that onTick overwrote before dismissing.
                buttonText.setText(mainViewModel().pageContent().buttonTextRes())
                dismiss(true)
            }
        }
        countDownTimer = object : CountDownTimer(delayMillis, 1000L) {
            override fun onTick(millisUntilFinished: Long) {
                if (params().showCountdown()) {
                    // The decoded format gets the button label and the whole seconds left. The
                    // division truncates, so 4999 ms shows as 4.
                    buttonText.text = String.format(StringDecoder.decode(""), getString(mainViewModel().pageContent().buttonTextRes()), millisUntilFinished / 1000)
                }
            }

            override fun onFinish() {
                // postValue hands the trigger to the main thread, where the observer calls
                // dismiss(true).
                autoCloseTrigger.postValue(true)
            }
        }.apply { start() }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        countDownTimer?.cancel()
    }

    /**
     * Later calls return without effect, so the report is sent once per fragment instance.
     */
    fun dismiss(autoClick: Boolean = false) {
        if (!finished) {
            finished = true
            startAnimation()
            ExStatTracker.reportDismiss(ExStatTracker.getStatKey(statInfo()), params().statCode() + "" + ExParamHelper.groupSuffix(), StringDecoder.decode(if (autoClick) "" else ""))
        }
    }

    fun openHostingPage() {
        // Navigates first, then sends the hosting report.
        navigate(ExVideoAdFragment::class.java)
        ExStatTracker.reportHosting(ExStatTracker.getStatKey(statInfo()), params().statCode() + "" + ExParamHelper.groupSuffix())
    }

    fun closeActivity() {
        // Close type 0 marks closing from this page; the complete page reports 1.
        ExCloseReporter.report(0, statInfo(), params())
        getActivity()?.finish()
        ExStatTracker.reportClose(ExStatTracker.getStatKey(statInfo()), params().statCode() + "" + ExParamHelper.groupSuffix())
    }

    private fun startAnimation() {
        if (mainViewModel().isInlineAnimation()) {
            // LiveData gives a new observer its current value. A native ad that was shown earlier
            // therefore switches the background as soon as this registers. It registers once,
            // because dismiss is latched.
            backgroundToggle.observe(viewLifecycleOwner) {
                if (it) {
                    contentLayout.setBackgroundResource(R.drawable.ex_shape_dialog_bg)
                } else {
                    contentLayout.setBackgroundColor(Color.TRANSPARENT)
                }
            }
            animationManager?.let {
                // Hides the prompt widgets so only the animation and the native ad card remain
                // while the manager runs.
                laterText.isVisible = false
                outerText.isVisible = false
                buttonText.isVisible = false
                imageView.isVisible = false
                it.start()
            }
        } else {
            navigate(ExAnimationFragment::class.java)
        }
    }

    /**
     * Holds the fragment directly and reads its views when the ad is ready. The callback shows the
     * ad in adContainer and flags the background change.
     */
    private class ShowAdCallback(private val helper: ExAdHelper, private val fragment: ExAskFragment) : ExAdHelper.AdCallback() {
        override fun onReady() {
            super.onReady()
            helper.showAd(fragment.requireActivity(), fragment.viewLifecycleOwner, fragment.adContainer, helper.currentAd())
        }

        override fun onAdShowed(adBean: AdBean) {
            super.onAdShowed(adBean)
            // postValue lets this be called off the main thread. The background changes only once
            // startAnimation observes the toggle.
            fragment.backgroundToggle.postValue(true)
        }
    }

    private class BannerAdCallback(private val helper: ExAdHelper, private val fragment: ExAskFragment) : ExAdHelper.AdCallback() {
        override fun onReady() {
            super.onReady()
            // Shows the banner as soon as it is ready, into the banner container.
            helper.showAd(fragment.requireActivity(), fragment.viewLifecycleOwner, fragment.adBannerContainer, helper.currentAd())
        }
    }
}
