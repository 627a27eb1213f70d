/*
 * Runs actions on the main thread: post always queues, while main runs the action at once when
 * already on that thread.
 */
package com.cleversolutions.basement

import android.os.Handler
import android.os.Looper

object CASHandler {

    private val handler = Handler(Looper.getMainLooper())

    fun post(action: Runnable) {
        handler.post(action)
    }

    fun main(action: Runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) action.run() else post(action)
    }
}
