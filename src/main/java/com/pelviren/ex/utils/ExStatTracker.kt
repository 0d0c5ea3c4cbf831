/*
 * Names each stat event and sends it through ExReportUtils.Reporter with the caller's key and
 * value; getStatKey gives the same ex_-prefixed key that buildKey makes.
 */
package com.pelviren.ex.utils

object ExStatTracker {
    fun getStatKey(statInfo: String): String = ExReportUtils.Reporter.buildKey(statInfo)

    fun reportShow(key: String, value: String) = ExReportUtils.Reporter.send(key, value, "show")

    /**
     * The type is appended directly: type "1" gives event dismiss1, and an empty type gives
     * dismiss.
     */
    fun reportDismiss(key: String, value: String, type: String) = ExReportUtils.Reporter.send(key, value, "dismiss$type")

    fun reportHosting(key: String, value: String) = ExReportUtils.Reporter.send(key, value, "hosting")

    fun reportClose(key: String, value: String) = ExReportUtils.Reporter.send(key, value, "close")

    fun reportView(key: String, value: String) = ExReportUtils.Reporter.send(key, value, "view")

    fun reportFinish(key: String, value: String) = ExReportUtils.Reporter.send(key, value, "finish")
}
