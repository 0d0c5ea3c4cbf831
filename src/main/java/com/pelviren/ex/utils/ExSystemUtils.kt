/*
 * Empties the app's cache directory on the app's context.
 */
package com.pelviren.ex.utils

import com.pelviren.ex.AppHolder

object ExSystemUtils {
    object Cleaner {
        /**
         * 清理应用自己可清理的内容：缓存目录
         */
        fun clean() {
            // Deletes each entry inside cacheDir but keeps the directory; a null listing does
            // nothing.
            AppHolder.getContext().cacheDir.listFiles()?.forEach { it.deleteRecursively() }
        }
    }
}
