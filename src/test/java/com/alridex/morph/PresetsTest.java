/*
 * Checks presets, each saved as an item with a thumbnail under the files directory. Item 0 of the
 * presets list saves the current settings. Tapping a saved preset restores its slider, switches
 * and own mask, and its heart button removes it together with its files. An own image that a
 * preset refers to is deleted only once no remaining preset refers to it.
 */
package com.alridex.morph;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.net.Uri;
import android.widget.CompoundButton;
import android.widget.SeekBar;

import com.alridex.morph.ar.AugmentedFaceRenderer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.lang.reflect.Field;

/** Job 9: presets. */
@RunWith(RobolectricTestRunner.class)
public class PresetsTest {

    @Test
    public void aSavedPresetAppliesItsSettingsAgainAndItsRemoveButtonDeletesIt() {
        App app = new App();
        MainActivity activity = app.activity;
        SeekBar seekBar = SettingsTest.seekBar(activity, activity.getString(R.string.uSeekBarTwo));
        CompoundButton trackers = activity.findViewById(R.id.switch_enable_trackers);
        // Progress 80 is expected to reach the shaders as 0.8 in uSeekBarTwo.
        seekBar.setProgress(80);
        trackers.setChecked(true);

        // Saving adds a second item to the list, which then holds item 0 and the new preset; the
        // new preset's path is relative to the files directory.
        app.pick(R.id.button_presets_alt, 0);
        assertEquals(2, activity.items.size());
        File thumbnail = new File(activity.getFilesDir(), activity.items.get(1).getPath());
        assertTrue(thumbnail.exists());

        // The values are changed before the preset is applied, so the asserts can only pass if
        // applying it restores them.
        seekBar.setProgress(10);
        trackers.setChecked(false);
        app.tapItem(1);
        assertEquals(80, seekBar.getProgress());
        assertEquals(0.8f, activity.configValues.getConfigValuesFloat("uSeekBarTwo"), 1e-6f);
        assertEquals(1, activity.configValues.getConfigValuesInt("uEnableTrackers"));

        // On a preset row the heart button removes the preset; frames run until the adapter is
        // down to one row.
        FavouritesTest.tapHeart(app, 1);
        app.framesUntil(() -> activity.adapter.getItemCount() == 1);
        assertFalse(thumbnail.exists());
        // Reopening the list reads it again, and the removed preset stays gone.
        activity.findViewById(R.id.button_presets_alt).performClick();
        assertEquals(1, activity.items.size());
    }

    /** Native graphics, as the README's start draws: BitmapFactory then reads the file through java.io. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aPresetWithAnOwnMaskPutsItBackOnTheFaceAndRemovingItDeletesItsFiles() throws Exception {
        App app = new App();
        MainActivity activity = app.activity;
        app.frame();
        // The own image is copied into files/own, and listFiles()[0] is that single file.
        app.pickOwnImage(R.id.button_masks_alt);
        app.frame();
        File own = new File(activity.getFilesDir(), "own").listFiles()[0];
        CompoundButton selfie = activity.findViewById(R.id.switch_enable_tensor_selfie_trackers);
        selfie.setChecked(true);

        app.pick(R.id.button_presets_alt, 0);
        File thumbnail = new File(activity.getFilesDir(), activity.items.get(1).getPath());
        // With native graphics the saved thumbnail has real content, so its length is above 0.
        assertTrue(thumbnail.length() > 0);

        selfie.setChecked(false);
        // Mask item 0 gives the baseline texture id that the restored own mask must differ from.
        app.pick(R.id.button_masks_alt, 0);
        app.frame();
        AugmentedFaceRenderer face = activity.render.getAugmentedFaceRenderer();
        int empty = face.getTextureId();
        app.pick(R.id.button_presets_alt, 1);
        app.frame();
        assertTrue(selfie.isChecked());
        assertEquals(1, activity.configValues.getConfigValuesInt("uSelfieMode"));
        assertNotEquals(empty, face.getTextureId());
        // The renderer's private uri field is read by reflection to confirm that the preset put
        // back the same own file.
        Field uri = AugmentedFaceRenderer.class.getDeclaredField("uri");
        uri.setAccessible(true);
        assertEquals(Uri.fromFile(own), uri.get(face));

        FavouritesTest.tapHeart(app, 1);
        app.framesUntil(() -> activity.adapter.getItemCount() == 1);
        assertFalse(thumbnail.exists());
        // Removing the only preset that used the own image deletes the image as well.
        assertFalse(own.exists());
    }

    @Test
    public void anOwnImageStaysWhileAnotherPresetStillUsesIt() throws Exception {
        App app = new App();
        MainActivity activity = app.activity;
        app.pickOwnImage(R.id.button_backgrounds_alt);
        File own = new File(activity.getFilesDir(), "own").listFiles()[0];

        app.pick(R.id.button_presets_alt, 0);
        // Item 0 is tapped again to save a second preset that uses the same background, which
        // gives 3 items.
        app.tapItem(0);
        assertEquals(3, activity.items.size());
        String first = activity.items.get(1).getMd5();
        String second = activity.items.get(2).getMd5();

        // Removing the first preset keeps the image because the second still uses it; removing the
        // second deletes it.
        activity.removeItemFromDb(first);
        assertTrue(own.exists());
        activity.removeItemFromDb(second);
        assertFalse(own.exists());
    }
}
