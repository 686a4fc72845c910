/*
 * Pins down how ConfigValues stores and reads values by name. Seek-bar names are scaled to
 * hundredths while frame values are kept as given. Unknown names are ignored and read as zero. Two
 * built-in background paths replace the stored int, float arrays are held by reference, and the
 * resolution can be read back swapped.
 */
package com.alridex.morph.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ConfigValuesTest {
    /**
     * JUnit creates a new test object for each method, so each test starts from a fresh
     * ConfigValues.
     */
    private final ConfigValues values = new ConfigValues();

    @Test
    public void seekBarsAreStoredAsHundredthsAndFrameValuesAsTheyCome() {
        // 75 reads back as 0.75 and 20 as 0.2, while uTime and uFrameAspect come back unscaled.
        values.setConfigValuesFloat("uSeekBarOne", 75f);
        values.setConfigValuesFloat("uSeekBarThirtyThree", 20f);
        values.setConfigValuesFloat("uTime", 12.5f);
        values.setConfigValuesFloat("uFrameAspect", 1.5f);

        assertEquals(0.75f, values.getConfigValuesFloat("uSeekBarOne"), 1e-6f);
        assertEquals(0.2f, values.getConfigValuesFloat("uSeekBarThirtyThree"), 1e-6f);
        assertEquals(12.5f, values.getConfigValuesFloat("uTime"), 0f);
        assertEquals(1.5f, values.getConfigValuesFloat("uFrameAspect"), 0f);
    }

    @Test
    public void unknownNamesChangeNothingAndReadAsZero() {
        // Neither setter adds the unknown name. Reading it gives 0, 0f or {0, 0} for a float
        // array.
        values.setConfigValuesInt("uNoSuchValue", 5, "");
        values.setConfigValuesFloat("uNoSuchValue", 5f);

        assertEquals(0, values.getConfigValuesInt("uNoSuchValue"));
        assertEquals(0f, values.getConfigValuesFloat("uNoSuchValue"), 0f);
        assertArrayEquals(new float[]{0, 0}, values.getConfigValuesFloatArray("uNoSuchValue"), 0f);
        // On a fresh instance, a known seek bar read as an int is 0.
        assertEquals(0, values.getConfigValuesInt("uSeekBarOne"));
    }

    @Test
    public void builtInBackgroundsAreNamedByTheExtra() {
        // The extra decides the stored value: the flame path stores −2 and the stars path −7,
        // while any other path keeps the int passed, here 5.
        values.setConfigValuesInt("uBackgroundFilter", 3, "backgrounds/flame.png");
        assertEquals(-2, values.getConfigValuesInt("uBackgroundFilter"));
        values.setConfigValuesInt("uBackgroundFilter", 4, "backgrounds/stars.png");
        assertEquals(-7, values.getConfigValuesInt("uBackgroundFilter"));
        values.setConfigValuesInt("uBackgroundFilter", 5, "backgrounds/beach.png");
        assertEquals(5, values.getConfigValuesInt("uBackgroundFilter"));
    }

    @Test
    public void pointsAreKeptByReferenceAndTheResolutionCanBeReadSwapped() {
        // The array is kept by reference, so changing nose[0] after the set shows up when it is
        // read.
        float[] nose = {0.25f, 0.75f};
        values.setConfigValuesFloatArray("uNose", nose);
        nose[0] = 0.5f;
        values.setConfigValuesFloatArray("uResolution", new float[]{1080, 1920});

        assertArrayEquals(new float[]{0.5f, 0.75f}, values.getConfigValuesFloatArray("uNose"), 0f);
        // The swapped read gives {height, width}, {1920, 1080} from {1080, 1920}, and uResolution
        // itself is left unchanged.
        assertArrayEquals(new float[]{1920, 1080}, values.getConfigValuesFloatArray("uResolutionSwapped"), 0f);
        assertArrayEquals(new float[]{1080, 1920}, values.getConfigValuesFloatArray("uResolution"), 0f);
    }
}
