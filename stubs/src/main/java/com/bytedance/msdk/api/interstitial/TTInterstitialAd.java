// Stand-in for the ad SDK's interstitial ad: it becomes ready a set time after it is made.
package com.bytedance.msdk.api.interstitial;

import android.os.SystemClock;

public class TTInterstitialAd {
    private final long readyAt;

    /** @param readyAfterMillis how long it takes to become ready; negative: it never does */
    public TTInterstitialAd(long readyAfterMillis) {
        readyAt = readyAfterMillis < 0 ? Long.MAX_VALUE : SystemClock.uptimeMillis() + readyAfterMillis;
    }

    public boolean isReady() {
        return SystemClock.uptimeMillis() >= readyAt;
    }
}
