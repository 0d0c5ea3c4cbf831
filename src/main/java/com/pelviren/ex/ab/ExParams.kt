/*
 * Reads each host setting from the launch extras by key and falls back to a fixed default when the
 * key is absent, so an empty Bundle yields all defaults. Nothing is cached: every call reads the
 * Bundle again. The companion constants are the extra keys a host must use, as the tests do when
 * they build their launch extras.
 */
package com.pelviren.ex.ab

import android.os.Bundle

/**
 * 宿主通过启动 Intent 的 extras 传入的参数，未传时取默认值
 */
class ExParams(private val extras: Bundle) {
    /**
     * getString with a default returns "" both when the key is missing and when it maps to null.
     */
    fun statCode(): String = extras.getString(STAT_CODE, "")
    fun statInfo(): String = extras.getString(STAT_INFO, "")
    fun abGroup(): String = extras.getString(AB_GROUP, "")
    /**
     * A value of another type stored under a key makes Bundle fall back to the getter's default
     * rather than throw.
     */
    fun closeOnBack() = extras.getBoolean(CLOSE_ON_BACK, false)
    fun laterEnabled() = extras.getBoolean(LATER_ENABLED, true)
    /**
     * Defaults: close delay 3, delay 5 and auto-click 0, all read as seconds by name.
     */
    fun closeDelaySeconds() = extras.getInt(CLOSE_DELAY_SECONDS, 3)
    fun nativeAdEnabled() = extras.getBoolean(NATIVE_AD_ENABLED, true)
    fun bannerAdEnabled() = extras.getBoolean(BANNER_AD_ENABLED, true)
    fun autoClickSeconds() = extras.getInt(AUTO_CLICK_SECONDS, 0)
    fun showCountdown() = extras.getBoolean(SHOW_COUNTDOWN, false)
    fun delaySeconds() = extras.getInt(DELAY_SECONDS, 5)
    fun inlineAnimation() = extras.getBoolean(INLINE_ANIMATION, true)
    /**
     * Default module ids run 1 to 5 for native, banner, splash, complete and hosting; the page
     * tests serve ads on exactly these ids.
     */
    fun nativeModuleId() = extras.getInt(NATIVE_MODULE_ID, 1)
    fun bannerModuleId() = extras.getInt(BANNER_MODULE_ID, 2)
    fun splashModuleId() = extras.getInt(SPLASH_MODULE_ID, 3)
    fun completeModuleId() = extras.getInt(COMPLETE_MODULE_ID, 4)
    fun hostingModuleId() = extras.getInt(HOSTING_MODULE_ID, 5)

    companion object {
        const val STAT_CODE = "statCode"
        const val STAT_INFO = "statInfo"
        const val AB_GROUP = "abGroup"
        const val CLOSE_ON_BACK = "closeOnBack"
        const val LATER_ENABLED = "laterEnabled"
        const val CLOSE_DELAY_SECONDS = "closeDelaySeconds"
        const val NATIVE_AD_ENABLED = "nativeAdEnabled"
        const val BANNER_AD_ENABLED = "bannerAdEnabled"
        const val AUTO_CLICK_SECONDS = "autoClickSeconds"
        const val SHOW_COUNTDOWN = "showCountdown"
        const val DELAY_SECONDS = "delaySeconds"
        const val INLINE_ANIMATION = "inlineAnimation"
        const val NATIVE_MODULE_ID = "nativeModuleId"
        const val BANNER_MODULE_ID = "bannerModuleId"
        const val SPLASH_MODULE_ID = "splashModuleId"
        const val COMPLETE_MODULE_ID = "completeModuleId"
        const val HOSTING_MODULE_ID = "hostingModuleId"
    }
}
