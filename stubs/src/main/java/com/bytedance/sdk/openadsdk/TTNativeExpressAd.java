// Stand-in for the ad SDK's express (template) ad: rendering gives a plain view, or fails.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.view.View;

public class TTNativeExpressAd {
    private final Context context;
    private final boolean renders;
    private int slideIntervalTime;
    private AdInteractionListener listener;

    public TTNativeExpressAd(Context context, boolean renders) {
        this.context = context;
        this.renders = renders;
    }

    public void setSlideIntervalTime(int slideIntervalTime) {
        this.slideIntervalTime = slideIntervalTime;
    }

    public void setExpressInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
    }

    /**
     * Answers at once, inside this call, with zero size; the SDK renders asynchronously and
     * reports the view's real size later.
     */
    public void render() {
        if (renders) {
            View view = new View(context);
            listener.onRenderSuccess(view, 0f, 0f);
        } else {
            listener.onRenderFail(null, "render failed", 1);
        }
    }

    public interface AdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onRenderFail(View view, String message, int code);

        void onRenderSuccess(View view, float width, float height);

        void onAdDismiss();
    }
}
