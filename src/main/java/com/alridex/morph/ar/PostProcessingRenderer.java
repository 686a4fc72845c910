/*
 * Draws a single full-screen quad through a shader program built from two shader assets, feeding
 * it up to three textures and per-frame values. The constructor fills a direct buffer with the
 * quad's corners. init compiles and links the program, hands both shader ids to the shared
 * ConfigValues, and stores every attribute and uniform location in fields. The texture setters and
 * setStencilTexture store ids and a flag that the next render binds; render also reads face
 * landmark points, timing, filter and slider values from ConfigValues by key and uploads them.
 * setConfigValues must run before init, and init before render, because both dereference
 * configValues and render uses the handles that init fills.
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

/**
 * This class manages the post processing renderer
 */

public class PostProcessingRenderer {


    /**
     * TAG is passed to ShaderUtil.loadGLShader with each shader; the log call in init spells out
     * the same text as its own literal rather than using this constant.
     */
    private final static String TAG = "PostProcessingRenderer";
    private static final String POSTPROCESS_VERTEX_SHADER_NAME = "shaders/post_processing.vert";
    private static final String POSTPROCESS_FRAGMENT_SHADER_NAME = "shaders/post_processing.frag";

    /**
     * Four x,y corners in normalized device coordinates, ordered bottom-left, bottom-right,
     * top-left, top-right, so GL_TRIANGLE_STRIP forms triangles from vertices 0,1,2 and 1,2,3 that
     * together cover the whole viewport from -1 to 1 on both axes.
     */
    private static final float[] FULL_SCREEN_QUAD_COORDS =
            new float[] {-1.0f, -1.0f, 1.0f, -1.0f, -1.0f, 1.0f, 1.0f, 1.0f};
    /**
     * Holds the quad corners for glVertexAttribPointer; its position is reset to 0 once filled,
     * and render relies on it staying at 0 because GL reads from the current position.
     */
    private final FloatBuffer quadVertexBuffer;
    /**
     * Shared source of uniform values and receiver of shader ids; it stays null until
     * setConfigValues is called, so calling init or render first throws a NullPointerException.
     */
    ConfigValues configValues;

    /**
     * A constructor that configures the vertex buffers.
     */
    public PostProcessingRenderer() {
        // Allocate the native vertex buffer for the full-screen quad.
        ByteBuffer vertexBuffer = ByteBuffer.allocateDirect(
                FULL_SCREEN_QUAD_COORDS.length * Float.SIZE / Byte.SIZE);
        // OpenGL reads client-side vertex data in the platform's byte order, while allocateDirect
        // starts big-endian, so the order is switched before the float view is made. The size
        // works out to 8 floats × 32 bits / 8 = 32 bytes.
        vertexBuffer.order(ByteOrder.nativeOrder());
        quadVertexBuffer = vertexBuffer.asFloatBuffer();
        quadVertexBuffer.put(FULL_SCREEN_QUAD_COORDS);
        // put leaves the position at 8, just past the last float; rewinding to 0 makes GL start
        // reading at the first corner.
        quadVertexBuffer.position(0);
    }

    /**
     * This method takes care of initializing the post processing renderer configuration.
     *
     * @param context The context
     * @throws IOException If a shader file cannot be read
     */
    public void init(Context context) throws IOException {

        // An IOException from reading either asset propagates out of init before any program is
        // created, leaving programPost and all handles at 0.
        int vertexShaderPost = ShaderUtil.loadGLShader(
                TAG, context, GLES20.GL_VERTEX_SHADER, POSTPROCESS_VERTEX_SHADER_NAME);

        // Each shader id is registered with the shared ConfigValues right after compiling, before
        // the program is linked.
        configValues.addShaderId(vertexShaderPost);

        int fragmentShaderPost = ShaderUtil.loadGLShader(
                TAG, context, GLES20.GL_FRAGMENT_SHADER, POSTPROCESS_FRAGMENT_SHADER_NAME);

        configValues.addShaderId(fragmentShaderPost);

        // Both shaders must be attached before glLinkProgram; the resulting id is what render
        // binds and getProgramId returns.
        programPost = GLES20.glCreateProgram();
        GLES20.glAttachShader(programPost, vertexShaderPost);
        GLES20.glAttachShader(programPost, fragmentShaderPost);
        GLES20.glLinkProgram(programPost);

        // Logs the new program id at error level under a fixed tag.
        Timber.tag("PostProcessingRenderer").e("PostProcessingRenderer program ID: %s", programPost);

        // Attributes.
        positionHandle = GLES20.glGetAttribLocation(programPost, "a_Position");

        // Shader location: textures and frame settings.
        uTextureBackground = GLES20.glGetUniformLocation(programPost, "uTextureBackground");
        // glGetUniformLocation returns -1 for any name the linked program lacks or has optimized
        // away; GL then ignores glUniform calls on -1, so a missing uniform has no effect in
        // render instead of raising an error.
        uTexture = GLES20.glGetUniformLocation(programPost, "uTexture");
        uTime = GLES20.glGetUniformLocation(programPost, "uTime");
        uFrameAspect = GLES20.glGetUniformLocation(programPost, "uFrameAspect");
        uFilter = GLES20.glGetUniformLocation(programPost, "uFilter");
        uFilterScreen = GLES20.glGetUniformLocation(programPost, "uFilterScreen");

        // Shader location: trackers.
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
        // uEnableTrackers and uEnableBackground are flags that render sets from ConfigValues
        // integers; uEnableStencilTexture is set from the enableStencilTexture field instead.
        uEnableTrackers = GLES20.glGetUniformLocation(programPost, "uEnableTrackers");
        uEnableStencilTexture =
                GLES20.glGetUniformLocation(programPost, "uEnableStencilTexture");
        uEnableBackground = GLES20.glGetUniformLocation(programPost, "uEnableBackground");
        uMaskNumber = GLES20.glGetUniformLocation(programPost, "uMaskNumber");
        // uStencilMask is a sampler; render points it at texture unit 2.
        uStencilMask = GLES20.glGetUniformLocation(programPost, "uStencilMask");

        // Shader location: face tracking.
        uResolutionUniform = GLES20.glGetUniformLocation(programPost, "uResolution");
        uNoseUniform = GLES20.glGetUniformLocation(programPost, "uNoseTexCoord");
        uLeftForeheadUniform = GLES20.glGetUniformLocation(programPost, "uLeftForeheadTexCoord");
        uRightForeheadUniform =
                GLES20.glGetUniformLocation(programPost, "uRightForeheadTexCoord");
        uLeftEyeLUniform = GLES20.glGetUniformLocation(programPost, "uLeftEyeLTexCoord");
        uLeftEyeRUniform = GLES20.glGetUniformLocation(programPost, "uLeftEyeRTexCoord");
        uRightEyeLUniform = GLES20.glGetUniformLocation(programPost, "uRightEyeLTexCoord");
        uRightEyeRUniform = GLES20.glGetUniformLocation(programPost, "uRightEyeRTexCoord");
        uLeftCheekUniform = GLES20.glGetUniformLocation(programPost, "uLeftCheekTexCoord");
        uRightCheekUniform = GLES20.glGetUniformLocation(programPost, "uRightCheekTexCoord");
        uMustacheUniform = GLES20.glGetUniformLocation(programPost, "uMustacheTexCoord");
        uMouthLUniform = GLES20.glGetUniformLocation(programPost, "uMouthLTexCoord");
        uMouthRUniform = GLES20.glGetUniformLocation(programPost, "uMouthRTexCoord");
        uChinUniform = GLES20.glGetUniformLocation(programPost, "uChinTexCoord");
        uLeftMiddleMoustUniform =
                GLES20.glGetUniformLocation(programPost, "uLeftMiddleMoustTexCoord");
        uLeftBottomMoustUniform =
                GLES20.glGetUniformLocation(programPost, "uLeftBottomMoustTexCoord");
        uLeftTopMoustUniform = GLES20.glGetUniformLocation(programPost, "uLeftTopMoustTexCoord");
        uRightMiddleMoustUniform =
                GLES20.glGetUniformLocation(programPost, "uRightMiddleMoustTexCoord");
        uRightBottomMoustUniform =
                GLES20.glGetUniformLocation(programPost, "uRightBottomMoustTexCoord");
        uRightTopMoustUniform =
                GLES20.glGetUniformLocation(programPost, "uRightTopMoustTexCoord");
        uTopMoustUniform = GLES20.glGetUniformLocation(programPost, "uTopMoustTexCoord");
        uBottomMoustUniform = GLES20.glGetUniformLocation(programPost, "uBottomMoustTexCoord");

    }

    /**
     * This method takes care of updating the vertex information and renders the post processing
     * information.
     */
    public void render() {

        // Depth testing and depth writes are turned off so the quad is neither rejected by nor
        // written into the depth buffer left by earlier passes; both are restored at the end of
        // the method.
        GLES20.glDisable(GLES20.GL_DEPTH_TEST);
        GLES20.glDepthMask(false);

        // The program must be current before the glUniform calls below, because they apply to
        // whichever program is in use.
        GLES20.glUseProgram(programPost);

        // Each texture goes to its own unit and the sampler uniform receives the unit index, not
        // the texture id: unit 0 holds the main texture, unit 1 the background, unit 2 the
        // stencil.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        GLES20.glUniform1i(uTexture, 0);

        GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureIdBackground);
        GLES20.glUniform1i(uTextureBackground, 1);

        GLES20.glActiveTexture(GLES20.GL_TEXTURE2);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureIdStencil);
        GLES20.glUniform1i(uStencilMask, 2);

        // The boolean is sent as 1 or 0 through glUniform1i, the call GLSL ES 2 uses to set bool
        // uniforms.
        if (enableStencilTexture) {
            GLES20.glUniform1i(uEnableStencilTexture, 1);
        } else {
            GLES20.glUniform1i(uEnableStencilTexture, 0);
        }

        // The arrays are fetched fresh from ConfigValues every frame. glUniform2fv with count 1
        // reads two floats starting at offset 0, so each array must hold at least two elements.
        float[] uResolution = configValues.getConfigValuesFloatArray("uResolution");
        float[] uNoseTexCoord = configValues.getConfigValuesFloatArray("uNose");
        float[] uLeftForeheadTexCoord = configValues.getConfigValuesFloatArray("uLeftForehead");
        float[] uRightForeheadTexCoord = configValues.getConfigValuesFloatArray("uRightForehead");
        float[] uLeftEyeLTexCoord = configValues.getConfigValuesFloatArray("uLeftEyeL");
        float[] uLeftEyeRTexCoord = configValues.getConfigValuesFloatArray("uLeftEyeR");
        float[] uRightEyeLTexCoord = configValues.getConfigValuesFloatArray("uRightEyeL");
        float[] uRightEyeRTexCoord = configValues.getConfigValuesFloatArray("uRightEyeR");
        float[] uLeftCheekTexCoord = configValues.getConfigValuesFloatArray("uLeftCheek");
        float[] uRightCheekTexCoord = configValues.getConfigValuesFloatArray("uRightCheek");
        float[] uMustacheTexCoord = configValues.getConfigValuesFloatArray("uMustache");
        float[] uMouthLTexCoord = configValues.getConfigValuesFloatArray("uMouthL");
        float[] uMouthRTexCoord = configValues.getConfigValuesFloatArray("uMouthR");
        float[] uChinTexCoord = configValues.getConfigValuesFloatArray("uChin");
        float[] uLeftMiddleMoustTexCoord =
                configValues.getConfigValuesFloatArray("uLeftMiddleMoust");
        float[] uLeftBottomMoustTexCoord =
                configValues.getConfigValuesFloatArray("uLeftBottomMoust");
        float[] uLeftTopMoustTexCoord = configValues.getConfigValuesFloatArray("uLeftTopMoust");
        float[] uRightMiddleMoustTexCoord =
                configValues.getConfigValuesFloatArray("uRightMiddleMoust");
        float[] uRightBottomMoustTexCoord =
                configValues.getConfigValuesFloatArray("uRightBottomMoust");
        float[] uRightTopMoustTexCoord =
                configValues.getConfigValuesFloatArray("uRightTopMoust");
        float[] uTopMoustTexCoord = configValues.getConfigValuesFloatArray("uTopMoust");
        float[] uBottomMoustTexCoord = configValues.getConfigValuesFloatArray("uBottomMoust");

        GLES20.glUniform2fv(uNoseUniform, 1, uNoseTexCoord, 0);
        GLES20.glUniform2fv(uLeftForeheadUniform, 1, uLeftForeheadTexCoord, 0);
        GLES20.glUniform2fv(uRightForeheadUniform, 1, uRightForeheadTexCoord, 0);
        GLES20.glUniform2fv(uLeftEyeLUniform, 1, uLeftEyeLTexCoord, 0);
        GLES20.glUniform2fv(uLeftEyeRUniform, 1, uLeftEyeRTexCoord, 0);
        GLES20.glUniform2fv(uRightEyeLUniform, 1, uRightEyeLTexCoord, 0);
        GLES20.glUniform2fv(uRightEyeRUniform, 1, uRightEyeRTexCoord, 0);
        GLES20.glUniform2fv(uLeftCheekUniform, 1, uLeftCheekTexCoord, 0);
        GLES20.glUniform2fv(uRightCheekUniform, 1, uRightCheekTexCoord, 0);
        GLES20.glUniform2fv(uMustacheUniform, 1, uMustacheTexCoord, 0);
        GLES20.glUniform2fv(uMouthLUniform, 1, uMouthLTexCoord, 0);
        GLES20.glUniform2fv(uMouthRUniform, 1, uMouthRTexCoord, 0);
        GLES20.glUniform2fv(uChinUniform, 1, uChinTexCoord, 0);
        GLES20.glUniform2fv(uLeftMiddleMoustUniform, 1, uLeftMiddleMoustTexCoord, 0);
        GLES20.glUniform2fv(uLeftBottomMoustUniform, 1, uLeftBottomMoustTexCoord, 0);
        GLES20.glUniform2fv(uLeftTopMoustUniform, 1, uLeftTopMoustTexCoord, 0);
        GLES20.glUniform2fv(uRightMiddleMoustUniform, 1, uRightMiddleMoustTexCoord, 0);
        GLES20.glUniform2fv(uRightBottomMoustUniform, 1, uRightBottomMoustTexCoord, 0);
        GLES20.glUniform2fv(uRightTopMoustUniform, 1, uRightTopMoustTexCoord, 0);
        GLES20.glUniform2fv(uTopMoustUniform, 1, uTopMoustTexCoord, 0);
        GLES20.glUniform2fv(uBottomMoustUniform, 1, uBottomMoustTexCoord, 0);
        // Upload order among these calls does not matter once the program is bound; the resolution
        // goes in with the same vec2 call as the landmarks.
        GLES20.glUniform2fv(uResolutionUniform, 1, uResolution, 0);

        // The glUniform variant must match the GLSL declaration: floats go through glUniform1f
        // here, while ints and flags go through glUniform1i below.
        GLES20.glUniform1f(uTime, configValues.getConfigValuesFloat("uTime"));
        GLES20.glUniform1f(uFrameAspect, configValues.getConfigValuesFloat("uFrameAspect"));

        GLES20.glUniform1i(uFilter, configValues.getConfigValuesInt("uFilter"));
        GLES20.glUniform1i(uFilterScreen, configValues.getConfigValuesInt("uFilterScreen"));
        GLES20.glUniform1i(uEnableTrackers, configValues.getConfigValuesInt("uEnableTrackers"));
        GLES20.glUniform1i(uEnableBackground,
                configValues.getConfigValuesInt("uEnableBackground"));
        GLES20.glUniform1i(uMaskNumber, configValues.getConfigValuesInt("uMaskNumber"));

        // The fifteen slider values are read each frame under keys identical to their uniform
        // names and uploaded as floats.
        GLES20.glUniform1f(uSeekBarOne, configValues.getConfigValuesFloat("uSeekBarOne"));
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

        // Set the vertex positions.
        GLES20.glVertexAttribPointer(
                positionHandle, 2, GLES20.GL_FLOAT, false, 0, quadVertexBuffer);

        // Draw the quad.
        GLES20.glEnableVertexAttribArray(positionHandle);
        // Blending is turned off so the shader output replaces the framebuffer contents; it is not
        // re-enabled after the draw.
        GLES20.glDisable(GLES20.GL_BLEND);
        // Draws 4 vertices starting at index 0, which is every corner in FULL_SCREEN_QUAD_COORDS.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glDisableVertexAttribArray(positionHandle);
        // This affects only the unit made active last, GL_TEXTURE2; units 0 and 1 keep their
        // textures bound after render returns.
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        // Restores the depth state turned off at the start, so later passes depth-test and write
        // depth again.
        GLES20.glDepthMask(true);
        GLES20.glEnable(GLES20.GL_DEPTH_TEST);

    }

    /**
     * This method returns the program ID.
     *
     * @return The program ID
     */
    public int getProgramId() {
        // Returns 0 until init has run, since the field keeps its default value until then.
        return programPost;
    }

    public void setConfigValues(ConfigValues configValues) {
        // Must be called before init, which registers shader ids here, and before render, which
        // reads every uniform value from this object.
        this.configValues = configValues;
    }

    /**
     * Texture bound to unit 2 for the uStencilMask sampler; it stays 0 until setStencilTexture is
     * called.
     */
    private int textureIdStencil;

    /**
     * Defaults to false, so render sends 0 for uEnableStencilTexture until setStencilTexture
     * enables it.
     */
    boolean enableStencilTexture = false;

    /**
     * This method sets the stencil texture.
     *
     * @param textureId           The stencil texture ID
     * @param enableStencilTexture true, to enable the stencil texture
     */
    public void setStencilTexture(int textureId, boolean enableStencilTexture) {
        // Both values are only stored here; they take effect on the next render call.
        textureIdStencil = textureId;
        this.enableStencilTexture = enableStencilTexture;
    }

    /**
     * This method sets the texture ID.
     *
     * @param textureId The texture ID
     */
    public void setTexture(int textureId) {
        // The id is bound to unit 0 on each render; until this is called it stays 0, so render
        // binds texture name 0 to that unit.
        this.textureId = textureId;
    }

    /**
     * This method sets the background texture ID.
     *
     * @param textureId The texture ID
     */
    public void setTextureBackground(int textureId) {
        // Bound to unit 1 and exposed to the shader through uTextureBackground on each render.
        this.textureIdBackground = textureId;
    }

    /**
     * Program ID
     */
    private int programPost;

    /**
     * Vertex position attribute handle
     */
    private int positionHandle;

    /**
     * Texture information
     */
    private int textureIdBackground;
    /**
     * Texture bound to unit 0 and sampled through uTexture.
     */
    private int textureId;
    /**
     * Sampler uniform location; render always sets it to unit index 0.
     */
    private int uTexture;
    private int uTextureBackground;
    private int uEnableTrackers;
    private int uEnableBackground;
    private int uStencilMask;
    private int uEnableStencilTexture;

    /**
     * Frame information
     */
    private int uTime;
    /**
     * These locations receive per-frame values from ConfigValues keys with the same names: the
     * aspect as a float, the two filter selectors as ints.
     */
    private int uFrameAspect;
    private int uFilter;
    private int uFilterScreen;

    /**
     * Trackers information
     */
    private int uSeekBarOne;
    /**
     * Each slider location is filled once in init and written every frame in render from the
     * ConfigValues key of the same name.
     */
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

    /**
     * Masks information
     */
    private int uMaskNumber;

    /**
     * Resolution information.
     */
    private int uResolutionUniform;

    /**
     * Face tracking information
     */
    private int uNoseUniform;
    /**
     * Each face landmark location receives a vec2 every frame from the ConfigValues key that omits
     * the TexCoord suffix.
     */
    private int uLeftForeheadUniform;
    private int uRightForeheadUniform;
    private int uLeftEyeLUniform;
    private int uLeftEyeRUniform;
    private int uRightEyeLUniform;
    private int uRightEyeRUniform;
    private int uLeftCheekUniform;
    private int uRightCheekUniform;
    private int uMustacheUniform;
    private int uMouthLUniform;
    private int uMouthRUniform;
    private int uChinUniform;

    /**
     * Mustache information
     */
    private int uLeftMiddleMoustUniform;
    /**
     * Moustache landmark locations follow the same pattern: looked up in init, uploaded as vec2
     * from shortened keys in render.
     */
    private int uLeftBottomMoustUniform;
    private int uLeftTopMoustUniform;
    private int uRightMiddleMoustUniform;
    private int uRightBottomMoustUniform;
    private int uRightTopMoustUniform;
    private int uTopMoustUniform;
    private int uBottomMoustUniform;

}
