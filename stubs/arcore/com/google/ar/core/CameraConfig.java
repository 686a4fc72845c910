// Stand-in for ARCore's CameraConfig (com.google.ar.core:core): a camera's facing, its GPU texture
// size and its CPU image size.
package com.google.ar.core;

import android.util.Size;

public class CameraConfig {
    public enum FacingDirection { BACK, FRONT }

    private final FacingDirection facingDirection;
    private final Size textureSize;
    private final Size imageSize;

    CameraConfig(FacingDirection facingDirection, int textureWidth, int textureHeight, int imageWidth, int imageHeight) {
        this.facingDirection = facingDirection;
        this.textureSize = new Size(textureWidth, textureHeight);
        this.imageSize = new Size(imageWidth, imageHeight);
    }

    public Size getTextureSize() {
        return textureSize;
    }

    public Size getImageSize() {
        return imageSize;
    }

    public FacingDirection getFacingDirection() {
        return facingDirection;
    }
}
