// Stand-in for ARCore's Trackable (com.google.ar.core:core).
package com.google.ar.core;

public interface Trackable {
    TrackingState getTrackingState();
}
