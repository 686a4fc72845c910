package com.alridex.morph.render

import android.content.Context
import android.opengl.GLSurfaceView
import android.util.AttributeSet
import android.view.MotionEvent

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import timber.log.Timber

class FluidSimulatorSurfaceView : GLSurfaceView {
    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    public var delegate: DealTouchEvent? = null
    // One event at a time, in the order they came, so the delegate sees each gesture whole.
    private val touchEventScope = CoroutineScope(Dispatchers.Default.limitedParallelism(1))

    override fun onTouchEvent(e: MotionEvent): Boolean {
        try {
            // Other actions, such as cancel or extra pointers, are dropped but still reported as
            // handled.
            when (e.action) {
                MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP, MotionEvent.ACTION_MOVE -> {
                    // Copy the event so it stays valid on the background thread
                    val eventCopy = MotionEvent.obtain(e)
                    // The delegate runs off the UI thread, one event after another.
                    touchEventScope.launch {
                        try {
                            delegate?.onTouchEvent(eventCopy)
                        } finally {
                            eventCopy.recycle()
                        }
                    }
                }
            }
        } catch (e: Exception) {
            Timber.e(e, "Error in onTouchEvent")
            e.printStackTrace()
        }
        // Always true, so the view keeps receiving the rest of each gesture.
        return true
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        Timber.tag("NativeBuildLog").e("Native onDetachedFromWindow")
    }

    fun onDestroy() {
        // Calls the superclass detach directly, so this class's detach log line is skipped.
        super.onDetachedFromWindow()
    }
}
