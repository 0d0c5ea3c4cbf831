// Stand-in for the ad SDK's main-thread helpers.
package com.cs.bd.ad.manager.extend

import android.os.Handler
import android.os.Looper
import androidx.lifecycle.MutableLiveData

fun post(action: () -> Unit) {
    Handler(Looper.getMainLooper()).post(action)
}

fun <T> MutableLiveData<T>.notify(value: T) {
    if (Looper.getMainLooper().isCurrentThread) setValue(value) else postValue(value)
}
