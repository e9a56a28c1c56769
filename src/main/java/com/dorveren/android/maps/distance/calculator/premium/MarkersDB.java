/*
 * Wraps the markers table: open() gets a writable database through DatabaseMain, the add methods
 * insert a point with its title, snippet and a timestamp, and the fetch methods hand back cursors.
 * open() must be called before any other method and close() when done; returned cursors are left
 * for the caller to close.
 */
package com.dorveren.android.maps.distance.calculator.premium;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class MarkersDB {
	
	private Context mCtx = null;
	private DatabaseMain mDbHelper;
	private SQLiteDatabase mDb;
	
	final String tableName = "markers";
	
	final String idColumn = "_id";
	final String latColumn = "lat";
	final String lngColumn = "lng";
	final String titleColumn = "title";
	final String snippetColumn = "snippet";
	final String dateColumn = "date";
	
	public MarkersDB(Context ctx) {
		mCtx = ctx;
	}
	
	public MarkersDB open() {
        mDbHelper = new DatabaseMain(mCtx);
        mDb = mDbHelper.getWritableDatabase();
        return this;
    }
	
	public long addMarker(double lat, double lng, String title, String snippet) {
		// The stamp is year-month-day, short weekday name, then 24-hour hour and minute; Locale.US
		// keeps the weekday in English whatever the device language.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd E HH:mm",  Locale.US);
		String currentDateandTime = sdf.format(new Date());
    	
    	ContentValues initialValues = new ContentValues();
		initialValues.put(latColumn, lat);
		initialValues.put(lngColumn, lng);
		initialValues.put(titleColumn, title);
		initialValues.put(snippetColumn, snippet);
		initialValues.put(dateColumn, currentDateandTime);
		
		// Stays -1 when the insert throws SQLException, so callers test for -1 rather than catch.
		long newRow = -1;
		try {
			newRow = mDb.insertWithOnConflict(tableName, null, initialValues, SQLiteDatabase.CONFLICT_ABORT);
		} catch(SQLException e) {
			return newRow;
		}
				
		return newRow;
	}
	
	/**
	 * Builds and inserts the row in the same steps as addMarker, with the same return values.
	 */
	public long addMarker1(double lat, double lng, String title, String snippet) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd E HH:mm",  Locale.US);
		String currentDateandTime = sdf.format(new Date());
    	
    	ContentValues initialValues = new ContentValues();
		initialValues.put(latColumn, lat);
		initialValues.put(lngColumn, lng);
		initialValues.put(titleColumn, title);
		initialValues.put(snippetColumn, snippet);
		initialValues.put(dateColumn, currentDateandTime);
		
		long newRow = -1;
		try {
			newRow = mDb.insertWithOnConflict(tableName, null, initialValues, SQLiteDatabase.CONFLICT_ABORT);
		} catch(SQLException e) {
			return newRow;
		}
				
		return newRow;
	}
	
	public void close() {
		mDbHelper.close();
	}
	
	/**
	 * Deletes every marker by recreating the table; the CREATE text must match
	 * DatabaseMain.onCreate.
	 */
	public void dropTable() {
		final String tbl = "DROP TABLE IF EXISTS markers";
		final String tblMarkers = "create table markers (_id integer primary key autoincrement, "
			    + "lat real, lng real, title text, snippet text, date text);";
		mDb.execSQL(tbl);
		mDb.execSQL(tblMarkers);
	}
	
	public Cursor fetchAll() {
		// No _id column is selected, and no order is given, so rows come back in no stated order.
		String[] projection = new String[] {
				latColumn, lngColumn, titleColumn, snippetColumn
		};
		
		Cursor cursor = mDb.query(tableName,
				projection, null, null, null, null, null);
		
        return cursor;
	}
	
	public Cursor fetchLastRow() {
		// _id is an integer primary key, so in SQLite it is the rowid; sorting by rowid descending
		// with limit 1 gives the newest marker. The cursor is not moved to its first row.
		Cursor cursor = mDb.query(tableName, new String[] { "rowid", idColumn, latColumn, lngColumn, titleColumn, snippetColumn }, null, null, null, null, "rowid DESC", "1");
        return cursor;
	}
	
}
