// Stand-in for the ad SDK's entry point (no registry serves the SDK): it serves, per module id,
// what it was told to serve, and answers a load later on the main looper through the builder's listener.
package com.cs.bd.ad;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.cs.bd.ad.bean.AdModuleInfoBean;
import com.cs.bd.ad.http.bean.BaseModuleDataItemBean;
import com.cs.bd.ad.params.AdSdkParamsBuilder;
import com.cs.bd.ad.sdk.bean.SdkAdSourceAdInfoBean;
import com.cs.bd.ad.sdk.bean.SdkAdSourceAdWrapper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class AdSdkApi {
    /** The error code of a load that has no ad to answer with, or that the interceptor refused. */
    public static final int NO_AD = 21;

    private static Context context;
    private static final Map<Integer, AdModuleInfoBean> SERVED = new HashMap<>();

    private AdSdkApi() {
    }

    public static void init(Context context) {
        AdSdkApi.context = context.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }

    /** What a load of this module answers with: the ad source (62 GDT, 64 TT, ...), the type and the ad objects. */
    public static void serve(int moduleId, int advDataSource, int onlineAdvType, Object... adObjects) {
        List<SdkAdSourceAdWrapper> wrappers = new ArrayList<>();
        for (Object adObject : adObjects) {
            wrappers.add(new SdkAdSourceAdWrapper(adObject));
        }
        SERVED.put(moduleId, new AdModuleInfoBean(
                new BaseModuleDataItemBean(moduleId, advDataSource, onlineAdvType),
                new SdkAdSourceAdInfoBean(wrappers)));
    }

    public static void stopServing(int moduleId) {
        SERVED.remove(moduleId);
    }

    public static void loadAdBean(AdSdkParamsBuilder params) {
        AdModuleInfoBean bean = SERVED.get(params.moduleId);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (bean == null || params.adControlInterceptor != null
                    && !params.adControlInterceptor.isLoadAd(bean.getModuleDataItemBean())) {
                params.listener.onAdFail(NO_AD);
            } else {
                params.listener.onAdInfoFinish(false, bean);
            }
        });
    }
}
