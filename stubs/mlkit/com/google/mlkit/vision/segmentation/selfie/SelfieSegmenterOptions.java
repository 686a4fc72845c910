// Stand-in for ML Kit's SelfieSegmenterOptions (not served here).
package com.google.mlkit.vision.segmentation.selfie;

public class SelfieSegmenterOptions {
    public static final int STREAM_MODE = 1;
    public static final int SINGLE_IMAGE_MODE = 2;

    private final int detectorMode;
    private final float streamModeSmoothingRatio;

    private SelfieSegmenterOptions(Builder builder) {
        detectorMode = builder.detectorMode;
        streamModeSmoothingRatio = builder.streamModeSmoothingRatio;
    }

    public int getDetectorMode() {
        return detectorMode;
    }

    public float getStreamModeSmoothingRatio() {
        return streamModeSmoothingRatio;
    }

    public static class Builder {
        private int detectorMode = STREAM_MODE;
        private float streamModeSmoothingRatio = 0.7f;

        public Builder setDetectorMode(int detectorMode) {
            this.detectorMode = detectorMode;
            return this;
        }

        /** The stand-in's masks always have the image's size. */
        public Builder enableRawSizeMask() {
            return this;
        }

        public Builder setStreamModeSmoothingRatio(float ratio) {
            streamModeSmoothingRatio = ratio;
            return this;
        }

        public SelfieSegmenterOptions build() {
            return new SelfieSegmenterOptions(this);
        }
    }
}
