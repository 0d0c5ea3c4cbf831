/*
 * Shows the cleaning animation layout and runs an ExAnimationManager on it.
 */
package com.pelviren.ex.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.pelviren.ex.R
import com.pelviren.ex.ui.ExAnimationManager

/**
 * 独立的清理动画页
 */
class ExAnimationFragment : ExBaseFragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.ex_layout_animation, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val manager = ExAnimationManager(view, this)
        // Added as an observer before start, so the manager receives this fragment's later
        // lifecycle events.
        lifecycle.addObserver(manager)
        manager.start()
    }
}
