// Stand-in for the ad SDK's holder of one ad slot's load: its state, its ad data and whom to tell of its events.
package com.cs.bd.ad.manager.extend;

import android.os.SystemClock;

import androidx.lifecycle.MutableLiveData;

public class AdBean {
    /** How long loaded ad data stays fresh. */
    private static final long FRESH_MILLIS = 60 * 60 * 1000L;

    private final int moduleId;
    public final MutableLiveData<Boolean> isLoading = new MutableLiveData<>(false);
    private AdData adData;
    private long adDataTime;
    private boolean shown;
    private AdInteractionListener interactionListener;

    public AdBean(int moduleId) {
        this.moduleId = moduleId;
    }

    public int getModuleId() {
        return moduleId;
    }

    public MutableLiveData<Boolean> isLoading() {
        return isLoading;
    }

    public AdData getAdData() {
        return adData;
    }

    public void setAdData(AdData adData) {
        this.adData = adData;
        adDataTime = SystemClock.elapsedRealtime();
    }

    public boolean isShown() {
        return shown;
    }

    public void setShown(boolean shown) {
        this.shown = shown;
    }

    public boolean isOutDate() {
        return adData != null && SystemClock.elapsedRealtime() - adDataTime > FRESH_MILLIS;
    }

    public AdInteractionListener getInteractionListener() {
        return interactionListener;
    }

    public void setInteractionListener(AdInteractionListener interactionListener) {
        this.interactionListener = interactionListener;
    }

    public interface AdInteractionListener {
        void onAdShowed(AdBean bean);

        void onAdClicked(AdBean bean);

        void onAdClosed();

        void onVideoPlayFinished();
    }
}
