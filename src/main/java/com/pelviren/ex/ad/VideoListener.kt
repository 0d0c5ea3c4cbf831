/*
 * Answers every native media callback with one debug log call built from decoded strings; nothing
 * else happens and no state is kept.
 */
package com.pelviren.ex.ad

import android.util.Log

import com.qq.e.ads.nativ.NativeADMediaListener
import com.qq.e.comm.util.AdError
import com.pelviren.ex.StringDecoder

/**
 * Because it has no fields, one instance can be attached to any number of native ads.
 */
class VideoListener : NativeADMediaListener {
    override fun onVideoInit() {
        Log.d(StringDecoder.decode(""), StringDecoder.decode(""))
    }

    /**
     * The error object is not passed to the log, so the error details are not recorded here.
     */
    override fun onVideoError(adError: AdError) {
        Log.d(StringDecoder.decode(""), StringDecoder.decode(""))
    }

    override fun onVideoPause() {
        Log.d(StringDecoder.decode(""), StringDecoder.decode(""))
    }

    override fun onVideoStart() {
        Log.d(StringDecoder.decode(""), StringDecoder.decode(""))
    }

    override fun onVideoResume() {
        Log.d(StringDecoder.decode(""), StringDecoder.decode(""))
    }

    override fun onVideoStop() {
        Log.d(StringDecoder.decode(""), StringDecoder.decode(""))
    }

    override fun onVideoCompleted() {
        Log.d(StringDecoder.decode(""), StringDecoder.decode(""))
    }

    override fun onVideoReady() {
        Log.d(StringDecoder.decode(""), StringDecoder.decode(""))
    }

    /**
     * The progress value is likewise left out of the log call.
     */
    override fun onVideoLoaded(progress: Int) {
        Log.d(StringDecoder.decode(""), StringDecoder.decode(""))
    }

    override fun onVideoLoading() {
        Log.d(StringDecoder.decode(""), StringDecoder.decode(""))
    }

    override fun onVideoClicked() {
        Log.d(StringDecoder.decode(""), StringDecoder.decode(""))
    }
}
