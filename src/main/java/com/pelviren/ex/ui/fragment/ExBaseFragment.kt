/*
 * Base for the pages. It gives them the activity-scoped view model and parameters, a main-thread
 * handler, and replacement of the page in the activity's container. It also gives access to the
 * activity's splash dialog and an onShown hook that fires on the first onResume of each fragment
 * instance.
 */
package com.pelviren.ex.ui.fragment

import android.content.DialogInterface
import android.os.Handler
import android.os.Looper
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.pelviren.ex.R
import com.pelviren.ex.ab.ExParams
import com.pelviren.ex.ui.ExMainViewModel
import com.pelviren.ex.ui.act.ExBaseActivity
import com.pelviren.ex.ui.dialog.ExSplashAdDialog

open class ExBaseFragment : Fragment() {
    private val handler = Handler(Looper.getMainLooper())
    private var shown = false

    fun mainViewModel(): ExMainViewModel = ViewModelProvider(requireActivity()).get(ExMainViewModel::class.java)

    fun params(): ExParams = mainViewModel().params()

    fun statInfo(): String = mainViewModel().statInfo()

    fun handler(): Handler = handler

    fun navigate(cls: Class<out Fragment>) {
        parentFragmentManager.beginTransaction().replace(R.id.ex_fragment_container, cls, null).commit()
    }

    /**
     * Null when the host is not an ExBaseActivity, in which case setOnDismissListener does
     * nothing.
     */
    fun splashAdDialog(): ExSplashAdDialog? = (activity as? ExBaseActivity)?.splashDialog()

    fun setOnDismissListener(listener: DialogInterface.OnDismissListener) {
        splashAdDialog()?.setOnDismissListener(listener)
    }

    // 页面首次可见
    open fun onShown() {
    }

    override fun onResume() {
        super.onResume()
        // The shown flag makes onShown run once per fragment instance, however often it pauses and
        // resumes.
        if (!shown) {
            shown = true
            onShown()
        }
    }
}
