/*
 * Holds the application Context; init must run before getContext, or reading the lateinit field
 * throws.
 */
package com.pelviren.ex

import android.content.Context

/**
 * 应用的 Context，由启动页传入
 */
object AppHolder {
    private lateinit var context: Context

    fun init(context: Context) {
        this.context = context.applicationContext
    }

    fun getContext(): Context = context
}
