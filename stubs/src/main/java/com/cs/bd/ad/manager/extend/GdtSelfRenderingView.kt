// Stand-in for the ad SDK's root view of a GDT self-rendered ad.
package com.cs.bd.ad.manager.extend

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

class GdtSelfRenderingView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {
    private var windowVisibilityListener: ((Int) -> Unit)? = null
    private var clickType = 0

    fun setWindowVisibilityListener(listener: (Int) -> Unit) {
        windowVisibilityListener = listener
    }

    fun setClickType(type: Int) {
        clickType = type
    }

    override fun onWindowVisibilityChanged(visibility: Int) {
        super.onWindowVisibilityChanged(visibility)
        windowVisibilityListener?.invoke(visibility)
    }
}
