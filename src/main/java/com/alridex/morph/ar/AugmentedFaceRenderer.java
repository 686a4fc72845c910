/*
 * Draws an ARCore AugmentedFace mesh with one textured OpenGL ES 2.0 shader program whose many
 * uniforms are fed from a shared ConfigValues object. createOnGlThread compiles and links the
 * shaders, looks up every uniform and attribute location, and uploads the first texture; it needs
 * setConfigValues to have been called first. Each draw call smooths the face pose and mesh
 * vertices, performs any texture swap queued by signalTextureUpdate, builds the matrices and
 * view-space light direction, pushes all uniforms, then draws the indexed triangles. State carried
 * between frames includes the smoothed pose, the pending-texture flag with its filename and Uri,
 * the short maskChanged pulse, and the material and smoothing factors.
 */
package com.alridex.morph.ar;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.opengl.GLES20;
import android.opengl.GLUtils;
import android.opengl.Matrix;
import android.os.Handler;
import android.os.Looper;

import com.google.ar.core.AugmentedFace;
import com.alridex.morph.utils.ConfigValues;

import java.io.IOException;
import java.io.InputStream;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

import timber.log.Timber;

public class AugmentedFaceRenderer {
  private static final String TAG = AugmentedFaceRenderer.class.getSimpleName();
  int leftEyeUniform;
  int rightEyeUniform;

  // Shader names.
  private static final String VERTEX_SHADER_NAME = "shaders/texture.vert";
  private static final String FRAGMENT_SHADER_NAME = "shaders/texture.frag";

  // Shader location: model view projection matrix.
  private int modelViewProjectionUniform;
  private int modelViewUniform;

  // Shader location: Resolution x and y.
  private int uResolution;
  // Shader location: Time to render elements over time.
  private int uTime;
  // Shader location: Aspect ratio to stretch the texture in the shader.
  private int uFrameAspect;
  // Shader location: Nose and forehead coordinates.
  private int uNose;
  private int uLeftForehead;
  private int uRightForehead;
  // Shader location: How the filter is going to be applied.
  private int uFilter;

  // Shader locations: seek bar values.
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
  private int uSeekBarEighteen;
  private int uSeekBarNineteen;
  private int uSeekBarTwenty;
  private int uSeekBarTwentyOne;
  private int uSeekBarTwentyTwo;
  private int uSeekBarTwentyFour;
  private int uSeekBarTwentyFive;
  private int uSeekBarTwentySix;
  private int uSeekBarTwentySeven;
  private int uSeekBarTwentyEight;
  private int uSeekBarTwentyNine;
  private int uSeekBarThirty;


  // Shader location: if landmarks should be displayed.
  private int uEnableTrackers;
  //Shader location: if background should be displayed
  private int uEnableBackground;
  //Shader location: for masks animations
  private int uMaskAnimation;

  //Shader location: set briefly after the mask texture changes
  private int uMaskChanged;


  // Shader location: Vertex buffer.
  private int attriVertices;
  // Shader location: UV buffer.
  private int attriUvs;
  // Shader location: Normal buffer.
  private int attriNormals;
  /**
   * Asset path used by the next queued texture swap; it is read only when the queued Uri is null.
   */
  private String newTextureFilename;
  /**
   * Set by signalTextureUpdate and cleared by draw only after a successful upload, so the swap
   * happens inside draw where the other GL calls run.
   */
  private boolean textureNeedsUpdate = false;
  /**
   * Turned into uStencilMaskEnable (1 or 0) on every draw.
   */
  boolean isThisStencilMask = false;

  // Shader location: Texture object.
  private int textureUniform;
  // Shader location: Normal map used for the face.
  private int normalMapUniform;
  // Shader location: Height map used for the face.
  private int heightMapUniform;
  // Shader location: Fur map used for the face.
  private int furMapUniform;
  // Shader location: Enable skin tone.
  private int enableSkinToneUniform;
  private int enableSkinColorUniform;
  //X and Y texture sizes.
  private int texelSizeUniform;

  /**
   * Material defaults, sent each frame as one vec4 (ambient, diffuse, specular, specularPower) and
   * replaced through setMaterialProperties.
   */
  private float ambient = 0.3f;
  private float diffuse = 1.0f;
  private float specular = 1.0f;
  private float specularPower = 6.0f;

  // Shader location: Lighting parameters.
  private int lightingParametersUniform;
  // Shader location: Materials.
  private int materialParametersUniform;
  // Shader location: Color correction.
  private int colorCorrectionParameterUniform;
  // Shader location: Tint color.
  private int tintColorUniform;

  // Texture handles.
  private final int[] textureId = new int[1];
  private final int[] normalMapTextureId = new int[1];
  private final int[] heightMapTextureId = new int[1];
  private final int[] furMapTextureId = new int[1];

  // Shader program ID.
  private int program;

  /**
   * Returns the current face texture handle, which changes after each update because the old
   * texture is deleted and a new name generated.
   */
  public int getTextureId() {
    return textureId[0];
  }

  // Temporary matrices allocated here to reduce number of allocations for each frame.
  private final float[] modelViewProjectionMat = new float[16];
  private final float[] modelViewMat = new float[16];
  private final float[] viewLightDirection = new float[4];

  //Various configuration values
  ConfigValues configValues;

  //Uri of the texture to load on the next update
  Uri uri;

  //Context from the surface created in the render class
  private Context mContext;

  // Light direction along the Y axis.
  private static final float[] lightDirection = {0.0f, 1.0f, 0.0f, 0.0f};


  /**
   * Copied into vertexSmoother at the start of every draw, so a new value takes effect on the next
   * frame.
   */
  private float smoothingFactorEmotions = 1f;

  /**
   * Maps a progress value to a blend factor by dividing by 100 and taking the absolute value; 25
   * gives 0.25 and -50 gives 0.5.
   */
  public void setMaskFrameSmoothing(int progress) {
    this.smoothingFactor = Math.abs(progress / 100f);
  }

  public void setMaskFrameSmoothingEmotions(int progress) {
    this.smoothingFactorEmotions = Math.abs(progress / 100F);
  }

  // Para guardar la última pose suavizada
  private final float[] smoothedPose = new float[16];

  private float smoothingFactor = 1f;

  /**
   * Exponential moving average applied entry by entry to the 4x4 matrix. With factor 0.25, an
   * entry at 0 moving toward 4 becomes 1, then 1.75, then about 2.31; factor 1 copies the new pose
   * exactly and factor 0 freezes it.
   */
  private void smoothPose(float[] newPose) {
    for (int i = 0; i < 16; i++) {
      smoothedPose[i] = smoothedPose[i] + smoothingFactor * (newPose[i] - smoothedPose[i]);
    }
  }


  /**
   * All GL setup is deferred to createOnGlThread, which needs a current GL context.
   */
  public AugmentedFaceRenderer() {
  }

  /**
   * The initial factor is overwritten from smoothingFactorEmotions before every use in draw.
   */
  private final VertexSmoother vertexSmoother = new VertexSmoother(0.0f);

  /**
   * RGBA tint with each channel in 0..1, filled by setFaceTintColor.
   */
  private final float[] faceTintColor = new float[4];


  /**
   * Allocates and initializes OpenGL resources needed by the plane renderer.
   */
  public void createOnGlThread(Context context, String mostSpecificAsset, String asset, String asset1, String asset2)
          throws IOException {

    // Each compiled shader id is registered with configValues, which therefore must already be
    // set.
    int vertexShader =
            ShaderUtil.loadGLShader(TAG, context, GLES20.GL_VERTEX_SHADER, VERTEX_SHADER_NAME);
    configValues.addShaderId(vertexShader);
    int fragmentShader =
            ShaderUtil.loadGLShader(TAG, context, GLES20.GL_FRAGMENT_SHADER, FRAGMENT_SHADER_NAME);
    configValues.addShaderId(fragmentShader);

    this.mContext = context; // Guarda el contexto para usarlo en updateTexture
    program = GLES20.glCreateProgram();
    GLES20.glAttachShader(program, vertexShader);
    GLES20.glAttachShader(program, fragmentShader);
    GLES20.glLinkProgram(program);

    // glGetUniformLocation returns -1 when the name is absent or unused in the linked program, and
    // glUniform calls with -1 are silently ignored, so a mismatched name simply leaves that
    // uniform at its default.
    modelViewProjectionUniform = GLES20.glGetUniformLocation(program, "u_ModelViewProjection");
      modelViewUniform = GLES20.glGetUniformLocation(program, "u_ModelView");

    textureUniform = GLES20.glGetUniformLocation(program, "u_Texture");
      // The string must match the shader's declaration exactly, spelling included.
      lightingParametersUniform = GLES20.glGetUniformLocation(program, "u_LightningParameters");

    materialParametersUniform = GLES20.glGetUniformLocation(program, "u_MaterialParameters");
      colorCorrectionParameterUniform =
            GLES20.glGetUniformLocation(program, "u_ColorCorrectionParameters");



    tintColorUniform = GLES20.glGetUniformLocation(program, "u_TintColor");

    // Attribute locations are later enabled and pointed at client-side mesh buffers in draw.
    attriVertices = GLES20.glGetAttribLocation(program, "a_Position");
      attriUvs = GLES20.glGetAttribLocation(program, "a_TexCoord");

    attriNormals = GLES20.glGetAttribLocation(program, "a_Normal");

    //Get uniform locations from the program.
    uResolution = GLES20.glGetUniformLocation(program, "uResolution");
      uTime = GLES20.glGetUniformLocation(program, "uTime");
      uFrameAspect = GLES20.glGetUniformLocation(program, "uFrameAspect");

    uFilter = GLES20.glGetUniformLocation(program, "uFilter");

    uNose = GLES20.glGetUniformLocation(program, "uNose");
      uLeftForehead = GLES20.glGetUniformLocation(program, "uLeftForehead");
      uRightForehead = GLES20.glGetUniformLocation(program, "uRightForehead");

    uSeekBarOne = GLES20.glGetUniformLocation(program, "uSeekBarOne");
      uSeekBarTwo = GLES20.glGetUniformLocation(program, "uSeekBarTwo");
      uSeekBarThree = GLES20.glGetUniformLocation(program, "uSeekBarThree");
      uSeekBarFour = GLES20.glGetUniformLocation(program, "uSeekBarFour");
      uSeekBarFive = GLES20.glGetUniformLocation(program, "uSeekBarFive");
      uSeekBarSix = GLES20.glGetUniformLocation(program, "uSeekBarSix");
      uSeekBarSeven = GLES20.glGetUniformLocation(program,"uSeekBarSeven");
      uSeekBarEight = GLES20.glGetUniformLocation(program, "uSeekBarEight");
      uSeekBarNine = GLES20.glGetUniformLocation(program, "uSeekBarNine");
      uSeekBarTen = GLES20.glGetUniformLocation(program, "uSeekBarTen");
      uSeekBarEleven =  GLES20.glGetUniformLocation(program, "uSeekBarEleven");
      uSeekBarTwelve = GLES20.glGetUniformLocation(program, "uSeekBarTwelve");
      uSeekBarThirteen =  GLES20.glGetUniformLocation(program, "uSeekBarThirteen");
      uSeekBarFourteen =  GLES20.glGetUniformLocation(program, "uSeekBarFourteen");
      uSeekBarFifteen =  GLES20.glGetUniformLocation(program, "uSeekBarFifteen");
      uSeekBarEighteen = GLES20.glGetUniformLocation(program, "uSeekBarEighteen");
      uSeekBarNineteen = GLES20.glGetUniformLocation(program, "uSeekBarNineteen");
      uSeekBarTwenty = GLES20.glGetUniformLocation(program, "uSeekBarTwenty");
      uSeekBarTwentyOne = GLES20.glGetUniformLocation(program, "uSeekBarTwentyOne");
      uSeekBarTwentyTwo = GLES20.glGetUniformLocation(program, "uSeekBarTwentyTwo");
      uSeekBarTwentyFour =  GLES20.glGetUniformLocation(program, "uSeekBarTwentyFour");
      uSeekBarTwentyFive = GLES20.glGetUniformLocation(program, "uSeekBarTwentyFive");
      uSeekBarTwentySix = GLES20.glGetUniformLocation(program, "uSeekBarTwentySix");
      uSeekBarTwentySeven = GLES20.glGetUniformLocation(program, "uSeekBarTwentySeven");
      uSeekBarTwentyEight = GLES20.glGetUniformLocation(program, "uSeekBarTwentyEight");
      uSeekBarTwentyNine = GLES20.glGetUniformLocation(program, "uSeekBarTwentyNine");
      uSeekBarThirty = GLES20.glGetUniformLocation(program, "uSeekBarThirty");

    uEnableTrackers = GLES20.glGetUniformLocation(program, "uEnableTrackers");
      uEnableBackground = GLES20.glGetUniformLocation(program, "uEnableBackground");
      uMaskAnimation = GLES20.glGetUniformLocation(program, "uMaskAnimation");
      uMaskChanged = GLES20.glGetUniformLocation(program, "uMaskChanged");

    leftEyeUniform = GLES20.glGetUniformLocation(program, "u_LeftEyePosition");
      rightEyeUniform = GLES20.glGetUniformLocation(program, "u_RightEyePosition");

    enableSkinToneUniform = GLES20.glGetUniformLocation(program, "uEnableSkinTone");
      enableSkinColorUniform = GLES20.glGetUniformLocation(program, "uEnableSkinColor");
      tintColorUniformCustom = GLES20.glGetUniformLocation(program, "uFaceTint");


    uNiceEffect = GLES20.glGetUniformLocation(program, "uNiceEffect");
      uStencilMaskEnable = GLES20.glGetUniformLocation(program, "uStencilMaskEnable");
      uEnableGlossyEffect = GLES20.glGetUniformLocation(program, "uEnableGlossyEffect");

    //get texture sizes of the image
    texelSizeUniform = GLES20.glGetUniformLocation(program, "texelSize");


    // Logged at error level through Timber so the program and texture ids show up in filtered
    // logs.
    Timber.tag("AugmentedFaceRenderer").e("AugmentedFaceRenderer program ID: %s", program);
    // Read the texture.
    GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
    GLES20.glGenTextures(1, textureId, 0);
    // First load: isUpdate false so nothing is deleted, no Uri so the asset path is read, and
    // clamp-to-edge wrapping.
    loadOrUpdateTexture(context, textureId, mostSpecificAsset, false, null, false);
    Timber.tag("AugmentedFaceRenderer").e("AugmentedFaceRenderer {face} texture ID: %s", textureId[0]);
  }


  /**
   * Decodes a bitmap from the Uri when one is given, otherwise from the asset path, and uploads it
   * into textureIds[0] with mipmaps and trilinear minification. An unreadable Uri stream raises
   * IOException before any GL call is made.
   */
  private void loadOrUpdateTexture(Context context, int[] textureIds, String assetPath, boolean isUpdate, Uri uri, boolean textureFlag)
          throws IOException {
    Bitmap bitmap;
    if (uri != null) {
      InputStream inputStream = context.getContentResolver().openInputStream(uri);
      if (inputStream != null) {
        bitmap = BitmapFactory.decodeStream(inputStream);
        inputStream.close();
      } else {
        throw new IOException("Failed to open InputStream from URI");
      }
    } else {
      InputStream assetStream = context.getAssets().open(assetPath);
      bitmap = BitmapFactory.decodeStream(assetStream);
      assetStream.close();
    }

    // Deleting and regenerating means textureIds[0] may hold a different handle afterwards, which
    // is why draw always binds textureId[0] freshly.
    if (isUpdate) {
      // Delete the old texture if we are updating
      GLES20.glDeleteTextures(1, textureIds, 0);
      GLES20.glGenTextures(1, textureIds, 0);
    }

    // Bind the texture
    GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureIds[0]);

    // Upload the image and set texture parameters
    GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
    // Mipmaps must exist because the minification filter below samples them.
    GLES20.glGenerateMipmap(GLES20.GL_TEXTURE_2D);
    GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR_MIPMAP_LINEAR);
    GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);

    // Conditionally set texture wrapping
    if (textureFlag) {
      GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_REPEAT);
      GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_REPEAT);
    } else {
      GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
      GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
    }

    // Unbind the texture
    GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);

    // Recycle the bitmap to free memory
    bitmap.recycle();
  }


  /**
   * Replaces the face texture immediately, so it must be called where GL calls are valid; draw
   * calls it with textureFlag false for queued swaps.
   */
  public void updateTexture(Context context, String assetPath, Uri uri, boolean textureFlag) throws IOException {

    loadOrUpdateTexture(context, textureId, assetPath, true, uri, textureFlag);
  }

  /**
   * Splits a packed ARGB int into normalized floats; 0x80FF0000 gives (1, 0, 0, 128/255 ≈ 0.502).
   */
  public void setFaceTintColor(int faceTintColor) {
    this.faceTintColor[0] = Color.red(faceTintColor) / 255f;
    this.faceTintColor[1] = Color.green(faceTintColor) / 255f;
    this.faceTintColor[2] = Color.blue(faceTintColor) / 255f;
    this.faceTintColor[3] = Color.alpha(faceTintColor) / 255f;
  }


  /**
   * Sent as uMaskChanged: 1 from a texture swap until the main-thread callback about 200 ms later
   * resets it to 0.
   */
  int maskChanged = 0;

  /**
   * Draws the provided mesh.
   *
   * @param cameraProjection    the camera projection matrix for this frame.
   * @param cameraView          the camera view matrix for this frame, typically from {@link
   *                            com.google.ar.core.Camera#getViewMatrix(float[], int)}.
   * @param modelMatrix         the face pose matrix, smoothed before use.
   * @param colorCorrectionRgba used to adjust the RGB channels of the
   *                            rendered
   *                            mesh.
   */
  public void draw(float[] cameraProjection, float[] cameraView, float[] modelMatrix, float[] colorCorrectionRgba, AugmentedFace augmentedFace) {

    // Pose smoothing runs before the matrices below so they use smoothedPose rather than
    // modelMatrix.
    smoothPose(modelMatrix);
    vertexSmoother.setSmoothingFactor(smoothingFactorEmotions);

    // Mesh buffers are fetched fresh each frame; only the vertex positions go through the
    // smoother.
    FloatBuffer vertices = augmentedFace.getMeshVertices();
    vertices = vertexSmoother.smoothVertices(vertices);
    FloatBuffer normals = augmentedFace.getMeshNormals();
    FloatBuffer textureCoordinates = augmentedFace.getMeshTextureCoordinates();
    ShortBuffer indices = augmentedFace.getMeshTriangleIndices();

    // Enable the shader program
    GLES20.glUseProgram(program);

    // Enable depth test and set the depth function
    GLES20.glEnable(GLES20.GL_DEPTH_TEST);
    // Depth writes must be enabled before the depth clear, since glClear honours the depth mask
    // and the end of draw leaves it disabled.
    GLES20.glDepthMask(true);
    GLES20.glDepthFunc(GLES20.GL_LESS);

    // Clear the depth buffer (since we want to render depth for each frame)
    GLES20.glClear(GLES20.GL_DEPTH_BUFFER_BIT);

    // On IOException the flag stays true and the error is rethrown wrapped, so a later draw would
    // try the same swap again.
    if (textureNeedsUpdate) {
      try {
        updateTexture(mContext, newTextureFilename, uri, false);
        textureNeedsUpdate = false;
        maskChanged = 1;
        // The reset is posted to the main looper, so maskChanged is written from the main thread
        // and read here on the render thread.
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
          maskChanged = 0;
        }, 200);

      } catch (IOException e) {
        throw new RuntimeException(e);
      }
    }

    // Compute ModelViewProjection Matrix with the smoothed pose
    float[] cp_cv = new float[16];
    Matrix.multiplyMM(cp_cv, 0, cameraProjection, 0, cameraView, 0);
    Matrix.multiplyMM(modelViewProjectionMat, 0, cp_cv, 0, smoothedPose, 0);

    // Compute ModelView Matrix with the smoothed pose
    Matrix.multiplyMM(modelViewMat, 0, cameraView, 0, smoothedPose, 0);

    // Puts the fixed up-direction light into view space so the shader can light the mesh in the
    // same space as u_ModelView.
    Matrix.multiplyMV(viewLightDirection, 0, modelViewMat, 0, lightDirection, 0);

    // A zero-length result would give an infinite reciprocal and NaN components.
    normalizeVec3(viewLightDirection);

    GLES20.glUniform4f(
            lightingParametersUniform,
            viewLightDirection[0],
            viewLightDirection[1],
            viewLightDirection[2],
            1.0f);
    // colorCorrectionRgba must hold at least four floats.
    GLES20.glUniform4fv(colorCorrectionParameterUniform, 1, colorCorrectionRgba, 0);

    GLES20.glUniform4f(materialParametersUniform, ambient, diffuse, specular, specularPower);

    // transpose is false because android.opengl.Matrix stores matrices in column-major order, as
    // GL expects.
    GLES20.glUniformMatrix4fv(modelViewUniform, 1, false, modelViewMat, 0);
    GLES20.glUniformMatrix4fv(modelViewProjectionUniform, 1, false, modelViewProjectionMat, 0);


    // Enable vertex arrays
    GLES20.glEnableVertexAttribArray(attriVertices);
    // Three tightly packed floats per vertex (stride 0), read directly from the client-side buffer
    // at draw time.
    GLES20.glVertexAttribPointer(attriVertices, 3, GLES20.GL_FLOAT, false, 0, vertices);

    GLES20.glEnableVertexAttribArray(attriNormals);
    GLES20.glVertexAttribPointer(attriNormals, 3, GLES20.GL_FLOAT, false, 0, normals);

    GLES20.glEnableVertexAttribArray(attriUvs);
    GLES20.glVertexAttribPointer(attriUvs, 2, GLES20.GL_FLOAT, false, 0, textureCoordinates);

    // Activate texture 0
    GLES20.glActiveTexture(GLES20.GL_TEXTURE0);  // Use the corresponding texture unit
    // Set the uniform u_Texture to use this texture unit
    GLES20.glUniform1i(textureUniform, 0);
    // Bind the texture
    GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId[0]);

    // Set the face tint color.
    GLES20.glUniform4f(tintColorUniform, 0.0f, 0.0f, 0.0f, 0.0f);


    // Each of these config arrays must provide at least two floats for the vec2 uniforms.
    GLES20.glUniform2fv(uNose, 1, configValues.getConfigValuesFloatArray("uNose"), 0);
    GLES20.glUniform2fv(uLeftForehead, 1, configValues.getConfigValuesFloatArray("uLeftForehead"), 0);
    GLES20.glUniform2fv(uRightForehead, 1, configValues.getConfigValuesFloatArray("uRightForehead"), 0);

    GLES20.glUniform2fv(uResolution, 1, configValues.getConfigValuesFloatArray("uResolution"), 0);
    GLES20.glUniform1f(uTime, configValues.getConfigValuesFloat("uTime"));
    GLES20.glUniform1f(uFrameAspect, configValues.getConfigValuesFloat("uFrameAspect"));
    GLES20.glUniform1f(uMaskAnimation, configValues.getConfigValuesFloat("uMaskAnimation"));
    GLES20.glUniform1i(uFilter, configValues.getConfigValuesInt("uFilter"));

    GLES20.glUniform1i(uEnableTrackers, configValues.getConfigValuesInt("uEnableTrackers"));
    GLES20.glUniform1i(uEnableBackground, configValues.getConfigValuesInt("uEnableBackground"));
    GLES20.glUniform1i(uMaskChanged, maskChanged);


    // 0.015625 is 1/64, sent for both axes as texelSize whatever the size of the loaded bitmap.
    float scaleFactor = 0.015625f;
    float[] scaleVector = new float[2];
    scaleVector[0] = scaleFactor;
    scaleVector[1] = scaleFactor;

    GLES20.glUniform1i(enableSkinToneUniform, configValues.getConfigValuesInt("uEnableSkinTone"));

    GLES20.glUniform1i(enableSkinColorUniform, configValues.getConfigValuesInt("uEnableSkinColor"));

    // uFaceTint is stored as a packed ARGB int and unpacked into faceTintColor before upload.
    setFaceTintColor(configValues.getConfigValuesInt("uFaceTint"));
    GLES20.glUniform4fv(tintColorUniformCustom,1,faceTintColor,0);
    GLES20.glUniform1i(uNiceEffect,configValues.getConfigValuesInt("uNiceEffect"));


    if(isThisStencilMask) {
      GLES20.glUniform1i(uStencilMaskEnable, 1);
    }else{
      GLES20.glUniform1i(uStencilMaskEnable, 0);
    }


    GLES20.glUniform1i(uEnableGlossyEffect,configValues.getConfigValuesInt("uEnableGlossyEffect"));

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
    GLES20.glUniform1f(uSeekBarEighteen, configValues.getConfigValuesFloat("uSeekBarEighteen"));
    GLES20.glUniform1f(uSeekBarNineteen, configValues.getConfigValuesFloat("uSeekBarNineteen"));
    GLES20.glUniform1f(uSeekBarTwenty, configValues.getConfigValuesFloat("uSeekBarTwenty"));
    GLES20.glUniform1f(uSeekBarTwentyOne, configValues.getConfigValuesFloat("uSeekBarTwentyOne"));
    GLES20.glUniform1f(uSeekBarTwentyTwo, configValues.getConfigValuesFloat("uSeekBarTwentyTwo"));
    GLES20.glUniform1f(uSeekBarTwentyFour, configValues.getConfigValuesFloat("uSeekBarTwentyFour"));
    GLES20.glUniform1f(uSeekBarTwentyFive, configValues.getConfigValuesFloat("uSeekBarTwentyFive"));
    GLES20.glUniform1f(uSeekBarTwentySix, configValues.getConfigValuesFloat("uSeekBarTwentySix"));
    GLES20.glUniform1f(uSeekBarTwentySeven, configValues.getConfigValuesFloat("uSeekBarTwentySeven"));
    GLES20.glUniform1f(uSeekBarTwentyEight, configValues.getConfigValuesFloat("uSeekBarTwentyEight"));
    GLES20.glUniform1f(uSeekBarTwentyNine, configValues.getConfigValuesFloat("uSeekBarTwentyNine"));
    GLES20.glUniform1f(uSeekBarThirty, configValues.getConfigValuesFloat("uSeekBarThirty"));


    GLES20.glUniform2fv(texelSizeUniform, 1, scaleVector, 0);


    // Front face winding
    GLES20.glFrontFace(GLES20.GL_CCW);

    // Culling Settings
    GLES20.glEnable(GLES20.GL_CULL_FACE);
    GLES20.glCullFace(GLES20.GL_FRONT);

    // Blending Settings
    GLES20.glEnable(GLES20.GL_BLEND);
    // Premultiplied-alpha blending: result = source + destination × (1 − source alpha); at source
    // alpha 0.5 half of the background remains under the added source colour.
    GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);

    // Draw the triangles
    GLES20.glDrawElements(GLES20.GL_TRIANGLES, indices.limit(), GLES20.GL_UNSIGNED_SHORT, indices);

    GLES20.glDisable(GLES20.GL_CULL_FACE);

    // Disable the program after drawing
    GLES20.glUseProgram(0);
    // Depth writes and testing are switched off on exit, which is why draw re-enables them at its
    // start.
    GLES20.glDepthMask(false);
    GLES20.glDisable(GLES20.GL_DEPTH_TEST);
  }

  /**
   * Scales only x, y and z to unit length; the fourth component is left as it was.
   */
  private static void normalizeVec3(float[] v) {
    float reciprocalLength = 1.0f / (float) Math.sqrt(v[0] * v[0] + v[1] * v[1] + v[2] * v[2]);
    v[0] *= reciprocalLength;
    v[1] *= reciprocalLength;
    v[2] *= reciprocalLength;
  }

  public int getProgramId() {
    return program;
  }

  /**
   * New values are sent on the next draw.
   */
  public void setMaterialProperties(
          float ambient, float diffuse, float specular, float specularPower) {
    this.ambient = ambient;
    this.diffuse = diffuse;
    this.specular = specular;
    this.specularPower = specularPower;
  }

  /**
   * These locations are filled in createOnGlThread and used in draw.
   */
  private int uNiceEffect;

  private int uStencilMaskEnable;

  private int uEnableGlossyEffect;

  private int tintColorUniformCustom;


  /**
   * Takes effect on the next draw through uStencilMaskEnable.
   */
  public void setIfStencilMask(boolean isThisStencilMask) {
    this.isThisStencilMask = isThisStencilMask;
  }

  /**
   * Must be called before createOnGlThread and before any draw.
   */
  public void setConfigValues(ConfigValues configValues) {
    this.configValues = configValues;
  }





  /**
   * Only queues the swap; the upload happens at the start of the next draw, using the Uri when it
   * is non-null and otherwise the asset filename. Calling again before that draw replaces the
   * queued request.
   */
  public void signalTextureUpdate(String newTextureFilename,Uri uri) {
    this.uri = uri;
    this.newTextureFilename = newTextureFilename;

    textureNeedsUpdate = true;
  }
}
