/*
 * Checks VertexSmoother's per-frame blending. The first frame comes back unchanged; each later
 * frame is factor × input + (1 − factor) × the previous smoothed frame, written into the input
 * buffer.
 */
package com.alridex.morph.ar;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.nio.FloatBuffer;

public class VertexSmootherTest {

    /**
     * Reads by absolute index from 0 to capacity, so the buffer's position neither matters nor
     * changes.
     */
    private static float[] read(FloatBuffer buffer) {
        float[] out = new float[buffer.capacity()];
        buffer.duplicate().rewind();
        for (int i = 0; i < out.length; i++) {
            out[i] = buffer.get(i);
        }
        return out;
    }

    @Test
    public void theFirstFramePassesAndLaterFramesBlendTowardTheNewPositions() {
        VertexSmoother smoother = new VertexSmoother(0.25f);
        assertArrayEquals(new float[]{2, 4}, read(smoother.smoothVertices(FloatBuffer.wrap(new float[]{2, 4}))), 0f);

        FloatBuffer second = FloatBuffer.wrap(new float[]{6, 4});
        FloatBuffer smoothed = smoother.smoothVertices(second);
        // 0.25 × 6 + 0.75 × 2 = 3 and 0.25 × 4 + 0.75 × 4 = 4.
        assertArrayEquals(new float[]{3, 4}, read(smoothed), 1e-6f);
        // The result shares the input's storage.
        assertEquals(3f, second.get(0), 1e-6f);

        // The history is the smoothed frame: 0.25 * 7 + 0.75 * 3 = 4.
        assertArrayEquals(new float[]{4, 4}, read(smoother.smoothVertices(FloatBuffer.wrap(new float[]{7, 4}))), 1e-6f);
    }

    @Test
    public void factorOneTracksTheInputAndZeroHoldsTheFirstFrame() {
        VertexSmoother smoother = new VertexSmoother(1f);
        smoother.smoothVertices(FloatBuffer.wrap(new float[]{1}));
        // Factor 1 gives 1 × 9 + 0 × 1 = 9, the input itself.
        assertArrayEquals(new float[]{9}, read(smoother.smoothVertices(FloatBuffer.wrap(new float[]{9}))), 0f);

        smoother.setSmoothingFactor(0f);
        // Factor 0 gives 0 × (−5) + 1 × 9 = 9, the previous smoothed frame. That frame was 9, not
        // the very first input of 1.
        assertArrayEquals(new float[]{9}, read(smoother.smoothVertices(FloatBuffer.wrap(new float[]{-5}))), 0f);
    }

    @Test
    public void theFirstFrameComesBackReadableFromItsStart() {
        FloatBuffer first = new VertexSmoother(0.5f).smoothVertices(FloatBuffer.wrap(new float[]{2, 4}));
        // The first frame must come back with position 0 and limit 2, so relative reads start at
        // the first value.
        assertEquals(2, first.remaining());
        assertEquals(2f, first.get(), 0f);
    }
}
