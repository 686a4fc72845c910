/*
 * Checks screen recording. The video button asks for consent through an activity started for
 * result, and an allowed result starts the MediaRecorder on a surface source writing into the
 * files directory, shows the indicator and sends START to ScreenCaptureService. A second click
 * releases the recorder and sends STOP. Robolectric only records the service intents, so the test
 * builds the service itself and delivers each intent. Further tests cover refused consent and a
 * restart with a null intent.
 */
package com.alridex.morph;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaRecorder;
import android.view.View;

import com.alridex.morph.utils.ScreenCaptureService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowService;

/** Job 12: screen recording. */
@RunWith(RobolectricTestRunner.class)
public class ScreenRecordingTest {

    /**
     * The consent activity must belong to the com.android.systemui package; its intent is returned
     * so the test can answer it.
     */
    private static Intent askForConsent(App app) {
        app.activity.findViewById(R.id.videoButton).performClick();
        Intent consent = shadowOf(app.activity).getNextStartedActivityForResult().intent;
        assertEquals("com.android.systemui", consent.getComponent().getPackageName());
        return consent;
    }

    @Test
    public void theVideoButtonRecordsTheScreenWhileTheServiceShowsItsNotificationThenStopsBoth() {
        App app = new App();
        // An allowed result is what starts recording.
        shadowOf(app.activity).receiveResult(askForConsent(app), Activity.RESULT_OK, ScreenCaptureConsent.allowed());

        ShadowMediaRecorder recorder = shadowOf(app.activity.mediaRecorder);
        assertEquals(ShadowMediaRecorder.STATE_RECORDING, recorder.getState());
        assertEquals(MediaRecorder.VideoSource.SURFACE, recorder.getVideoSource());
        assertEquals(app.activity.recordingFile.getPath(), recorder.getOutputPath());
        // The output path lies under the app's files directory.
        assertTrue(app.activity.recordingFile.getPath().startsWith(app.activity.getFilesDir().getPath()));
        assertEquals(View.VISIBLE, app.activity.findViewById(R.id.recording_indicator).getVisibility());

        // Robolectric does not run a started service, so the START intent is read back and the
        // service is built and sent that intent as start id 1.
        Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals("START", start.getStringExtra("ACTION"));
        ServiceController<ScreenCaptureService> service = Robolectric.buildService(ScreenCaptureService.class, start).create().startCommand(0, 1);
        ShadowService shadowService = shadowOf(service.get());
        // The service has gone to the foreground with a notification.
        assertNotNull(shadowService.getLastForegroundNotification());

        // The second click stops recording: the recorder is released, the field is cleared and the
        // indicator is hidden.
        app.activity.findViewById(R.id.videoButton).performClick();
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, recorder.getState());
        assertNull(app.activity.mediaRecorder);
        assertEquals(View.GONE, app.activity.findViewById(R.id.recording_indicator).getVisibility());

        Intent stop = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals("STOP", stop.getStringExtra("ACTION"));
        // STOP goes to the same service instance as start id 2; it must leave the foreground and
        // stop itself.
        service.withIntent(stop).startCommand(0, 2);
        assertTrue(shadowService.isForegroundStopped());
        assertTrue(shadowService.isStoppedBySelf());
    }

    @Test
    public void aRefusedConsentRecordsNothing() {
        App app = new App();
        // A cancelled result carries no data.
        shadowOf(app.activity).receiveResult(askForConsent(app), Activity.RESULT_CANCELED, null);

        assertNull(app.activity.mediaRecorder);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
        assertEquals(View.GONE, app.activity.findViewById(R.id.recording_indicator).getVisibility());
        // With consent refused, no recorder is made, no service is started, and the UI curtain is
        // not left showing.
        assertFalse(app.activity.findViewById(R.id.ui_curtain).isShown());
    }

    @Test
    public void aServiceThatTheSystemRestartsWithoutItsIntentStops() {
        ScreenCaptureService service = Robolectric.buildService(ScreenCaptureService.class).create().get();
        // A null intent is what Android passes when it restarts a sticky service without its
        // intent; the service must then stop itself.
        service.onStartCommand(null, 0, 1);
        assertTrue(shadowOf(service).isStoppedBySelf());
    }
}
