/*
 * Gives the width in pixels from the current display metrics, so it changes with orientation.
 */
package com.pelviren.ex.utils

import android.content.Context

object ExScreenUtils {
    fun getScreenWidth(context: Context): Int = context.resources.displayMetrics.widthPixels
}
