package com.alridex.morph.ar;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.opengl.GLES20;
import android.opengl.GLUtils;
import android.opengl.Matrix;
import android.os.Handler;
import android.os.Looper;

import com.alridex.morph.utils.ConfigValues;

import de.javagl.obj.Mtl;
import de.javagl.obj.MtlReader;
import de.javagl.obj.Obj;
import de.javagl.obj.ObjData;
import de.javagl.obj.ObjGroup;
import de.javagl.obj.ObjReader;
import de.javagl.obj.ObjUtils;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.nio.ShortBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import timber.log.Timber;

/**
 * Renders an object loaded from an OBJ file in OpenGL.
 */
public class ObjectRenderer {

    private static final String TAG = "ObjectRenderer";
    private final float[] viewLightDirection = new float[4];
    private final List<Integer> textureIdList = new ArrayList<>();
    private final Map<String, Mtl> materialMap = new HashMap<>();
    private final float[] currentModelMatrix = new float[16];
    private final float[] previousModelMatrix = new float[16];
    Obj obj;
    ConfigValues configValues;
    private boolean modelInitialized = false;
    private boolean modelNeedsUpdate = false;
    private String newTextureAssetName;
    private Context mContext;

    /**
     * Blend mode.
     *
     * @see #setBlendMode
     */
    public enum BlendMode {
        /**
         * Multiplicative blending with depth writes disabled.
         */
        Shadow,
        /**
         * Premultiplied-alpha "over" blending.
         */
        AlphaBlending
    }

    // Shader names.
    private static final String VERTEX_SHADER_NAME = "shaders/ar_texture.vert";
    private static final String FRAGMENT_SHADER_NAME = "shaders/ar_texture.frag";
    private static final String USE_DEPTH_FOR_OCCLUSION_SHADER_FLAG = "USE_DEPTH_FOR_OCCLUSION";

    private static final int COORDS_PER_VERTEX = 3; // x, y, z

    // Note: the last component must be zero to avoid applying the translational part of the matrix.
    private static final float[] LIGHT_DIRECTION = new float[] {0.250f, 0.866f, 0.433f, 0.0f};

    // Shader location: model view projection matrix.
    private int modelViewUniform;
    private int modelViewProjectionUniform;

    // Shader location: object attributes.
    // シェーダーで使う変数を 頂点配列・法線配列・UV配列
    private int positionAttribute;
    private int normalAttribute;
    private int texCoordAttribute;

    // Shader location: texture sampler.
    private int textureUniform;

    // Shader location: environmental lighting.
    private int lightingParametersUniform;
    private int materialParametersUniform;

    // Shader location: color correction.
    private int colorCorrectionParameterUniform;

    // Shader location: object color.
    private int colorUniform;

    // Shader location: depth texture.
    private int depthTextureUniform;

    private int uWhiteModel ;

    // Shader location: depth uv transformation
    private int depthUvTransformUniform;

    private int depthAspectRatioUniform;

    // Shader location: material properties.
    private int diffuseColorUniform;
    private int ambientColorUniform;
    private int specularColorUniform;
    private int shininessUniform;
    private int emissiveColorUniform;

    private int uResolution;
    private int uTime;
    private int uEnableGlossyEffect;

    /**
     * Whether the current model uses per-material textures loaded via an MTL file.
     * Set to {@code true} when an MTL asset is loaded.
     */
    boolean diffuseTextureMtl = false; // MTL テクスチャ切り替え時に true

    // Shader program id.
    private int program;

    // Vertex Buffer Objects.
    private int vertexBufferId;
    private int indexBufferId;

    // Parameters for Vertex Buffer Objects.
    private int indexCount;

    private int verticesBaseAddress;   // 頂点座標の開始位置
    private int texCoordsBaseAddress;  // UV 座標の開始位置
    private int normalsBaseAddress;    // 法線の開始位置

    // External textures.
    private int[] textures = new int[1];

    private Bitmap textureBitmap;

    // Rendering parameters.
    private BlendMode blendMode = null;
    private final float[] modelMatrix = new float[16];
    private final float[] modelViewMatrix = new float[16];
    private final float[] modelViewProjectionMatrix = new float[16];

    // Set some default material properties to use for lighting.
    private float ambient = 0.3f;
    private float diffuse = 1.0f;
    private float specular = 1.0f;
    private float specularPower = 6.0f;

    // Depth for Occlusion parameters
    private boolean useDepthForOcclusion = false;
    private float depthAspectRatio = 0.0f;
    private float[] uvTransform = null;

    /**
     * Creates and initializes OpenGL resources needed for rendering the model.
     *
     * @param context Context for loading the shader and below-named model and texture assets.
     * @param objAssetName Name of the OBJ file containing the model geometry.
     * @param diffuseTextureAssetName Name of the PNG file containing the diffuse texture map,
     *     or of the MTL file describing the materials.
     */
    public void createOnGlThread(Context context, String objAssetName, String diffuseTextureAssetName)
            throws IOException {

        // Kept for the background loads started by signalModelUpdate, so createOnGlThread must run
        // before any model switch.
        this.mContext = context;

        // Both matrices start as identity, so the first background update blends from identity
        // rather than from uninitialized zeros.
        Matrix.setIdentityM(currentModelMatrix, 0);
        Matrix.setIdentityM(previousModelMatrix, 0);

        // 1) シェーダープログラムの準備
        compileAndLoadShaderProgram(context);

        // 2) OBJ の読込
        InputStream objInputStream = context.getAssets().open(objAssetName);
        Obj newModel = ObjReader.read(objInputStream);
        objInputStream.close();
        obj = ObjUtils.convertToRenderable(newModel);

        // The 3 here is indices per face, so every face must be a triangle; convertToRenderable
        // gives positions, UVs and normals one shared index.
        IntBuffer  wobj_indices   = ObjData.getFaceVertexIndices(obj, COORDS_PER_VERTEX);
        FloatBuffer wobj_vertices = ObjData.getVertices(obj);
        // Two components per UV; this must match the size of 2 given to texCoordAttribute in draw.
        FloatBuffer wobj_uvs      = ObjData.getTexCoords(obj, 2);
        FloatBuffer wobj_normals  = ObjData.getNormals(obj);

        // 3) テクスチャの準備
        if (!diffuseTextureAssetName.contains("mtl")) {

            InputStream textureInputStream = context.getAssets().open(diffuseTextureAssetName);
            textureBitmap = BitmapFactory.decodeStream(textureInputStream);
            textureInputStream.close();
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);

            GLES20.glGenTextures(textures.length, textures, 0);
            for (int texId : textures) {
                textureIdList.add(texId);
            }
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[0]);
            Timber.tag(TAG).e("ObjectRenderer {nose, foreheadL, foreheadR} texture ID:%s", textures[0]);

            // Upload texture data
            GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, textureBitmap, 0);
            // The min filter below samples mipmap levels, so the full chain must exist or the
            // texture is incomplete.
            GLES20.glGenerateMipmap(GLES20.GL_TEXTURE_2D);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR_MIPMAP_LINEAR);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);

            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
            // texImage2D has already copied the pixels into GL, so the bitmap can be freed here.
            textureBitmap.recycle();
            ShaderUtil.checkGLError(TAG, "Texture loading");

        } else {

            diffuseTextureMtl = true;
            this.newTextureAssetName = diffuseTextureAssetName;

            // materialMap 事前読込
            if (!obj.getMtlFileNames().isEmpty()) {
                loadMaterials(context, obj.getMtlFileNames().get(0));
            }

            // generate textures, one per material group
            textures = new int[obj.getNumMaterialGroups()];
            GLES20.glGenTextures(textures.length, textures, 0);

            // 生成されたテクスチャIDを保存
            for (int id : textures) {
                textureIdList.add(id);
            }

            for (int group_i = 0; group_i < obj.getNumMaterialGroups(); group_i++) {

                ObjGroup group = obj.getMaterialGroup(group_i);

                // Matched by group name; groups without a material of the same name get null.
                Mtl targetMtl = materialMap.get(group.getName());
                Timber.tag(TAG).d("ObjectRenderer MTLTarget Model MTL File Name: %s", obj.getMtlFileNames());

                if (!obj.getMtlFileNames().isEmpty()) {
                    InputStream mtlInputStream = context.getAssets().open(newTextureAssetName);
                    List<Mtl> matchMtlInfo = MtlReader.read(mtlInputStream);
                    mtlInputStream.close();
                    Timber.tag(TAG).d("ObjectRenderer MTLTarget Model Name: %s", targetMtl);

                    Mtl mtl = findMaterialForGroup(group, matchMtlInfo);

                    if (mtl != null) {

                        // --- Material Properties ---
                        float[] kdValues = getKdValues(mtl);
                        float[] kaValues = getKaValues(mtl);
                        float[] ksValues = getKsValues(mtl);
                        float shininess = getShininess(mtl);
                        float[] keValues = getEmissiveValues(mtl);

                        // MTLの反映
                        GLES20.glUniform3fv(diffuseColorUniform, 1, kdValues, 0);
                        GLES20.glUniform3fv(ambientColorUniform, 1, kaValues, 0);
                        GLES20.glUniform3fv(specularColorUniform, 1, ksValues, 0);
                        GLES20.glUniform1f(shininessUniform, shininess);
                        GLES20.glUniform3fv(emissiveColorUniform, 1, keValues, 0);

                        Timber.tag(TAG).d("ObjectRenderer MTLTarget Material Properties: Kd=%s, Ka=%s, Ks=%s, Ke=%s",
                                Arrays.toString(kdValues), Arrays.toString(kaValues), Arrays.toString(ksValues), Arrays.toString(keValues));
                    }

                    // bind the texture and upload its data
                    if (targetMtl == null) {
                        continue;
                    }

                    textureBitmap = loadTextureForMaterial(context, targetMtl);
                    if (textureBitmap == null) {
                        Timber.tag(TAG).e("ObjectRenderer Create white texture");
                        // A 2x2 white bitmap keeps the upload path uniform when decoding returned
                        // null.
                        textureBitmap = Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888);
                        textureBitmap.eraseColor(Color.WHITE);
                    }

                    // Texture slot i belongs to material group i; draw binds them in the same
                    // order.
                    GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[group_i]);

                    GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR_MIPMAP_LINEAR);
                    GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);

                    GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, textureBitmap, 0);
                    GLES20.glGenerateMipmap(GLES20.GL_TEXTURE_2D);
                    GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);

                    textureBitmap.recycle();
                    ShaderUtil.checkGLError(TAG, "Texture loading");
                }
            }
        }

        // 4) IntBuffer を ShortBuffer へ変換
        ByteBuffer shortBb = ByteBuffer.allocateDirect(wobj_indices.limit() * Short.BYTES).order(ByteOrder.nativeOrder());
        ShortBuffer short_idx = shortBb.asShortBuffer();
        while (wobj_indices.hasRemaining())
        {
            short_idx.put((short) wobj_indices.get());
        }
        // Rewound so glBufferData reads from position zero; after the loop the position sits at
        // the limit.
        short_idx.rewind();

        // 5) Buffer Objects を確保
        int[] buffers = new int[2];
        GLES20.glGenBuffers(2, buffers, 0);
        vertexBufferId = buffers[0];
        indexBufferId = buffers[1];

        // Pos | UV | Normal の順に配置
        verticesBaseAddress = 0;
        // Non-interleaved layout, e.g. 100 vertices: positions 0..1199, UVs from 1200 (800 bytes),
        // normals from 2000, total 3200 bytes.
        texCoordsBaseAddress = verticesBaseAddress + wobj_vertices.limit() * Float.BYTES;
        normalsBaseAddress = texCoordsBaseAddress + wobj_uvs.limit() * Float.BYTES;
        final int totalBytes = normalsBaseAddress + wobj_normals.limit() * Float.BYTES;

        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, vertexBufferId);
        // A null pointer only reserves totalBytes; the three sub-uploads below fill it at their
        // offsets.
        GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, totalBytes, null, GLES20.GL_STATIC_DRAW);
        GLES20.glBufferSubData(
                GLES20.GL_ARRAY_BUFFER, verticesBaseAddress, wobj_vertices.limit() * Float.BYTES, wobj_vertices);
        GLES20.glBufferSubData(
                GLES20.GL_ARRAY_BUFFER, texCoordsBaseAddress, wobj_uvs.limit() * Float.BYTES, wobj_uvs);
        GLES20.glBufferSubData(
                GLES20.GL_ARRAY_BUFFER, normalsBaseAddress, wobj_normals.limit() * Float.BYTES, wobj_normals);
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);

        // bind index buffers
        GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, indexBufferId);
        // Number of indices, not triangles: 100 triangles give 300.
        indexCount = short_idx.limit();
        GLES20.glBufferData(GLES20.GL_ELEMENT_ARRAY_BUFFER, indexCount * Short.BYTES, short_idx, GLES20.GL_STATIC_DRAW);
        GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, 0);

        ShaderUtil.checkGLError(TAG, "OBJ buffer load");

        Matrix.setIdentityM(modelMatrix, 0);
    }

    /**
     * Updates the object model matrix and applies scaling.
     *
     * <p>modelMatrix = anchorMatrix * scale. For background models the result is smoothed
     * against the previous model matrix.
     *
     * @param anchorMatrix A 4x4 model matrix that positions the object in world coordinates.
     * @param scaleFactor A separate scaling factor to apply to the <code>anchorMatrix</code>.
     */
    public void updateModelMatrix(float[] anchorMatrix, float scaleFactor) {

        // Background models ease toward the new pose; others snap to it each call.
        if (isBg){

            // Saved before modelMatrix is overwritten, since the blend below reads the old value.
            System.arraycopy(modelMatrix, 0, previousModelMatrix, 0, modelMatrix.length);

            float[] scaleMatrix = new float[16];
            Matrix.setIdentityM(scaleMatrix, 0);
            scaleMatrix[0] = scaleFactor;
            scaleMatrix[5] = scaleFactor;
            scaleMatrix[10] = scaleFactor;

            float[] newModelMatrix = new float[16];
            // anchor * scale applies the scale in object space, before the anchor's rotation and
            // translation.
            Matrix.multiplyMM(newModelMatrix, 0, anchorMatrix, 0, scaleMatrix, 0);

            // 動的なスムージング係数を計算
            float dynamicSmoothingFactor = calculateDynamicSmoothingFactor(newModelMatrix, previousModelMatrix);

            // スムージング係数を適用した最終行列を更新
            for (int i = 0; i < modelMatrix.length; i++) {
                // Element-wise blend: with factor 0.1 and a jump of 0 to 10 in an element, it
                // becomes 1 this call.
                modelMatrix[i] = previousModelMatrix[i] + dynamicSmoothingFactor * (newModelMatrix[i] - previousModelMatrix[i]);
            }

        }else{
            float[] scaleMatrix = new float[16];
            Matrix.setIdentityM(scaleMatrix, 0);
            scaleMatrix[0] = scaleFactor;
            scaleMatrix[5] = scaleFactor;
            scaleMatrix[10] = scaleFactor;

            Matrix.multiplyMM(modelMatrix, 0, anchorMatrix, 0, scaleMatrix, 0);
        }

    }
    /**
     * Factor grows with how far the translation (elements 12 to 14) moved: 0 gives 0.1, 2 gives
     * 0.3, 9 or more gives 1.0.
     */
    private float calculateDynamicSmoothingFactor(float[] newModelMatrix, float[] previousModelMatrix) {
        float deltaX = newModelMatrix[12] - previousModelMatrix[12];
        float deltaY = newModelMatrix[13] - previousModelMatrix[13];
        float deltaZ = newModelMatrix[14] - previousModelMatrix[14];

        float distance = (float) Math.sqrt(deltaX * deltaX + deltaY * deltaY + deltaZ * deltaZ);

        float baseSmoothingFactor = 0.1f; // 基本スムージング係数

        // 移動距離に基づいたスムージング係数（最大 1.0）
        return Math.min(1.0f, distance * 0.1f + baseSmoothingFactor);
    }

    /**
     * Sets the surface characteristics of the rendered model.
     *
     * @param ambient Intensity of non-directional surface lighting. Range [0,1].
     * @param diffuse Diffuse (matte) surface reflectivity. Range [0,1].
     * @param specular Specular (shiny) surface reflectivity. Range [0,1].
     * @param specularPower Surface shininess. Larger values result in a smaller, sharper
     *     specular highlight.
     */
    public void setMaterialProperties(float ambient, float diffuse, float specular, float specularPower) {
        this.ambient = ambient;
        this.diffuse = diffuse;
        this.specular = specular;
        this.specularPower = specularPower;
    }

    /**
     * Draws the model with a default object color.
     *
     * @param cameraView A 4x4 view matrix, in column-major order.
     * @param cameraPerspective A 4x4 projection matrix, in column-major order.
     * @param lightIntensity Color correction parameters.
     */
    public void draw(float[] cameraView, float[] cameraPerspective, float[] lightIntensity) {
        // All-zero color, passed straight to u_ObjColor.
        draw(cameraView, cameraPerspective, lightIntensity, DEFAULT_COLOR, 0f);
    }

    private final static float[] DEFAULT_COLOR = new float[] {0f, 0f, 0f, 0f};

    /**
     * Draws the model.
     *
     * @param cameraView A 4x4 view matrix, in column-major order.
     * @param cameraPerspective A 4x4 projection matrix, in column-major order.
     * @param lightIntensity Illumination intensity. Combined with diffuse and specular material
     *     properties.
     * @param objColor A colour to multiply the model's texture by before lighting.
     * @param depthAspectRatio Unused; the aspect ratio set by {@link #setDepthTexture} is used.
     */
    public void draw(float[] cameraView, float[] cameraPerspective, float[] lightIntensity,
            float[] objColor, float depthAspectRatio) {
        ShaderUtil.checkGLError(TAG, "Before draw");

        // 1) ModelView, MVP 行列
        Matrix.multiplyMM(modelViewMatrix, 0, cameraView, 0, modelMatrix, 0);
        Matrix.multiplyMM(modelViewProjectionMatrix, 0, cameraPerspective, 0, modelViewMatrix, 0);
        // 2) シェーダプログラムを選択
        GLES20.glUseProgram(program);

        // The swap happens only once both background loads have set their flags, and on the GL
        // thread, since it touches buffers and textures.
        if (modelNeedsUpdate && isTextureReady && isModelReady) {
            try {
                updateModelData();
                updateTextureData(mContext);
                modelNeedsUpdate = false;
                Timber.tag(TAG).e("Model and texture are ready: %s", newTextureAssetName);
            } catch (IOException e) {
                // An unreadable asset stays unreadable, so the swap is not tried again each draw.
                modelNeedsUpdate = false;
                e.printStackTrace();
            }
        }

        // Set the resolution
        GLES20.glUniform2fv(uResolution, 1, configValues.getConfigValuesFloatArray("uResolution"), 0);

        // Set the time
        GLES20.glUniform1f(uTime, configValues.getConfigValuesFloat("uTime"));

        // 白モデル表示フラグ
        GLES20.glUniform1i(uWhiteModel, configValues.getConfigValuesInt("uWhiteModel"));

        // 光沢エフェクト
        GLES20.glUniform1i(uEnableGlossyEffect, configValues.getConfigValuesInt("uEnableGlossyEffect"));

        // 3) ライトをビュー（カメラ）基準に変換
        Matrix.multiplyMV(viewLightDirection, 0, modelViewMatrix, 0, LIGHT_DIRECTION, 0);
        normalizeVec3(viewLightDirection);

        // ライト
        GLES20.glUniform4f(lightingParametersUniform, viewLightDirection[0], viewLightDirection[1],
                viewLightDirection[2], 1f);

        GLES20.glUniform4fv(colorCorrectionParameterUniform, 1, lightIntensity, 0);

        GLES20.glUniform4fv(colorUniform, 1, objColor, 0);

        GLES20.glUniform4f(materialParametersUniform, ambient, diffuse, specular, specularPower);

        if (diffuseTextureMtl) {
            for (int i = 0; i < textures.length; i++) {
                GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + i);
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[i]);
            }
            // u_Texture is one sampler for the whole mesh: it reads unit 0, since unit 1 may hold
            // the depth texture.
            GLES20.glUniform1i(textureUniform, 0);
        } else {

            // テクスチャバインド（先頭だけ）
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[0]);
            GLES20.glUniform1i(textureUniform, 0);
        }

        if (useDepthForOcclusion) {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
            // The depth texture sits on unit 1, so the single-texture path keeps unit 0 for the
            // model texture.
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, depthTextureId);
            // ( TEXTURE1 ) & ( u_DepthTexture ) ：GLES20.GL_TEXTURE1の指定
            GLES20.glUniform1i(depthTextureUniform, 1);

            // 3x3 UV transform for the depth lookup.
            GLES20.glUniformMatrix3fv(depthUvTransformUniform, 1, false, uvTransform, 0);
            GLES20.glUniform1f(depthAspectRatioUniform, this.depthAspectRatio);
        }

        // 4) Buffer Objects バインド
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, vertexBufferId);
        GLES20.glVertexAttribPointer(
                positionAttribute, COORDS_PER_VERTEX, GLES20.GL_FLOAT, false, 0, verticesBaseAddress);
        GLES20.glVertexAttribPointer(
                normalAttribute, COORDS_PER_VERTEX, GLES20.GL_FLOAT, false, 0, normalsBaseAddress);
        GLES20.glVertexAttribPointer(
                texCoordAttribute, 2, GLES20.GL_FLOAT, false, 0, texCoordsBaseAddress);
        // Safe to unbind: glVertexAttribPointer has already captured the bound buffer for each
        // attribute.
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);

        // 5) 行列と属性をシェーダにセット
        GLES20.glUniformMatrix4fv(modelViewUniform, 1, false, modelViewMatrix, 0);
        GLES20.glUniformMatrix4fv(
                modelViewProjectionUniform, 1, false, modelViewProjectionMatrix, 0);
        GLES20.glEnableVertexAttribArray(positionAttribute);
        GLES20.glEnableVertexAttribArray(normalAttribute);
        GLES20.glEnableVertexAttribArray(texCoordAttribute);

        if (blendMode != null) {
            GLES20.glEnable(GLES20.GL_BLEND);
            switch (blendMode) {
                case Shadow:
                    // Multiplicative blending function for Shadow.
                    GLES20.glDepthMask(false);
                    // Result is dst * (1 - srcAlpha): the source only darkens what is already
                    // drawn.
                    GLES20.glBlendFunc(GLES20.GL_ZERO, GLES20.GL_ONE_MINUS_SRC_ALPHA);
                    break;
                case AlphaBlending:
                    // Alpha blending function.
                    GLES20.glDepthMask(true);
                    // Premultiplied source: src + dst * (1 - srcAlpha).
                    GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);
                    break;
            }
        }

        GLES20.glDepthMask(blendMode != BlendMode.Shadow);
        GLES20.glEnable(GLES20.GL_DEPTH_TEST);
        // GL_LESS rejects fragments at equal depth, so coincident surfaces drawn later lose.
        GLES20.glDepthFunc(GLES20.GL_LESS);  // より近い部分だけを描画

        if (diffuseTextureMtl) {
            // カリング（裏面を隠す）
            GLES20.glEnable(GLES20.GL_CULL_FACE);      // カリングを有効化
            GLES20.glCullFace(GLES20.GL_BACK);         // 背面を除去
            // Clockwise triangles count as front faces here, so counter-clockwise ones are culled.
            GLES20.glFrontFace(GLES20.GL_CW);          // OBJ の巻き方向に合わせる
        }

        // 6) Draw!
        GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, indexBufferId);
        GLES20.glDrawElements(GLES20.GL_TRIANGLES, indexCount, GLES20.GL_UNSIGNED_SHORT, 0);
        GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, 0);

        if (diffuseTextureMtl) {
            // カリング解除（後続描画に影響しないように）
            GLES20.glDisable(GLES20.GL_CULL_FACE);
        }

        if (blendMode != null) {
            GLES20.glDisable(GLES20.GL_BLEND);
            GLES20.glDepthMask(true);
        }

        // 7) 後片付け
        GLES20.glDisableVertexAttribArray(positionAttribute);
        GLES20.glDisableVertexAttribArray(normalAttribute);
        GLES20.glDisableVertexAttribArray(texCoordAttribute);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
        GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, 0);

        ShaderUtil.checkGLError(TAG, "After draw");
    }

    /**
     * Rebuilds the vertex and index buffers from the asynchronously loaded model.
     */
    private void updateModelData() throws IOException {

        // loadModel can reassign obj from a worker thread; the local copy keeps all four ObjData
        // reads on one model.
        Obj use_obj = obj;

        // 1) FloatBuffer／IntBuffer の生データを取得（ObjData を直接叩く）
        IntBuffer indexBuffer    = ObjData.getFaceVertexIndices(use_obj, COORDS_PER_VERTEX);
        FloatBuffer vertexBuffer = ObjData.getVertices(use_obj);
        FloatBuffer uvBuffer     = ObjData.getTexCoords(use_obj, 2);
        FloatBuffer normalBuffer = ObjData.getNormals(use_obj);

        // 2) 既存のバッファを削除  ※VBO + IBO
        GLES20.glDeleteBuffers(2, new int[]{vertexBufferId, indexBufferId}, 0);
        ShaderUtil.checkGLError(TAG, "glDeleteBuffers");

        // 3) 新たにバッファを生成  ※VBO + IBO
        int[] buffers = new int[2];
        GLES20.glGenBuffers(2, buffers, 0);
        ShaderUtil.checkGLError(TAG, "glGenBuffers");
        vertexBufferId = buffers[0];
        indexBufferId  = buffers[1];

        // 4) インターリーブしない： Pos | UV | Normal
        verticesBaseAddress = 0; // 頂点座標の開始位置（通常は0）
        // Same Pos | UV | Normal offsets as in createOnGlThread; draw reads them for the attribute
        // pointers.
        texCoordsBaseAddress = verticesBaseAddress + vertexBuffer.limit() * Float.BYTES; // 頂点座標のバイトサイズを加算
        normalsBaseAddress = texCoordsBaseAddress + uvBuffer.limit() * Float.BYTES;  // UV座標のバイトサイズを加算
        int totalModelSize = normalsBaseAddress + normalBuffer.limit() * Float.BYTES; // 法線のバイトサイズを加算

        // 5) alloc VBO and load data
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, vertexBufferId);
        ShaderUtil.checkGLError(TAG, "glBindBuffer for vertexBufferId");
        GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, totalModelSize, null, GLES20.GL_STATIC_DRAW);  // サイズ指定だけ
        ShaderUtil.checkGLError(TAG, "glBufferData for vertexBuffer");

        GLES20.glBufferSubData(GLES20.GL_ARRAY_BUFFER, verticesBaseAddress, vertexBuffer.limit() * Float.BYTES, vertexBuffer);
        ShaderUtil.checkGLError(TAG, "glBufferSubData for vertices");
        GLES20.glBufferSubData(GLES20.GL_ARRAY_BUFFER, texCoordsBaseAddress, uvBuffer.limit() * Float.BYTES, uvBuffer);
        ShaderUtil.checkGLError(TAG, "glBufferSubData for texCoords");
        GLES20.glBufferSubData(GLES20.GL_ARRAY_BUFFER, normalsBaseAddress, normalBuffer.limit() * Float.BYTES, normalBuffer);
        ShaderUtil.checkGLError(TAG, "glBufferSubData for normals");
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
        ShaderUtil.checkGLError(TAG, "glBindBuffer unbind for vertexBufferId");

        // 6) ShortBuffer への変換
        ByteBuffer shortBb = ByteBuffer.allocateDirect(indexBuffer.limit() * Short.BYTES).order(ByteOrder.nativeOrder());
        ShortBuffer short_idx = shortBb.asShortBuffer();
        while (indexBuffer.hasRemaining())
        {
            short_idx.put((short) indexBuffer.get());
        }
        // Rewound so the upload starts at index zero.
        short_idx.rewind();

        // 7) IBO にロード
        GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, indexBufferId);
        ShaderUtil.checkGLError(TAG, "glBindBuffer for indexBufferId");
        indexCount = short_idx.limit();
        GLES20.glBufferData(GLES20.GL_ELEMENT_ARRAY_BUFFER, indexCount * Short.BYTES, short_idx, GLES20.GL_STATIC_DRAW);
        ShaderUtil.checkGLError(TAG, "glBufferData for indexBuffer");
        GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, 0);
        ShaderUtil.checkGLError(TAG, "glBindBuffer unbind for indexBufferId");
    }

    // 背景モデルの場合は行列更新をスムージングする
    boolean isBg = false;

    /**
     * Queues a model and texture switch; the new assets are loaded in the background
     * and uploaded on the next draw.
     *
     * @param objAssetName The name of the asset containing the new model.
     * @param newTextureAssetName The name of the asset containing the new texture.
     * @param isBg Whether the model is a background model.
     */
    public void signalModelUpdate(String objAssetName, String newTextureAssetName , boolean isBg) {
        // Kept for updateTextureData, which decides by this name between the bitmap and the
        // material path.
        this.newTextureAssetName = newTextureAssetName; // テクスチャ名を保存

        this.isBg = isBg;

        // 非同期でObjファイルを読み込み
        executeAsync(() -> loadModel(mContext, objAssetName));
        isModelReady = false;

        // 非同期でテクスチャを読み込み
        executeAsync(() -> loadTexture(mContext, newTextureAssetName));
        isTextureReady = false;
        // Set after both flags are reset, so the GL thread never swaps on the previous switch's
        // ready flags.
        this.modelNeedsUpdate = true;
    }

    /**
     * Two threads let the model load and the texture load run at the same time.
     */
    private final ExecutorService executorService = Executors.newFixedThreadPool(2);
    private final Handler mainThreadHandler = new Handler(Looper.getMainLooper());
    /**
     * Volatile so the GL thread sees flags written from the main looper.
     */
    private volatile boolean isTextureReady = false;
    private volatile boolean isModelReady = false;

    private void executeAsync(Runnable task) {
        executorService.execute(task);
    }

    private void loadModel(Context context, String objAssetName) {
        try {
            InputStream objInputStream = context.getAssets().open(objAssetName);
            obj = ObjUtils.convertToRenderable(ObjReader.read(objInputStream));
            // Set only after obj has been assigned, so a ready flag implies the new model.
            mainThreadHandler.post(() -> isModelReady = true); // メインスレッドで状態更新
            objInputStream.close();
        } catch (IOException e) {
            Timber.e(e, "Failed to load model asynchronously");
        }
    }

    private void loadTexture(Context context, String textureAssetName) {
        try {
            // Written on a worker thread; updateTextureData reads it on the GL thread only after
            // isTextureReady is true.
            InputStream textureInputStream = context.getAssets().open(textureAssetName);
            textureBitmap = BitmapFactory.decodeStream(textureInputStream);
            textureInputStream.close();
            mainThreadHandler.post(() -> isTextureReady = true); // メインスレッドで状態更新
        } catch (IOException e) {
            Timber.e(e, "Failed to load texture asynchronously");
        }
    }

    /**
     * Deletes textures stored in the list and clears the texture tracking structure.
     */
    public void deleteTextures() {
        // LIST内のテクスチャを削除
        if (!textureIdList.isEmpty()) {

            // Unboxed into an int[] because glDeleteTextures takes a primitive array.
            int[] texIds = textureIdList.stream().mapToInt(i -> i).toArray();
            Timber.tag(TAG).d("ObjectRenderer Textures to delete: %s", Arrays.toString(texIds));
            GLES20.glDeleteTextures(texIds.length, texIds, 0);

            // Cleared so a later call does not delete the same IDs again; with an empty list the
            // method does nothing.
            textureIdList.clear();
        }
    }

    /**
     * Recreates the textures for the model queued by {@link #signalModelUpdate}.
     *
     * @param context Context for loading the assets.
     * @throws IOException if an MTL asset cannot be read.
     */
    private void updateTextureData(Context context) throws IOException {

        // Old textures are deleted first so GL IDs do not pile up across model swaps.
        deleteTextures();

        // 選定したテクスチャが残ってないか改めて確認
        Timber.tag(TAG).d("ObjectRenderer Textures are deleted?: %s", Arrays.toString(textures));

        if (!newTextureAssetName.contains("mtl")){

            diffuseTextureMtl = false;

            // --- Texture ---
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);

            // Generate new texture
            textures = new int[1];
            GLES20.glGenTextures(1, textures, 0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[0]);
            // textureBitmap is the one decoded by loadTexture; it is recycled right after the
            // upload.
            GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, textureBitmap, 0);
            // No filters are set here, so the default mipmapped min filter applies and the
            // generated chain is needed.
            GLES20.glGenerateMipmap(GLES20.GL_TEXTURE_2D);
            textureBitmap.recycle();

            // Apply default material properties
            GLES20.glUniform3fv(diffuseColorUniform, 1, new float[]{0.0f, 0.0f, 0.0f}, 0);
            GLES20.glUniform3fv(ambientColorUniform, 1, new float[]{0.0f, 0.0f, 0.0f}, 0);
            GLES20.glUniform3fv(specularColorUniform, 1, new float[]{0.0f, 0.0f, 0.0f}, 0);
            GLES20.glUniform1f(shininessUniform, 0.0f);
            GLES20.glUniform3fv(emissiveColorUniform, 1, new float[]{0.0f, 0.0f, 0.0f}, 0);

            // Track the new texture
            textureIdList.add(textures[0]);
            ShaderUtil.checkGLError(TAG, "Texture loading");

        }else {

            diffuseTextureMtl = true;

            // 1) materialMap 事前読込
            if (!obj.getMtlFileNames().isEmpty()) {
                loadMaterials(context, obj.getMtlFileNames().get(0));
            }

            // 2) generate textures, one per material group
            textures = new int[obj.getNumMaterialGroups()];
            GLES20.glGenTextures(textures.length, textures, 0);

            // 2-2) 生成されたテクスチャIDを保存
            for (int id : textures) {
                textureIdList.add(id);
            }

            for (int group_i = 0; group_i < obj.getNumMaterialGroups(); group_i++) {

                // 3) ロードされたmtlからテクスチャをバインドする
                ObjGroup group = obj.getMaterialGroup(group_i);

                Mtl targetMtl = materialMap.get(group.getName());
                Timber.tag(TAG).d("ObjectRenderer MTLTarget Model MTL File Name: %s", obj.getMtlFileNames());

                if (!obj.getMtlFileNames().isEmpty()) {
                    InputStream mtlInputStream = context.getAssets().open(newTextureAssetName);
                    List<Mtl> matchMtlInfo = MtlReader.read(mtlInputStream);
                    mtlInputStream.close();
                    Timber.tag(TAG).d("ObjectRenderer MTLTarget Model Name: %s", targetMtl);

                    Mtl mtl = findMaterialForGroup(group, matchMtlInfo);

                    if (mtl != null) {

                        // --- Material Properties ---
                        float[] kdValues = getKdValues(mtl);
                        float[] kaValues = getKaValues(mtl);
                        float[] ksValues = getKsValues(mtl);
                        float shininess = getShininess(mtl);
                        float[] keValues = getEmissiveValues(mtl);

                        // MTLの反映
                        GLES20.glUniform3fv(diffuseColorUniform, 1, kdValues, 0);
                        GLES20.glUniform3fv(ambientColorUniform, 1, kaValues, 0);
                        GLES20.glUniform3fv(specularColorUniform, 1, ksValues, 0);
                        GLES20.glUniform1f(shininessUniform, shininess);
                        GLES20.glUniform3fv(emissiveColorUniform, 1, keValues, 0);

                        Timber.tag(TAG).d("ObjectRenderer MTLTarget Material Properties: Kd=%s, Ka=%s, Ks=%s, Ke=%s",
                                Arrays.toString(kdValues), Arrays.toString(kaValues), Arrays.toString(ksValues), Arrays.toString(keValues));
                    }

                    //  4) bind the texture and upload its data
                    if (targetMtl == null) {
                        continue;
                    }

                    textureBitmap = loadTextureForMaterial(context, targetMtl);
                    if (textureBitmap == null) {
                        Timber.tag(TAG).e("ObjectRenderer Create white texture");
                        textureBitmap = Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888);
                        textureBitmap.eraseColor(Color.WHITE);
                    }

                    GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[group_i]);

                    GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR_MIPMAP_LINEAR);
                    GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);

                    GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, textureBitmap, 0);
                    GLES20.glGenerateMipmap(GLES20.GL_TEXTURE_2D);
                    GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);

                    textureBitmap.recycle();
                    ShaderUtil.checkGLError(TAG, "Texture loading");
                }
            }
        }
    }


    /**
     * Turns depth occlusion on or off. Returns at once when the value is unchanged; otherwise the
     * program is rebuilt, since the flag is a compile-time define.
     */
    public void setUseDepthForOcclusion(Context context, boolean useDepthForOcclusion) throws IOException {

        if (this.useDepthForOcclusion == useDepthForOcclusion) return;

        this.useDepthForOcclusion = useDepthForOcclusion;
        compileAndLoadShaderProgram(context);
    }

    private void compileAndLoadShaderProgram(Context context) throws IOException {

        final Map<String, Integer> defineValuesMap = new TreeMap<>();
        // The flag goes to the fragment shader as 1 or 0.
        defineValuesMap.put(USE_DEPTH_FOR_OCCLUSION_SHADER_FLAG, useDepthForOcclusion ? 1 : 0);

        int vertexShader = ShaderUtil.loadGLShader(TAG, context, GLES20.GL_VERTEX_SHADER, VERTEX_SHADER_NAME);

        // configValues must be set before the first shader compile, or this call throws.
        configValues.addShaderId(vertexShader);

        int fragmentShader =
                ShaderUtil.loadGLShader(
                        TAG, context, GLES20.GL_FRAGMENT_SHADER, FRAGMENT_SHADER_NAME, defineValuesMap);

        configValues.addShaderId(fragmentShader);

        program = GLES20.glCreateProgram();

        GLES20.glAttachShader(program, vertexShader);
        GLES20.glAttachShader(program, fragmentShader);

        GLES20.glLinkProgram(program);
        // Made current here so the material uniforms set in createOnGlThread go to this program.
        GLES20.glUseProgram(program);

        ShaderUtil.checkGLError(TAG, "Program creation");

        modelViewUniform = GLES20.glGetUniformLocation(program, "u_ModelView");
        modelViewProjectionUniform = GLES20.glGetUniformLocation(program, "u_ModelViewProjection");

        positionAttribute = GLES20.glGetAttribLocation(program, "a_Position");
        normalAttribute = GLES20.glGetAttribLocation(program, "a_Normal");
        texCoordAttribute = GLES20.glGetAttribLocation(program, "a_TexCoord");

        textureUniform = GLES20.glGetUniformLocation(program, "u_Texture");

        lightingParametersUniform = GLES20.glGetUniformLocation(program, "u_LightingParameters");
        materialParametersUniform = GLES20.glGetUniformLocation(program, "u_MaterialParameters");

        colorCorrectionParameterUniform =
                GLES20.glGetUniformLocation(program, "u_ColorCorrectionParameters");
        colorUniform = GLES20.glGetUniformLocation(program, "u_ObjColor");

        // Depth uniforms are looked up only when occlusion is on, matching the only place draw
        // sets them.
        if (useDepthForOcclusion) {
            depthTextureUniform = GLES20.glGetUniformLocation(program, "u_DepthTexture");
            depthUvTransformUniform = GLES20.glGetUniformLocation(program, "u_DepthUvTransform");
            depthAspectRatioUniform = GLES20.glGetUniformLocation(program, "u_DepthAspectRatio");
        }

        // Shader locations for material properties.
        diffuseColorUniform = GLES20.glGetUniformLocation(program, "u_DiffuseColor");
        ambientColorUniform = GLES20.glGetUniformLocation(program, "u_AmbientColor");
        specularColorUniform = GLES20.glGetUniformLocation(program, "u_SpecularColor");
        shininessUniform = GLES20.glGetUniformLocation(program, "u_Shininess");
        emissiveColorUniform = GLES20.glGetUniformLocation(program, "u_EmissiveColor");

        uResolution = GLES20.glGetUniformLocation(program, "uResolution");
        uTime = GLES20.glGetUniformLocation(program, "uTime");
        uEnableGlossyEffect = GLES20.glGetUniformLocation(program, "uEnableGlossyEffect");
        uWhiteModel = GLES20.glGetUniformLocation(program, "uWhiteModel");

        ShaderUtil.checkGLError(TAG, "Program parameters");
    }

    /**
     * Find the correct material for a group by matching the material's name.
     *
     * @param group The ObjGroup to match.
     * @param materials The list of available Mtl materials.
     * @return The matching material, or null if none found.
     */
    private Mtl findMaterialForGroup(ObjGroup group, List<Mtl> materials) {
        for (Mtl material : materials) {
            // Exact, case-sensitive name match; with duplicate names the first material in the
            // list wins.
            if (group.getName().equals(material.getName())) {
                return material;
            }
        }
        // 一致する素材が見つからない場合は、null を返します。
        return null;
    }

    /**
     * A missing Kd gives black; a present Kd must have at least three components.
     */
    private float[] getKdValues(Mtl mtl) {
        if (mtl != null && mtl.getKd() != null) {
            return new float[]{mtl.getKd().get(0), mtl.getKd().get(1), mtl.getKd().get(2)};
        }
        return new float[]{0.0f, 0.0f, 0.0f};
    }

    private float[] getKaValues(Mtl mtl) {
        if (mtl != null && mtl.getKa() != null) {
            return new float[]{mtl.getKa().get(0), mtl.getKa().get(1), mtl.getKa().get(2)};
        }
        return new float[]{0.0f, 0.0f, 0.0f};
    }

    private float[] getKsValues(Mtl mtl) {
        if (mtl != null && mtl.getKs() != null) {
            return new float[]{mtl.getKs().get(0), mtl.getKs().get(1), mtl.getKs().get(2)};
        }
        return new float[]{0.0f, 0.0f, 0.0f};
    }

    /**
     * A missing Ns gives shininess 0.
     */
    private float getShininess(Mtl mtl) {
        if (mtl != null && mtl.getNs() != null) {
            return mtl.getNs();
        }
        return 0.0f;
    }

    private float[] getEmissiveValues(Mtl mtl) {
        if (mtl != null && mtl.getKe() != null) {
            return new float[]{mtl.getKe().get(0), mtl.getKe().get(1), mtl.getKe().get(2)};
        }
        return new float[]{0.0f, 0.0f, 0.0f};
    }

    // materialMap を事前に読み込む（読込対象は newTextureAssetName）
    private void loadMaterials(Context context, String mtlFileName) throws IOException {
        InputStream mtlInputStream = context.getAssets().open(newTextureAssetName);

        List<Mtl> materials = MtlReader.read(mtlInputStream);
        mtlInputStream.close();

        for (Mtl mtl : materials) {
            // Keyed by name, so a later material with a duplicate name replaces an earlier one.
            materialMap.put(mtl.getName(), mtl);
        }
    }

    /**
     * Load a texture from the assets directory when the material has a mapKd field.
     *
     * @param context The context used to access the assets.
     * @param currentObjMtl The material to load the texture for.
     * @return The decoded bitmap (which may be null), or a white 2x2 bitmap if the material
     *     has no texture or loading failed.
     */
    private Bitmap loadTextureForMaterial(Context context, Mtl currentObjMtl) {

        // マッピングされている場合のみテクスチャをロード
        if (currentObjMtl != null && currentObjMtl.getMapKd() != null && !currentObjMtl.getMapKd().isEmpty()) {

            try {
                String mapKd = newTextureAssetName.substring(0, newTextureAssetName.lastIndexOf('/') + 1) + currentObjMtl.getMapKd();
                InputStream mapKdInputStream = context.getAssets().open(mapKd);
                Bitmap bitmap = BitmapFactory.decodeStream(mapKdInputStream);
                mapKdInputStream.close();
                return bitmap;
            } catch (IOException e) {
                Timber.tag(TAG).e(e, "Failed to load texture");
            }

        }

        // 白テクスチャで代替
        Bitmap bitmap = Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);

        return bitmap;
    }

    /**
     * @return true Model is initialized.
     */
    private boolean getModelInitializationState() {
        return modelInitialized;
    }

    /**
     * Returns the GL program ID.
     *
     * @return GLProgramID
     */
    public int getProgramId() {
        return program;
    }

    /**
     * Whether the asynchronously loaded model and texture are both ready.
     *
     * @return true if both model and texture are loaded, otherwise false.
     */
    public boolean getReadyState() {
        return isTextureReady && isModelReady;
    }

    /**
     * Normalizes a vector in-place by the length of its first three components.
     *
     * @param v A vector with at least three components.
     */
    private static void normalizeVec3(float[] v) {
        // A zero-length vector is left unchanged. All components are divided, so a w of 0 stays 0.
        float length = (float) Math.sqrt(v[0] * v[0] + v[1] * v[1] + v[2] * v[2]);
        if (length != 0.0f) {
            for (int i = 0; i < v.length; i++) {
                v[i] /= length;
            }
        }
    }

    // プロパティ設定

    /**
     * Sets the blend mode.
     *
     * @param blendMode Blend mode.
     */
    public void setBlendMode(BlendMode blendMode) {
        this.blendMode = blendMode;
    }

    /**
     * Must hold at least nine floats before drawing with occlusion on; draw passes it to
     * glUniformMatrix3fv.
     */
    public void setUvTransformMatrix(float[] transform) {
        uvTransform = transform;
    }

    /**
     * Updates the depth texture used by the renderer for occlusion.
     *
     * @param depthTextureId OpenGL ES depth texture handle.
     * @param depthWidth Width of the depth texture in pixels.
     * @param depthHeight Height of the depth texture in pixels.
     */
    public void setDepthTexture(int depthTextureId, int depthWidth, int depthHeight) {
        this.depthTextureId = depthTextureId;
        // Float division, e.g. 160 x 120 gives 1.333; a height of zero gives infinity or NaN, not
        // an exception.
        this.depthAspectRatio = (float) depthWidth / depthHeight;
    }

    private int depthTextureId;

    /**
     * Sets the source of shader configuration values.
     *
     * @param configValues Values read by the shader uniforms on each draw.
     */
    public void setConfigValues(ConfigValues configValues) {
        // Call before createOnGlThread: shader compilation and every draw read from this object.
        this.configValues = configValues;
    }


}
