/*
 * Example: statInfo "s", statCode "c", group "a" and page 1 send key ex_s, value ca and event
 * page_close1.
 */
package com.pelviren.ex.utils

import com.pelviren.ex.ab.ExParamHelper
import com.pelviren.ex.ab.ExParams

/**
 * 页面关闭统计：0 询问页，1 完成页
 */
object ExCloseReporter {
    fun report(page: Int, statInfo: String, params: ExParams) {
        ExReportUtils.Reporter.send(ExReportUtils.Reporter.buildKey(statInfo), params.statCode() + ExParamHelper.groupSuffix(), "page_close$page")
    }
}
