/*
 * Drives the renderer by hand on the test thread while RecordingGLES20 logs its GL calls. Setup
 * grants the camera permission, builds MainActivity, then creates the surface and sizes it to 720
 * x 1280. One test follows a frame's program and framebuffer switches and the values it publishes
 * to configValues. Another checks that the FPS label changes once a second of frames has passed.
 * The last checks that release deletes exactly the shaders that were registered.
 */
package com.alridex.morph;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;
import android.widget.TextView;

import com.alridex.morph.render.FluidSimulatorRender;
import com.alridex.morph.utils.ConfigValues;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Job 2: drawing a frame. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RecordingGLES20.class)
public class DrawFrameTest {
    /**
     * Uniform names of face landmark points; each is read back as an x, y pair and must lie
     * strictly between 0 and 1.
     */
    private static final String[] FACE_POINTS = {"uNose", "uLeftForehead", "uRightForehead", "uLeftEyeL", "uLeftEyeR",
            "uRightEyeL", "uRightEyeR", "uLeftCheek", "uRightCheek", "uMustache", "uMouthL", "uMouthR", "uChin",
            "uLeftMiddleMoust", "uLeftBottomMoust", "uLeftTopMoust", "uRightMiddleMoust", "uRightBottomMoust",
            "uRightTopMoust", "uTopMoust", "uBottomMoust"};

    private MainActivity activity;
    private FluidSimulatorRender render;

    @Before
    public void startOnTheGlThread() {
        // The recording lists are static and shared by every test in the JVM, so they are cleared
        // before the activity is built.
        RecordingGLES20.reset();
        // The camera permission is granted before the activity is created.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        render = activity.render;
        // The surface size set here is what uResolution is later expected to hold: 720, 1280.
        render.onSurfaceCreated(null, null);
        render.onSurfaceChanged(null, 720, 1280);
    }

    @Test
    public void aFrameGoesFromCameraAndFaceThroughBothPassesToTheScreen() {
        // The first frame gives a baseline uTime; with the clock moved 500 ms, the second frame
        // should report the baseline plus 0.5 within 0.01.
        render.onDrawFrame(null);
        float firstTime = activity.configValues.getConfigValuesFloat("uTime");
        ShadowSystemClock.advanceBy(Duration.ofMillis(500));
        // Clearing here leaves only the second frame's calls to inspect.
        RecordingGLES20.calls.clear();
        render.onDrawFrame(null);

        // Only program and framebuffer switches are kept, which gives the order of passes within
        // the frame.
        List<String> calls = RecordingGLES20.calls.stream()
                .filter(call -> call.startsWith("program ") || call.startsWith("framebuffer ")).toList();
        assertEquals(Arrays.asList(
                calls.get(0),
                "program " + render.getBackgroundRenderer().getProgramId(),
                "program " + render.getAugmentedFaceRenderer().getProgramId(),
                "program 0",
                calls.get(4),
                "program " + render.getPostProcessingRenderer().getProgramId(),
                "framebuffer 0",
                "program " + render.getPostPostProcessingRenderer().getProgramId()), calls);
        assertTrue(!calls.get(0).equals("framebuffer 0") && !calls.get(4).equals("framebuffer 0"));

        ConfigValues values = activity.configValues;
        assertEquals(render.getAugmentedFaceRenderer().getTextureId(), values.getConfigValuesInt("uTextureId"));
        for (String name : FACE_POINTS) {
            float[] point = values.getConfigValuesFloatArray(name);
            assertTrue(name + " " + Arrays.toString(point), point[0] > 0 && point[0] < 1 && point[1] > 0 && point[1] < 1);
        }
        // The forehead's y is greater than the chin's, so y grows upward in these coordinates.
        assertTrue(values.getConfigValuesFloatArray("uLeftForehead")[1] > values.getConfigValuesFloatArray("uChin")[1]);
        assertArrayEquals(new float[]{720, 1280}, values.getConfigValuesFloatArray("uResolution"), 0f);
        // The camera texture is 1920 x 1080, so the frame aspect is 1920 / 1080 ≈ 1.778.
        assertArrayEquals(new float[]{1920, 1080}, values.getConfigValuesFloatArray("uCameraTextureResolution"), 0f);
        assertEquals(1920f / 1080f, values.getConfigValuesFloat("uFrameAspect"), 1e-6f);
        assertEquals(firstTime + 0.5f, values.getConfigValuesFloat("uTime"), 0.01f);
    }

    @Test
    public void theFrameRateReachesTheScreenOnceASecond() {
        TextView fps = activity.findViewById(R.id.fps_view);
        // Frames are drawn at 0, 40, …, 960 ms, so none of them has yet seen a full second pass.
        for (int frame = 0; frame < 25; frame++) {
            render.onDrawFrame(null);
            ShadowSystemClock.advanceBy(Duration.ofMillis(40));
        }
        // Runs work posted to the main thread, where the label text is set; without it the label
        // would not show the latest value.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("0 FPS", fps.getText().toString());

        // This 26th frame, at 1000 ms, completes the second; the label then shows 25, the frames
        // counted within it.
        render.onDrawFrame(null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("25 FPS", fps.getText().toString());
    }

    @Test
    public void releasingTheRendererDeletesTheShadersItsRenderersRegistered() {
        List<Integer> registered = new ArrayList<>(activity.configValues.getShaderIds());
        assertEquals(16, registered.size());

        RecordingGLES20.calls.clear();
        render.release();

        List<String> deleted = new ArrayList<>();
        for (int id : registered) {
            deleted.add("delete shader " + id);
        }
        // List equality means release records only shader deletions, one for each registered id,
        // in the set's iteration order.
        assertEquals(deleted, RecordingGLES20.calls);
        assertTrue(activity.configValues.getShaderIds().isEmpty());
    }
}
