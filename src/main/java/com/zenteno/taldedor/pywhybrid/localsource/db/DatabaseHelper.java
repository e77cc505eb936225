/*
 * Opens a SQLite database named after the h5_source table, where each row holds a source path and
 * version code as text.
 */
package com.zenteno.taldedor.pywhybrid.localsource.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {

    public static final String TABLE_NAME = "h5_source";

    private static final String DB_NAME = TABLE_NAME + ".db";

    private static final int DB_VERSION = 1;

    public DatabaseHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs only when the database file does not exist yet; _id is the integer primary key.
        String sql = "create table " + TABLE_NAME + " (" +
                "_id integer primary key, " +
                "sourcePath text, " +
                "sourceVersionCode text)";
        db.execSQL(sql);
    }

    /**
     * Schema version stays 1 and this body is empty, so raising DB_VERSION alone alters no tables.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    public SQLiteDatabase openDatabase() {
        return getWritableDatabase();
    }
}
