/*
 * Sets up shared state in a fixed order: first the context holder and the ad SDK, then the
 * parameters in both the global holder and the activity-scoped view model, and last the fragment
 * container with the ask page. It also owns the single splash dialog that fragments reach through
 * splashDialog.
 */
package com.pelviren.ex.ui.act

import android.os.Bundle
import android.widget.FrameLayout
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import com.cs.bd.ad.AdSdkApi
import com.pelviren.ex.AppHolder
import com.pelviren.ex.R
import com.pelviren.ex.ab.ExParamHelper
import com.pelviren.ex.ab.ExParams
import com.pelviren.ex.ui.ExMainViewModel
import com.pelviren.ex.ui.dialog.ExSplashAdDialog
import com.pelviren.ex.ui.fragment.ExAskFragment

/**
 * 启动页：读取宿主在 Intent 中传入的参数，打开询问页
 */
class ExBaseActivity : FragmentActivity() {
    private var splashDialog: ExSplashAdDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AppHolder.init(this)
        AdSdkApi.init(this)
        // Without extras an empty Bundle is used, so every parameter takes its default.
        val params = ExParams(intent.extras ?: Bundle())
        ExParamHelper.params = params
        ViewModelProvider(this).get(ExMainViewModel::class.java).init(params)
        setContentView(FrameLayout(this).apply { id = R.id.ex_fragment_container })
        // On recreation the fragment manager restores the current page itself, so the ask page is
        // added only on a first start.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(R.id.ex_fragment_container, ExAskFragment::class.java, null)
                .commit()
        }
    }

    /**
     * Created on the first call and reused after that, so every page shares one dialog.
     */
    fun splashDialog(): ExSplashAdDialog = splashDialog ?: ExSplashAdDialog(this).also { splashDialog = it }

    override fun onDestroy() {
        super.onDestroy()
        // Dismissing here keeps the dialog's window from outliving the activity.
        splashDialog?.dismiss()
    }
}
