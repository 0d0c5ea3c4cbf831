/*
 * Plays an inline animation ahead of a splash ad, then moves the owning fragment on to
 * ExCompleteFragment. The manager observes the fragment's lifecycle: ON_CREATE looks up the
 * animation views, ON_RESUME re-checks whether the ad may be shown, and ON_DESTROY cancels the
 * animation and every pending handler task. start() arms two handler timers whose flags gate
 * checkAndShowAd(). That method shows the ad held by the view model's splash ad helper, or falls
 * back to navigateToComplete(). The completeShown flag makes that navigation happen at most once,
 * whether the ad closes, the fragment's dismiss listener fires or no ad is available.
 */
package com.pelviren.ex.ui

import android.os.Handler
import android.os.Looper
import android.view.View
import androidx.activity.OnBackPressedCallback
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ViewModelProvider
import com.airbnb.lottie.LottieAnimationView
import com.cs.bd.ad.manager.extend.AdBean
import com.pelviren.ex.R
import com.pelviren.ex.StringDecoder
import com.pelviren.ex.ab.ExParamHelper
import com.pelviren.ex.ad.ExAdHelper
import com.pelviren.ex.ui.act.ExBaseActivity
import com.pelviren.ex.ui.dialog.ExSplashAdDialog
import com.pelviren.ex.ui.fragment.ExBaseFragment
import com.pelviren.ex.ui.fragment.ExCompleteFragment
import com.pelviren.ex.utils.ExReportUtils
import com.pelviren.ex.utils.ExSystemUtils

/**
 * The view passed in must contain tran_ani_root and lottie_animation_view. Lifecycle replays
 * missed events to an observer added late, so adding the manager to an already created fragment
 * still runs onCreate before start() is called.
 */
class ExAnimationManager(
    private val view: View,
    val fragment: ExBaseFragment
) : LifecycleObserver {

    /**
     * Scoped to the activity, so this is the view model instance the hosting fragments get from
     * the same provider.
     */
    private val mainViewModel: ExMainViewModel by lazy {
        ViewModelProvider(fragment.requireActivity()).get(ExMainViewModel::class.java)
    }
    /**
     * Both start() timers post here, which lets onDestroy drop them with a single
     * removeCallbacksAndMessages(null).
     */
    private val handler: Handler by lazy {
        Handler(Looper.getMainLooper())
    }

    /**
     * Guards start() against a second run and makes checkAndShowAd ignore resume calls that come
     * before start().
     */
    private var started = false
    private var rootLayout: ConstraintLayout? = null
    private var animationView: LottieAnimationView? = null

    /**
     * Set by the 2 s timer. It allows showing once no ad is currently on screen.
     */
    private var delayPassed = false
    /**
     * Set by the longer timer. It allows showing even while the helper reports an ad as showing.
     */
    private var timeoutPassed = false
    /**
     * Latched by navigateToComplete. Once it is set, checkAndShowAd does nothing.
     */
    private var completeShown = false

    private val adCallback = object : ExAdHelper.AdCallback() {
        // Remembered from onAdShowed so onAdClosed knows which path the ad took. It stays false if
        // a close arrives without a show.
        private var isStyle8 = false

        override fun onAdShowed(bean: AdBean) {
            super.onAdShowed(bean)
            // Hides the animation so the ad is not drawn over it.
            rootLayout?.visibility = View.INVISIBLE
            isStyle8 = bean.adData?.adStyle == 8
            if (isStyle8) {
                splashDialog()?.showSplash()
            }
        }

        override fun onAdClosed() {
            super.onAdClosed()
            val dialog = splashDialog()
            // For a style 8 ad, closing only closes the splash dialog and does not navigate here.
            // Every other ad navigates straight to the complete page.
            if (isStyle8 && dialog != null) {
                dialog.closeSplash()
            } else {
                navigateToComplete()
            }
        }
    }

    /**
     * Limits the report to the first ON_START of this manager instance, so returning from the
     * background does not send it again.
     */
    private var firstStart = true

    @OnLifecycleEvent(value = Lifecycle.Event.ON_CREATE)
    fun onCreate() {
        rootLayout = view.findViewById(R.id.tran_ani_root)
        animationView = view.findViewById(R.id.lottie_animation_view)
    }

    @OnLifecycleEvent(value = Lifecycle.Event.ON_START)
    fun onStart() {
        if (firstStart) {
            firstStart = false
            ExReportUtils.Reporter.send(
                key = ExReportUtils.Reporter.buildKey(mainViewModel.statInfo()),
                value = "${mainViewModel.params().statCode()}${ExParamHelper.groupSuffix()}",
                StringDecoder.decode("")
            )
        }
    }

    @OnLifecycleEvent(value = Lifecycle.Event.ON_RESUME)
    fun onResume() {
        // Covers the case where a timer fired while the fragment was below STARTED and was
        // skipped; the check runs again when the user returns.
        checkAndShowAd()
    }

    @OnLifecycleEvent(value = Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        animationView?.cancelAnimation()
        // Stops both timers from calling checkAndShowAd after the views are gone.
        handler.removeCallbacksAndMessages(null)
        rootLayout = null
        animationView = null
    }

    fun start() {
        if (started) {
            return
        }
        started = true
        // Tied to the view lifecycle, so it is removed along with the view. Being the most
        // recently added enabled callback, it takes precedence over the fragment's own back
        // handler.
        fragment.activity?.onBackPressedDispatcher
            ?.addCallback(fragment.viewLifecycleOwner, object : OnBackPressedCallback(true) {
                // Back presses are swallowed while the animation runs
                override fun handleOnBackPressed() {
                }
            })
        prepareAnimation()
        setupAd()

        // Example: if the ad is not on screen at 2000 ms, checkAndShowAd proceeds at once, either
        // showing the ready ad or navigating away.
        handler.postDelayed({
            delayPassed = true
            checkAndShowAd()
        }, 2000L)

        handler.postDelayed({
            timeoutPassed = true
            checkAndShowAd()
        }, 1000L * mainViewModel.params().delaySeconds().coerceAtLeast(5))
    }

    /**
     * Returns null when the activity is detached or is not an ExBaseActivity. Callers then skip
     * the dialog.
     */
    private fun splashDialog(): ExSplashAdDialog? {
        val baseActivity = fragment.activity as? ExBaseActivity
        return baseActivity?.splashDialog()
    }

    private fun setupAd() {
        val adHelper = mainViewModel.splashAdHelper()
        // Lets the helper follow the fragment's lifecycle. It is added again on each start() of a
        // new manager.
        fragment.lifecycle.addObserver(adHelper)
        fragment.setOnDismissListener { navigateToComplete() }
        // Reuses an ad that was preloaded, for example by ExAskFragment; it only starts a new load
        // when none is ready.
        if (!adHelper.isAdReady()) {
            adHelper.load(
                activity = fragment.requireActivity(),
                withCache = true,
                container = splashDialog()?.adContainer()
            )
        }
    }

    private fun prepareAnimation() {
        rootLayout?.visibility = View.VISIBLE
        animationView?.setAnimation(mainViewModel.animationRes().file())
        // Runs each time the animation is prepared, right after the animation file is set.
        ExSystemUtils.Cleaner.clean()
    }

    /**
     * The checks run in order: not started, already navigated, ad closed, fragment below STARTED.
     * Each one ends the call without navigating.
     */
    private fun checkAndShowAd() {
        if (!started) {
            return
        }
        val adHelper = mainViewModel.splashAdHelper()
        val isShowing = adHelper.isShowing()
        val isClosed = adHelper.isClosed()
        if (completeShown) {
            return
        }
        if (isClosed) {
            return
        }
        if (!fragment.lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {
            return
        }
        // Proceed once the timeout has passed, or after the short delay if nothing is showing
        if (timeoutPassed || (delayPassed && !isShowing)) {
            // Example: at 2 s with no ad loaded yet, currentAd() is null, so showAd returns false
            // and the page moves on immediately.
            if (!showAd()) {
                navigateToComplete()
            }
        }
    }

    private fun showAd(): Boolean {
        val adHelper = mainViewModel.splashAdHelper()
        // No loaded ad means false, which sends the caller to the complete page.
        val currentAd = adHelper.currentAd() ?: return false
        // Style 8 ads are shown inside the activity's splash dialog. All other ads go through the
        // helper into the dialog's container.
        if (currentAd.adData?.adStyle == 8) {
            splashDialog()?.let {
                it.bindAd(currentAd)
                it.setAdStyle(1)
                adHelper.setAdListener(adCallback)
                it.show()
            }
        } else {
            // A detached fragment returns false here, before any listener is set.
            val activity = fragment.activity ?: return false
            adHelper.setAdListener(adCallback)
            adHelper.showAd(activity, fragment.viewLifecycleOwner, splashDialog()?.adContainer(), currentAd, true)
        }

        return true
    }

    /**
     * Reached from the ad close, the fragment's dismiss listener and the no-ad fallback. The flag
     * lets only the first of these navigate.
     */
    private fun navigateToComplete() {
        if (!completeShown) {
            completeShown = true
            fragment.navigate(ExCompleteFragment::class.java)
        }
    }
}
