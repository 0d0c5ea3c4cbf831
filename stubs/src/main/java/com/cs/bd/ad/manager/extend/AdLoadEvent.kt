// Stand-in for the ad SDK's load results.
package com.cs.bd.ad.manager.extend

sealed class AdLoadEvent(val moduleId: Int) {
    class OnAdLoadSuccess(moduleId: Int) : AdLoadEvent(moduleId)
    class OnAdLoadFail(moduleId: Int, val errorCode: Int) : AdLoadEvent(moduleId)
}
