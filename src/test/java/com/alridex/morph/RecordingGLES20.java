package com.alridex.morph;

import android.opengl.GLES20;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowGLES20;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

/**
 * Robolectric's GLES20 with a record of the calls that show where a frame goes, and with compile
 * failures and GL errors that a test can queue.
 */
@Implements(GLES20.class)
public class RecordingGLES20 extends ShadowGLES20 {
    public static final List<String> calls = new ArrayList<>();
    public static final List<String> sources = new ArrayList<>();
    public static final Deque<Integer> errors = new ArrayDeque<>();
    public static boolean failCompile;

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
        params[offset] = failCompile ? 0 : 1;
    }

    @Implementation
    protected static int glGetError() {
        return errors.isEmpty() ? GLES20.GL_NO_ERROR : errors.poll();
    }
}
