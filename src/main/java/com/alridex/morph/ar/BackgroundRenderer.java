/*
 * Renders the camera background. createOnGlThread creates an external OES texture for the camera
 * image, builds the full-screen quad and an unfilled texture-coordinate buffer, and links two
 * programs: one draws the camera image with many effect uniforms, the other shows a depth texture.
 * Each frame, draw(Frame) refreshes the texture coordinates from ARCore when the display geometry
 * changes and skips frames with timestamp 0. It then hands off to the private draw(boolean), which
 * picks a program. In camera mode, values read from the shared ConfigValues store feed the mask,
 * background, face-point, time and slider uniforms across texture units 0 to 2.
 */
package com.alridex.morph.ar;

import android.content.Context;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;

import com.google.ar.core.Coordinates2d;
import com.google.ar.core.Frame;
import com.alridex.morph.utils.ConfigValues;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import timber.log.Timber;

/**
 * This class renders the AR background from camera feed. It creates and hosts the texture given to
 * ARCore to be filled with the camera image.
 */
public class BackgroundRenderer {
    private static final String TAG = BackgroundRenderer.class.getSimpleName();

    /**
     * Two floats per position and per texture coordinate, at four bytes per float, so each
     * 4-vertex buffer takes 4 × 2 × 4 = 32 bytes.
     */
    private static final int COORDS_PER_VERTEX = 2;
    private static final int TEXCOORDS_PER_VERTEX = 2;
    private static final int FLOAT_SIZE = 4;

    /**
     * quadCoords holds the fixed NDC corners. quadTexCoords receives the matching camera-image
     * coordinates and is written only by transformCoordinates2d.
     */
    private FloatBuffer quadCoords;
    private FloatBuffer quadTexCoords;

    /**
     * 2D texture bound to unit 2 in camera mode; it is set only through setTextureBackground.
     */
    private int textureIdBackground;
    private int cameraProgram;
    private int depthProgram;

    private int cameraPositionAttrib;
    private int cameraTexCoordAttrib;

    private int cameraTextureUniform;
    private int uResolution, uTime, uFrameAspect, uFilter, uNose, uTensorMaskUniform, uBackgroundFilter, uDrawBackground, uTextureBackground;
    private int uLeftForehead, uRightForehead, uSelfieMode;

    // Used tracking sliders
    private int uSeekBarOne, uSeekBarTwo, uSeekBarThree, uSeekBarFour, uSeekBarFive, uSeekBarSix, uSeekBarSeven, uSeekBarEight, uSeekBarNine, uSeekBarTen, uSeekBarEleven, uSeekBarTwelve, uSeekBarThirteen, uSeekBarFourteen, uSeekBarFifteen, uSeekBarThirtyOne;

    // Skin detection and trackers
    private int uEnableSkinDetection, uEnableTrackers;

    /**
     * Stays -1 until createOnGlThread generates the camera texture.
     */
    private int cameraTextureId = -1;

    private int depthPositionAttrib;
    private int depthTexCoordAttrib;
    private int depthTextureUniform;

    /**
     * While true, draw(Frame, boolean) returns without drawing for any frame whose timestamp is 0.
     */
    private boolean suppressTimestampZeroRendering = true;
    private int depthTextureId = -1;

    /**
     * Sent to the camera shader as uDrawBackground, 1 when true and 0 when false.
     */
    private boolean drawBackground = false;

    /**
     * Full-viewport corners in triangle-strip order: bottom-left, bottom-right, top-left,
     * top-right.
     */
    static final private float[] QUAD_COORDS = new float[]{
            -1.0f, -1.0f,
            +1.0f, -1.0f,
            -1.0f, +1.0f,
            +1.0f, +1.0f,
    };

    private static final String CAMERA_VERTEX_SHADER_NAME = "shaders/screenquad.vert";
    private static final String CAMERA_FRAGMENT_SHADER_NAME = "shaders/screenquad.frag";
    private static final String DEPTH_VISUALIZER_VERTEX_SHADER_NAME =
            "shaders/background_show_depth_color_visualization.vert";
    private static final String DEPTH_VISUALIZER_FRAGMENT_SHADER_NAME =
            "shaders/background_show_depth_color_visualization.frag";

    // Configured values
    ConfigValues configValues;
    /**
     * After the first draw this is the same buffer object as quadTexCoords, so holders see later
     * coordinate updates; it is null before that.
     */
    FloatBuffer textureCoordsToRender;

    /**
     * Allocates and initializes OpenGL resources needed by the background renderer. Must be called on
     * the OpenGL thread.
     *
     * @param context Needed to access shader source.
     * @param depthTextureId OpenGL ID used to map screen coordinates to depth values.
     */
    public void createOnGlThread(Context context, int depthTextureId) throws IOException {
        // The camera texture uses the GL_TEXTURE_EXTERNAL_OES target rather than GL_TEXTURE_2D.
        // Edge clamping keeps samples from wrapping across borders, and linear filtering smooths
        // scaling.
        int[] textures = new int[1];
        GLES20.glGenTextures(1, textures, 0);
        cameraTextureId = textures[0];
        int textureTarget = GLES11Ext.GL_TEXTURE_EXTERNAL_OES;
        GLES20.glBindTexture(textureTarget, cameraTextureId);
        GLES20.glTexParameteri(textureTarget, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(textureTarget, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(textureTarget, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(textureTarget, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);

        Timber.tag("BackgroundRenderer").e("BackgroundRenderer {cameraTextureId} texture ID: %s", cameraTextureId);

        ByteBuffer bbVertices = ByteBuffer.allocateDirect(QUAD_COORDS.length * FLOAT_SIZE);
        bbVertices.order(ByteOrder.nativeOrder());
        quadCoords = bbVertices.asFloatBuffer();
        quadCoords.put(QUAD_COORDS);
        quadCoords.position(0);

        // Sized for 4 vertices × 2 floats but not filled here; it gets values only when draw sees
        // a display geometry change.
        ByteBuffer bbTexCoordsTransformed =
                ByteBuffer.allocateDirect(4 * TEXCOORDS_PER_VERTEX * FLOAT_SIZE);
        bbTexCoordsTransformed.order(ByteOrder.nativeOrder());
        quadTexCoords = bbTexCoordsTransformed.asFloatBuffer();

        // configValues must be set before this call, because every shader ID, including the two
        // depth shaders below, is registered with it.
        final int vertexShader =
                ShaderUtil.loadGLShader(TAG, context, GLES20.GL_VERTEX_SHADER, CAMERA_VERTEX_SHADER_NAME);
        configValues.addShaderId(vertexShader);

        final int fragmentShader =
                ShaderUtil.loadGLShader(TAG, context, GLES20.GL_FRAGMENT_SHADER, CAMERA_FRAGMENT_SHADER_NAME);
        configValues.addShaderId(fragmentShader);

        cameraProgram = GLES20.glCreateProgram();
        GLES20.glAttachShader(cameraProgram, vertexShader);
        GLES20.glAttachShader(cameraProgram, fragmentShader);
        GLES20.glLinkProgram(cameraProgram);
        GLES20.glUseProgram(cameraProgram);

        // Locations are looked up once here. Any name the linked shader lacks gives -1, and GL
        // then ignores the matching uniform call in draw.
        cameraPositionAttrib = GLES20.glGetAttribLocation(cameraProgram, "a_Position");
        cameraTexCoordAttrib = GLES20.glGetAttribLocation(cameraProgram, "a_TexCoord");
        ShaderUtil.checkGLError(TAG, "Program creation");

        cameraTextureUniform = GLES20.glGetUniformLocation(cameraProgram, "sTexture");
        uResolution = GLES20.glGetUniformLocation(cameraProgram, "uResolution");
        uTime = GLES20.glGetUniformLocation(cameraProgram, "uTime");
        uFrameAspect = GLES20.glGetUniformLocation(cameraProgram, "uFrameAspect");
        uFilter = GLES20.glGetUniformLocation(cameraProgram, "uFilter");
        uNose = GLES20.glGetUniformLocation(cameraProgram, "uNose");
        uLeftForehead = GLES20.glGetUniformLocation(cameraProgram, "uLeftForehead");
        uRightForehead = GLES20.glGetUniformLocation(cameraProgram, "uRightForehead");

        uSeekBarOne = GLES20.glGetUniformLocation(cameraProgram, "uSeekBarOne");
        uSeekBarTwo = GLES20.glGetUniformLocation(cameraProgram, "uSeekBarTwo");
        uSeekBarThree = GLES20.glGetUniformLocation(cameraProgram, "uSeekBarThree");
        uSeekBarFour = GLES20.glGetUniformLocation(cameraProgram, "uSeekBarFour");
        uSeekBarFive = GLES20.glGetUniformLocation(cameraProgram, "uSeekBarFive");
        uSeekBarSix = GLES20.glGetUniformLocation(cameraProgram, "uSeekBarSix");
        uSeekBarSeven = GLES20.glGetUniformLocation(cameraProgram, "uSeekBarSeven");
        uSeekBarEight = GLES20.glGetUniformLocation(cameraProgram, "uSeekBarEight");
        uSeekBarNine = GLES20.glGetUniformLocation(cameraProgram, "uSeekBarNine");
        uSeekBarTen = GLES20.glGetUniformLocation(cameraProgram, "uSeekBarTen");
        uSeekBarEleven = GLES20.glGetUniformLocation(cameraProgram, "uSeekBarEleven");
        uSeekBarTwelve = GLES20.glGetUniformLocation(cameraProgram, "uSeekBarTwelve");
        uSeekBarThirteen = GLES20.glGetUniformLocation(cameraProgram, "uSeekBarThirteen");
        uSeekBarFourteen = GLES20.glGetUniformLocation(cameraProgram, "uSeekBarFourteen");
        uSeekBarFifteen = GLES20.glGetUniformLocation(cameraProgram, "uSeekBarFifteen");
        uSeekBarThirtyOne = GLES20.glGetUniformLocation(cameraProgram, "uSeekBarThirtyOne");

        uTensorMaskUniform = GLES20.glGetUniformLocation(cameraProgram, "uTensorMask");
        uSelfieMode = GLES20.glGetUniformLocation(cameraProgram, "uSelfieMode");
        uBackgroundFilter = GLES20.glGetUniformLocation(cameraProgram, "uBackgroundFilter");
        uDrawBackground = GLES20.glGetUniformLocation(cameraProgram, "uDrawBackground");
        uTextureBackground = GLES20.glGetUniformLocation(cameraProgram, "uTextureBackground");
        uEnableTrackers = GLES20.glGetUniformLocation(cameraProgram, "uEnableTrackers");
        uEnableSkinDetection = GLES20.glGetUniformLocation(cameraProgram, "uEnableSkinDetection");

        ShaderUtil.checkGLError(TAG, "Program parameters");

        Timber.tag("BackgroundRenderer").e("BackgroundRenderer program ID: %s", cameraProgram);

        final int depthVertexShader =
                ShaderUtil.loadGLShader(
                        TAG, context, GLES20.GL_VERTEX_SHADER, DEPTH_VISUALIZER_VERTEX_SHADER_NAME);
        configValues.addShaderId(depthVertexShader);

        final int depthFragmentShader =
                ShaderUtil.loadGLShader(
                        TAG, context, GLES20.GL_FRAGMENT_SHADER, DEPTH_VISUALIZER_FRAGMENT_SHADER_NAME);
        configValues.addShaderId(depthFragmentShader);

        // The depth program needs only a position, a texture coordinate and one sampler, so it has
        // none of the effect uniforms.
        depthProgram = GLES20.glCreateProgram();
        GLES20.glAttachShader(depthProgram, depthVertexShader);
        GLES20.glAttachShader(depthProgram, depthFragmentShader);
        GLES20.glLinkProgram(depthProgram);
        GLES20.glUseProgram(depthProgram);

        depthPositionAttrib = GLES20.glGetAttribLocation(depthProgram, "a_Position");
        depthTexCoordAttrib = GLES20.glGetAttribLocation(depthProgram, "a_TexCoord");
        ShaderUtil.checkGLError(TAG, "Program creation");

        depthTextureUniform = GLES20.glGetUniformLocation(depthProgram, "u_DepthTexture");

        ShaderUtil.checkGLError(TAG, "Program parameters");

        // Stored only after both programs are built; the one-argument overload passes -1.
        this.depthTextureId = depthTextureId;
    }

    /**
     * Allocates and initializes OpenGL resources needed by the background renderer.
     *
     * @param context Needed to access shader source.
     */
    public void createOnGlThread(Context context) throws IOException {
        createOnGlThread(/*context=*/ context, /*depthTextureId=*/ -1);
    }

    /**
     * Draws the camera image using the currently configured {@link BackgroundRenderer#quadTexCoords}
     * image texture coordinates.
     *
     * <p>If {@code debugShowDepthMap} is set to true, the texture specified by {@code
     * depthTextureId} will be used for the background image.
     *
     * @param frame The current {@code Frame}.
     * @param debugShowDepthMap Toggles whether to show the live camera feed or latest depth image.
     */
    public void draw(Frame frame, boolean debugShowDepthMap) {
        // If display rotation changed (also includes view size change), we need to re-query the uv
        // coordinates for the screen rect, as they may have changed as well.
        if (frame.hasDisplayGeometryChanged()) {
            // ARCore maps the four NDC corners to the camera image's normalized texture
            // coordinates for the current rotation and view size. It writes them into
            // quadTexCoords in the same vertex order, so vertex i keeps its own coordinate pair.
            frame.transformCoordinates2d(
                    Coordinates2d.OPENGL_NORMALIZED_DEVICE_COORDINATES,
                    quadCoords,
                    Coordinates2d.TEXTURE_NORMALIZED,
                    quadTexCoords);
        }

        // The check comes after the transform, so the coordinates stay current even on a frame
        // that is skipped.
        if (frame.getTimestamp() == 0 && suppressTimestampZeroRendering) {
            // Suppress rendering if the camera did not produce the first frame yet. This is to avoid
            // drawing possible leftover data from previous sessions if the texture is reused.
            return;
        }

        draw(debugShowDepthMap);
    }

    /**
     * Draws the camera image using the currently configured {@link BackgroundRenderer#quadTexCoords}
     * image texture coordinates.
     *
     * @param frame The current {@code Frame}.
     */
    public void draw(Frame frame) {
        draw(frame, false);
    }

    /**
     * Shared drawing path for both modes. It binds texture unit 0, sets up the chosen program and
     * its vertex arrays, draws, and then disables those arrays.
     */
    private void draw(boolean debugShowDepthMap) {
        // glVertexAttribPointer reads from the buffer's current position, so rewinding keeps the
        // four coordinate pairs aligned with the four vertices.
        quadTexCoords.position(0);
        textureCoordsToRender = quadTexCoords;

        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);

        // Depth mode binds depthTextureId as a plain 2D texture on unit 0 and sets no effect
        // uniforms.
        if (debugShowDepthMap) {
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, depthTextureId);
            GLES20.glUseProgram(depthProgram);
            GLES20.glUniform1i(depthTextureUniform, 0);
            GLES20.glVertexAttribPointer(
                    depthPositionAttrib, COORDS_PER_VERTEX, GLES20.GL_FLOAT, false, 0, quadCoords);
            GLES20.glVertexAttribPointer(
                    depthTexCoordAttrib, TEXCOORDS_PER_VERTEX, GLES20.GL_FLOAT, false, 0, quadTexCoords);
            GLES20.glEnableVertexAttribArray(depthPositionAttrib);
            GLES20.glEnableVertexAttribArray(depthTexCoordAttrib);
        } else {
            // Camera external texture
            GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, cameraTextureId);

            GLES20.glUseProgram(cameraProgram);
            GLES20.glUniform1i(cameraTextureUniform, 0);

            if (configValues != null && !firstBoot) {
                firstBoot = true;
            }

            // Without a store, only the sampler and vertex arrays are set. Effect uniforms keep
            // the values the program last held, since GL uniform state persists per program.
            if (configValues != null) {
                // Unit layout: 0 holds the camera image, 1 a mask texture whose ID is read from
                // the store, and 2 the background texture. Each sampler uniform receives its unit
                // index. GL_TEXTURE2 stays the active unit after this block.
                GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, configValues.getConfigValuesInt("uTensorMask"));
                GLES20.glUniform1i(uTensorMaskUniform, 1);

                GLES20.glActiveTexture(GLES20.GL_TEXTURE2);
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureIdBackground);
                GLES20.glUniform1i(uTextureBackground, 2);

                GLES20.glUniform1i(uSelfieMode, configValues.getConfigValuesInt("uSelfieMode"));
                GLES20.glUniform1i(uBackgroundFilter, configValues.getConfigValuesInt("uBackgroundFilter"));

                if (drawBackground) {
                    GLES20.glUniform1i(uDrawBackground, 1);
                } else {
                    GLES20.glUniform1i(uDrawBackground, 0);
                }

                // Pass nose coords to shader
                float[] nose = configValues.getConfigValuesFloatArray("uNose");
                // Each face-point and resolution array is sent as a single vec2, so every one of
                // them must hold at least two floats.
                GLES20.glUniform2fv(uNose, 1, nose, 0);

                // Pass forehead coords to shader
                float[] leftForehead = configValues.getConfigValuesFloatArray("uLeftForehead");
                GLES20.glUniform2fv(uLeftForehead, 1, leftForehead, 0);

                // Pass forehead coords to shader
                float[] rightForehead = configValues.getConfigValuesFloatArray("uRightForehead");
                GLES20.glUniform2fv(uRightForehead, 1, rightForehead, 0);

                // Pass resolution to shader to get screen ratio
                float[] resolution = configValues.getConfigValuesFloatArray("uResolutionSwapped");
                // The shader's uResolution receives the value stored under the key
                // "uResolutionSwapped", not under "uResolution".
                GLES20.glUniform2fv(uResolution, 1, resolution, 0);

                // Pass the time variable
                float time = configValues.getConfigValuesFloat("uTime");
                GLES20.glUniform1f(uTime, time);

                // Pass the frame aspect
                float frameAspect = configValues.getConfigValuesFloat("uFrameAspect");
                GLES20.glUniform1f(uFrameAspect, frameAspect);

                // uFilter
                GLES20.glUniform1i(uFilter, configValues.getConfigValuesInt("uFilter"));

                // uEnableTrackers
                GLES20.glUniform1i(uEnableTrackers, configValues.getConfigValuesInt("uEnableTrackers"));

                // uEnableSkinDetection
                GLES20.glUniform1i(uEnableSkinDetection, configValues.getConfigValuesInt("uEnableSkinDetection"));

                // Pass the seekbar values
                GLES20.glUniform1f(uSeekBarOne, configValues.getConfigValuesFloat("uSeekBarOne"));
                // Each slider value is a float read under the same key as its uniform name, and is
                // sent only when the location is valid.
                GLES20.glUniform1f(uSeekBarTwo, configValues.getConfigValuesFloat("uSeekBarTwo"));
                GLES20.glUniform1f(uSeekBarThree, configValues.getConfigValuesFloat("uSeekBarThree"));
                GLES20.glUniform1f(uSeekBarFour, configValues.getConfigValuesFloat("uSeekBarFour"));
                GLES20.glUniform1f(uSeekBarFive, configValues.getConfigValuesFloat("uSeekBarFive"));
                GLES20.glUniform1f(uSeekBarSix, configValues.getConfigValuesFloat("uSeekBarSix"));
                GLES20.glUniform1f(uSeekBarSeven, configValues.getConfigValuesFloat("uSeekBarSeven"));
                GLES20.glUniform1f(uSeekBarEight, configValues.getConfigValuesFloat("uSeekBarEight"));
                GLES20.glUniform1f(uSeekBarNine, configValues.getConfigValuesFloat("uSeekBarNine"));
                GLES20.glUniform1f(uSeekBarTen, configValues.getConfigValuesFloat("uSeekBarTen"));
                GLES20.glUniform1f(uSeekBarEleven, configValues.getConfigValuesFloat("uSeekBarEleven"));
                GLES20.glUniform1f(uSeekBarTwelve, configValues.getConfigValuesFloat("uSeekBarTwelve"));
                GLES20.glUniform1f(uSeekBarThirteen, configValues.getConfigValuesFloat("uSeekBarThirteen"));
                GLES20.glUniform1f(uSeekBarFourteen, configValues.getConfigValuesFloat("uSeekBarFourteen"));
                GLES20.glUniform1f(uSeekBarFifteen, configValues.getConfigValuesFloat("uSeekBarFifteen"));
                GLES20.glUniform1f(uSeekBarThirtyOne, configValues.getConfigValuesFloat("uSeekBarThirtyOne"));
            }

            // Set the vertex positions.
            GLES20.glVertexAttribPointer(
                    cameraPositionAttrib, COORDS_PER_VERTEX, GLES20.GL_FLOAT, false, 0, quadCoords);

            // Set the texture coordinates.
            GLES20.glVertexAttribPointer(
                    cameraTexCoordAttrib,
                    TEXCOORDS_PER_VERTEX,
                    GLES20.GL_FLOAT,
                    false,
                    0,
                    quadTexCoords);

            // Enable vertex arrays
            GLES20.glEnableVertexAttribArray(cameraPositionAttrib);
            GLES20.glEnableVertexAttribArray(cameraTexCoordAttrib);
        }

        // Four vertices as a triangle strip cover the viewport with two triangles, whichever
        // program is active.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);

        // Only the arrays this mode enabled are disabled, so the same branch choice governs both
        // setup and teardown.
        if (debugShowDepthMap) {
            GLES20.glDisableVertexAttribArray(depthPositionAttrib);
            GLES20.glDisableVertexAttribArray(depthTexCoordAttrib);
        } else {
            GLES20.glDisableVertexAttribArray(cameraPositionAttrib);
            GLES20.glDisableVertexAttribArray(cameraTexCoordAttrib);
        }

        ShaderUtil.checkGLError(TAG, "BackgroundRendererDraw");
    }

    public void drawBackground(boolean drawBackground) {
        this.drawBackground = drawBackground;
    }

    public int getProgramId() {
        return cameraProgram;
    }

    /**
     * Returns the live coordinate buffer, not a copy; draw resets its position to 0 each time it
     * runs.
     */
    public FloatBuffer getTextureCoords() {
        return textureCoordsToRender;
    }

    /**
     * Returns -1 until createOnGlThread has generated the texture.
     */
    public int getTextureId() {
        return cameraTextureId;
    }

    public void setConfigValues(ConfigValues m_configValues){
        configValues = m_configValues;
    }

    boolean firstBoot = false;

    /**
     * The new ID takes effect on the next camera-mode draw that has a non-null store.
     */
    public void setTextureBackground(int textureIdBackground){
        this.textureIdBackground = textureIdBackground;
    }
}
