/*
 * Runs ShaderUtil against the RecordingGLES20 shadow, whose static lists of sources, calls and
 * queued errors the tests read after each call. Three checks follow: how defines are prepended to
 * a shader's source, what happens when compilation fails, and how queued GL errors become an
 * exception message.
 */
package com.alridex.morph.ar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.opengl.GLES20;

import com.alridex.morph.RecordingGLES20;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Map;
import java.util.TreeMap;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = RecordingGLES20.class)
public class ShaderUtilTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * The recordings are static fields, so without this reset they would carry over between tests.
     */
    @Before
    public void reset() {
        RecordingGLES20.reset();
    }

    @Test
    public void definesGoAheadOfTheSourceInNameOrder() throws Exception {
        // A TreeMap already iterates in key order, so LEVEL comes before USE_DEPTH_FOR_OCCLUSION.
        // The test cannot tell whether ShaderUtil sorts the names itself.
        Map<String, Integer> defines = new TreeMap<>();
        defines.put("USE_DEPTH_FOR_OCCLUSION", 1);
        defines.put("LEVEL", 3);
        ShaderUtil.loadGLShader("test", context, GLES20.GL_FRAGMENT_SHADER, "shaders/ar_texture.frag", defines);

        String source = RecordingGLES20.sources.get(0);
        // Each define becomes "#define NAME VALUE" on its own line, and the asset text follows
        // directly.
        assertTrue(source, source.startsWith("#define LEVEL 3\n#define USE_DEPTH_FOR_OCCLUSION 1\n// The model's texture"));
    }

    @Test
    public void aShaderThatDoesNotCompileIsDeletedAndReported() {
        RecordingGLES20.failCompile = true;
        RuntimeException error = assertThrows(RuntimeException.class,
                () -> ShaderUtil.loadGLShader("test", context, GLES20.GL_VERTEX_SHADER, "shaders/texture.vert"));
        assertTrue(error.getMessage().contains("shaders/texture.vert"));
        // The failed shader is expected to be deleted, as the first recorded call, before the
        // exception is thrown.
        assertTrue(RecordingGLES20.calls.get(0).startsWith("delete shader "));
    }

    @Test
    public void pendingGlErrorsAreReportedWithTheLabel() {
        ShaderUtil.checkGLError("test", "nothing pending");
        RecordingGLES20.errors.add(GLES20.GL_INVALID_ENUM);
        RecordingGLES20.errors.add(GLES20.GL_INVALID_VALUE);
        RuntimeException error = assertThrows(RuntimeException.class, () -> ShaderUtil.checkGLError("test", "Draw"));
        // With two errors queued, the message carries the label and the last code,
        // GL_INVALID_VALUE. The tag "test" does not appear.
        assertEquals("Draw: glError " + GLES20.GL_INVALID_VALUE, error.getMessage());
    }
}
