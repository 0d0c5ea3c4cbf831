/*
 * Both functions return their input unchanged.
 */
package com.pelviren.ex

/**
 * 代码中的字符串经由此处取得；不做解码，原样返回
 */
object StringDecoder {
    @JvmStatic
    fun decode(text: String): String = text

    @JvmStatic
    fun a(text: String): String = text
}
