/*
 * Turns ARCore camera frames into a per-pixel alpha mask with the ML Kit selfie segmenter, for a
 * caller that polls for the latest result. initializeMlKitModel must run first to create the
 * segmenter. handleModelOutput then processes at most one frame at a time on a background
 * coroutine, converting the float confidence mask to one byte per pixel in a back buffer. The back
 * buffer is then swapped to the front and published through getResults. Buffers come from a small
 * pool, and signalCleanup cancels pending work and returns both buffers to it.
 */
package com.alridex.morph.ar.models_init

import android.content.Context
import android.media.Image
import com.google.ar.core.Frame
import com.google.mlkit.vision.common.InputImage
import com.google.mlkit.vision.segmentation.SegmentationMask
import com.google.mlkit.vision.segmentation.Segmentation
import com.google.mlkit.vision.segmentation.Segmenter
import com.google.mlkit.vision.segmentation.selfie.SelfieSegmenterOptions
import com.alridex.morph.utils.ConfigValues
import java.nio.ByteBuffer
import java.nio.ByteOrder
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.tasks.await
import timber.log.Timber

class CustomModelInitializeMlKit(
    private val mContext: Context
) {
    private var configValues: ConfigValues? = null
    private var options: SelfieSegmenterOptions? = null
    /**
     * Cleared when a frame is taken and set again in the finally block, so frames that arrive
     * while segmentation runs are dropped rather than queued.
     */
    @Volatile
    private var readyForNewImage = true
    private val job = Job()
    private val coroutineScope = CoroutineScope(Dispatchers.Main + job)
    internal var segmenter: Segmenter? = null

    /**
     * currentBuffer is the front buffer holding the latest finished mask; backBuffer is the one
     * written next.
     */
    internal var currentBuffer: ByteBuffer? = null
    internal var backBuffer: ByteBuffer? = null
    internal var textureData: ByteBuffer? = null
    // Pool of mask buffers, one alpha byte per pixel
    private val bufferPool = ByteBufferPool(256 * 256)

    // Set once the first mask has been processed
    @Volatile
    private var isTextureDataReady = false

    // Simple buffer pool
    class ByteBufferPool(private val bufferSize: Int) {
        /**
         * Free buffers used as a stack: getBuffer takes the most recently returned one and
         * allocates a new direct buffer only when the list is empty.
         */
        private val availableBuffers = mutableListOf<ByteBuffer>()

        @Synchronized
        fun getBuffer(): ByteBuffer {
            return if (availableBuffers.isEmpty()) {
                Timber.d("Allocating new ByteBuffer of size: $bufferSize")
                ByteBuffer.allocateDirect(bufferSize)
                    .order(ByteOrder.nativeOrder())
            } else {
                Timber.d("Reusing ByteBuffer from pool. Pool size before get: ${availableBuffers.size}")
                availableBuffers.removeAt(availableBuffers.size - 1)
            }
        }

        @Synchronized
        fun returnBuffer(buffer: ByteBuffer) {
            Timber.d("Returning ByteBuffer to pool. Pool size before return: ${availableBuffers.size}")
            // clear resets position and limit for the next writer; the old mask bytes stay until
            // they are overwritten.
            buffer.clear()
            availableBuffers.add(buffer)
        }
    }

    internal var maskWidth = 0
    internal var maskHeight = 0

    fun initializeMlKitModel() {
        // Stream mode with a raw size mask returns the mask at the model's own resolution, and a
        // smoothing ratio of zero applies no smoothing across successive frames.
        options = SelfieSegmenterOptions.Builder()
            .setDetectorMode(SelfieSegmenterOptions.STREAM_MODE)
            .enableRawSizeMask()
            .setStreamModeSmoothingRatio(0.0F)
            .build()

        segmenter = Segmentation.getClient(options!!)
    }

    /**
     * Reads one float per pixel from sourceBuffer and writes one byte per pixel into targetBuffer,
     * inverting confidence so the person is opaque and the background transparent. sourceBuffer
     * needs at least maskWidth*maskHeight floats and targetBuffer that many bytes, or the reads
     * and puts throw.
     */
    internal fun maskAlphaToByteBuffer(
        sourceBuffer: ByteBuffer,
        targetBuffer: ByteBuffer,
        maskWidth: Int,
        maskHeight: Int
    ): ByteBuffer {

        sourceBuffer.rewind()

        // Clear the target buffer before writing
        targetBuffer.clear()

        // Process alpha mask with anti-aliasing
        val pixelCount = maskWidth * maskHeight
        for (i in 0..<pixelCount) {
            // Invert the foreground confidence
            val alpha = 1f - sourceBuffer.float

            // Apply anti-aliasing by creating a gradient at the edges
            val adjustedAlpha = when {
                alpha <= 0.2f -> 255 // Body - keep fully opaque
                alpha >= 0.9f -> 0   // Background - keep fully transparent
                else -> { // Edge - create smooth transition
                    // Linear ramp between the thresholds: a confidence of 0.45 gives alpha 0.55, t
                    // = 0.35/0.7 = 0.5, and (0.5*255).toInt() = 127.
                    val t = (alpha - 0.2f) / 0.7f
                    ((1f - t) * 255).toInt()
                }
            }

            // toByte keeps the low eight bits, so 255 is stored as -1, which reads back unsigned
            // as 0xFF.
            targetBuffer.put(adjustedAlpha.toByte())

        }

        // Reset position and return the buffer
        targetBuffer.rewind()
        return targetBuffer
    }

    /**
     * Called once per frame; returns at once while an earlier frame is still in flight.
     */
    fun handleModelOutput(frame: Frame) {
        if (!readyForNewImage) {
            return
        }

        readyForNewImage = false
        coroutineScope.launch(Dispatchers.Default) {
            var image: Image? = null
            var mask: SegmentationMask? = null
            try {
                try {
                    image = frame.acquireCameraImage()
                    // The camera image is tagged with a rotation of 270 degrees before
                    // segmentation.
                    val inputImage = InputImage.fromMediaImage(image, 270)
                    mask = segmenter?.process(inputImage)?.await()

                    mask?.let {
                        val maskBufferSize = maskWidth * maskHeight
                        // Reuse or create backBuffer only if size changes
                        if (backBuffer == null || backBuffer!!.capacity() != maskBufferSize) {
                            backBuffer?.let { bufferPool.returnBuffer(it) }
                            backBuffer = bufferPool.getBuffer()
                        }

                        maskWidth = it.width
                        maskHeight = it.height

                        val maskBuffer = it.buffer
                        maskBuffer.rewind()

                        backBuffer?.let { backBuf ->
                            maskAlphaToByteBuffer(
                                maskBuffer,
                                backBuf,
                                maskWidth,
                                maskHeight,
                            )
                        }
                        // Swap buffers
                        swapBuffers()
                        isTextureDataReady = true

                        // Publish the front buffer for getResults
                        textureData = currentBuffer
                    }
                } catch (e: Exception) {
                    // Any exception from acquiring the image or from segmentation drops only this
                    // frame; the finally block still reopens the gate.
                    Timber.tag(TAG).e("Exception while acquiring camera image. Waiting for next frame...")
                }
            } finally {
                // Releases the camera image back to ARCore, which limits how many images can be
                // held at once.
                image?.close()
                readyForNewImage = true
            }
        }
    }

    /**
     * Cancelling job cancels coroutines still running in the scope. textureData and
     * isTextureDataReady are left as they are, so getResults can still return the last published
     * buffer.
     */
    fun signalCleanup() {
        Timber.d("Cleaning up and canceling job")
        job.cancel()
        currentBuffer?.let { bufferPool.returnBuffer(it) }
        backBuffer?.let { bufferPool.returnBuffer(it) }
        currentBuffer = null
        backBuffer = null
    }

    /**
     * Only logs the requested value; the segmenter is not changed.
     */
    fun changeModel(model: Int) {
        Timber.tag(TAG).d("Using built in selfie model for MLKit $model")
    }

    fun changeDelegateType(newDelegateType: Int) {
        Timber.tag(TAG).d("Using built in delegate for MLKit $newDelegateType")
    }

    companion object {
        private const val TAG = "CustomModelInitialize"
    }

    private fun swapBuffers() {
        val temp = currentBuffer
        currentBuffer = backBuffer
        backBuffer = temp
    }

    /**
     * Returns null until the first mask is published. After that it returns the live front buffer
     * itself, which a later frame writes into again once that buffer returns to the back position.
     */
    fun getResults(): ByteBuffer? {
        return if (isTextureDataReady) textureData else null
    }

    fun setConfigValues(configValues: ConfigValues) {
        this.configValues = configValues
    }
}
