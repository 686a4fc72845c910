/*
 * Stands in for Robolectric's GLES20 shadow in the tests that list it. It records selected calls
 * as strings in the static calls list, keeps shader sources, answers the shader-compile query from
 * failCompile, and returns queued errors from glGetError. Uniform locations are indexes into a
 * list of names, so uniform calls can be logged by name. The nested Uploads shadow logs GLUtils
 * bitmap uploads against the last bound texture. All this state is static, so tests call reset
 * before building their activity.
 */
package com.alridex.morph;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLUtils;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowGLES20;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

/**
 * Robolectric's GLES20 with a record of the calls that show where a frame goes (programs,
 * framebuffers, textures, uniforms by name, depth writes, culling, draws), and with compile
 * failures and GL errors that a test can queue.
 */
@Implements(GLES20.class)
public class RecordingGLES20 extends ShadowGLES20 {
    /**
     * Entries use fixed formats such as "program 5", "framebuffer 0", "texture 3", "uName = 1",
     * "depth mask true" and "draw elements", which the tests match exactly.
     */
    public static final List<String> calls = new ArrayList<>();
    public static final List<String> sources = new ArrayList<>();
    /**
     * GL errors queued by a test and handed out in order by glGetError.
     */
    public static final Deque<Integer> errors = new ArrayDeque<>();
    public static boolean failCompile;
    /**
     * A uniform's location is its index here; reset leaves this list as it is, so a name keeps its
     * location for the rest of the JVM.
     */
    private static final List<String> uniformNames = new ArrayList<>();
    /**
     * The last texture bound to any target, which Uploads uses as the target of an upload.
     */
    private static int boundTexture;

    /**
     * Clears the log, the sources and the error queue and turns compile failure off.
     */
    public static void reset() {
        calls.clear();
        sources.clear();
        errors.clear();
        failCompile = false;
    }

    @Implementation
    protected static void glUseProgram(int program) {
        calls.add("program " + program);
    }

    @Implementation
    protected static void glBindFramebuffer(int target, int framebuffer) {
        calls.add("framebuffer " + framebuffer);
    }

    @Implementation
    protected static void glDeleteShader(int shader) {
        calls.add("delete shader " + shader);
    }

    @Implementation
    protected static void glShaderSource(int shader, String source) {
        sources.add(source);
    }

    @Implementation
    protected static void glGetShaderiv(int shader, int pname, int[] params, int offset) {
        // Every query, whatever pname is, gets 0 while failCompile is set and 1 otherwise.
        params[offset] = failCompile ? 0 : 1;
    }

    @Implementation
    protected static void glBindTexture(int target, int texture) {
        // GL_TEXTURE_2D binds are logged as "texture"; binds to any other target are logged as
        // "external".
        calls.add((target == GLES20.GL_TEXTURE_2D ? "texture " : "external ") + texture);
        boundTexture = texture;
    }

    @Implementation
    protected static int glGetUniformLocation(int program, String name) {
        // The program is ignored, so the same name maps to the same location in every program; for
        // example, the first name asked for gets 0.
        if (!uniformNames.contains(name)) {
            uniformNames.add(name);
        }
        return uniformNames.indexOf(name);
    }

    @Implementation
    protected static void glUniform1i(int location, int x) {
        // The location is turned back into the uniform's name; it has to have come from
        // glGetUniformLocation above.
        calls.add(uniformNames.get(location) + " = " + x);
    }

    @Implementation
    protected static void glUniform2fv(int location, int count, float[] v, int offset) {
        // Only the first two values at offset are logged, whatever count is.
        calls.add(uniformNames.get(location) + " = " + v[offset] + ", " + v[offset + 1]);
    }

    @Implementation
    protected static void glDepthMask(boolean flag) {
        calls.add("depth mask " + flag);
    }

    @Implementation
    protected static void glEnable(int cap) {
        calls.add("enable " + cap);
    }

    @Implementation
    protected static void glDrawElements(int mode, int count, int type, int offset) {
        calls.add("draw elements");
    }

    /** GLUtils' bitmap upload, recorded with the bound texture and the bitmap's size. */
    @Implements(GLUtils.class)
    public static class Uploads {
        @Implementation
        protected static void texImage2D(int target, int level, Bitmap bitmap, int border) {
            // The size is taken from the bitmap, which gives entries such as "upload 7 64x64" for
            // the texture bound at that moment.
            calls.add("upload " + boundTexture + " " + bitmap.getWidth() + "x" + bitmap.getHeight());
        }
    }

    @Implementation
    protected static int glGetError() {
        // poll hands out the oldest queued error, one per call, and GL_NO_ERROR once the queue is
        // empty.
        return errors.isEmpty() ? GLES20.GL_NO_ERROR : errors.poll();
    }
}
