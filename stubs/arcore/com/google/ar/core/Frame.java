// Stand-in for ARCore's Frame (com.google.ar.core:core): one camera frame of the stand-in Session,
// with its timestamp, camera, tracked face and a CPU camera image.
package com.google.ar.core;

import android.media.Image;

import java.nio.FloatBuffer;
import java.util.Collection;

public class Frame {
    private final Session session;
    private final long timestamp;
    private final boolean displayGeometryChanged;
    private final Camera camera;

    Frame(Session session, long timestamp, boolean displayGeometryChanged) {
        this.session = session;
        this.timestamp = timestamp;
        this.displayGeometryChanged = displayGeometryChanged;
        this.camera = new Camera(session);
    }

    public Camera getCamera() {
        return camera;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public boolean hasDisplayGeometryChanged() {
        return displayGeometryChanged;
    }

    /**
     * Maps view corners in normalized device coordinates to camera texture coordinates, whose
     * origin is the image's top-left corner.
     */
    public void transformCoordinates2d(Coordinates2d inputType, FloatBuffer input, Coordinates2d outputType, FloatBuffer output) {
        if (inputType != Coordinates2d.OPENGL_NORMALIZED_DEVICE_COORDINATES || outputType != Coordinates2d.TEXTURE_NORMALIZED) {
            throw new IllegalArgumentException("Unsupported transform " + inputType + " to " + outputType);
        }
        for (int i = 0; i + 1 < input.limit(); i += 2) {
            output.put(i, (input.get(i) + 1f) / 2f);
            output.put(i + 1, (1f - input.get(i + 1)) / 2f);
        }
    }

    public <T extends Trackable> Collection<T> getUpdatedTrackables(Class<T> filterClass) {
        return session.getAllTrackables(filterClass);
    }

    /** A YUV image of the camera config's image size: a bright head and shoulders on a dark room. */
    public Image acquireCameraImage() {
        return new CameraImage(session.getCameraConfig().getImageSize(), timestamp);
    }
}
