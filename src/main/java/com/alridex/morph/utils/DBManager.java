/*
 * Wraps one writable SQLite handle on the DETAILS table, and open() must run first because every
 * other method reads the database or dbHelper field. Updates, deletes and single-value lookups
 * find rows by _md5, which is not unique. Those helpers catch SQLiteException, log it through
 * Timber and return 0, null or false. The Cursor methods don't catch, and the caller must close
 * each cursor they return.
 */
package com.alridex.morph.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import timber.log.Timber;

public class DBManager {

    private final Context context;

    private DatabaseHelper dbHelper;

    private SQLiteDatabase database;

    public DBManager(Context ctx) {
        this.context = ctx;
    }

    /**
     * Makes a new helper each call; getWritableDatabase runs DatabaseHelper.onCreate when the file
     * is first created and throws if it can't be opened. Returns this so calls can chain.
     */
    public DBManager open() throws SQLException {
        dbHelper = new DatabaseHelper(context);
        database = dbHelper.getWritableDatabase();
        return this;
    }

    /**
     * Calling this before open() fails with NullPointerException, since dbHelper is still null.
     */
    public void close() {
        dbHelper.close();
    }

    /**
     * Arguments go by position, and tags comes right after p_checkbox here, unlike CourseModel's
     * constructor. _id is left out so AUTOINCREMENT picks it.
     */
    public void insert(String title, String path, String fav, String type, String p_checkbox, String tags, String p_switch, String p_seek, String p_paths, String md5) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(DatabaseHelper.TITLE, title);
        contentValues.put(DatabaseHelper.PATH, path);
        contentValues.put(DatabaseHelper.FAV, fav);
        contentValues.put(DatabaseHelper.TYPE, type);
        contentValues.put(DatabaseHelper.P_CHECKBOX, p_checkbox);
        contentValues.put(DatabaseHelper.TAGS, tags);
        contentValues.put(DatabaseHelper.P_SWITCH, p_switch);
        contentValues.put(DatabaseHelper.P_SEEK, p_seek);
        contentValues.put(DatabaseHelper.P_PATHS, p_paths);
        contentValues.put(DatabaseHelper.MD5, md5);
        try {
            // insertOrThrow raises SQLiteException on failure instead of returning -1; it is
            // logged and swallowed, so the caller gets no signal.
            database.insertOrThrow(DatabaseHelper.TABLE_NAME, null, contentValues);
            Timber.tag("DB_MANAGER").e(" _ADD_NEW_ITEM %s", contentValues.get(DatabaseHelper.MD5));
        } catch (SQLiteException e) {
            // Constraint failures are told apart from other SQLite errors only by that word in the
            // exception message.
            if (e.getMessage().contains("constraint")) {
                Timber.tag("DB_MANAGER").e(" _CONSTRAINT_VIOLATION_ ");
                Timber.tag("DB_MANAGER").e(" _THIS_KEY_EXIST %s", contentValues.get(DatabaseHelper.PATH));
            } else {
                Timber.tag("DB_MANAGER").e(" _SQLITE_EXCEPTION_ ");
                Timber.tag("DB_MANAGER").e(" _EXCEPTION_MESSAGE: %s", e.getMessage());
            }
        }
    }

    /**
     * Matches on the md5 argument, which is also written back, so the hash can't be changed here.
     * _id is written too, and if several rows share the hash or the id belongs to another row, the
     * primary key check throws and 0 is returned. Otherwise it returns the count of changed rows.
     */
    public int update(int _id, String title, String path, String fav, String type, String p_checkbox, String tags, String p_switch, String p_seek, String p_paths, String md5) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(DatabaseHelper._ID, _id);
        contentValues.put(DatabaseHelper.TITLE, title);
        contentValues.put(DatabaseHelper.PATH, path);
        contentValues.put(DatabaseHelper.FAV, fav);
        contentValues.put(DatabaseHelper.TYPE, type);
        contentValues.put(DatabaseHelper.P_CHECKBOX, p_checkbox);
        contentValues.put(DatabaseHelper.TAGS, tags);
        contentValues.put(DatabaseHelper.P_SWITCH, p_switch);
        contentValues.put(DatabaseHelper.P_SEEK, p_seek);
        contentValues.put(DatabaseHelper.P_PATHS, p_paths);
        contentValues.put(DatabaseHelper.MD5, md5);
        String whereHash = DatabaseHelper.MD5 + "=?";
        String[] whereArgs = {md5};

        try {
            return database.update(DatabaseHelper.TABLE_NAME, contentValues, whereHash, whereArgs);
        } catch (SQLiteException e) {
            Timber.tag("DB_MANAGER").e(" _THIS_KEY_EXIST %s", md5);
            return 0;
        }
    }

    /**
     * Changes only _fav on each row with this hash; 0 means no row matched or the update failed.
     */
    public int updateFavByMD5(String fav, String md5) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(DatabaseHelper.FAV, fav);
        String whereHash = DatabaseHelper.MD5 + "=?";
        String[] whereArgs = {md5};

        try {
            return database.update(DatabaseHelper.TABLE_NAME, contentValues, whereHash, whereArgs);
        } catch (SQLiteException e) {
            Timber.tag("DB_MANAGER").e("Update FAV failed for MD5: %s", md5);
            return 0;
        }
    }

    /**
     * Deletes every row with this hash and returns the count, 0 when none matched or on error.
     */
    public int removeItemByMD5(String md5) {
        String whereHash = DatabaseHelper.MD5 + "=?";
        String[] whereArgs = {md5};
        try {
            return database.delete(DatabaseHelper.TABLE_NAME, whereHash, whereArgs);
        } catch (SQLiteException e) {
            Timber.tag("DB_MANAGER").e("Delete failed for MD5: %s", md5);
            return 0;
        }
    }

    /**
     * Returns _path of the first matching row, or null when nothing matches or the query fails;
     * index 0 is the only requested column.
     */
    public String getThumbnailPathByMD5(String md5) {
        String whereHash = DatabaseHelper.MD5 + "=?";
        String[] whereArgs = {md5};
        String[] columns = {DatabaseHelper.PATH};
        Cursor cursor = null;
        String thumbnailPath = null;

        try {
            cursor = database.query(DatabaseHelper.TABLE_NAME, columns, whereHash, whereArgs, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                thumbnailPath = cursor.getString(0);
            }
        } catch (SQLiteException e) {
            Timber.tag("DB_MANAGER").e("Query failed for MD5: %s", md5);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return thumbnailPath;
    }

    public String getPresetPathsByMD5(String md5) {
        String whereHash = DatabaseHelper.MD5 + "=?";
        String[] whereArgs = {md5};
        String[] columns = {DatabaseHelper.P_PATHS};
        Cursor cursor = null;
        String presetPaths = null;

        try {
            cursor = database.query(DatabaseHelper.TABLE_NAME, columns, whereHash, whereArgs, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                presetPaths = cursor.getString(0);
            }
        } catch (SQLiteException e) {
            Timber.tag("DB_MANAGER").e("Query failed for MD5: %s", md5);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return presetPaths;
    }

    public boolean isPathUsedByOtherItems(String currentMD5, String path, boolean isVideo) {
        int pathIndex = isVideo ? 0 : 1;
        String whereHash = DatabaseHelper.MD5 + " != ?";
        String[] whereArgs = {currentMD5};
        String[] columns = {DatabaseHelper.P_PATHS};
        Cursor cursor = null;
        boolean isUsed = false;

        try {
            cursor = database.query(DatabaseHelper.TABLE_NAME, columns, whereHash, whereArgs, null, null, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    String presetPaths = cursor.getString(0);
                    String[] paths = presetPaths.split("@PATHS@");
                    // The length check covers values that split into one part, such as the column
                    // default '0' or a lone first path.
                    if (paths.length > pathIndex && paths[pathIndex].equals(path)) {
                        isUsed = true;
                        Timber.tag("DB_MANAGER").e("Path %s is used by another item", path);
                        break;
                    }
                }
            }
        } catch (SQLiteException e) {
            Timber.tag("DB_MANAGER").e("Query failed for path check: %s", path);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return isUsed;
    }

    /**
     * Unlike the get* methods, this cursor starts before the first row, so a moveToNext loop reads
     * every row.
     */
    public Cursor fetchAssetByMD5(String md5) {
        return database.rawQuery("SELECT * FROM DETAILS WHERE " + DatabaseHelper.MD5 + " = ?", new String[]{md5});
    }

    public Cursor fetchAssetByType(String type) {
        // _fav is TEXT, so DESC sorts by string, and '1' comes before '0' while '10' would sort
        // below '9'.
        return database.rawQuery("SELECT * FROM DETAILS WHERE " + DatabaseHelper.TYPE + " = ? ORDER BY " + DatabaseHelper.FAV + " DESC", new String[]{type});
    }


    /**
     * Returns every row, already moved to the first row. A while(moveToNext()) loop over it would
     * skip that row.
     */
    public Cursor getAllItems() {
        String selectQuery = "SELECT  * FROM DETAILS ORDER BY _fav DESC";
        Cursor cursor = database.rawQuery(selectQuery, null);
        // moveToFirst returns false on an empty result, but the cursor is still returned, so
        // callers must check getCount() before reading.
        if (cursor != null) {
            cursor.moveToFirst();
        }
        return cursor;
    }

    public Cursor getItemWithType(String type) {
        String selectQuery = "SELECT  * FROM DETAILS Where _type LIKE ?";
        // The pattern wraps type in %, so any _type containing it matches, ignoring ASCII case; a
        // % or _ inside type also acts as a wildcard.
        Cursor cursor = database.rawQuery(selectQuery, new String[]{"%" + type + "%"});
        if (cursor != null) {
            cursor.moveToFirst();
        }
        return cursor;
    }

    public Cursor getItemWithTag(String tag) {
        String selectQuery = "SELECT  * FROM DETAILS Where _tags LIKE ?";
        // All tags live in one _tags string, so "cat" also matches a row tagged "category".
        Cursor cursor = database.rawQuery(selectQuery, new String[]{"%" + tag + "%"});
        if (cursor != null) {
            cursor.moveToFirst();
        }
        return cursor;
    }

    public Cursor getItemsWithEmptySHA() {
        // Finds rows whose hash was never set: NULL, empty, or the text '0' that the column
        // default stores.
        String selectQuery = "SELECT * FROM DETAILS WHERE (_md5 IS NULL OR _md5 = '' OR _md5 = '0')";
        Cursor cursor = database.rawQuery(selectQuery, null);
        if (cursor != null) {
            cursor.moveToFirst();
        }
        return cursor;
    }

    public Cursor getSelectedID(String id) {
        String selectQuery = "SELECT  * FROM DETAILS Where _id = ?";
        // id is bound as text, and the INTEGER affinity of _id converts it, so "5" matches row 5.
        Cursor cursor = database.rawQuery(selectQuery, new String[]{id});
        if (cursor != null) {
            cursor.moveToFirst();
        }
        return cursor;
    }

    public Cursor getTags(String id) {
        // Same query as getSelectedID, returning the whole row, not only _tags.
        String selectQuery = "SELECT  * FROM DETAILS Where _id = ?";
        Cursor cursor = database.rawQuery(selectQuery, new String[]{id});
        if (cursor != null) {
            cursor.moveToFirst();
        }
        return cursor;
    }
}
