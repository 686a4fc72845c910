/*
 * Draws one full-screen quad through a post-processing shader program that samples a single 2D
 * texture, with every uniform value pulled each frame from a shared ConfigValues store by string
 * key. The order of calls matters: setConfigValues must come before init, because init already
 * passes shader IDs to that store. init then runs with a current GL context, setTexture picks the
 * input texture, and render is called once per frame. render switches off depth testing, depth
 * writes and blending while it draws. Afterwards it turns depth testing and writes back on
 * regardless of their earlier state, but leaves blending off.
 */
package com.alridex.morph.ar;

import android.content.Context;
import android.opengl.GLES20;

import com.alridex.morph.utils.ConfigValues;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import timber.log.Timber;

public class PostPostProcessingRenderer {
    private final static String TAG = PostPostProcessingRenderer.class.getSimpleName();
    private static final String POSTPROCESS_VERTEX_SHADER_NAME = "shaders/post_processing_screen.vert";
    private static final String POSTPROCESS_FRAGMENT_SHADER_NAME = "shaders/post_processing_screen.frag";
    /**
     * Corners are in normalized device coordinates, ordered bottom-left, bottom-right, top-left,
     * top-right. With GL_TRIANGLE_STRIP this yields triangles (BL, BR, TL) and (BR, TL, TR), which
     * together cover the whole viewport.
     */
    private static final float[] FULL_SCREEN_QUAD_COORDS = {
            -1.0f, -1.0f,  // Bottom-left
            1.0f, -1.0f,  // Bottom-right
            -1.0f,  1.0f,  // Top-left
            1.0f,  1.0f   // Top-right
    };
    /**
     * Direct and in native byte order, because glVertexAttribPointer with a client-side Buffer
     * reads this memory directly at draw time.
     */
    private final FloatBuffer quadVertexBuffer;
    /**
     * Null until setConfigValues is called, and both init and render dereference it.
     */
    ConfigValues configValues;
    /**
     * Stays 0 until init creates the program; getProgramId reports this value.
     */
    private int programPost;
    private int positionHandle;
    /**
     * Texture name sampled on unit 0; it remains 0 until setTexture is called.
     */
    private int textureId;
    private int uTexture;
    private int uResolutionUniform;
    private int uNoseUniform;
    private int uTime;
    private int uFrameAspect;
    private int uFilter;
    private int uFilterScreen;
    private int uSeekBarOne;
    private int uSeekBarTwo;
    private int uSeekBarThree;
    private int uSeekBarFour;
    private int uSeekBarFive;
    private int uSeekBarSix;
    private int uSeekBarSeven;
    private int uSeekBarEight;
    private int uSeekBarNine;
    private int uSeekBarTen;
    private int uSeekBarEleven;
    private int uSeekBarTwelve;
    private int uSeekBarThirteen;
    private int uSeekBarFourteen;
    private int uSeekBarFifteen;

    public PostPostProcessingRenderer() {
        // 8 floats at 4 bytes each gives a 32-byte buffer.
        ByteBuffer bb = ByteBuffer.allocateDirect(FULL_SCREEN_QUAD_COORDS.length * Float.BYTES);
        bb.order(ByteOrder.nativeOrder());
        quadVertexBuffer = bb.asFloatBuffer();
        quadVertexBuffer.put(FULL_SCREEN_QUAD_COORDS);
        // put advanced the position to 8, so it is rewound here; otherwise GL would start reading
        // past the last vertex.
        quadVertexBuffer.position(0);
    }

    /**
     * Both shaders are loaded from asset paths, linked into programPost, and then every attribute
     * and uniform location is cached for render.
     */
    public void init(Context context) throws IOException {

        // Load shaders
        int vertexShader = ShaderUtil.loadGLShader(TAG, context, GLES20.GL_VERTEX_SHADER, POSTPROCESS_VERTEX_SHADER_NAME);
        configValues.addShaderId(vertexShader);
        int fragmentShader = ShaderUtil.loadGLShader(TAG, context, GLES20.GL_FRAGMENT_SHADER, POSTPROCESS_FRAGMENT_SHADER_NAME);
        configValues.addShaderId(fragmentShader);

        // Create and link program
        programPost = GLES20.glCreateProgram();
        GLES20.glAttachShader(programPost, vertexShader);
        GLES20.glAttachShader(programPost, fragmentShader);
        GLES20.glLinkProgram(programPost);
        Timber.tag("PostProcessingRenderer").e("PostProcessingRenderer program ID: %s", programPost);

        // Locations can only be queried after linking. Any name the linked program does not use as
        // an active variable comes back as -1, and GL silently ignores uniform uploads to location
        // -1, so the matching set call in render does nothing.
        positionHandle = GLES20.glGetAttribLocation(programPost, "a_Position");
        uTexture = GLES20.glGetUniformLocation(programPost, "uTexture");
        uTime = GLES20.glGetUniformLocation(programPost, "uTime");
        uFrameAspect = GLES20.glGetUniformLocation(programPost, "uFrameAspect");
        uFilter = GLES20.glGetUniformLocation(programPost, "uFilter");
        uFilterScreen = GLES20.glGetUniformLocation(programPost, "uFilterScreen");
        uSeekBarOne = GLES20.glGetUniformLocation(programPost, "uSeekBarOne");
        uSeekBarTwo = GLES20.glGetUniformLocation(programPost, "uSeekBarTwo");
        uSeekBarThree = GLES20.glGetUniformLocation(programPost, "uSeekBarThree");
        uSeekBarFour = GLES20.glGetUniformLocation(programPost, "uSeekBarFour");
        uSeekBarFive = GLES20.glGetUniformLocation(programPost, "uSeekBarFive");
        uSeekBarSix = GLES20.glGetUniformLocation(programPost, "uSeekBarSix");
        uSeekBarSeven = GLES20.glGetUniformLocation(programPost, "uSeekBarSeven");
        uSeekBarEight = GLES20.glGetUniformLocation(programPost, "uSeekBarEight");
        uSeekBarNine = GLES20.glGetUniformLocation(programPost, "uSeekBarNine");
        uSeekBarTen = GLES20.glGetUniformLocation(programPost, "uSeekBarTen");
        uSeekBarEleven = GLES20.glGetUniformLocation(programPost, "uSeekBarEleven");
        uSeekBarTwelve = GLES20.glGetUniformLocation(programPost, "uSeekBarTwelve");
        uSeekBarThirteen = GLES20.glGetUniformLocation(programPost, "uSeekBarThirteen");
        uSeekBarFourteen = GLES20.glGetUniformLocation(programPost, "uSeekBarFourteen");
        uSeekBarFifteen = GLES20.glGetUniformLocation(programPost, "uSeekBarFifteen");

        uResolutionUniform = GLES20.glGetUniformLocation(programPost, "uResolution");
        // The shader uniform is named uNoseTexCoord, but render fills it from the config key
        // "uNose".
        uNoseUniform = GLES20.glGetUniformLocation(programPost, "uNoseTexCoord");

    }

    public void render() {
        // Disabling the depth test keeps earlier scene depth from rejecting the quad, and turning
        // off the depth mask keeps the quad from overwriting that depth.
        GLES20.glDisable(GLES20.GL_DEPTH_TEST);
        GLES20.glDepthMask(false);

        GLES20.glUseProgram(programPost);

        // The sampler uniform receives the unit index 0, not the GL_TEXTURE0 enum, to match the
        // unit activated here.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        GLES20.glUniform1i(uTexture, 0);

        float[] uNoseValues = configValues.getConfigValuesFloatArray("uNose");
        // glUniform2fv reads two floats starting at offset 0, so the array returned for this key
        // needs at least two elements.
        GLES20.glUniform2fv(uNoseUniform, 1, uNoseValues, 0);

        float[] resolutionValues = configValues.getConfigValuesFloatArray("uResolution");
        GLES20.glUniform2fv(uResolutionUniform, 1, resolutionValues, 0);

        float uTimeValue = configValues.getConfigValuesFloat("uTime");
        GLES20.glUniform1f(uTime, uTimeValue);

        float uFrameAspectValue = configValues.getConfigValuesFloat("uFrameAspect");
        GLES20.glUniform1f(uFrameAspect, uFrameAspectValue);

        // Sent with glUniform1i, so the shader has to declare these filter uniforms as int rather
        // than float.
        int uFilterValue = configValues.getConfigValuesInt("uFilter");
        GLES20.glUniform1i(uFilter, uFilterValue);

        int uFilterScreenValue = configValues.getConfigValuesInt("uFilterScreen");
        GLES20.glUniform1i(uFilterScreen, uFilterScreenValue);

        // Each of the fifteen slider values is read under a key identical to its uniform name and
        // uploaded as a single float.
        float uSeekBarOneValue = configValues.getConfigValuesFloat("uSeekBarOne");
        GLES20.glUniform1f(uSeekBarOne, uSeekBarOneValue);

        float uSeekBarTwoValue = configValues.getConfigValuesFloat("uSeekBarTwo");
        GLES20.glUniform1f(uSeekBarTwo, uSeekBarTwoValue);

        float uSeekBarThreeValue = configValues.getConfigValuesFloat("uSeekBarThree");
        GLES20.glUniform1f(uSeekBarThree, uSeekBarThreeValue);

        float uSeekBarFourValue = configValues.getConfigValuesFloat("uSeekBarFour");
        GLES20.glUniform1f(uSeekBarFour, uSeekBarFourValue);

        float uSeekBarFiveValue = configValues.getConfigValuesFloat("uSeekBarFive");
        GLES20.glUniform1f(uSeekBarFive, uSeekBarFiveValue);

        float uSeekBarSixValue = configValues.getConfigValuesFloat("uSeekBarSix");
        GLES20.glUniform1f(uSeekBarSix, uSeekBarSixValue);

        float uSeekBarSevenValue = configValues.getConfigValuesFloat("uSeekBarSeven");
        GLES20.glUniform1f(uSeekBarSeven, uSeekBarSevenValue);

        float uSeekBarEightValue = configValues.getConfigValuesFloat("uSeekBarEight");
        GLES20.glUniform1f(uSeekBarEight, uSeekBarEightValue);

        float uSeekBarNineValue = configValues.getConfigValuesFloat("uSeekBarNine");
        GLES20.glUniform1f(uSeekBarNine, uSeekBarNineValue);

        float uSeekBarTenValue = configValues.getConfigValuesFloat("uSeekBarTen");
        GLES20.glUniform1f(uSeekBarTen, uSeekBarTenValue);

        float uSeekBarElevenValue = configValues.getConfigValuesFloat("uSeekBarEleven");
        GLES20.glUniform1f(uSeekBarEleven, uSeekBarElevenValue);

        float uSeekBarTwelveValue = configValues.getConfigValuesFloat("uSeekBarTwelve");
        GLES20.glUniform1f(uSeekBarTwelve, uSeekBarTwelveValue);

        float uSeekBarThirteenValue = configValues.getConfigValuesFloat("uSeekBarThirteen");
        GLES20.glUniform1f(uSeekBarThirteen, uSeekBarThirteenValue);

        float uSeekBarFourteenValue = configValues.getConfigValuesFloat("uSeekBarFourteen");
        GLES20.glUniform1f(uSeekBarFourteen, uSeekBarFourteenValue);

        float uSeekBarFifteenValue = configValues.getConfigValuesFloat("uSeekBarFifteen");
        GLES20.glUniform1f(uSeekBarFifteen, uSeekBarFifteenValue);

        // Two floats per vertex with stride 0 means tightly packed pairs, read from the buffer's
        // current position, which the constructor left at 0.
        GLES20.glVertexAttribPointer(positionHandle, 2, GLES20.GL_FLOAT, false, 0, quadVertexBuffer);
        GLES20.glEnableVertexAttribArray(positionHandle);

        // With blending off, the quad's output fully replaces the framebuffer contents, and this
        // state is not re-enabled after the draw.
        GLES20.glDisable(GLES20.GL_BLEND);
        // Four vertices make up the two-triangle strip built from FULL_SCREEN_QUAD_COORDS.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);

        // The attribute array and texture binding are reset so later draws on this context do not
        // inherit them.
        GLES20.glDisableVertexAttribArray(positionHandle);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);

        // Depth testing and writes are switched back on unconditionally, whatever they were before
        // render.
        GLES20.glDepthMask(true);
        GLES20.glEnable(GLES20.GL_DEPTH_TEST);
    }

    public int getProgramId() {
        return programPost;
    }

    public void setConfigValues(ConfigValues configValues) {
        this.configValues = configValues;
    }

    /**
     * Only stores the GL texture name; it takes effect at the next render, which binds it to unit
     * 0.
     */
    public void setTexture(int textureId) {
        this.textureId = textureId;
    }
}
