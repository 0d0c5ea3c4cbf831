// Stand-in for the ad SDK's listener and interceptor types.
package com.cs.bd.ad.manager;

import com.cs.bd.ad.bean.AdModuleInfoBean;
import com.cs.bd.ad.http.bean.BaseModuleDataItemBean;

public class AdSdkManager {

    public interface IVLoadAdvertDataListener {
        void onAdInfoFinish(boolean isCachedData, AdModuleInfoBean adModuleInfoBean);

        void onAdImageFinish(AdModuleInfoBean adModuleInfoBean);

        void onAdFail(int statusCode);

        void onAdShowed(Object adViewObj);

        void onAdClicked(Object adViewObj);

        void onAdClosed(Object adViewObj);

        void onVideoPlayFinish(Object adViewObj);

        void onRewardVerify(boolean verify);

        default void onRewardVideoPlayFinish(Object adViewObj) {
        }

        default void onAdShowFail(Object adViewObj) {
        }
    }

    public interface IAdControlInterceptor {
        boolean isLoadAd(BaseModuleDataItemBean baseModuleDataItemBean);

        default boolean isLoadAdWhenClickLimit(int adType) {
            return false;
        }
    }
}
