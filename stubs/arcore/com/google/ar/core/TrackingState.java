// Stand-in for ARCore's TrackingState (com.google.ar.core:core).
package com.google.ar.core;

public enum TrackingState { TRACKING, PAUSED, STOPPED }
