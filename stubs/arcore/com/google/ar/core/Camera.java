// Stand-in for ARCore's Camera (com.google.ar.core:core): fixed at the origin looking down -z, with
// a 60 degree perspective for the view's aspect.
package com.google.ar.core;

import android.opengl.Matrix;

public class Camera {
    private final Session session;

    Camera(Session session) {
        this.session = session;
    }

    public TrackingState getTrackingState() {
        return TrackingState.TRACKING;
    }

    public void getViewMatrix(float[] viewMatrix, int offset) {
        Matrix.setIdentityM(viewMatrix, offset);
    }

    public void getProjectionMatrix(float[] projectionMatrix, int offset, float near, float far) {
        float aspect = session.viewportHeight > 0 ? (float) session.viewportWidth / session.viewportHeight : 9f / 16f;
        Matrix.perspectiveM(projectionMatrix, offset, 60f, aspect, near, far);
    }
}
