/*
 * Wraps the saveditems table, where each row stores a name, an image string, a path type, a date
 * string, a gson string, and camera values (lat, lng, zoom, tilt, bearing), all as text. open()
 * must run before the other methods; fetchAll returns a newest-first list without the camera
 * values, and fetchRow returns one full row for a chosen id.
 */
package com.dorveren.android.maps.distance.calculator.premium;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

public class SavedItemsDB {
	
	private Context mCtx = null;
	private DatabaseMain mDbHelper;
	private SQLiteDatabase mDb;
	
	final String tableName = "saveditems";
	
	final String idColumn = "_id";
	final String nameColumn = "name";
	final String dateColumn = "date_string";
	final String gsonColumn = "gson_string";
	final String imgColumn = "img_string";
	final String pathTypeColumn = "path_type";
	final String latColumn = "lat";
	final String lngColumn = "lng";
	final String zoomColumn = "zoom";
	final String tiltColumn = "tilt";
	final String bearingColumn = "bearing";
	
	public SavedItemsDB(Context ctx) {
		mCtx = ctx;
	}
	
	public SavedItemsDB open() {
        mDbHelper = new DatabaseMain(mCtx);
        mDb = mDbHelper.getWritableDatabase();
        return this;
    }
	
	public void close() {
		mDbHelper.close();
	}
	
	/**
	 * Every value, numbers included, is stored as the text given; returns the new row id, or -1 if
	 * the insert throws SQLException.
	 */
	public long addSavedItem(String name, String imgString, String pathType, String dateString, String gsonString,
			String lat, String lng, String zoom, String tilt, String bearing) {	
    	ContentValues initialValues = new ContentValues();
		initialValues.put(nameColumn, name);
		initialValues.put(imgColumn, imgString);
		initialValues.put(pathTypeColumn, pathType);
		initialValues.put(dateColumn, dateString);
		initialValues.put(gsonColumn, gsonString);
		initialValues.put(latColumn, lat);
		initialValues.put(lngColumn, lng);
		initialValues.put(zoomColumn, zoom);
		initialValues.put(tiltColumn, tilt);
		initialValues.put(bearingColumn, bearing);
		
		long newRow = -1;
		try {
			newRow = mDb.insertWithOnConflict(tableName, null, initialValues, SQLiteDatabase.CONFLICT_ABORT);
		} catch(SQLException e) {
			return newRow;
		}
				
		return newRow;
	}
	
	/**
	 * Returns true when a row with that _id was removed.
	 */
	public boolean deleteRow(long id) {
		return mDb.delete(tableName, idColumn + "=" + id, null) > 0;
	}
	
	/**
	 * Recreates the table empty; its CREATE text must stay the same as in DatabaseMain.onCreate.
	 */
	public void dropTable() {
		final String tbl = "DROP TABLE IF EXISTS " + tableName;
		final String tblSavedItems = "create table " + tableName + " (_id integer primary key autoincrement, "
			    + "name text, img_string text, path_type text, date_string text, gson_string text, lat text, lng text, zoom text, tilt text, bearing text);";
		mDb.execSQL(tbl);
		mDb.execSQL(tblSavedItems);
	}
	
	public Cursor fetchAll() {
		// Ordering by _id descending lists the most recently added items first, since
		// autoincrement ids only grow.
		Cursor cursor = mDb.query(tableName,
				new String[] { idColumn, nameColumn, imgColumn, pathTypeColumn, dateColumn, gsonColumn },
				null, null, null, null, idColumn + " DESC");
		
        return cursor;
	}
	
	/**
	 * Selects all eleven columns and moves to the first match; an unknown id gives an empty cursor
	 * that the caller must check.
	 */
	public Cursor fetchRow(long rowId) {
		
		Cursor cursor = mDb.query(tableName, new String[] {idColumn, nameColumn, imgColumn, pathTypeColumn, 
				dateColumn, gsonColumn, latColumn, lngColumn, zoomColumn, tiltColumn, bearingColumn}, idColumn + "=" + rowId, null, null,
				null, null);

		if (cursor != null) {
			cursor.moveToFirst();
		}
		
		return cursor;
	}
}
