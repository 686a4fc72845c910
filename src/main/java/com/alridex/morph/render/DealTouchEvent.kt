/*
 * Takes touch events that the surface view forwards on a background thread.
 */
package com.alridex.morph.render

import android.view.MotionEvent

interface DealTouchEvent {
    fun onTouchEvent(e: MotionEvent)
}
