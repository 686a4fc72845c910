// Stand-in for ARCore's Coordinates2d (com.google.ar.core:core).
package com.google.ar.core;

public enum Coordinates2d {
    TEXTURE_TEXELS, TEXTURE_NORMALIZED, IMAGE_PIXELS, IMAGE_NORMALIZED, OPENGL_NORMALIZED_DEVICE_COORDINATES, VIEW, VIEW_NORMALIZED
}
