/*
 * Polls a TT interstitial or reward ad every 100 ms until it reports ready or time runs out,
 * calling onResult at most once with true or false. The shared finished flag and timer reference
 * let a ready tick stop further polling.
 */
package com.pelviren.ex.ad

import android.os.CountDownTimer

import com.bytedance.msdk.api.interstitial.TTInterstitialAd
import com.bytedance.msdk.api.reward.TTRewardAd
import com.cs.bd.commerce.util.f
import com.pelviren.ex.StringDecoder

import kotlin.jvm.internal.Ref

class ReadyPollTimer(
    private val finished: Ref.BooleanRef,
    private val adObject: Any?,
    private val timerRef: Ref.ObjectRef<CountDownTimer?>,
    private val onResult: (Boolean) -> Unit,
    millisInFuture: Long,
) : CountDownTimer(millisInFuture, 100L) {
    override fun onTick(millisUntilFinished: Long) {
        if (finished.element) {
            return
        }
        // Any other object type never counts as ready, so it ends in a false result.
        val ready = when (val obj = adObject) {
            is TTInterstitialAd -> obj.isReady
            is TTRewardAd -> obj.isReady
            else -> false
        }
        f.a(StringDecoder.decode(""), "${StringDecoder.decode("")}${ready}")
        if (ready) {
            finished.element = true
            timerRef.element?.cancel()
            onResult(true)
        }
    }

    override fun onFinish() {
        if (finished.element) {
            return
        }
        onResult(false)
    }
}
