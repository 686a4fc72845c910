/*
 * Draws a full-screen quad with one shader program that samples a 2D background texture, using
 * per-frame values read from a shared ConfigValues store. setConfigValues must run before
 * createOnGlThread, because that method registers both shader IDs with the store. createOnGlThread
 * then compiles and links the program and caches its attribute and uniform locations. draw uses
 * those cached locations every frame. The constructor builds the quad vertex buffer once and needs
 * no GL context. setTracking decides whether draw sends the tracked nose position or pins it to
 * the screen centre.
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

public class BackgroundImageRenderer {

    private static final String TAG = BackgroundImageRenderer.class.getSimpleName();

    private static final String CAMERA_VERTEX_SHADER_NAME = "shaders/screenquadimage.vert";
    private static final String CAMERA_FRAGMENT_SHADER_NAME = "shaders/screenquadimage.frag";

    /**
     * Four corners in normalized device coordinates, ordered so that a 4-vertex triangle strip
     * forms two triangles covering the whole viewport.
     */
    private static final float[] FULL_SCREEN_QUAD_COORDS =
    {-1.0f, -1.0f, 1.0f, -1.0f, -1.0f, 1.0f, 1.0f, 1.0f};

    private int cameraProgram;

    private final FloatBuffer quadVertexBuffer;

    private int positionHandle;
    private int backgroundTextureUniformHandle;

    ConfigValues configValues;

    // Time and resolution
    private int uNoseUniform, uResolution, uTime, uBackgroundFilter, uEnableTrackers;

    /**
     * When true, draw sends (0.5, 0.5) for the nose uniform instead of the stored nose
     * coordinates.
     */
    private boolean disableTracking = false;

    /**
     * Allocate OpenGl resources for rendering.
     *
     * @param context Needed to access shader source.
     */
    public void createOnGlThread(Context context) throws IOException {

        // Each shader ID is handed to configValues, so the store must already be set; a null store
        // ends this method with a NullPointerException before any program exists.
        final int vertexShader =
                ShaderUtil.loadGLShader(TAG, context,
                        GLES20.GL_VERTEX_SHADER, CAMERA_VERTEX_SHADER_NAME);
        configValues.addShaderId(vertexShader);

        final int fragmentShader =
                ShaderUtil.loadGLShader(TAG, context,
                        GLES20.GL_FRAGMENT_SHADER, CAMERA_FRAGMENT_SHADER_NAME);
        configValues.addShaderId(fragmentShader);

        cameraProgram = GLES20.glCreateProgram();
        GLES20.glAttachShader(cameraProgram, vertexShader);
        GLES20.glAttachShader(cameraProgram, fragmentShader);
        GLES20.glLinkProgram(cameraProgram);
        GLES20.glUseProgram(cameraProgram);

        // A name the linked shader lacks yields -1, and GL ignores uniform calls at location -1,
        // so draw still runs but that value is silently dropped.
        positionHandle = GLES20.glGetAttribLocation(cameraProgram, "a_Position");

        ShaderUtil.checkGLError(TAG, "Program creation");

        uNoseUniform = GLES20.glGetUniformLocation(cameraProgram, "uNoseTexCoord");
        uResolution = GLES20.glGetUniformLocation(cameraProgram, "uResolution");
        uTime = GLES20.glGetUniformLocation(cameraProgram, "uTime");

        uBackgroundFilter = GLES20.glGetUniformLocation(cameraProgram, "uBackgroundFilter");
        uEnableTrackers = GLES20.glGetUniformLocation(cameraProgram, "uEnableTrackers");

        // The backgroundTextureUniformHandle specifies the index of the texture unit
        backgroundTextureUniformHandle = GLES20.glGetUniformLocation(cameraProgram, "u_BackgroundTextureUnit");

        ShaderUtil.checkGLError(TAG, "Program parameters");

        Timber.tag("BackgroundRenderer").e("BackgroundImageRenderer program ID: %s", cameraProgram);

    }

    public void draw(){

        // Depth testing and depth writes are turned off so the background neither hides nor leaves
        // depth for geometry drawn afterwards; both are turned back on at the end of draw.
        GLES20.glDisable(GLES20.GL_DEPTH_TEST);
        GLES20.glDepthMask(false);

        // Bind the background texture to unit 0
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, configValues.getConfigValuesInt("uBackgroundTextureId"));

        GLES20.glUseProgram(cameraProgram);

        // A sampler uniform takes a texture unit index; 0 matches the GL_TEXTURE0 unit bound
        // above.
        GLES20.glUniform1i(backgroundTextureUniformHandle, 0);

        // Set the vertex positions.
        GLES20.glVertexAttribPointer(
                positionHandle, 2, GLES20.GL_FLOAT, false, 0, quadVertexBuffer);

        // Get nose coords from the config values
        float[] nose = configValues.getConfigValuesFloatArray("uNose");

        // The value is a screen-centre point in 0..1 space; whichever array is sent is read as one
        // vec2, so it must hold at least two floats.
        if(disableTracking){
            float[] centerScreen = {0.5f, 0.5f};
            GLES20.glUniform2fv(uNoseUniform, 1, centerScreen, 0);
        }else{
            GLES20.glUniform2fv(uNoseUniform, 1, nose, 0);
        }

        // Pass resolution to shader to get screen ratio
        float[] resolution = configValues.getConfigValuesFloatArray("uResolution");
        GLES20.glUniform2fv(uResolution, 1, resolution, 0);

        // Pass the time variable
        float time = configValues.getConfigValuesFloat("uTime");
        GLES20.glUniform1f(uTime, time);

        GLES20.glUniform1i(uBackgroundFilter, configValues.getConfigValuesInt("uBackgroundFilter"));
        GLES20.glUniform1i(uEnableTrackers, configValues.getConfigValuesInt("uEnableTrackers"));

        GLES20.glEnableVertexAttribArray(positionHandle);

        // Blending is switched off for this draw and is left off after it returns.
        GLES20.glDisable(GLES20.GL_BLEND);

        // Draw the resulting mesh background texture
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);

        GLES20.glDisableVertexAttribArray(positionHandle);

        GLES20.glDepthMask(true);
        GLES20.glEnable(GLES20.GL_DEPTH_TEST);

        ShaderUtil.checkGLError(TAG, "BackgroundImageRendererDraw");
    }

    public BackgroundImageRenderer(){
        // 8 floats × 32 bits ÷ 8 bits per byte = 32 bytes. Native order matches what GL reads from
        // a direct buffer, and the position is reset to 0 because glVertexAttribPointer reads from
        // the current position.
        ByteBuffer bbFullScreenQuadVertices = ByteBuffer.allocateDirect(FULL_SCREEN_QUAD_COORDS.length * Float.SIZE / Byte.SIZE);
        bbFullScreenQuadVertices.order(ByteOrder.nativeOrder());
        quadVertexBuffer = bbFullScreenQuadVertices.asFloatBuffer();
        quadVertexBuffer.put(FULL_SCREEN_QUAD_COORDS);
        quadVertexBuffer.position(0);
    }

    /**
     * Returns 0 until createOnGlThread has created the program.
     */
    public int getProgramId() {
        return cameraProgram;
    }

    public void setConfigValues(ConfigValues m_configValues){
        configValues = m_configValues;
    }

    public void setTracking(boolean disableTracking) {
        this.disableTracking = disableTracking;
    }
}
