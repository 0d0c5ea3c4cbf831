// Stand-in for the ad SDK's load request: the module to load and whom to tell.
package com.cs.bd.ad.params;

import android.content.Context;

import com.cs.bd.ad.manager.AdSdkManager;

public class AdSdkParamsBuilder {
    public final Context context;
    public final int moduleId;
    public final int adStyle;
    public final AdSdkManager.IVLoadAdvertDataListener listener;
    public final AdSdkManager.IAdControlInterceptor adControlInterceptor;

    private AdSdkParamsBuilder(Builder builder) {
        context = builder.context;
        moduleId = builder.moduleId;
        adStyle = builder.adStyle;
        listener = builder.listener;
        adControlInterceptor = builder.adControlInterceptor;
    }

    public static class Builder {
        private final Context context;
        private final int moduleId;
        private final AdSdkManager.IVLoadAdvertDataListener listener;
        private AdSdkManager.IAdControlInterceptor adControlInterceptor;
        private int adStyle;

        public Builder(Context context, int moduleId, String posId, Integer adCount, String tabCategory,
                       AdSdkManager.IVLoadAdvertDataListener listener) {
            this.context = context;
            this.moduleId = moduleId;
            this.listener = listener;
        }

        public Builder adControlInterceptor(AdSdkManager.IAdControlInterceptor interceptor) {
            adControlInterceptor = interceptor;
            return this;
        }

        public Builder adStyle(int adStyle) {
            this.adStyle = adStyle;
            return this;
        }

        public AdSdkParamsBuilder build() {
            return new AdSdkParamsBuilder(this);
        }
    }
}
