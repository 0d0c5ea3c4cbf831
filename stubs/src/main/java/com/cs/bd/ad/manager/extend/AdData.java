// Stand-in for the ad SDK's loaded ad: the ad object, its source, style and views. Showing it puts its
// views into a container; show, click, close and the end of its video reach the SDK's listener, as a
// person's taps on a real ad would.
package com.cs.bd.ad.manager.extend;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.cs.bd.ad.http.bean.BaseModuleDataItemBean;
import com.cs.bd.ad.manager.AdSdkManager;
import com.cs.bd.ad.sdk.bean.SdkAdSourceAdWrapper;
import com.cs.bd.commerce.util.f;

import java.util.List;

public abstract class AdData {
    private final Object adObj;
    private final int adSource;
    private final int adStyle;
    private final BaseModuleDataItemBean baseModuleDataItemBean;
    private final SdkAdSourceAdWrapper sdkAdSourceAdWrapper;
    private final AdSdkManager.IVLoadAdvertDataListener listener;
    private final List<View> views;

    protected AdData(Object adObj, int adSource, int adStyle, BaseModuleDataItemBean baseModuleDataItemBean,
                     SdkAdSourceAdWrapper sdkAdSourceAdWrapper, AdSdkManager.IVLoadAdvertDataListener listener,
                     List<View> views) {
        this.adObj = adObj;
        this.adSource = adSource;
        this.adStyle = adStyle;
        this.baseModuleDataItemBean = baseModuleDataItemBean;
        this.sdkAdSourceAdWrapper = sdkAdSourceAdWrapper;
        this.listener = listener;
        this.views = views;
    }

    public Object getAdObj() {
        return adObj;
    }

    public int getAdSource() {
        return adSource;
    }

    public int getAdStyle() {
        return adStyle;
    }

    public BaseModuleDataItemBean getBaseModuleDataItemBean() {
        return baseModuleDataItemBean;
    }

    public SdkAdSourceAdWrapper getSdkAdSourceAdWrapper() {
        return sdkAdSourceAdWrapper;
    }

    public List<View> getViews() {
        return views;
    }

    public void show(ViewGroup container) {
        if (container != null && views != null) {
            for (View view : views) {
                detach(view);
                container.addView(view);
            }
        }
        listener.onAdShowed(adObj);
    }

    public void click() {
        listener.onAdClicked(adObj);
    }

    public void close() {
        if (views != null) {
            for (View view : views) {
                detach(view);
            }
        }
        listener.onAdClosed(adObj);
    }

    private static void detach(View view) {
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    public void finishVideo(boolean rewarded) {
        listener.onVideoPlayFinish(adObj);
        if (rewarded) {
            listener.onRewardVideoPlayFinish(adObj);
        }
    }

    public void uploadShow(Context context) {
        f.a("AdData", "upload show " + adSource);
    }

    public void uploadClick(Context context) {
        f.a("AdData", "upload click " + adSource);
    }

    public void uploadRewardVideoPlayFinish(Context context) {
        f.a("AdData", "upload reward video finish " + adSource);
    }
}
