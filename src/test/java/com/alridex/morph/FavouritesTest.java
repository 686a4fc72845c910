/*
 * Checks that the heart button on a row toggles the asset's FAV column, which is looked up by MD5,
 * and that a favourite moves up the masks list: mask_red goes from position 4 to position 2 after
 * reopening the list. The tapHeart helper is also used by PresetsTest.
 */
package com.alridex.morph;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;

import androidx.recyclerview.widget.RecyclerView;

import com.alridex.morph.utils.DatabaseHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 8: favourites. */
@RunWith(RobolectricTestRunner.class)
public class FavouritesTest {

    @Test
    public void theHeartTogglesAFavouriteWhichThenListsFirst() {
        App app = new App();
        app.activity.findViewById(R.id.button_masks_alt).performClick();
        // The MD5 is taken before toggling, since the row's position changes once it becomes a
        // favourite.
        String md5 = app.activity.items.get(4).getMd5();
        assertEquals("mask_red", app.activity.items.get(4).getTitle());

        tapHeart(app, 4);
        // Frames run until the database shows "1"; the write is not checked to happen at once.
        app.framesUntil(() -> fav(app, md5).equals("1"));
        // Reopening the list rebuilds items, which now puts the favourite at position 2.
        app.activity.findViewById(R.id.button_masks_alt).performClick();
        assertEquals("mask_red", app.activity.items.get(2).getTitle());

        tapHeart(app, 2);
        app.framesUntil(() -> fav(app, md5).equals("0"));
    }

    /**
     * Scrolls to the row and lets layout run so its view holder exists; for a row off screen the
     * holder lookup would return null.
     */
    static void tapHeart(App app, int position) {
        RecyclerView recycler = app.activity.findViewById(R.id.new_unified_recycler);
        recycler.scrollToPosition(position);
        App.idle();
        recycler.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.itemFavButton).performClick();
    }

    /**
     * Reads FAV as a string from the first matching row; the cursor is closed by the try block.
     */
    private static String fav(App app, String md5) {
        try (Cursor cursor = app.activity.dbManager.fetchAssetByMD5(md5)) {
            cursor.moveToFirst();
            return cursor.getString(cursor.getColumnIndexOrThrow(DatabaseHelper.FAV));
        }
    }
}
