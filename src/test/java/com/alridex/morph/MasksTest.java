/*
 * Checks that masks reach the face texture. Picking mask 3 should change the renderer's texture id
 * and publish it as uTextureId, with uMaskNumber, the pick count and the adapter selection
 * updated. Item 1 opens an image picker, and an image returned from it is copied into files/own
 * and shown on the face. ownImage writes a bundled mask to the cache directory so that the picked
 * file lies outside the app's files.
 */
package com.alridex.morph;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.alridex.morph.ar.AugmentedFaceRenderer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/** Job 3: masks. */
@RunWith(RobolectricTestRunner.class)
public class MasksTest {

    @Test
    public void pickingAMaskPutsItsTextureOnTheFace() {
        App app = new App();
        // A frame is drawn first so the baseline texture id is the one already on the face.
        app.frame();
        AugmentedFaceRenderer face = app.activity.render.getAugmentedFaceRenderer();
        int before = face.getTextureId();

        app.pick(R.id.button_masks_alt, 3);
        app.frame();

        assertNotEquals(before, face.getTextureId());
        // The id on the face must also be the one the shaders read through uTextureId.
        assertEquals(face.getTextureId(), app.activity.configValues.getConfigValuesInt("uTextureId"));
        assertEquals(3, app.activity.configValues.getConfigValuesInt("uMaskNumber"));
        assertEquals(1, app.activity.pickCount);
        assertEquals(3, app.activity.adapter.selectedPosition);
    }

    @Test
    public void theFolderItemPutsTheUsersOwnImageOnTheFace() throws Exception {
        App app = new App();
        app.frame();
        // Item 1 starts an activity for result instead of applying a mask; the test reads back the
        // intent it started.
        app.pick(R.id.button_masks_alt, 1);
        Intent picker = shadowOf(app.activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        assertEquals("image/*", picker.getType());

        AugmentedFaceRenderer face = app.activity.render.getAugmentedFaceRenderer();
        int before = face.getTextureId();
        // The picker's result is handed back as if the user chose the file, and the next frame
        // loads it.
        shadowOf(app.activity).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(ownImage(app.activity)));
        app.frame();

        assertNotEquals(before, face.getTextureId());
        // The chosen image is copied into files/own; exactly one file is expected there.
        assertEquals(1, new File(app.activity.getFilesDir(), "own").list().length);
    }

    /** An image of the user's, outside the app's files. */
    static Uri ownImage(Activity activity) throws Exception {
        // Written under the cache directory, not the files directory, so the later copy into
        // files/own can be told apart from the source.
        File image = new File(activity.getCacheDir(), "photo.png");
        try (InputStream in = activity.getAssets().open("masks/mask_red.png"); OutputStream out = new FileOutputStream(image)) {
            in.transferTo(out);
        }
        return Uri.fromFile(image);
    }
}
