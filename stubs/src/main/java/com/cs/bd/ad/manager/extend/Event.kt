// Stand-in for the ad SDK's one-shot LiveData event: its content is handed out once.
package com.cs.bd.ad.manager.extend

class Event<out T>(private val content: T) {
    private var handled = false

    fun getContentIfNotHandled(): T? {
        if (handled) return null
        handled = true
        return content
    }
}
