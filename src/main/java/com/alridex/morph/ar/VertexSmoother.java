package com.alridex.morph.ar;

import java.nio.Buffer;
import java.nio.FloatBuffer;

/**
 * Per-float exponential moving average across frames. History lives in the instance, so each
 * vertex stream needs its own smoother.
 */
public class VertexSmoother {
  private float[] previousVertices; // Stores the previous frame's vertex positions
  private float smoothingFactor;     // Factor for interpolation

  public VertexSmoother(float smoothingFactor) {
    this.smoothingFactor = smoothingFactor;
  }

  // Method to smooth the vertices
  public FloatBuffer smoothVertices(FloatBuffer newVertices) {
    int capacity = newVertices.capacity();
    // The duplicate shares storage, so smoothed values overwrite newVertices' data as well.
    FloatBuffer outputBuffer = newVertices.duplicate(); // Create a duplicate to modify
    ((Buffer) outputBuffer).rewind(); // Rewind to start for reading

    ((Buffer) newVertices).rewind(); // Rewind newVertices to start reading

    // Initialize the previousVertices array if it has not been initialized
    if (previousVertices == null) {
      previousVertices = new float[capacity];
      newVertices.get(previousVertices); // Store the initial vertex positions
      ((Buffer) newVertices).rewind(); // Rewind again, since the bulk get moved to the end
      // The first frame passes through unchanged and becomes the baseline.
      return newVertices; // Return the original buffer for the first frame
    }

    // Smooth the vertices
    for (int i = 0; i < capacity; i++) {
      float newVertex = newVertices.get(); // Get the next vertex
      // Factor 1 tracks the input exactly, 0 holds the first frame. With factor 0.25, previous 2
      // and new 6, the result is 3.
      float smoothedVertex = (smoothingFactor * newVertex) + ((1 - smoothingFactor) * previousVertices[i]);
      outputBuffer.put(i, smoothedVertex); // Store interpolated vertex in output buffer
      previousVertices[i] = smoothedVertex; // Update previous vertices for the next frame
    }

    ((Buffer) outputBuffer).rewind(); // Rewind output buffer for reading
    return outputBuffer; // Return the smoothed output buffer
  }

  // Method to change the smoothing factor at runtime
  public void setSmoothingFactor(float smoothingFactor) {
    this.smoothingFactor = smoothingFactor;
  }
}
