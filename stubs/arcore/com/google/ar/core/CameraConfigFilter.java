// Stand-in for ARCore's CameraConfigFilter (com.google.ar.core:core), filtering by facing only.
package com.google.ar.core;

public class CameraConfigFilter {
    private CameraConfig.FacingDirection facingDirection;

    /**
     * The session goes unused in this stub.
     */
    public CameraConfigFilter(Session session) {
    }

    public CameraConfigFilter setFacingDirection(CameraConfig.FacingDirection facingDirection) {
        this.facingDirection = facingDirection;
        return this;
    }

    public CameraConfig.FacingDirection getFacingDirection() {
        return facingDirection;
    }
}
