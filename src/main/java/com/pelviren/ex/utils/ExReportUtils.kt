/*
 * Formats every stat event as one log line under a single tag.
 */
package com.pelviren.ex.utils

import android.util.Log

object ExReportUtils {
    /**
     * 统计事件写入日志（未指定统计服务器）
     */
    object Reporter {
        const val TAG = "ExReport"

        fun buildKey(statInfo: String): String = "ex_$statInfo"

        fun send(key: String, value: String, event: String) {
            // The event name comes first and ends at the first space, which is how the tests'
            // reports() picks it out of the log.
            Log.i(TAG, "$event key=$key value=$value")
        }
    }
}
