/*
 * Hooks into the ad SDK's load control: ordinary loads always proceed, and click-limit checks
 * defer to the load parameter's interceptor.
 */
package com.pelviren.ex.ad

import com.cs.bd.ad.http.bean.BaseModuleDataItemBean
import com.cs.bd.ad.manager.AdSdkManager
import com.cs.bd.ad.manager.extend.LoadAdParameter

class AdControlInterceptor(
    private val loadParam: LoadAdParameter,
    private val key: Int
) : AdSdkManager.IAdControlInterceptor {
    override fun isLoadAd(baseModuleDataItemBean: BaseModuleDataItemBean): Boolean {
        return true
    }

    override fun isLoadAdWhenClickLimit(adType: Int): Boolean {
        // Passes key, not adType, and answers false when no interceptor is set.
        return loadParam.adInterceptor?.isLoadAdWhenClickLimit(key) ?: false
    }
}
