package com.pelviren.ex.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.cs.bd.ad.manager.extend.NativeAdContainer
import com.pelviren.ex.ad.ExAdHelper

/**
 * 完成页
 */
class ExCompleteFragment : ExBaseFragment() {

    private var adContainer: NativeAdContainer? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? = View(inflater.context)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        sharedState.getCompleteData()?.takeIf { it.isReady }?.let { bannerHelper ->
            val helper = ExAdHelper(bannerHelper)
            helper.addCallback(object : ExAdHelper.AdCallback() {
                override fun onReady() {
                    super.onReady()
                    helper.show(requireActivity(), viewLifecycleOwner, adContainer)
                }
            })
        }
    }
}
