// Stand-in for the ad SDK's Sigmob ad data.
package com.cs.bd.ad.manager.extend;

import android.view.View;

import com.cs.bd.ad.http.bean.BaseModuleDataItemBean;
import com.cs.bd.ad.manager.AdSdkManager;
import com.cs.bd.ad.sdk.bean.SdkAdSourceAdWrapper;

import java.util.List;

public class SigmobAdData extends AdData {
    public SigmobAdData(Object adObj, int adSource, int adStyle, BaseModuleDataItemBean baseModuleDataItemBean,
                     SdkAdSourceAdWrapper sdkAdSourceAdWrapper, AdSdkManager.IVLoadAdvertDataListener listener,
                     List<View> views) {
        super(adObj, adSource, adStyle, baseModuleDataItemBean, sdkAdSourceAdWrapper, listener, views);
    }
}
