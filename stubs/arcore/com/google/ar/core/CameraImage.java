// Part of the ARCore stand-in: the CPU image that Frame.acquireCameraImage hands out, in
// YUV_420_888 with a bright figure (head and shoulders) on a dark background.
package com.google.ar.core;

import android.graphics.ImageFormat;
import android.media.Image;
import android.util.Size;

import java.nio.ByteBuffer;
import java.util.Arrays;

class CameraImage extends Image {
    private final int width;
    private final int height;
    private final long timestamp;
    private final Plane[] planes;

    CameraImage(Size size, long timestamp) {
        this.width = size.getWidth();
        this.height = size.getHeight();
        this.timestamp = timestamp;
        byte[] luma = new byte[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                float dx = (x - width / 2f) / (width * 0.2f);
                float headY = (y - height * 0.4f) / (height * 0.3f);
                boolean head = dx * dx + headY * headY <= 1f;
                boolean shoulders = y > height * 0.7f && Math.abs(x - width / 2f) < width * 0.35f;
                luma[y * width + x] = (byte) (head || shoulders ? 210 : 30);
            }
        }
        byte[] chroma = new byte[(width / 2) * (height / 2)];
        Arrays.fill(chroma, (byte) 128);
        planes = new Plane[] {
                new BytePlane(luma, width, 1), new BytePlane(chroma.clone(), width / 2, 1), new BytePlane(chroma, width / 2, 1)
        };
        mIsImageValid = true;
    }

    @Override
    public int getFormat() {
        return ImageFormat.YUV_420_888;
    }

    /**
     * Unlike the platform's camera images, width, height, format and timestamp still answer after
     * close here; only getPlanes throws once the image is closed.
     */
    @Override
    public int getWidth() {
        return width;
    }

    @Override
    public int getHeight() {
        return height;
    }

    @Override
    public long getTimestamp() {
        return timestamp;
    }

    @Override
    public int getTransform() {
        return 0;
    }

    @Override
    public int getScalingMode() {
        return 0;
    }

    @Override
    public Plane[] getPlanes() {
        throwISEIfImageIsInvalid();
        return planes;
    }

    @Override
    public void close() {
        // Closing only marks the image invalid; the plane buffers stay allocated.
        mIsImageValid = false;
    }

    private static class BytePlane extends Plane {
        private final ByteBuffer buffer;
        private final int rowStride;
        private final int pixelStride;

        BytePlane(byte[] data, int rowStride, int pixelStride) {
            this.buffer = ByteBuffer.allocateDirect(data.length);
            this.buffer.put(data).rewind();
            this.rowStride = rowStride;
            this.pixelStride = pixelStride;
        }

        @Override
        public int getRowStride() {
            return rowStride;
        }

        @Override
        public int getPixelStride() {
            return pixelStride;
        }

        @Override
        public ByteBuffer getBuffer() {
            return buffer;
        }
    }
}
