/*
 * Opens one SQLite database that holds four tables: markers, settings, notes and saveditems.
 * MarkersDB, NotesDB and SavedItemsDB each build their own instance of this helper in open() and
 * take the writable database from it, so they all read and write the same file. SQLiteOpenHelper
 * runs onCreate the first time that file is opened and onUpgrade when DATABASE_VERSION is higher
 * than the stored version.
 */
package com.dorveren.android.maps.distance.calculator.premium;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class DatabaseMain extends SQLiteOpenHelper {
	
	private static final String DATABASE_NAME = "mapsdistancecalcltr";
	/**
	 * Raising this makes the next open call onUpgrade, which deletes every stored row.
	 */
	private static final int DATABASE_VERSION = 2;
	
	private static String TAG = "parkingAdapter";
	
	public DatabaseMain(Context ctx) {
		super(ctx, DATABASE_NAME, null, DATABASE_VERSION);
	}
	
	@Override
	public void onCreate(SQLiteDatabase db) {
		
		final String tblMarkers = "create table markers (_id integer primary key autoincrement, "
			    + "lat real, lng real, title text, snippet text, date text);";
		
		// The settings _id has no autoincrement or default, so any insert must give it a value.
		final String tblSettings = "create table settings (_id int not null, map_mode int, units_mode int);";
		
		final String tblNotes = "create table notes (_id integer primary key autoincrement, "
				+ "note_name text, note_body text, note_date text);";
		
		final String tblSavedItems = "create table saveditems (_id integer primary key autoincrement, "
				+ "name text, img_string text, path_type text, date_string text, gson_string text, lat text, lng text, zoom text, tilt text, bearing text);";
		
		db.execSQL(tblMarkers);
		db.execSQL(tblSettings);
		db.execSQL(tblNotes);
		db.execSQL(tblSavedItems);
	}
	
	
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Log.w(TAG, "Upgrading database from version " + oldVersion + " to "
				+ newVersion + "which will destroy all data");
		// Drops all four tables, then onCreate rebuilds them empty; the dropTable methods in the
		// table helpers repeat these same CREATE statements and must be kept matching.
		db.execSQL("DROP TABLE IF EXISTS settings");
		db.execSQL("DROP TABLE IF EXISTS notes");
		db.execSQL("DROP TABLE IF EXISTS markers");
		db.execSQL("DROP TABLE IF EXISTS saveditems");
		onCreate(db);
	}
}
