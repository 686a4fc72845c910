// Stand-in for ARCore's AugmentedFace (com.google.ar.core:core): one face half a metre in front of
// the camera, swaying slowly, with a mesh of the canonical face's 468 vertices (an 18 x 26 grid
// over a rounded face) and the poses of its three regions.
package com.google.ar.core;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

public class AugmentedFace implements Trackable {
    public enum RegionType { NOSE_TIP, FOREHEAD_LEFT, FOREHEAD_RIGHT }

    private static final int ROWS = 18;
    private static final int COLUMNS = 26;
    private static final float[] NO_ROTATION = {0, 0, 0, 1};

    private final float[] vertices = new float[ROWS * COLUMNS * 3];
    private final float[] normals = new float[ROWS * COLUMNS * 3];
    private final float[] textureCoordinates = new float[ROWS * COLUMNS * 2];
    private final short[] indices = new short[(ROWS - 1) * (COLUMNS - 1) * 6];
    private Pose centerPose = new Pose(new float[] {0, 0, -0.5f}, NO_ROTATION);

    /**
     * The mesh here is a fixed 18 × 26 grid built once, unlike ARCore, whose face mesh follows the
     * detected face.
     */
    AugmentedFace() {
        int i = 0;
        for (int row = 0; row < ROWS; row++) {
            for (int column = 0; column < COLUMNS; column++, i++) {
                float u = column / (COLUMNS - 1f);
                float v = row / (ROWS - 1f);
                float x = (u - 0.5f) * 0.14f;
                float y = (0.5f - v) * 0.18f;
                float z = 0.05f * (float) (Math.cos((u - 0.5f) * Math.PI) * Math.cos((v - 0.5f) * Math.PI));
                vertices[i * 3] = x;
                vertices[i * 3 + 1] = y;
                vertices[i * 3 + 2] = z;
                float length = (float) Math.sqrt(16 * x * x + 9 * y * y + 1);
                normals[i * 3] = 4 * x / length;
                normals[i * 3 + 1] = 3 * y / length;
                normals[i * 3 + 2] = 1 / length;
                textureCoordinates[i * 2] = u;
                textureCoordinates[i * 2 + 1] = v;
            }
        }
        int k = 0;
        for (int row = 0; row < ROWS - 1; row++) {
            for (int column = 0; column < COLUMNS - 1; column++) {
                short topLeft = (short) (row * COLUMNS + column);
                short bottomLeft = (short) (topLeft + COLUMNS);
                indices[k++] = topLeft;
                indices[k++] = (short) (topLeft + 1);
                indices[k++] = bottomLeft;
                indices[k++] = (short) (topLeft + 1);
                indices[k++] = (short) (bottomLeft + 1);
                indices[k++] = bottomLeft;
            }
        }
    }

    /** Moves the face for the frame at this timestamp: a sway of one centimetre every four seconds. */
    void moveTo(long timestampNanos) {
        float sway = 0.01f * (float) Math.sin(timestampNanos / 1e9 * Math.PI / 2);
        centerPose = new Pose(new float[] {sway, 0, -0.5f}, NO_ROTATION);
    }

    @Override
    public TrackingState getTrackingState() {
        return TrackingState.TRACKING;
    }

    public Pose getCenterPose() {
        return centerPose;
    }

    public Pose getRegionPose(RegionType regionType) {
        float[] local;
        switch (regionType) {
            case NOSE_TIP:
                local = new float[] {0, 0, 0.05f};
                break;
            case FOREHEAD_LEFT:
                local = new float[] {-0.035f, 0.07f, 0.02f};
                break;
            default:
                local = new float[] {0.035f, 0.07f, 0.02f};
                break;
        }
        // Region poses here carry no rotation, unlike ARCore's, which are oriented with the face.
        return new Pose(centerPose.transformPoint(local), NO_ROTATION);
    }

    public FloatBuffer getMeshVertices() {
        return floats(vertices);
    }

    public FloatBuffer getMeshNormals() {
        return floats(normals);
    }

    public FloatBuffer getMeshTextureCoordinates() {
        return floats(textureCoordinates);
    }

    public ShortBuffer getMeshTriangleIndices() {
        ShortBuffer buffer = ByteBuffer.allocateDirect(indices.length * 2).order(ByteOrder.nativeOrder()).asShortBuffer();
        buffer.put(indices).rewind();
        return buffer;
    }

    // A fresh buffer for each call, as ARCore gives, so callers may write into it.
    private static FloatBuffer floats(float[] values) {
        FloatBuffer buffer = ByteBuffer.allocateDirect(values.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        buffer.put(values).rewind();
        return buffer;
    }
}
