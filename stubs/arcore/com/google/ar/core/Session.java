// Stand-in for ARCore's Session (com.google.ar.core:core): the AR service and its native library
// cannot run on a desktop JVM. It offers a few camera configs for each facing, hands out frames
// with a growing timestamp and tracks one face while augmented faces are on with the front camera.
package com.google.ar.core;

import android.content.Context;

import com.google.ar.core.exceptions.SessionPausedException;
import com.google.ar.core.exceptions.UnsupportedConfigurationException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;

public class Session {
    public enum Feature { FRONT_CAMERA, SHARED_CAMERA }

    private static final long FRAME_NANOS = 33_333_333L;

    private final Set<Feature> features;
    private final List<CameraConfig> cameraConfigs = new ArrayList<>();
    private final AugmentedFace face = new AugmentedFace();
    private CameraConfig cameraConfig;
    private Config config;
    private boolean resumed;
    private boolean geometryChanged;
    private long timestamp;
    int viewportWidth;
    int viewportHeight;

    public Session(Context context) {
        this(context, EnumSet.noneOf(Feature.class));
    }

    public Session(Context context, Set<Feature> features) {
        this.features = features;
        for (CameraConfig.FacingDirection facing : CameraConfig.FacingDirection.values()) {
            cameraConfigs.add(new CameraConfig(facing, 640, 480, 160, 120));
            cameraConfigs.add(new CameraConfig(facing, 1920, 1080, 256, 144));
            cameraConfigs.add(new CameraConfig(facing, 1280, 720, 240, 135));
        }
        cameraConfig = getSupportedCameraConfigs(new CameraConfigFilter(this)).get(0);
        config = new Config(this);
    }

    public void configure(Config config) {
        if (config.getAugmentedFaceMode() == Config.AugmentedFaceMode.MESH3D && !features.contains(Feature.FRONT_CAMERA)) {
            throw new UnsupportedConfigurationException("Augmented faces need the front camera");
        }
        this.config = config;
    }

    public Config getConfig() {
        return config;
    }

    /** The configs of the session's camera (front with FRONT_CAMERA, else back) that pass the filter. */
    public List<CameraConfig> getSupportedCameraConfigs(CameraConfigFilter filter) {
        CameraConfig.FacingDirection facing = features.contains(Feature.FRONT_CAMERA)
                ? CameraConfig.FacingDirection.FRONT : CameraConfig.FacingDirection.BACK;
        List<CameraConfig> result = new ArrayList<>();
        for (CameraConfig candidate : cameraConfigs) {
            if (candidate.getFacingDirection() == facing
                    && (filter.getFacingDirection() == null || filter.getFacingDirection() == facing)) {
                result.add(candidate);
            }
        }
        return result;
    }

    public void setCameraConfig(CameraConfig cameraConfig) {
        if (resumed) {
            throw new IllegalStateException("The camera config can only change while the session is paused");
        }
        this.cameraConfig = cameraConfig;
    }

    public CameraConfig getCameraConfig() {
        return cameraConfig;
    }

    public void resume() {
        resumed = true;
    }

    public void pause() {
        resumed = false;
    }

    /**
     * Close only pauses this stub, so resume and update work again afterwards, unlike ARCore,
     * where close releases the session's native resources.
     */
    public void close() {
        resumed = false;
    }

    /**
     * Empty here: ARCore writes each camera frame into this external texture, but this stub never
     * touches the texture.
     */
    public void setCameraTextureName(int textureName) {
    }

    /**
     * The rotation is ignored; only width and height reach the camera's projection aspect.
     */
    public void setDisplayGeometry(int rotation, int width, int height) {
        viewportWidth = width;
        viewportHeight = height;
        geometryChanged = true;
    }

    public Frame update() {
        if (!resumed) {
            throw new SessionPausedException();
        }
        timestamp += FRAME_NANOS;
        face.moveTo(timestamp);
        Frame frame = new Frame(this, timestamp, geometryChanged);
        geometryChanged = false;
        return frame;
    }

    @SuppressWarnings("unchecked")
    public <T extends Trackable> Collection<T> getAllTrackables(Class<T> filterClass) {
        if (filterClass.isAssignableFrom(AugmentedFace.class) && tracksFaces()) {
            return Collections.singletonList((T) face);
        }
        return Collections.emptyList();
    }

    boolean tracksFaces() {
        return resumed && config.getAugmentedFaceMode() == Config.AugmentedFaceMode.MESH3D
                && cameraConfig.getFacingDirection() == CameraConfig.FacingDirection.FRONT;
    }
}
