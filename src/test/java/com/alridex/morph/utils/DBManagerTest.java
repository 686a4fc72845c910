/*
 * Opens a DBManager on Robolectric's application context before each test and closes it after.
 * Rows are inserted through a helper whose thumbnail path is type/title. The tests check listing
 * by kind with favourites first, exact-md5 lookup, update and removal, and whether an image path
 * in a preset's paths string is shared with another row in the same slot.
 */
package com.alridex.morph.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DBManagerTest {
    private DBManager db;

    @Before
    public void open() {
        db = new DBManager(RuntimeEnvironment.getApplication()).open();
    }

    @After
    public void close() {
        db.close();
    }

    private void add(String title, String type, String fav, String paths, String md5) {
        // The thumbnail path is built as type/title, for example "masks/b", which
        // getThumbnailPathByMD5 returns later.
        db.insert(title, type + "/" + title, fav, type, "0", "0", "0", "0", paths, md5);
    }

    /**
     * Walks the cursor from its start, collecting titles, and closes it, so each query result is
     * consumed once.
     */
    private List<String> titles(Cursor cursor) {
        List<String> out = new ArrayList<>();
        while (cursor.moveToNext()) {
            out.add(cursor.getString(cursor.getColumnIndexOrThrow(DatabaseHelper.TITLE)));
        }
        cursor.close();
        return out;
    }

    @Test
    public void aKindListsOnlyItsOwnRowsWithFavouritesFirst() {
        add("a", "masks", "0", "0", "m1");
        add("b", "masks", "1", "0", "m2");
        add("c", "filters", "1", "0", "m3");

        // "b", a favourite, comes before "a", and "c" is left out as a filter. After the two
        // favourites are swapped, the order flips.
        assertEquals(List.of("b", "a"), titles(db.fetchAssetByType("masks")));
        // The return is the number of rows changed: one for each exact md5.
        assertEquals(1, db.updateFavByMD5("1", "m1"));
        assertEquals(1, db.updateFavByMD5("0", "m2"));
        assertEquals(List.of("a", "b"), titles(db.fetchAssetByType("masks")));
    }

    @Test
    public void rowsAreFoundChangedAndRemovedByTheirExactMd5() {
        add("a", "masks", "0", "0", "abc");
        add("b", "masks", "0", "0", "abcd");

        assertEquals(List.of("a"), titles(db.fetchAssetByMD5("abc")));
        // "ab" is a prefix of both md5s yet changes no rows, so matching is exact.
        assertEquals(0, db.updateFavByMD5("1", "ab"));
        assertEquals("masks/b", db.getThumbnailPathByMD5("abcd"));
        assertEquals(1, db.removeItemByMD5("abc"));
        assertEquals(List.of("b"), titles(db.fetchAssetByType("masks")));
        assertEquals(null, db.getThumbnailPathByMD5("abc"));
    }

    @Test
    public void aPathIsInUseOnlyWhereAnotherItemHoldsItInTheSamePlace() {
        // A preset's paths string is two paths joined by "@PATHS@". Both presets hold own/b1.png
        // in the second slot.
        add("one", "presets", "0", "own/m1.png@PATHS@own/b1.png", "p1");
        add("two", "presets", "0", "own/m2.png@PATHS@own/b1.png", "p2");
        add("mask", "masks", "0", "0", "m1");

        // The expectations fit the flag choosing the slot. With false, b1 is found in preset two's
        // second slot. With true, neither m1 nor b1 is held by another row in the first slot.
        assertTrue(db.isPathUsedByOtherItems("p1", "own/b1.png", false));
        assertFalse(db.isPathUsedByOtherItems("p1", "own/m1.png", true));
        assertFalse(db.isPathUsedByOtherItems("p1", "own/b1.png", true));
        assertEquals("own/m2.png@PATHS@own/b1.png", db.getPresetPathsByMD5("p2"));

        db.removeItemByMD5("p2");
        // Once p2 is removed, no other row holds b1, so the same query that was true earlier is
        // now false.
        assertFalse(db.isPathUsedByOtherItems("p1", "own/b1.png", false));
    }
}
