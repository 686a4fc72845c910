/*
 * Drives the main activity's settings controls the way a user would and checks the values that
 * land in the activity's ConfigValues. The App fixture supplies a started activity, and its
 * configValues instance is read back after each click or progress change. Three helpers locate
 * controls by visible label text or by swatch colour instead of by view id, so they depend on how
 * the settings layout is nested.
 */
package com.alridex.morph;

import static org.junit.Assert.assertEquals;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.alridex.morph.utils.ConfigValues;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 7: settings. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @Test
    public void controlsSetTheValuesThatTheRenderersRead() {
        App app = new App();
        MainActivity activity = app.activity;
        ConfigValues values = activity.configValues;

        // The label text comes from the same string resource that titles the bar, so a renamed
        // label still matches. Progress 75 is expected to read back as 0.75 because seek-bar
        // values are kept as hundredths.
        seekBar(activity, activity.getString(R.string.uSeekBarTwentyNine)).setProgress(75);
        assertEquals(0.75f, values.getConfigValuesFloat("uSeekBarTwentyNine"), 1e-6f);
        // No one touched this bar, yet it reads 0.5 rather than the 0 of a fresh ConfigValues, so
        // the activity is expected to seed bar defaults.
        assertEquals(0.5f, values.getConfigValuesFloat("uSeekBarOne"), 1e-6f);

        activity.findViewById(R.id.switch_enable_trackers).performClick();
        activity.findViewById(R.id.checkbox_get_skin_tone).performClick();
        find(activity.findViewById(R.id.mainSettingsView), "White model").performClick();
        assertEquals(1, values.getConfigValuesInt("uEnableTrackers"));
        assertEquals(1, values.getConfigValuesInt("uEnableSkinTone"));
        assertEquals(1, values.getConfigValuesInt("uWhiteModel"));
        // A second click returns trackers to 0, so a click toggles the value instead of setting
        // it.
        activity.findViewById(R.id.switch_enable_trackers).performClick();
        assertEquals(0, values.getConfigValuesInt("uEnableTrackers"));

        // Index 2 is the third of the default colours, and the swatch for it is matched by that
        // exact ARGB int.
        int tint = activity.getResources().getIntArray(R.array.default_colors)[2];
        swatch(activity.findViewById(R.id.mainSettingsView), tint).performClick();
        assertEquals(tint, values.getConfigValuesInt("uFaceTint"));

        // A single click on the switch is expected to leave the counter GONE.
        activity.findViewById(R.id.switch_show_fps).performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.fps_view).getVisibility());
    }

    /**
     * Labels and bars alternate in the generated layout, so the bar is taken to be the child right
     * after its label. The loop stops one child early so that i + 1 stays in range, which means a
     * label in the last slot never matches. A non-SeekBar in the next slot throws
     * ClassCastException.
     */
    static SeekBar seekBar(MainActivity activity, String label) {
        ViewGroup bars = activity.findViewById(R.id.generated_seekbars_linear_layout_placeholder);
        for (int i = 0; i < bars.getChildCount() - 1; i++) {
            View child = bars.getChildAt(i);
            if (child instanceof TextView && ((TextView) child).getText().toString().equals(label)) {
                return (SeekBar) bars.getChildAt(i + 1);
            }
        }
        throw new AssertionError("no seek bar " + label);
    }

    /**
     * Only direct children are searched. Because Button, CheckBox and Switch all extend TextView,
     * a clickable control also matches on its text.
     */
    static View find(ViewGroup parent, String text) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (child instanceof TextView && ((TextView) child).getText().toString().equals(text)) {
                return child;
            }
        }
        throw new AssertionError("no " + text);
    }

    /**
     * Searches two levels deep: each ViewGroup child counts as a row of swatches, and direct
     * children that are not ViewGroups are skipped. The first row child whose ColorDrawable
     * background equals the colour is returned.
     */
    private static View swatch(ViewGroup settings, int color) {
        for (int i = 0; i < settings.getChildCount(); i++) {
            if (settings.getChildAt(i) instanceof ViewGroup) {
                ViewGroup row = (ViewGroup) settings.getChildAt(i);
                for (int j = 0; j < row.getChildCount(); j++) {
                    if (row.getChildAt(j).getBackground() instanceof ColorDrawable
                            && ((ColorDrawable) row.getChildAt(j).getBackground()).getColor() == color) {
                        return row.getChildAt(j);
                    }
                }
            }
        }
        throw new AssertionError("no swatch");
    }
}
