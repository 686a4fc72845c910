/*
 * Draws one full-screen quad through a post-processing shader program. The shader samples three
 * textures: a mask texture on unit 0, the camera's external OES texture on unit 1 and a background
 * texture on unit 2. Every frame, uniform values are read by string key from a shared ConfigValues
 * store. The caller must call setConfigValues before init, because init already uses that store.
 * Then init runs on a thread with a current GL context, the texture setters are called, and render
 * runs once per frame. render turns off depth testing and depth writes for the draw and turns both
 * back on afterwards.
 */
package com.alridex.morph.ar;

import android.content.Context;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;

import com.alridex.morph.utils.ConfigValues;

import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import timber.log.Timber;

public class TensorMaskImageRenderer {
  private static final String TAG = TensorMaskImageRenderer.class.getSimpleName();
  private static final String POSTPROCESS_VERTEX_SHADER_NAME =
      "shaders/tensor_mask_processing.vert";
  private static final String POSTPROCESS_FRAGMENT_SHADER_NAME =
      "shaders/tensor_mask_processing.frag";

  /**
   * Shared store set through setConfigValues. init hands shader ids to it, and render reads every
   * texture id, resolution and slider value from it by key, so it must be set before either call.
   */
  ConfigValues configValues;
  /**
   * GL program handle, left at 0 until init creates and links the program.
   */
  private int programPost;
  /**
   * 2D texture bound to unit 0 and sampled through the uTensorMask uniform.
   */
  private int textureId;
  private int textureIdBackground;
  /**
   * Attribute location of a_Position, or -1 if the linked program has no such active attribute.
   */
  private int positionHandle;
  private int textureIdBackgroundCamera;
  /**
   * Direct, native-order buffer, because GL reads these floats straight from client memory at draw
   * time.
   */
  private final FloatBuffer quadVertexBuffer;
  private int uTextureBackgroundCamera;
  private int uTextureBackground;
  /**
   * This is an attribute location (from glGetAttribLocation), not a uniform, so it is driven with
   * the vertex-attrib calls in render.
   */
  private int uTextureCameraCoord;
  private int uTexture;
  private int uTime;
  private int uFrameAspect;
  private int uFilter;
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
  private int uSeekBarThirtyTwo;
  private int uSeekBarThirtyThree;
  private int uEnableTrackers;
  private int uBackgroundFilter;
  private int uSelfieMode;
  private int uSelfieModeTransparent;
  private int uSelfieModeCartoon;
  private int uResolutionUniform;
  private int uCameraTextureResolutionUniform;
  private int uNoseUniform;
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
  private int uTensorMaskUniform;
  /**
   * Optional camera texture coordinates as packed (s, t) pairs, one per quad vertex in the same
   * order as the quad corners. When it is null, the attribute array is never enabled for the draw.
   */
  FloatBuffer textureCoordsFromRender;
  private int uMaskNumber;
  /**
   * Clip-space corners in the order bottom-left, bottom-right, top-left, top-right, so that a
   * triangle strip over them covers the whole viewport.
   */
  private static final float[] FULL_SCREEN_QUAD_COORDS = new float[] {
          -1f, -1f,
          1f, -1f,
          -1f, 1f,
          1f, 1f
  };
  public TensorMaskImageRenderer() {
    // 8 floats times 4 bytes gives a 32-byte direct allocation.
    quadVertexBuffer = ByteBuffer.allocateDirect(FULL_SCREEN_QUAD_COORDS.length * Float.BYTES)
            .order(ByteOrder.nativeOrder())
            .asFloatBuffer();
    // After put the position sits at 8, so it is reset to 0 below; otherwise GL would read from
    // past the last vertex.
    quadVertexBuffer.put(FULL_SCREEN_QUAD_COORDS);
    ((Buffer) quadVertexBuffer).position(0);
  }
  /**
   * Any IOException from shader loading propagates to the caller, and in that case no program is
   * created.
   */
  public void init(Context context) throws IOException {
    int vertexShader =
            ShaderUtil.loadGLShader(TAG, context, GLES20.GL_VERTEX_SHADER, POSTPROCESS_VERTEX_SHADER_NAME);
    // Both shader ids are registered with configValues, so a null store throws here, before the
    // program exists.
    configValues.addShaderId(vertexShader);
    int fragmentShader =
            ShaderUtil.loadGLShader(TAG, context, GLES20.GL_FRAGMENT_SHADER, POSTPROCESS_FRAGMENT_SHADER_NAME);
    configValues.addShaderId(fragmentShader);
    programPost = GLES20.glCreateProgram();
    GLES20.glAttachShader(programPost, vertexShader);
    GLES20.glAttachShader(programPost, fragmentShader);
    GLES20.glLinkProgram(programPost);
    // The program id is logged at error level, so it shows up even when lower log levels are
    // filtered out.
    Timber.tag("TensorMaskImageRenderer").e("TensorMaskImageRenderer program ID: %s", programPost);

    // Get locations of attributes and uniforms
    positionHandle = GLES20.glGetAttribLocation(programPost, "a_Position");

    // A uniform location is -1 when the name is not an active uniform in the linked program; GL
    // silently ignores glUniform calls made with location -1.
    uTextureBackgroundCamera = GLES20.glGetUniformLocation(programPost, "uTextureBackgroundCamera");
    uTextureBackground = GLES20.glGetUniformLocation(programPost, "uTextureBackground");
    uTextureCameraCoord = GLES20.glGetAttribLocation(programPost, "uTextureBackgroundCameraCoord_v");
    uTexture = GLES20.glGetUniformLocation(programPost, "uTexture");
    uTime = GLES20.glGetUniformLocation(programPost, "uTime");
    uFrameAspect = GLES20.glGetUniformLocation(programPost, "uFrameAspect");
    uFilter = GLES20.glGetUniformLocation(programPost, "uFilter");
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
    uSeekBarThirtyTwo = GLES20.glGetUniformLocation(programPost, "uSeekBarThirtyTwo");
    uSeekBarThirtyThree = GLES20.glGetUniformLocation(programPost, "uSeekBarThirtyThree");
    uEnableTrackers = GLES20.glGetUniformLocation(programPost, "uEnableTrackers");
    uBackgroundFilter = GLES20.glGetUniformLocation(programPost, "uBackgroundFilter");
    uSelfieMode = GLES20.glGetUniformLocation(programPost, "uSelfieMode");
    uSelfieModeTransparent = GLES20.glGetUniformLocation(programPost, "uSelfieModeTransparent");
    uSelfieModeCartoon = GLES20.glGetUniformLocation(programPost, "uSelfieModeCartoon");
    uResolutionUniform = GLES20.glGetUniformLocation(programPost, "uResolution");
    uCameraTextureResolutionUniform = GLES20.glGetUniformLocation(programPost, "uCameraTextureResolution");
    uNoseUniform = GLES20.glGetUniformLocation(programPost, "uNoseTexCoord");
    uLeftForeheadUniform = GLES20.glGetUniformLocation(programPost, "uLeftForeheadTexCoord");
    uRightForeheadUniform = GLES20.glGetUniformLocation(programPost, "uRightForeheadTexCoord");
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
    uTensorMaskUniform = GLES20.glGetUniformLocation(programPost, "uTensorMask");
  }

  /**
   * Reads the ids from the setters and every value from configValues at call time, so changes made
   * between frames take effect on the next draw.
   */
  public void render() {
    // With depth testing off, earlier depth contents cannot reject the quad, and with writes off
    // the quad leaves the depth buffer untouched. Both are restored at the end.
    GLES20.glDisable(GLES20.GL_DEPTH_TEST);
    GLES20.glDepthMask(false);
    // glUniform calls apply to the program currently in use, so this must come before any of them.
    GLES20.glUseProgram(programPost);

    // Bind the camera texture coordinates, if provided
    if(textureCoordsFromRender != null) {
      GLES20.glEnableVertexAttribArray(uTextureCameraCoord);
      // A stride of 0 means tightly packed pairs, so vertex 2 reads floats 4 and 5.
      GLES20.glVertexAttribPointer(uTextureCameraCoord, 2, GLES20.GL_FLOAT, false, 0, textureCoordsFromRender);

    }


    // Bind the textures
    GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
    GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
    // The integer passed to a sampler uniform is the texture unit index (0 here), not the texture
    // id.
    GLES20.glUniform1i(uTensorMaskUniform, 0);

    // The camera image is an external texture, on unit 1.
    GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
    // Camera frames live in an external texture, which must be bound to the OES target rather than
    // to GL_TEXTURE_2D.
    GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textureIdBackgroundCamera);
    GLES20.glUniform1i(uTextureBackgroundCamera, 1);

    GLES20.glActiveTexture(GLES20.GL_TEXTURE2);
    // The texture for unit 2 is looked up in configValues on every frame, under the key
    // uBackgroundTextureId.
    GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, configValues.getConfigValuesInt("uBackgroundTextureId"));
    GLES20.glUniform1i(uTextureBackground, 2);

    float[] uResolution = configValues.getConfigValuesFloatArray("uResolution");
    // With a count of 1, glUniform2fv reads only elements 0 and 1, so the stored array needs at
    // least two floats.
    GLES20.glUniform2fv(uResolutionUniform, 1, uResolution, 0);

    GLES20.glUniform1i(uBackgroundFilter, configValues.getConfigValuesInt("uBackgroundFilter"));
    GLES20.glUniform1i(uSelfieModeTransparent, configValues.getConfigValuesInt("uSelfieModeTransparent"));
    GLES20.glUniform1i(uSelfieModeCartoon, configValues.getConfigValuesInt("uSelfieModeCartoon"));

    float[] uCameraTextureResolution = configValues.getConfigValuesFloatArray("uCameraTextureResolution");
    GLES20.glUniform2fv(uCameraTextureResolutionUniform, 1, uCameraTextureResolution, 0);
    // Each slider value is looked up by a key that exactly matches the uniform name.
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

    GLES20.glUniform1f(uSeekBarThirtyTwo, configValues.getConfigValuesFloat("uSeekBarThirtyTwo"));
    GLES20.glUniform1f(uSeekBarThirtyThree, configValues.getConfigValuesFloat("uSeekBarThirtyThree"));

    // Bind the FloatBuffer for vertex coordinates to the vertex shader
    GLES20.glVertexAttribPointer(positionHandle, 2, GLES20.GL_FLOAT, false, 0, quadVertexBuffer);
    GLES20.glEnableVertexAttribArray(positionHandle);

    // Disable alpha blending
    GLES20.glDisable(GLES20.GL_BLEND);
    // Four strip vertices form two triangles, vertices 0-1-2 and 1-2-3, which together cover the
    // viewport.
    GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);

    // Disable the vertex array at the end
    GLES20.glDisableVertexAttribArray(uTextureCameraCoord);
    GLES20.glDisableVertexAttribArray(positionHandle);
    // This unbinds GL_TEXTURE_2D only on the active unit, which at this point is unit 2, the last
    // one selected; units 0 and 1 stay bound.
    GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
    GLES20.glDepthMask(true);
    // Depth testing and depth writes are both on again for whatever is drawn after this quad.
    GLES20.glEnable(GLES20.GL_DEPTH_TEST);
  }

  public int getProgramId() {
    // Returns 0 until init has run.
    return programPost;
  }
  public void setConfigValues(ConfigValues configValues) {
    // Needed before init and render, both of which read this store.
    this.configValues = configValues;
  }

  public void setTexture(int textureId) {
    // The id is bound to unit 0 on the next render call.
    this.textureId = textureId;
  }
  public void setTextureBackground(int textureIdBackground) {
    this.textureIdBackground = textureIdBackground;
  }
  public void setTextureBackgroundCamera(int textureIdBackgroundCamera) {
    this.textureIdBackgroundCamera = textureIdBackgroundCamera;
  }
  public void setTextureBackgroundCoords(FloatBuffer textureCoordsFromRender) {
    // Only the reference is stored, and GL reads its contents during render, so it must stay
    // filled and positioned at its start until then.
    this.textureCoordsFromRender = textureCoordsFromRender;
  }
}
