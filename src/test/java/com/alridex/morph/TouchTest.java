/*
 * Covers two touch paths. Tapping the camera surface toggles the effect controls between GONE and
 * VISIBLE, and the change may land on a later frame. The fluid view forwards each MotionEvent to
 * its delegate one at a time, in arrival order, even when the delegate is slow and runs off the
 * test thread.
 */
package com.alridex.morph;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.alridex.morph.render.FluidSimulatorSurfaceView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** Job 13: touch. */
@RunWith(RobolectricTestRunner.class)
public class TouchTest {

    @Test
    public void aTapOnTheCameraViewShowsOrHidesTheEffectControls() {
        App app = new App();
        View controls = app.activity.findViewById(R.id.main_effects);

        tap(app.activity.findViewById(R.id.surfaceFrame));
        // framesUntil lets the visibility change happen on a later frame instead of requiring it
        // right after the tap.
        app.framesUntil(() -> controls.getVisibility() == View.GONE);
        tap(app.activity.findViewById(R.id.surfaceFrame));
        app.framesUntil(() -> controls.getVisibility() == View.VISIBLE);
    }

    @Test
    public void theCameraViewHandsOnAGesturesEventsOneAtATimeInOrder() throws Exception {
        FluidSimulatorSurfaceView view = new FluidSimulatorSurfaceView(RuntimeEnvironment.getApplication());
        // The list is synchronized because the delegate may run on a thread other than the test's.
        List<Integer> handled = Collections.synchronizedList(new ArrayList<>());
        // One count for each of the three events, so await returns once all three have been
        // handled.
        CountDownLatch done = new CountDownLatch(3);
        view.setDelegate(event -> {
            // The delegate takes a while over the down event.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                try {
                    Thread.sleep(300);
                } catch (InterruptedException e) {
                    throw new AssertionError(e);
                }
            }
            handled.add(event.getAction());
            done.countDown();
        });

        long now = SystemClock.uptimeMillis();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
            view.onTouchEvent(MotionEvent.obtain(now, now, action, 100, 100, 0));
        }
        // The five-second bound makes a lost event fail the test instead of hanging it.
        assertTrue(done.await(5, TimeUnit.SECONDS));
        assertEquals(List.of(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP), handled);
    }

    /**
     * Sends DOWN and then UP 50 ms later at the same point through dispatchTouchEvent, so touch
     * listeners see the events as well as onTouchEvent.
     */
    private static void tap(View view) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 100, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 100, 100, 0));
    }
}
