@file:JvmName("ViewExtensions")

package com.dorvevik.voalearningenglish.util.extension

import android.os.SystemClock
import android.view.View

/** Taps closer together than this count as one. */
private const val MIN_CLICK_INTERVAL_MS = 600L

/** Runs action on a tap, ignoring a second tap that follows within MIN_CLICK_INTERVAL_MS. */
fun View.setOnClick(action: () -> Unit) {
    var lastClick = -MIN_CLICK_INTERVAL_MS
    setOnClickListener {
        val now = SystemClock.elapsedRealtime()
        if (now - lastClick >= MIN_CLICK_INTERVAL_MS) {
            lastClick = now
            action()
        }
    }
}
