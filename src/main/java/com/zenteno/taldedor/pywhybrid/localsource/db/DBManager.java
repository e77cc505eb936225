/*
 * Runs one-shot queries and writes against the local-source database. Each getInstance call makes
 * a new manager, and its read-only flag picks a readable database or
 * DatabaseHelper.openDatabase(). Every method opens, works and closes within the one call, so no
 * cursor or open database outlives it.
 */
package com.zenteno.taldedor.pywhybrid.localsource.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * SQLite access for the local-source records, over DatabaseHelper.openDatabase(). Every value goes
 * in as a parameter; the database is closed after each call.
 */
public class DBManager {

    private final DatabaseHelper mHelper;
    private final boolean mReadOnly;

    private DBManager(DatabaseHelper helper, boolean readOnly) {
        mHelper = helper;
        mReadOnly = readOnly;
    }

    public static DBManager getInstance(DatabaseHelper helper, boolean readOnly) {
        return new DBManager(helper, readOnly);
    }

    /**
     * Called again in every method because each method's finally closes the helper.
     */
    private SQLiteDatabase open() {
        return mReadOnly ? mHelper.getReadableDatabase() : mHelper.openDatabase();
    }

    /**
     * The first row, mapped; null when there is none.
     */
    @SuppressWarnings("unchecked")
    public <T> T queryForObject(RowMapper rowMapper, String sql, String[] args) {
        Cursor c = null;
        try {
            c = open().rawQuery(sql, args);
            // Only the first row is mapped, with row number 0; the cast to T is unchecked, so a
            // mapper returning another type shows up as a ClassCastException where the caller uses
            // the result.
            return c.moveToFirst() ? (T) rowMapper.mapRow(c, 0) : null;
        } finally {
            if (c != null) {
                c.close();
            }
            mHelper.close();
        }
    }

    public int getCount(String sql, String[] args) {
        Cursor c = null;
        try {
            c = open().rawQuery(sql, args);
            // Reads the first column of the first row, as from SELECT COUNT(*); no row gives 0.
            return c.moveToFirst() ? c.getInt(0) : 0;
        } finally {
            if (c != null) {
                c.close();
            }
            mHelper.close();
        }
    }

    public long insert(String table, ContentValues values) {
        try {
            return open().insert(table, null, values);
        } finally {
            mHelper.close();
        }
    }

    public int updateById(String table, String id, ContentValues values) {
        try {
            return open().update(table, values, "_id=?", new String[]{id});
        } finally {
            mHelper.close();
        }
    }

    public int deleteByField(String table, String field, String value) {
        try {
            // field goes into the WHERE text as it stands, so it must be a column name; only value
            // is bound.
            return open().delete(table, field + "=?", new String[]{value});
        } finally {
            mHelper.close();
        }
    }

    public interface RowMapper {
        Object mapRow(Cursor c, int rowNum);
    }
}
