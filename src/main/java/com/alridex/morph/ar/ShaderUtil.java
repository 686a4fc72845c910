package com.alridex.morph.ar;

import android.content.Context;
import android.opengl.GLES20;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.TreeMap;

import timber.log.Timber;

/**
 * Compiles the GLSL files under assets and reports GL errors. All calls must run on the GL thread.
 */
public class ShaderUtil {

    /**
     * Compiles the asset as a shader of the given type and returns its id. Each entry of
     * defineValuesMap becomes a "#define NAME value" line ahead of the source. A shader that fails
     * to compile is deleted and a RuntimeException is thrown.
     */
    public static int loadGLShader(String tag, Context context, int type, String filename, Map<String, Integer> defineValuesMap)
            throws IOException {
        String code = readShaderFileFromAssets(context, filename, defineValuesMap);

        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, code);
        GLES20.glCompileShader(shader);

        final int[] compileStatus = new int[1];
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, compileStatus, 0);
        if (compileStatus[0] == 0) {
            Timber.tag(tag).e("Error compiling shader %s: %s", filename, GLES20.glGetShaderInfoLog(shader));
            GLES20.glDeleteShader(shader);
            throw new RuntimeException("Error compiling shader " + filename);
        }
        return shader;
    }

    public static int loadGLShader(String tag, Context context, int type, String filename) throws IOException {
        return loadGLShader(tag, context, type, filename, new TreeMap<>());
    }

    /**
     * Logs every pending GL error and throws with the label when there was one.
     */
    public static void checkGLError(String tag, String label) {
        int lastError = GLES20.GL_NO_ERROR;
        int error;
        while ((error = GLES20.glGetError()) != GLES20.GL_NO_ERROR) {
            Timber.tag(tag).e("%s: glError %s", label, error);
            lastError = error;
        }
        if (lastError != GLES20.GL_NO_ERROR) {
            throw new RuntimeException(label + ": glError " + lastError);
        }
    }

    private static String readShaderFileFromAssets(Context context, String filename, Map<String, Integer> defineValuesMap)
            throws IOException {
        String source;
        try (InputStream inputStream = context.getAssets().open(filename)) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            while ((read = inputStream.read(buffer)) != -1) {
                bytes.write(buffer, 0, read);
            }
            source = bytes.toString(StandardCharsets.UTF_8.name());
        }

        StringBuilder defines = new StringBuilder();
        for (Map.Entry<String, Integer> entry : defineValuesMap.entrySet()) {
            defines.append("#define ").append(entry.getKey()).append(' ').append(entry.getValue()).append('\n');
        }
        return defines + source;
    }
}
