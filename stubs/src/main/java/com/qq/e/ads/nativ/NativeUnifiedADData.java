// Stand-in for the ad SDK's self-rendered ad data: an image (pattern 1) or video (pattern 2) ad whose
// video preload succeeds or fails, answering later on the main looper.
package com.qq.e.ads.nativ;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.widget.NativeAdContainer;

import java.util.List;

public class NativeUnifiedADData {
    private final int adPatternType;
    private final String desc;
    private final String imgUrl;
    private final boolean videoCaches;
    private NativeADMediaListener mediaListener;

    public NativeUnifiedADData(int adPatternType, String desc, String imgUrl, boolean videoCaches) {
        this.adPatternType = adPatternType;
        this.desc = desc;
        this.imgUrl = imgUrl;
        this.videoCaches = videoCaches;
    }

    public int getAdPatternType() {
        return adPatternType;
    }

    public String getDesc() {
        return desc;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void preloadVideo(VideoPreloadListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (videoCaches) {
                listener.onVideoCached();
            } else {
                listener.onVideoCacheFailed(5001, "video cache failed");
            }
        });
    }

    /**
     * Does nothing here; the SDK binds the ad to the container and its click views.
     */
    public void bindAdToView(Context context, NativeAdContainer container, FrameLayout.LayoutParams layoutParams,
                             List<View> clickViews) {
    }

    /**
     * Only reports init; the SDK plays the video in the media view.
     */
    public void bindMediaView(MediaView mediaView, VideoOption option, NativeADMediaListener listener) {
        mediaListener = listener;
        listener.onVideoInit();
    }

    public void resume() {
        if (mediaListener != null) {
            mediaListener.onVideoResume();
        }
    }
}
