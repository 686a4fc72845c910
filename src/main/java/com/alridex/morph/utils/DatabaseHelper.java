package com.alridex.morph.utils;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {
    static final String DB_NAME = "MORPH.DB";
    static final int DB_VERSION = 1;

    /**
     * DBManager also writes "DETAILS" and column names such as "_fav" as literals, so renaming
     * them here does not reach those queries.
     */
    public static final String TABLE_NAME = "DETAILS";

    public static final String _ID = "_id";
    public static final String TITLE = "_title";
    public static final String PATH = "_path";
    public static final String FAV = "_fav";
    public static final String TYPE = "_type";
    public static final String P_CHECKBOX = "_p_checkbox";
    public static final String P_SWITCH = "_p_switch";
    public static final String P_SEEK = "_p_seek";
    public static final String P_PATHS = "_p_paths";
    public static final String TAGS = "_tags";
    public static final String MD5 = "_md5";

    /**
     * TEXT columns with DEFAULT 0 store the text '0' when a value is omitted, and
     * getItemsWithEmptySHA relies on that. _md5 has no UNIQUE constraint, so several rows may share
     * a hash, and updates and deletes by MD5 hit all of them.
     */
    private static final String CREATE_TABLE = "create table DETAILS(" + _ID
            + " INTEGER PRIMARY KEY AUTOINCREMENT, " + TITLE + " TEXT DEFAULT 0, " + PATH
            + " TEXT DEFAULT 0, " + FAV + " TEXT DEFAULT 0, " + TYPE + " TEXT DEFAULT 0, "
            + P_CHECKBOX + " TEXT DEFAULT 0, " + P_SWITCH + " TEXT DEFAULT 0, " + P_SEEK
            + " TEXT DEFAULT 0, " + P_PATHS + " TEXT DEFAULT 0, " + TAGS + " TEXT DEFAULT 0, " + MD5 + " TEXT DEFAULT 0)";


    public DatabaseHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(CREATE_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // LIMIT 0 returns no rows but still provides the column names.
        Cursor cursor = db.rawQuery("SELECT * FROM " + TABLE_NAME + " LIMIT 0", null);
        try {
            String[] columnNames = cursor.getColumnNames();
            // Column names are read but no migration is performed yet
            for (String columnName : columnNames) {
            }
        } catch (Exception e) {
        } finally {
            cursor.close();
        }
    }
}
