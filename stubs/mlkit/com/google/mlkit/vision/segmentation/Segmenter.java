// Stand-in for ML Kit's selfie Segmenter (not served here). Instead of a model, the foreground
// confidence of each pixel is its brightness in the image's luma (Y) plane; in stream mode each
// mask is blended with the previous one by the options' smoothing ratio.
package com.google.mlkit.vision.segmentation;

import android.media.Image;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.mlkit.vision.common.InputImage;
import com.google.mlkit.vision.segmentation.selfie.SelfieSegmenterOptions;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public class Segmenter {
    private final SelfieSegmenterOptions options;
    private float[] previous;

    Segmenter(SelfieSegmenterOptions options) {
        this.options = options;
    }

    /** A completed task with a mask of the image's size. */
    public Task<SegmentationMask> process(InputImage image) {
        Image.Plane luma = image.getPlanes()[0];
        int width = image.getWidth();
        int height = image.getHeight();
        float[] confidences = new float[width * height];
        ByteBuffer pixels = luma.getBuffer();
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int value = pixels.get(y * luma.getRowStride() + x * luma.getPixelStride()) & 0xff;
                confidences[y * width + x] = value / 255f;
            }
        }
        if (options.getDetectorMode() == SelfieSegmenterOptions.STREAM_MODE && previous != null
                && previous.length == confidences.length) {
            float ratio = options.getStreamModeSmoothingRatio();
            for (int i = 0; i < confidences.length; i++) {
                confidences[i] = ratio * previous[i] + (1 - ratio) * confidences[i];
            }
        }
        previous = confidences;
        ByteBuffer buffer = ByteBuffer.allocateDirect(confidences.length * 4).order(ByteOrder.nativeOrder());
        FloatBuffer floats = buffer.asFloatBuffer();
        floats.put(confidences);
        return Tasks.forResult(new SegmentationMask(buffer, width, height));
    }

    public void close() {
        previous = null;
    }
}
