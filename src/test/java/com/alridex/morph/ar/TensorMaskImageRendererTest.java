/*
 * Sets uResolution in a ConfigValues, wires it into a TensorMaskImageRenderer, initializes the
 * renderer and gives it camera texture 5. One render() is then expected to record the resolution
 * uniform, an external-texture bind of 5, and the camera sampler set to unit 1. The values are
 * supplied before init and the texture before render.
 */
package com.alridex.morph.ar;

import static org.junit.Assert.assertTrue;

import com.alridex.morph.RecordingGLES20;
import com.alridex.morph.utils.ConfigValues;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = RecordingGLES20.class)
public class TensorMaskImageRendererTest {

    @Test
    public void renderHandsTheShaderTheResolutionAndTheCameraTexture() throws Exception {
        RecordingGLES20.reset();
        ConfigValues values = new ConfigValues();
        values.setConfigValuesFloatArray("uResolution", new float[]{720, 1280});
        TensorMaskImageRenderer renderer = new TensorMaskImageRenderer();
        renderer.setConfigValues(values);
        renderer.init(RuntimeEnvironment.getApplication());
        renderer.setTextureBackgroundCamera(5);

        renderer.render();
        assertTrue(RecordingGLES20.calls.contains("uResolution = 720.0, 1280.0"));
        assertTrue(RecordingGLES20.calls.contains("external 5"));
        assertTrue(RecordingGLES20.calls.contains("uTextureBackgroundCamera = 1"));
    }
}
