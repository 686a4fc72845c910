/*
 * Receives the measured frame rate, in whole frames per second.
 */
package com.alridex.morph.render

interface FrameRateListener {
    fun onFrameRateUpdate(fps: Int)
}
