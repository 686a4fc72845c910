package com.alridex.morph;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alridex.morph.ar.ObjectRenderer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Job 6: models. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RecordingGLES20.class)
public class ModelsTest {

    @Test
    public void aPickedModelIsDrawnOnTheFaceUntilTheFirstItemTakesItOff() {
        RecordingGLES20.reset();
        App app = new App();
        ObjectRenderer model = app.activity.render.getObjectRenderer();
        String drawn = "program " + model.getProgramId();

        // The pyramid has an MTL file, the cube a PNG texture.
        for (int position : new int[]{2, 1}) {
            app.pick(R.id.button_models_alt, position);
            app.framesUntil(model::getReadyState);
            RecordingGLES20.calls.clear();
            app.frame();
            assertTrue(RecordingGLES20.calls.contains(drawn));
        }

        app.tapItem(0);
        RecordingGLES20.calls.clear();
        app.frame();
        assertFalse(RecordingGLES20.calls.contains(drawn));
    }
}
