package com.pelviren.ex.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.lifecycle.MutableLiveData
import com.cs.bd.ad.manager.extend.AdBean
import com.cs.bd.ad.manager.extend.NativeAdContainer
import com.pelviren.ex.R
import com.pelviren.ex.ad.ExAdHelper

class ExAskFragment : ExBaseFragment() {
    private lateinit var adContainer: NativeAdContainer
    private lateinit var bannerContainer: NativeAdContainer

    private val backgroundToggle = MutableLiveData<Boolean>()

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.ex_fragment_ask, container, false).apply {
            adContainer = findViewById(R.id.RoundedCornerLinearLayout)
            bannerContainer = findViewById(R.id.NestedScrollView)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        activity?.onBackPressedDispatcher?.addCallback(viewLifecycleOwner, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
            }
        })

        if (sharedState.hasNativeData()) {
            sharedState.getBannerData(1)?.takeIf { it.isReady }?.let { bannerHelper ->
                val helper = ExAdHelper(bannerHelper)
                helper.addCallback(object : ExAdHelper.AdCallback() {
                    override fun onReady() {
                        super.onReady()
                        helper.show(requireActivity(), viewLifecycleOwner, bannerContainer)
                    }
                })
            }
        }

        if (sharedState.hasNativeData()) {
            sharedState.getNoAskData()?.takeIf { it.isReady }?.let { noAskHelper ->
                val helper = ExAdHelper(noAskHelper)
                helper.addCallback(object : ExAdHelper.AdCallback() {
                    override fun onReady() {
                        super.onReady()
                        helper.show(requireActivity(), viewLifecycleOwner, adContainer)
                    }

                    override fun onAdShowed(adBean: AdBean) {
                        super.onAdShowed(adBean)
                        backgroundToggle.postValue(true)
                    }
                })
            }
        }
    }


}
