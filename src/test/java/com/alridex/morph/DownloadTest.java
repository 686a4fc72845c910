/*
 * Checks that a mask can be downloaded from a stub server serving the files under
 * stubs/server/masks. The first test opens the catalogue and waits until it lists items, then taps
 * item 0. It checks that the saved file matches the served bytes and has one database row under
 * its MD5, that a second tap is reported as already downloaded, and that picking the file from the
 * masks list changes the face texture. The second test stops the server after the catalogue has
 * loaded, taps item 1 and expects the error title.
 */
package com.alridex.morph;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.database.Cursor;

import androidx.recyclerview.widget.RecyclerView;

import com.alridex.morph.ar.AugmentedFaceRenderer;
import com.alridex.morph.utils.CourseModel;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

/** Job 11: downloading a cloud mask. */
@RunWith(RobolectricTestRunner.class)
public class DownloadTest {
    /**
     * Holds the stub server between startWith and stopServer, so one test and its teardown act on
     * the same server.
     */
    private final CloudMasksTest cloud = new CloudMasksTest();

    /**
     * Runs after each test so no server is left running for the next one.
     */
    @After
    public void stopServer() {
        cloud.stopServer();
    }

    /**
     * findViewHolderForAdapterPosition returns null for a row that is not laid out, so callers
     * first wait until the adapter has items.
     */
    private static void tapCloudItem(App app, RecyclerView catalogue, int position) {
        catalogue.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    @Test
    public void aTappedMaskLandsInTheMasksListAndOnTheFaceAndIsNotFetchedTwice() throws Exception {
        App app = cloud.startWith(new File("stubs/server/masks"));
        RecyclerView catalogue = CloudMasksTest.openCatalogue(app);
        // Frames run until the catalogue is filled; tapping earlier would find no view holder.
        app.framesUntil(() -> catalogue.getAdapter().getItemCount() > 0);

        tapCloudItem(app, catalogue, 0);
        String done = app.activity.getString(R.string.download_complete);
        app.framesUntil(() -> CloudMasksTest.messageTitle(app).equals(done));

        File file = new File(app.activity.getFilesDir(), "files/cloud_mask_01.png");
        // Byte-for-byte comparison with the served file shows the download was stored whole under
        // files/cloud_mask_01.png.
        assertArrayEquals(Files.readAllBytes(new File("stubs/server/masks/cloud_mask_01.png").toPath()), Files.readAllBytes(file.toPath()));
        // The MD5 of the saved bytes is the key of the asset's row; a count of 1 means exactly one
        // row was recorded for it.
        String md5 = MainActivity.md5(Files.readAllBytes(file.toPath()));
        try (Cursor row = app.activity.dbManager.fetchAssetByMD5(md5)) {
            assertEquals(1, row.getCount());
        }

        // Tapping the same item again must end in the already-downloaded title rather than a
        // second fetch.
        tapCloudItem(app, catalogue, 0);
        app.framesUntil(() -> CloudMasksTest.messageTitle(app).equals("Mask already downloaded"));

        // Leaves the catalogue view and lets queued work run before the items list is read.
        app.activity.findViewById(R.id.webView_back).performClick();
        App.idle();
        // Stays -1 if no item has the downloaded file's absolute path; when several match, the
        // loop keeps the last.
        int position = -1;
        for (int i = 0; i < app.activity.items.size(); i++) {
            CourseModel item = app.activity.items.get(i);
            if (item.getPath().equals(file.getAbsolutePath())) {
                position = i;
            }
        }
        AugmentedFaceRenderer face = app.activity.render.getAugmentedFaceRenderer();
        // A frame is drawn before reading the texture id, so the baseline is what the face showed
        // before the tap.
        app.frame();
        int before = face.getTextureId();
        app.tapItem(position);
        app.frame();
        assertNotEquals(before, face.getTextureId());
    }

    @Test
    public void aFailedDownloadIsReported() throws Exception {
        App app = cloud.startWith(new File("stubs/server/masks"));
        RecyclerView catalogue = CloudMasksTest.openCatalogue(app);
        app.framesUntil(() -> catalogue.getAdapter().getItemCount() > 0);
        // The catalogue rows are already loaded, so only the download of item 1 meets the stopped
        // server and has to fail.
        cloud.stopServer();

        tapCloudItem(app, catalogue, 1);
        String error = app.activity.getString(R.string.error);
        app.framesUntil(() -> CloudMasksTest.messageTitle(app).equals(error));
    }
}
