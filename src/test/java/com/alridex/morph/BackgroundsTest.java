/*
 * Robolectric checks of background choice, each on a freshly started App with GL calls going to
 * the RecordingGLES20 shadow; they read the picked values back from the activity's ConfigValues.
 */
package com.alridex.morph;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.alridex.morph.utils.ConfigValues;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Job 5: backgrounds. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RecordingGLES20.class)
public class BackgroundsTest {

    @Test
    public void aBuiltInBackgroundIsChosenByItsName() {
        App app = new App();
        app.pick(R.id.button_backgrounds_alt, 2);
        assertEquals("flame", app.activity.items.get(2).getTitle());
        assertEquals(-2, app.activity.configValues.getConfigValuesInt("uBackgroundFilter"));

        // Tapping item 0 after flame must put the filter back to 0, so a new choice replaces the
        // earlier value.
        app.tapItem(0);
        assertEquals(0, app.activity.configValues.getConfigValuesInt("uBackgroundFilter"));
    }

    @Test
    public void theFolderItemLoadsTheUsersOwnImageIntoTheBackgroundTexture() throws Exception {
        App app = new App();
        app.pickOwnImage(R.id.button_backgrounds_alt);
        app.frame();

        ConfigValues values = app.activity.configValues;
        assertNotEquals(0, values.getConfigValuesInt("uBackgroundTextureId"));
        assertEquals(1, values.getConfigValuesInt("uBackgroundFilter"));
    }

    @Test
    public void selfieModeSegmentsTheCameraAndPutsThePersonOverTheBackground() {
        // The recorder's state is cleared before the app starts, as earlier tests in the same run
        // may have filled it.
        RecordingGLES20.reset();
        App app = new App();
        app.activity.findViewById(R.id.switch_enable_tensor_selfie_trackers).performClick();
        app.pick(R.id.button_backgrounds_alt, 3);
        ConfigValues values = app.activity.configValues;
        assertEquals(1, values.getConfigValuesInt("uSelfieMode"));

        app.framesUntil(() -> values.getConfigValuesInt("uTensorMask") != 0);
        // Only the next frame's calls remain, so the check passes when that single frame binds the
        // tensor mask renderer's program.
        RecordingGLES20.calls.clear();
        app.frame();
        assertTrue(RecordingGLES20.calls.contains("program " + app.activity.render.getTensorMaskImageRenderer().getProgramId()));
    }
}
