/*
 * Wraps the settings table, which holds map mode and units mode, in a database obtained from
 * DatabaseMain. open must be called first, because every other method uses the mDb it assigns.
 * Updates have no WHERE clause and so change every row. The fetch methods return a cursor already
 * on its first row, or null when the table is empty.
 */
package com.dorveren.android.maps.distance.calculator.premium;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

public class SettingsDB {
	// Database fields
	final String idColumn="_id";
	final String tableName = "settings";
	final String settingIdColumn = "setting_id";
	final String settingValueColumn = "setting_value";
	final String mapModeColumn = "map_mode";
	final String unitsModeColumn = "units_mode";
	private DatabaseMain mDbHelper;
	private SQLiteDatabase mDb;
	private Context mCtx = null;

	public SettingsDB(Context ctx) {

		this.mCtx = ctx;
	}
	
	public SettingsDB open() {
		mDbHelper = new DatabaseMain(mCtx);
		mDb = mDbHelper.getWritableDatabase();
		return this;
	}	
	
	public void close() {
		mDbHelper.close();
	}

	/**
	 * Drops and recreates the table with a non-null int _id and int map_mode and units_mode
	 * columns, erasing all stored settings.
	 */
	public void dropTable(){
		mDb.execSQL("DROP TABLE IF EXISTS " + tableName);
		mDb.execSQL("create table " + tableName + " (" + idColumn + " int not null, " + mapModeColumn + " int, " +  unitsModeColumn + " int);");
	}

	

	public long addSettings(int id, int mapMode, int unitsMode) {
		ContentValues values = new ContentValues();
		values.put(idColumn, id);
		values.put(mapModeColumn, mapMode);
		values.put(unitsModeColumn, unitsMode);
		long result = -1;
		try{
			// CONFLICT_ABORT makes a conflicting insert fail; the new row id is returned, or -1 if
			// SQLite reports an error.
			result = mDb.insertWithOnConflict(tableName, null, values, SQLiteDatabase.CONFLICT_ABORT);
			return result;
		} catch (SQLException e){
			return -1;
		}
	}
	
	public int updateMapMode(int mapMode) {
		ContentValues values = new ContentValues();
		values.put(mapModeColumn, mapMode);
		int result = -1;
		try{
			// A null where clause updates every row; the result is the number of rows changed, for
			// example 1 for a one-row table, or -1 on SQLException.
			result = mDb.updateWithOnConflict(tableName, values, null, null, SQLiteDatabase.CONFLICT_ABORT);
			return result;
		} catch (SQLException e){
			return -1;
		}
	}
	
	public int updateUnitsMode(int unitsMode) {
		ContentValues values = new ContentValues();
		values.put(unitsModeColumn, unitsMode);
		int result = -1;
		try{
			result = mDb.updateWithOnConflict(tableName, values, null, null, SQLiteDatabase.CONFLICT_ABORT);
			return result;
		} catch (SQLException e){
			return -1;
		}
	}	

	public Cursor fetchAll() {
		Cursor mCursor = mDb.query(tableName, new String[] { mapModeColumn,
				unitsModeColumn }, null, null, null, null, null);

		// An empty result is closed and replaced by null, so callers test for null rather than
		// checking the row count.
		if (mCursor != null) {
			mCursor.moveToFirst();
			
			if (!mCursor.moveToFirst()){
				mCursor.close();
				mCursor = null;
			}

		}
		return mCursor;

	}

	public Cursor fetchLastRow() {
		// Ordering by _id descending with limit "1" returns the row with the highest _id; with ids
		// 1 and 2 that is row 2.
		Cursor mCursor = mDb.query(tableName, new String[] { mapModeColumn,
				unitsModeColumn }, null, null,
				null, null, idColumn + " DESC", "1");
		if (mCursor != null && mCursor.getCount() > 0) {
			mCursor.moveToFirst();
		} else {
			if (mCursor != null) {
				mCursor.close();
			}
			mCursor = null;
		}
		return mCursor;

	}	
	
	
}
