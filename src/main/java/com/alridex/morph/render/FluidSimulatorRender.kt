/*
 * Renders an ARCore front-camera session on the GL thread in three stages. The camera or
 * background image, the segmentation mask, the face mask and an optional model are drawn into one
 * offscreen framebuffer, a first post-processing pass samples it into a second one, and a last
 * pass draws to the screen. Along the way it writes per-frame values into the shared ConfigValues
 * store under uniform-style keys: time, resolutions, texture ids and projected face landmarks.
 * Other threads only hand over the session, a Uri, a model choice or Config flags, and onDrawFrame
 * picks these up on its next run. Until setSession has run, frames only clear the screen.
 */
package com.alridex.morph.render

import android.content.Context
import android.graphics.BitmapFactory
import android.net.Uri
import android.opengl.GLES20
import android.opengl.GLSurfaceView
import android.opengl.GLUtils
import android.opengl.Matrix
import android.os.SystemClock
import android.view.WindowManager
import com.alridex.morph.ar.AugmentedFaceRenderer
import com.alridex.morph.ar.BackgroundImageRenderer
import com.alridex.morph.ar.BackgroundRenderer
import com.alridex.morph.ar.ObjectRenderer
import com.alridex.morph.ar.PostPostProcessingRenderer
import com.alridex.morph.ar.PostProcessingRenderer
import com.alridex.morph.ar.TensorMaskImageRenderer
import com.alridex.morph.ar.models_init.CustomModelInitializeMlKit
import com.alridex.morph.utils.ConfigValues
import com.google.ar.core.AugmentedFace
import com.google.ar.core.CameraConfig
import com.google.ar.core.CameraConfigFilter
import com.google.ar.core.Frame
import com.google.ar.core.Session
import com.google.ar.core.TrackingState
import javax.microedition.khronos.egl.EGLConfig
import javax.microedition.khronos.opengles.GL10
import timber.log.Timber

/**
 * Top-level, so one list is shared by every renderer instance in the process. It is filled from
 * configValues at the end of onSurfaceCreated and emptied by release.
 */
private var shaderIds: MutableList<Int> = ArrayList()

/**
 * Draws each camera frame: the camera image (or the background image), the selfie segmentation,
 * the mask on the tracked face and the picked model into an offscreen texture, then the two
 * post-processing passes to the screen. The three GL callbacks run on the GL thread; the signal
 * methods may be called from any thread and take effect on the next frame.
 */
class FluidSimulatorRender(private val context: Context, private val configValues: ConfigValues) :
    GLSurfaceView.Renderer {

    /**
     * Flags raised by the UI thread and read, then reset, by the frame loop.
     */
    class Config {
        /**
         * Stays raised until a tracked face is drawn, because only handOnFaceTexture inside the
         * face loop resets it.
         */
        var TEXTURE_CHANGED: Boolean = false
        /**
         * Cleared before the image is read, so a failed read is not retried until the next
         * signalBackgroundUpdate.
         */
        var BACKGROUND_CHANGED: Boolean = false
    }

    // The signal methods write these flags directly. The frame loop reads and resets them through
    // TextureChangedProperty and BackgroundChangedProperty.
    val config = Config()
    val backgroundRenderer = BackgroundRenderer()
    val augmentedFaceRenderer = AugmentedFaceRenderer()
    val objectRenderer = ObjectRenderer()
    val backgroundImageRenderer = BackgroundImageRenderer()
    val tensorMaskImageRenderer = TensorMaskImageRenderer()
    val postProcessingRenderer = PostProcessingRenderer()
    val postPostProcessingRenderer = PostPostProcessingRenderer()
    // Gets its ConfigValues and model initialization in onSurfaceCreated. release signals its
    // cleanup.
    val segmentation = CustomModelInitializeMlKit(context)

    // Called on the GL thread from countFrame, at most once per window of at least one second.
    // When it is null, no rate is reported.
    var frameRateListener: FrameRateListener? = null

    // Written by setSession on the caller's thread and read once per frame on the GL thread. While
    // it is null, onDrawFrame returns right after clearing.
    @Volatile
    private var session: Session? = null

    // Read for each tracked face in drawFaces, so a change takes effect on the next drawn face.
    @Volatile
    private var showModel = false

    // Set before BACKGROUND_CHANGED is raised, so the frame loop finds the Uri when it sees the
    // flag.
    @Volatile
    private var backgroundUri: Uri? = null

    // Two offscreen targets: the scene, then the first post-processing pass.
    private val framebuffers = IntArray(2)
    // Color attachment of framebuffers[i]. Index 0 holds the scene for the first post pass, and
    // index 1 holds that pass's output for the final one.
    private val framebufferTextures = IntArray(2)
    // The name is generated in onSurfaceCreated, but storage is only allocated when
    // updateBackgroundTexture uploads an image.
    private val backgroundTexture = IntArray(1)
    // Holds the segmentation mask as a single-channel alpha texture, re-uploaded on each selfie
    // frame that has a result.
    private val tensorTexture = IntArray(1)

    // The projection and view matrices are refreshed only on frames where the camera is tracking.
    // toScreen reads whatever they last held.
    private val projectionMatrix = FloatArray(16)
    private val viewMatrix = FloatArray(16)
    // Scratch matrices for the face centre pose and the nose-tip pose, overwritten for each face.
    private val faceMatrix = FloatArray(16)
    private val noseMatrix = FloatArray(16)
    // All ones, passed unchanged to the face and model draws.
    private val colorCorrection = floatArrayOf(1f, 1f, 1f, 1f)

    // Taken at construction, so uTime counts seconds since the renderer was built, not since the
    // surface was created.
    private val startTime = SystemClock.elapsedRealtime()
    private var frameCount = 0
    // -1 means no counting window is open yet.
    private var frameWindowStart = -1L

    /**
     * Uses the front camera's config with the largest texture and keeps the session for the frame
     * loop.
     */
    fun setSession(session: Session) {
        // Only front-facing configs are considered.
        val filter = CameraConfigFilter(session).setFacingDirection(CameraConfig.FacingDirection.FRONT)
        val configs = session.getSupportedCameraConfigs(filter)
            .sortedWith(LargestTextureFirstComparator())
        // If no config is supported, the session keeps the camera config it already had.
        if (configs.isNotEmpty()) {
            // After the largest-area-first sort, index 0 has the biggest texture, for example
            // 1920x1080 before 640x480.
            session.cameraConfig = configs[0]
        }
        // Stored last, so the frame loop never sees the session before its camera config is
        // chosen.
        this.session = session
    }

    /**
     * Puts a new texture on the face: an asset path, or a Uri that takes precedence.
     */
    fun signalMaskUpdate(assetPath: String?, uri: Uri?) {
        // The flag is raised after the renderer has the new source, and it is consumed after the
        // next face draw.
        augmentedFaceRenderer.signalTextureUpdate(assetPath, uri)
        config.TEXTURE_CHANGED = true
    }

    /**
     * Loads the image behind the Uri into the background texture on the next frame.
     */
    fun signalBackgroundUpdate(uri: Uri) {
        // Written before the flag, so a frame that sees the flag also sees this Uri.
        backgroundUri = uri
        config.BACKGROUND_CHANGED = true
    }

    /**
     * Shows the OBJ model with its PNG texture or MTL file on the face; a null model hides it.
     */
    fun signalModelUpdate(objAssetName: String?, textureAssetName: String?) {
        // Both names are required to load a model. With a model name but no texture, showModel
        // turns true and the previously loaded model is drawn.
        if (objAssetName != null && textureAssetName != null) {
            objectRenderer.signalModelUpdate(objAssetName, textureAssetName, false)
        }
        // Any non-null model name shows the model, and null hides it without unloading.
        showModel = objAssetName != null
    }

    override fun onSurfaceCreated(gl: GL10?, config: EGLConfig?) {
        GLES20.glClearColor(0.1f, 0.1f, 0.1f, 1.0f)
        // An IOException stops the setup of every renderer after the one that threw, but the
        // texture generation and segmentation setup below still run.
        try {
            backgroundRenderer.setConfigValues(configValues)
            backgroundRenderer.createOnGlThread(context)
            augmentedFaceRenderer.setConfigValues(configValues)
            augmentedFaceRenderer.createOnGlThread(context, DEFAULT_MASK, DEFAULT_MASK, DEFAULT_MASK, DEFAULT_MASK)
            objectRenderer.setConfigValues(configValues)
            objectRenderer.createOnGlThread(context, DEFAULT_MODEL, DEFAULT_MODEL_TEXTURE)
            objectRenderer.setBlendMode(ObjectRenderer.BlendMode.AlphaBlending)
            backgroundImageRenderer.setConfigValues(configValues)
            backgroundImageRenderer.createOnGlThread(context)
            tensorMaskImageRenderer.setConfigValues(configValues)
            tensorMaskImageRenderer.init(context)
            postProcessingRenderer.setConfigValues(configValues)
            postProcessingRenderer.init(context)
            postPostProcessingRenderer.setConfigValues(configValues)
            postPostProcessingRenderer.init(context)
        } catch (e: java.io.IOException) {
            Timber.e(e, "Failed to read an asset")
        }
        // Only names are generated here. Storage comes with the first glTexImage2D on each
        // texture.
        GLES20.glGenTextures(1, backgroundTexture, 0)
        GLES20.glGenTextures(1, tensorTexture, 0)
        // Publishes the initial face texture id. handOnFaceTexture republishes it after each mask
        // change.
        configValues.setConfigValuesInt("uTextureId", augmentedFaceRenderer.textureId, "")
        segmentation.setConfigValues(configValues)
        segmentation.initializeMlKitModel()
        // Read after every init call, so release can delete the shaders registered during them.
        shaderIds = configValues.getShaderIds()
    }

    override fun onSurfaceChanged(gl: GL10?, width: Int, height: Int) {
        // One viewport of full surface size is used by all three passes.
        GLES20.glViewport(0, 0, width, height)
        val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        // If the session is still null, it gets no display geometry until the surface changes
        // again.
        session?.setDisplayGeometry(windowManager.defaultDisplay.rotation, width, height)
        // Published in pixels, for example 1080 by 2340.
        configValues.setConfigValuesFloatArray("uResolution", floatArrayOf(width.toFloat(), height.toFloat()))

        // Deletes the previous targets so a resize does not leak them. On the first call the
        // arrays hold 0, and GL ignores zero names.
        GLES20.glDeleteFramebuffers(2, framebuffers, 0)
        GLES20.glDeleteTextures(2, framebufferTextures, 0)
        GLES20.glGenFramebuffers(2, framebuffers, 0)
        GLES20.glGenTextures(2, framebufferTextures, 0)
        // Each target is an RGBA texture of surface size with no initial data, attached as the
        // only color buffer of its framebuffer.
        for (i in 0..1) {
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, framebufferTextures[i])
            GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width, height, 0,
                GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null)
            setLinearClamp()
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebuffers[i])
            GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0,
                GLES20.GL_TEXTURE_2D, framebufferTextures[i], 0)
        }
        // Restores the default framebuffer and unbinds the texture, so later GL calls do not write
        // into the last target.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0)
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0)
    }

    override fun onDrawFrame(gl: GL10?) {
        // Clears the screen even when no session is set yet, which leaves a flat frame in the
        // clear color.
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT or GLES20.GL_DEPTH_BUFFER_BIT)
        val session = session ?: return
        try {
            // ARCore needs the camera texture name set before update() so it can fill that texture
            // with this frame.
            session.setCameraTextureName(backgroundRenderer.textureId)
            val frame = session.update()
            // Written before any draw, so every renderer reads this frame's time and resolution.
            writeFrameValues(session)
            // Runs before the scene is drawn, so a newly picked image appears in this same frame.
            updateBackgroundTexture()

            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebuffers[0])
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT or GLES20.GL_DEPTH_BUFFER_BIT)
            // A value of 1 draws the chosen image in place of the camera feed. Any other value
            // draws the camera.
            if (configValues.getConfigValuesInt("uEnableBackground") == 1) {
                backgroundImageRenderer.draw()
            } else {
                backgroundRenderer.draw(frame)
            }
            // The mask is drawn over the background and under the faces.
            if (configValues.getConfigValuesInt("uSelfieMode") == 1) {
                drawSelfie(frame)
            }
            drawFaces(session, frame)

            // A texture cannot be sampled while it is also being rendered into, so the passes
            // alternate between the two targets.
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebuffers[1])
            postProcessingRenderer.setTexture(framebufferTextures[0])
            postProcessingRenderer.render()
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0)
            postPostProcessingRenderer.setTexture(framebufferTextures[1])
            postPostProcessingRenderer.render()

            // Reached only when the whole frame ran without an exception, so failed frames are not
            // counted.
            countFrame()
        } catch (e: Exception) {
            // Any exception skips the rest of this frame. The next frame rebinds framebuffers[0]
            // and starts over.
            Timber.e(e, "Exception on the OpenGL thread")
        }
    }

    /**
     * Deletes the shaders that the renderers registered and stops the segmentation. Runs on the GL
     * thread.
     */
    fun release() {
        for (id in shaderIds) {
            GLES20.glDeleteShader(id)
        }
        // Emptying the list keeps a second release from deleting the same ids again.
        shaderIds.clear()
        objectRenderer.deleteTextures()
        segmentation.signalCleanup()
    }

    private fun writeFrameValues(session: Session) {
        // Milliseconds since construction turned into seconds, for example 2500 ms gives 2.5.
        val time = (SystemClock.elapsedRealtime() - startTime) / 1000f
        configValues.setConfigValuesFloat("uTime", time)
        // The fractional part runs from 0 to 1 once per second, so 2.5 gives 0.5.
        configValues.setConfigValuesFloat("uMaskAnimation", time % 1f)
        val textureSize = session.cameraConfig.textureSize
        configValues.setConfigValuesFloatArray("uCameraTextureResolution",
            floatArrayOf(textureSize.width.toFloat(), textureSize.height.toFloat()))
        // Float division, so a 640x480 texture gives 1.3333 rather than 1.
        configValues.setConfigValuesFloat("uFrameAspect", textureSize.width.toFloat() / textureSize.height)
    }

    private fun drawFaces(session: Session, frame: Frame) {
        val camera = frame.camera
        // Without tracking, no face is drawn, no landmarks are written and TEXTURE_CHANGED stays
        // raised.
        if (camera.trackingState != TrackingState.TRACKING) return
        // Near and far planes of 0.1 and 100, in ARCore's metres.
        camera.getProjectionMatrix(projectionMatrix, 0, 0.1f, 100.0f)
        camera.getViewMatrix(viewMatrix, 0)
        // With several tracked faces, each is drawn, and the landmark values left in configValues
        // belong to the last one.
        for (face in session.getAllTrackables(AugmentedFace::class.java)) {
            if (face.trackingState != TrackingState.TRACKING) continue
            // Runs after the matrices above are set, because toScreen projects through them.
            writeFacePoints(face)
            face.centerPose.toMatrix(faceMatrix, 0)
            augmentedFaceRenderer.draw(projectionMatrix, viewMatrix, faceMatrix, colorCorrection, face)
            // Called after the draw because the new face texture only exists once a draw has
            // swapped it in.
            handOnFaceTexture()
            if (showModel) {
                // The model is anchored at the nose tip and scaled by MODEL_SCALE.
                face.getRegionPose(AugmentedFace.RegionType.NOSE_TIP).toMatrix(noseMatrix, 0)
                objectRenderer.updateModelMatrix(noseMatrix, MODEL_SCALE)
                objectRenderer.draw(viewMatrix, projectionMatrix, colorCorrection)
            }
        }
    }

    /**
     * The face texture is swapped inside the face draw, so its new id is handed on only after one.
     */
    private fun handOnFaceTexture() {
        // Wraps the shared flag, so the reset below clears the flag that signalMaskUpdate raised.
        val textureChanged = TextureChangedProperty(config)
        if (textureChanged.get() as Boolean) {
            val textureId = augmentedFaceRenderer.textureId
            configValues.setConfigValuesInt("uTextureId", textureId, "")
            postProcessingRenderer.setStencilTexture(textureId, false)
            // Reset only after the id reaches both configValues and the post-processing renderer.
            textureChanged.set(false)
        }
    }

    private fun updateBackgroundTexture() {
        val backgroundChanged = BackgroundChangedProperty(config)
        if (!(backgroundChanged.get() as Boolean)) return
        // Cleared first, so a missing or undecodable image logs once instead of on every frame.
        backgroundChanged.set(false)
        val uri = backgroundUri ?: return
        // A null stream or an undecodable image gives a null bitmap. An exception from
        // openInputStream reaches onDrawFrame's catch and skips that frame.
        val bitmap = context.contentResolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it) }
        if (bitmap == null) {
            Timber.e("Background image could not be read: %s", uri)
            return
        }
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, backgroundTexture[0])
        // Uploads the bitmap at its own size, which reallocates the texture for each new image.
        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0)
        setLinearClamp()
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0)
        // GL now holds its own copy of the pixels, so the bitmap can be freed.
        bitmap.recycle()
        // The same texture id goes to configValues and to the three renderers that blend with the
        // background.
        configValues.setConfigValuesInt("uBackgroundTextureId", backgroundTexture[0], "")
        backgroundRenderer.setTextureBackground(backgroundTexture[0])
        postProcessingRenderer.setTextureBackground(backgroundTexture[0])
        tensorMaskImageRenderer.setTextureBackground(backgroundTexture[0])
    }

    private fun drawSelfie(frame: Frame) {
        segmentation.handleModelOutput(frame)
        // Without a result nothing is drawn, and the texture keeps the last mask uploaded.
        val mask = segmentation.getResults() ?: return
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, tensorTexture[0])
        // One byte per alpha pixel, so row lengths need not be multiples of 4. A mask 257 pixels
        // wide would be read wrongly at the default alignment of 4. This setting stays in effect
        // for later uploads.
        GLES20.glPixelStorei(GLES20.GL_UNPACK_ALIGNMENT, 1)
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_ALPHA, segmentation.maskWidth,
            segmentation.maskHeight, 0, GLES20.GL_ALPHA, GLES20.GL_UNSIGNED_BYTE, mask)
        setLinearClamp()
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0)
        configValues.setConfigValuesInt("uTensorMask", tensorTexture[0], "")
        tensorMaskImageRenderer.setTexture(tensorTexture[0])
        // Uses the camera background's texture coordinates so the mask lines up with the camera
        // image.
        tensorMaskImageRenderer.setTextureBackgroundCoords(backgroundRenderer.textureCoords)
        tensorMaskImageRenderer.render()
    }

    /**
     * Projects the face's landmarks to the screen, as (0, 0) bottom-left to (1, 1) top-right.
     */
    private fun writeFacePoints(face: AugmentedFace) {
        // Region poses are in world space, so their translations go straight to toScreen.
        configValues.setConfigValuesFloatArray("uNose", toScreen(face.getRegionPose(AugmentedFace.RegionType.NOSE_TIP).translation))
        configValues.setConfigValuesFloatArray("uLeftForehead", toScreen(face.getRegionPose(AugmentedFace.RegionType.FOREHEAD_LEFT).translation))
        configValues.setConfigValuesFloatArray("uRightForehead", toScreen(face.getRegionPose(AugmentedFace.RegionType.FOREHEAD_RIGHT).translation))
        // Mesh vertices are in the face's centre-pose space, with three floats per vertex. Vertex
        // 152 sits at 456 to 458.
        val vertices = face.meshVertices
        val centerPose = face.centerPose
        for ((name, index) in MESH_POINTS) {
            val local = floatArrayOf(vertices.get(index * 3), vertices.get(index * 3 + 1), vertices.get(index * 3 + 2))
            // transformPoint moves the vertex into world space before it is projected.
            configValues.setConfigValuesFloatArray(name, toScreen(centerPose.transformPoint(local)))
        }
    }

    // Multiplies world by view, then by projection, then divides by w to get a range of -1 to 1,
    // and maps that to 0 to 1. Clip x of 0.5 with w of 1 gives (0.5 + 1) / 2 = 0.75.
    private fun toScreen(world: FloatArray): FloatArray {
        val point = floatArrayOf(world[0], world[1], world[2], 1f)
        val eye = FloatArray(4)
        val clip = FloatArray(4)
        Matrix.multiplyMV(eye, 0, viewMatrix, 0, point, 0)
        Matrix.multiplyMV(clip, 0, projectionMatrix, 0, eye, 0)
        return floatArrayOf((clip[0] / clip[3] + 1f) / 2f, (clip[1] / clip[3] + 1f) / 2f)
    }

    private fun countFrame() {
        val now = SystemClock.elapsedRealtime()
        // The first frame opens the window; the frames after it are counted.
        if (frameWindowStart < 0) {
            frameWindowStart = now
            return
        }
        frameCount++
        val elapsed = now - frameWindowStart
        // Reports once at least a second has passed. For example, 31 frames over 1033 ms give
        // 31000 / 1033, which truncates to 30.
        if (elapsed >= 1000) {
            frameRateListener?.onFrameRateUpdate((frameCount * 1000 / elapsed).toInt())
            frameCount = 0
            // The new window opens at this frame, and this frame is already counted in the old
            // window.
            frameWindowStart = now
        }
    }

    // Acts on the texture bound at the time of the call. Clamping and non-mipmap filtering are
    // what OpenGL ES 2.0 requires for sampling non-power-of-two textures.
    private fun setLinearClamp() {
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR)
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR)
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE)
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE)
    }

    companion object {
        /**
         * Asset paths loaded in onSurfaceCreated before any signal arrives.
         */
        const val DEFAULT_MASK = "masks/mask_blue.png"
        const val DEFAULT_MODEL = "models/cube.obj"
        const val DEFAULT_MODEL_TEXTURE = "models/cube.png"
        /**
         * Passed with the nose-tip matrix to updateModelMatrix on each model draw.
         */
        private const val MODEL_SCALE = 0.02f

        /**
         * Canonical face mesh vertices of the points that the post-processing reads.
         */
        private val MESH_POINTS = mapOf(
            "uLeftEyeL" to 33, "uLeftEyeR" to 133, "uRightEyeL" to 362, "uRightEyeR" to 263,
            "uLeftCheek" to 50, "uRightCheek" to 280, "uMustache" to 164,
            "uMouthL" to 61, "uMouthR" to 291, "uChin" to 152,
            "uLeftMiddleMoust" to 186, "uLeftBottomMoust" to 57, "uLeftTopMoust" to 92,
            "uRightMiddleMoust" to 410, "uRightBottomMoust" to 287, "uRightTopMoust" to 322,
            "uTopMoust" to 2, "uBottomMoust" to 0
        )
    }
}
