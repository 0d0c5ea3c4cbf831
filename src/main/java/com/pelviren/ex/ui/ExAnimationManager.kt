package com.pelviren.ex.ui

import android.os.Handler
import android.os.Looper
import androidx.activity.ComponentActivity
import androidx.activity.OnBackPressedCallback

class ExAnimationManager {
    private val mainHandler: Handler by lazy { Handler(Looper.getMainLooper()) }

    fun start(activity: ComponentActivity) {
        // 动画期间屏蔽返回键
        activity.onBackPressedDispatcher.addCallback(activity, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
            }
        })
    }
}
