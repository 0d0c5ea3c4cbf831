/*
 * Holds the current parameters for global access; groupSuffix is empty when none are set or no
 * group was passed.
 */
package com.pelviren.ex.ab

/**
 * 当前参数的 A/B 分组，作为统计码的后缀
 */
object ExParamHelper {
    var params: ExParams? = null

    fun groupSuffix(): String = params?.abGroup() ?: ""
}
