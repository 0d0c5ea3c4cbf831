/*
 * Being a fun interface, an instance can be given as a lambda matching take, and take's result may
 * be null.
 */
package com.pelviren.ex.ad

import com.cs.bd.ad.manager.AdSdkManager.IVLoadAdvertDataListener
import com.cs.bd.ad.manager.extend.AdData

/**
 * 可被其他加载接管的已加载广告：与 [ExAdController.takeAdData] 相同，取出模块的广告数据并改由 listener 接收事件
 */
fun interface AdCache {
    fun take(moduleId: Int, listener: IVLoadAdvertDataListener): AdData?
}
