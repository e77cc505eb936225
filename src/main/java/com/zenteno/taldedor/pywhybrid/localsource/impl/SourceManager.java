/*
 * Keeps the resource directory and its version in the h5_source table through DBManager. When
 * there is no usable row, it falls back to LocalSourceService's current path with version "0".
 * updateSourceConfig updates the existing row, or inserts one when the table is empty.
 * removeSourceFile deletes the rows that match a path. ConfigRowMapper reads a cursor row into a
 * LocalSourceConfig by column name.
 */
package com.zenteno.taldedor.pywhybrid.localsource.impl;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.zenteno.taldedor.pywhybrid.localsource.ISourceManager;
import com.zenteno.taldedor.pywhybrid.localsource.db.DBManager;
import com.zenteno.taldedor.pywhybrid.localsource.db.DatabaseHelper;
import com.zenteno.taldedor.pywhybrid.model.LocalSourceConfig;

public class SourceManager implements ISourceManager {

	private Context mContext;
	private static SourceManager instance;
	private static final String SOURCE_PATH = "sourcePath";
	private static final String SOURCE_VERSION_CODE = "sourceVersionCode";
	private static final String DEFAULT_VERSION_CODE = "0";
	/**
	 * The row id used by updateById, so updates touch only the row whose id is "1".
	 */
	private static final String _ID = "1";

	public SourceManager(Context context) {
		mContext = context.getApplicationContext();
	}

	/**
	 * Created on first call; context arguments passed on later calls are ignored.
	 */
	public static SourceManager getInstance(Context context) {
		if (instance == null) {
			instance = new SourceManager(context);
		}

		return instance;
	}

	@Override
	public LocalSourceConfig getSourceConfig() {
		// The fallback path is read from the LocalSourceService singleton before the query runs.
		String initPath = LocalSourceService.getInstance(mContext, null).getSourcePath();
		LocalSourceConfig config = DBManager.getInstance(
				new DatabaseHelper(mContext), false).queryForObject(
				new ConfigRowMapper(), "select * from h5_source", null);
		// A missing row, or a row with an empty path or version, is treated as absent. For
		// example, a row with an empty sourceVersionCode yields (H5_PATH, "0").
		if (null == config || TextUtils.isEmpty(config.getSourcePath())
				|| TextUtils.isEmpty(config.getSourceVersionCode())) {
			config = new LocalSourceConfig(initPath, DEFAULT_VERSION_CODE);
		}

		return config;
	}

	@Override
	public void updateSourceConfig(LocalSourceConfig newConfig) {
		ContentValues values = new ContentValues();
		values.put(SOURCE_PATH, newConfig.getSourcePath());
		values.put(SOURCE_VERSION_CODE, newConfig.getSourceVersionCode());
		int count = DBManager.getInstance(new DatabaseHelper(mContext), false)
				.getCount("select count(*) from h5_source", null);
		// With one or more rows, only id "1" is updated. With zero rows, a new row is inserted.
		if (count > 0) {
			DBManager.getInstance(new DatabaseHelper(mContext), false)
					.updateById("h5_source", _ID, values);
		} else {
			DBManager.getInstance(new DatabaseHelper(mContext), false).insert(
					"h5_source", values);
		}
	}

	@Override
	public void removeSourceFile(String srcPath) {
		// An empty path skips the delete entirely.
		if (TextUtils.isEmpty(srcPath))
			return;

		DBManager.getInstance(new DatabaseHelper(mContext), false)
				.deleteByField("h5_source", SOURCE_PATH, srcPath);
	}

	class ConfigRowMapper implements DBManager.RowMapper {
		@Override
		public Object mapRow(Cursor c, int rowNum) {
			return readConfig(c, rowNum);
		}

		public LocalSourceConfig readConfig(Cursor c, int rowNum) {
			// The column names must match SOURCE_PATH and SOURCE_VERSION_CODE for getColumnIndex
			// to find them.
			String sourcePath = c.getString(c.getColumnIndex(SOURCE_PATH));
			String sourceVersionCode = c.getString(c
					.getColumnIndex(SOURCE_VERSION_CODE));

			return new LocalSourceConfig(sourcePath, sourceVersionCode);
		}

	}

}
