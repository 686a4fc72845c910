/*
 * Checks that the face filter and the screen filter lists set uFilter and uFilterScreen
 * separately, so picking one leaves the other unchanged. Tapping item 0 in the screen filter list
 * sets uFilterScreen back to 0.
 */
package com.alridex.morph;

import static org.junit.Assert.assertEquals;

import com.alridex.morph.utils.ConfigValues;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 4: face filters and screen filters. */
@RunWith(RobolectricTestRunner.class)
public class FiltersTest {

    @Test
    public void faceAndScreenFiltersSetTheirNumbersAndTheFirstItemTakesThemOff() {
        App app = new App();
        ConfigValues values = app.activity.configValues;

        app.pick(R.id.button_face_filters_alt, 2);
        assertEquals(2, values.getConfigValuesInt("uFilter"));
        app.pick(R.id.button_screen_filters_alt, 1);
        assertEquals(1, values.getConfigValuesInt("uFilterScreen"));
        assertEquals(2, values.getConfigValuesInt("uFilter"));

        // The screen filter list is still the one open, so item 0 here resets uFilterScreen.
        app.tapItem(0);
        assertEquals(0, values.getConfigValuesInt("uFilterScreen"));
    }
}
