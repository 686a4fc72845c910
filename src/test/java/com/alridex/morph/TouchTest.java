package com.alridex.morph;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 13: touch. */
@RunWith(RobolectricTestRunner.class)
public class TouchTest {

    @Test
    public void aTapOnTheCameraViewShowsOrHidesTheEffectControls() {
        App app = new App();
        View controls = app.activity.findViewById(R.id.main_effects);

        tap(app.activity.findViewById(R.id.surfaceFrame));
        app.framesUntil(() -> controls.getVisibility() == View.GONE);
        tap(app.activity.findViewById(R.id.surfaceFrame));
        app.framesUntil(() -> controls.getVisibility() == View.VISIBLE);
    }

    private static void tap(View view) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 100, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 100, 100, 0));
    }
}
