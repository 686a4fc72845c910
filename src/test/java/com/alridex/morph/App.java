package com.alridex.morph;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.google.mlkit.common.sdkinternal.MlKitContext;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * The app as a user starts it here: camera allowed, ML Kit started (on a phone the manifest's
 * MlKitInitProvider does that; Robolectric makes no providers), MainActivity up, the GL surface
 * made.
 */
final class App {
    final MainActivity activity;

    App() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        MlKitContext.initializeIfNeeded(RuntimeEnvironment.getApplication());
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.render.onSurfaceCreated(null, null);
        activity.render.onSurfaceChanged(null, 720, 1280);
    }

    /** One frame on the GL thread, then the UI thread's queue. */
    void frame() {
        activity.render.onDrawFrame(null);
        ShadowSystemClock.advanceBy(Duration.ofMillis(33));
        idle();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    /** Taps a kind's button, then the item at the position in the list. */
    void pick(int kindButton, int position) {
        activity.findViewById(kindButton).performClick();
        tapItem(position);
    }

    /** Taps a kind's folder item, then picks the user's own image in the system's picker. */
    void pickOwnImage(int kindButton) throws Exception {
        pick(kindButton, 1);
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(MasksTest.ownImage(activity)));
    }

    void tapItem(int position) {
        RecyclerView recycler = activity.findViewById(R.id.new_unified_recycler);
        recycler.scrollToPosition(position);
        idle();
        recycler.findViewHolderForAdapterPosition(position).itemView.performClick();
        idle();
    }

    /** Draws frames until the condition holds, for work that other threads finish. */
    void framesUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 5000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            frame();
        }
    }
}
