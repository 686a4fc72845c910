// Stand-in for ARCore's Config (com.google.ar.core:core), with the augmented face mode only.
package com.google.ar.core;

public class Config {
    public enum AugmentedFaceMode { DISABLED, MESH3D }

    private AugmentedFaceMode augmentedFaceMode = AugmentedFaceMode.DISABLED;

    public Config(Session session) {
    }

    public AugmentedFaceMode getAugmentedFaceMode() {
        return augmentedFaceMode;
    }

    public Config setAugmentedFaceMode(AugmentedFaceMode mode) {
        augmentedFaceMode = mode;
        return this;
    }
}
