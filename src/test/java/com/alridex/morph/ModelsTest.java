/*
 * Checks that the models list draws a model on the face through the ObjectRenderer's program, as
 * recorded by RecordingGLES20 and its GLUtils upload shadow. Each pick waits until the renderer is
 * ready, then clears the log and draws one frame, so the log holds only that frame. modelDraw cuts
 * out the model's calls from its last program use to the next draw. The tests cover removal with
 * item 0, one texture per MTL material, and the cull and depth-write state of a PNG model and of
 * the Shadow blend mode.
 */
package com.alridex.morph;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.opengl.GLES20;

import com.alridex.morph.ar.ObjectRenderer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

/** Job 6: models. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {RecordingGLES20.class, RecordingGLES20.Uploads.class})
public class ModelsTest {

    @Test
    public void aPickedModelIsDrawnOnTheFaceUntilTheFirstItemTakesItOff() {
        RecordingGLES20.reset();
        App app = new App();
        ObjectRenderer model = app.activity.render.getObjectRenderer();
        // The model counts as drawn when its program is put in use during the frame.
        String drawn = "program " + model.getProgramId();

        // The pyramid has an MTL file, the cube a PNG texture.
        for (int position : new int[]{2, 1}) {
            // Position 2 is the MTL pyramid and position 1 the PNG cube; frames run until the
            // renderer reports it is ready.
            app.pick(R.id.button_models_alt, position);
            app.framesUntil(model::getReadyState);
            RecordingGLES20.calls.clear();
            app.frame();
            assertTrue(RecordingGLES20.calls.contains(drawn));
        }

        // Item 0 removes the model, so the next frame must not use its program.
        app.tapItem(0);
        RecordingGLES20.calls.clear();
        app.frame();
        assertFalse(RecordingGLES20.calls.contains(drawn));
    }

    /** The calls of the model's draw in the last frame, from its program to its draw. */
    private static List<String> modelDraw(ObjectRenderer model) {
        // lastIndexOf finds the model's last program switch, and the view ends before the first
        // draw after it; if either call is absent, subList throws.
        List<String> calls = RecordingGLES20.calls;
        List<String> fromProgram = calls.subList(calls.lastIndexOf("program " + model.getProgramId()), calls.size());
        return fromProgram.subList(0, fromProgram.indexOf("draw elements"));
    }

    // Leaves the log holding exactly one frame drawn with the picked model ready.
    private static ObjectRenderer show(App app, int position) {
        ObjectRenderer model = app.activity.render.getObjectRenderer();
        app.pick(R.id.button_models_alt, position);
        app.framesUntil(model::getReadyState);
        RecordingGLES20.calls.clear();
        app.frame();
        return model;
    }

    @Test
    public void eachMaterialOfAnMtlModelGetsItsOwnTextureAndTheMeshSamplesTheFirst() {
        RecordingGLES20.reset();
        App app = new App();
        // The pyramid's sides map pyramid.png (64 x 64); its base has no map and gets white.
        ObjectRenderer model = show(app, 2);

        List<String> calls = RecordingGLES20.calls;
        // From this point on, the log is the frame's calls from the model's program up to its
        // draw.
        List<String> draw = modelDraw(model);
        // The swap uploads at the start of the draw; the uniforms that follow it are set each draw.
        List<String> bound = draw.subList(draw.indexOf("uWhiteModel = 0"), draw.size()).stream().filter(call -> call.startsWith("texture ")).toList();
        assertEquals(2, bound.size());
        // substring(8) strips "texture " to leave the id; the first material's texture was
        // uploaded at 64 x 64 and the second at 2 x 2.
        assertTrue(calls.contains("upload " + bound.get(0).substring(8) + " 64x64"));
        assertTrue(calls.contains("upload " + bound.get(1).substring(8) + " 2x2"));
        // The last u_Texture value set before the draw is unit 0, which is the texture the mesh
        // samples.
        assertEquals("u_Texture = 0", draw.stream().filter(call -> call.startsWith("u_Texture")).reduce((a, b) -> b).get());
    }

    @Test
    public void aPngModelAfterAnMtlModelIsNotCulledAndAShadowWritesNoDepth() {
        RecordingGLES20.reset();
        App app = new App();
        // The MTL pyramid is shown first, so any state it left would show up in the cube's draw.
        show(app, 2);
        ObjectRenderer model = show(app, 1);
        assertFalse(modelDraw(model).contains("enable " + GLES20.GL_CULL_FACE));
        assertTrue(modelDraw(model).contains("depth mask true"));

        // After switching to Shadow, the last depth-mask call before the draw must turn depth
        // writes off.
        model.setBlendMode(ObjectRenderer.BlendMode.Shadow);
        RecordingGLES20.calls.clear();
        app.frame();
        assertEquals("depth mask false", modelDraw(model).stream().filter(call -> call.startsWith("depth mask")).reduce((a, b) -> b).get());
    }
}
