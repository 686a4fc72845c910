// Stand-in for ARCore's Pose (com.google.ar.core:core): a translation and a rotation quaternion
// (x, y, z, w).
package com.google.ar.core;

public class Pose {
    private final float[] translation;
    private final float[] rotation;

    public Pose(float[] translation, float[] rotation) {
        this.translation = translation.clone();
        this.rotation = rotation.clone();
    }

    public float[] getTranslation() {
        return translation.clone();
    }

    /** Rotates the point, then translates it. */
    public float[] transformPoint(float[] point) {
        float qx = rotation[0], qy = rotation[1], qz = rotation[2], qw = rotation[3];
        // v' = v + w t + q x t, with t = 2 (q x v)
        float tx = 2 * (qy * point[2] - qz * point[1]);
        float ty = 2 * (qz * point[0] - qx * point[2]);
        float tz = 2 * (qx * point[1] - qy * point[0]);
        return new float[] {
                point[0] + qw * tx + (qy * tz - qz * ty) + translation[0],
                point[1] + qw * ty + (qz * tx - qx * tz) + translation[1],
                point[2] + qw * tz + (qx * ty - qy * tx) + translation[2]
        };
    }

    /** The pose as a column-major 4x4 matrix. */
    public void toMatrix(float[] matrix, int offset) {
        float x = rotation[0], y = rotation[1], z = rotation[2], w = rotation[3];
        float[] m = {
                1 - 2 * (y * y + z * z), 2 * (x * y + z * w), 2 * (x * z - y * w), 0,
                2 * (x * y - z * w), 1 - 2 * (x * x + z * z), 2 * (y * z + x * w), 0,
                2 * (x * z + y * w), 2 * (y * z - x * w), 1 - 2 * (x * x + y * y), 0,
                translation[0], translation[1], translation[2], 1
        };
        System.arraycopy(m, 0, matrix, offset, 16);
    }
}
