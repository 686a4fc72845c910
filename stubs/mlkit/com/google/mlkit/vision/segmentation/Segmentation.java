// Stand-in for ML Kit's selfie segmentation (com.google.mlkit:segmentation-selfie, not served
// here): hands out the Segmenter for the given options.
package com.google.mlkit.vision.segmentation;

import com.google.mlkit.vision.segmentation.selfie.SelfieSegmenterOptions;

public final class Segmentation {
    private Segmentation() {
    }

    public static Segmenter getClient(SelfieSegmenterOptions options) {
        return new Segmenter(options);
    }
}
