/*
 * Wraps the notes table, which holds saved note text plus a placeholder row named emptyText that
 * stands in when there are no notes. fetchAll1 keeps that placeholder in step, adding it to an
 * empty table and removing it once a real note exists through addEmptyText and deleteEmptyText.
 * NotesDialogFragment picks between addNote and updateNote by whether fetchLastRow finds a row.
 * open() must run before any other call.
 */
package com.dorveren.android.maps.distance.calculator.premium;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class NotesDB {
	
	private Context mCtx = null;
	private SQLiteDatabase mDb;
	private DatabaseMain mDbHelper;
	
	final String tableName = "notes";
	
	final String idColumn = "_id";
	final String nameColumn = "note_name";
	final String bodyColumn = "note_body";
	final String dateColumn = "note_date";
	
	public NotesDB(Context ctx) {
		mCtx = ctx;
	}

	public NotesDB open() {
        mDbHelper = new DatabaseMain(mCtx);
        mDb = mDbHelper.getWritableDatabase();
        return this;
    }
	
	/**
	 * Inserts only a name and body, leaving note_date null; returns the new row id or -1 if the
	 * insert throws SQLException.
	 */
	public long addEmptyText(String name, String body) {
			
    	ContentValues initialValues = new ContentValues();
		initialValues.put(nameColumn, name);
		initialValues.put(bodyColumn, body);
		
		long newRow = -1;
		try {
			newRow = mDb.insertWithOnConflict(tableName, null, initialValues, SQLiteDatabase.CONFLICT_ABORT);
		} catch(SQLException e) {
			return newRow;
		}
				
		return newRow;
	}
	
	/**
	 * Returns true only when at least one row named emptyText existed and was deleted; if there
	 * are several such rows, all of them go.
	 */
	public boolean deleteEmptyText() {
		boolean result = false;

        Cursor cursor = mDb.query(tableName, new String[] {idColumn, bodyColumn, dateColumn}, "note_name='emptyText'", 
        		null, null, null, null);
        
        if (cursor != null && cursor.getCount()>0) {
        	cursor.moveToFirst();
        	
        	result = mDb.delete(tableName, "note_name='emptyText'", null) > 0;
        }
        cursor.close();
		
		return result;
	}
	
	/**
	 * Uses the same date pattern as the MarkersDB timestamps; note_name stays null, which
	 * fetchAll1 counts as a real note because IS NOT treats null as different from emptyText.
	 */
	public long addNote(String body, Date date) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd E HH:mm",  Locale.US);
		String currentDateandTime = sdf.format(date);
    	
    	ContentValues initialValues = new ContentValues();
		initialValues.put(bodyColumn, body);
		initialValues.put(dateColumn, currentDateandTime);
		
		long newRow = -1;
		try {
			newRow = mDb.insertWithOnConflict(tableName, null, initialValues, SQLiteDatabase.CONFLICT_ABORT);
		} catch(SQLException e) {
			return newRow;
		}
				
		return newRow;
	}
	
	public long updateNote(String body, Date date) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd E HH:mm",  Locale.US);
		String currentDateandTime = sdf.format(date);
    	
    	ContentValues updateValues = new ContentValues();
    	updateValues.put(bodyColumn, body);
    	updateValues.put(dateColumn, currentDateandTime);
    	updateValues.putNull(nameColumn);
		
		int updatedRows = -1;
		try {
			// With no where clause, every row in notes gets this body and date, and loses the
			// placeholder name, so a note saved over the placeholder is kept. Returns the count
			// of changed rows, or -1 if SQLException is thrown.
			updatedRows = mDb.updateWithOnConflict(tableName, updateValues, null, null, SQLiteDatabase.CONFLICT_ABORT);
		} catch(SQLException e) {
			return updatedRows;
		}
				
		return updatedRows;
	}
	
	public void close() {
		mDbHelper.close();
	}
	
	/**
	 * Returns true when a row with that _id was removed, false when none matched.
	 */
	public boolean deleteRow(long id) {
		return mDb.delete(tableName, idColumn + "=" + id, null) > 0;
	}
	
	/**
	 * Empties the notes table by recreating it with the CREATE text used in DatabaseMain.onCreate.
	 */
	public void dropTable() {
		final String tbl = "DROP TABLE IF EXISTS notes";
		final String tblNotes = "create table notes (_id integer primary key autoincrement, "
				+ "note_name text, note_body text, note_date text);";
		mDb.execSQL(tbl);
		mDb.execSQL(tblNotes);
	}
	
	/**
	 * Returns every row, placeholder included, without adding or removing it.
	 */
	public Cursor fetchAll() {
		return mDb
				.query(tableName, new String[] { idColumn, nameColumn,
						bodyColumn, dateColumn }, null, null, null, null, null);
	}
	
	/**
	 * Runs the placeholder check first, then queries again so the returned cursor reflects it. For
	 * example, a table with only the placeholder finds no real notes and one entry, so nothing
	 * changes; a table with the placeholder and one note finds one row, deletes the placeholder
	 * and returns just the note.
	 */
	public Cursor fetchAll1() {
		
		Cursor cursor = mDb.query(tableName, new String[] {idColumn, nameColumn, bodyColumn, dateColumn}, 
        		nameColumn + " IS NOT ?", new String[] {"emptyText"}, null, null, null);
        
        // Any note removes the placeholder, and a table without notes or placeholder gets one.
        if (cursor != null && cursor.getCount()>0) {
        	deleteEmptyText();
        } else if (DatabaseUtils.queryNumEntries(mDb, tableName) == 0) {
        	addEmptyText("emptyText", "No Notes Yet");
        }
        cursor.close();
		
		return mDb.query(tableName, new String[] { idColumn, nameColumn,
				bodyColumn, dateColumn }, null, null, null, null, null);
	}
	
	/**
	 * Returns the row with the highest _id, already moved to, or null when the table is empty; the
	 * caller closes a returned cursor.
	 */
	public Cursor fetchLastRow() {
		
		Cursor cursor = mDb.query(tableName,
				new String[] { idColumn, nameColumn, bodyColumn, dateColumn },
				null, null, null, null, idColumn + " DESC", "1");
		
		if (cursor != null && cursor.getCount()>0) {
			cursor.moveToFirst();
			return cursor;
		} else {
			if (cursor != null) {
				cursor.close();
			}
			return null;
		}
	}
	
	/**
	 * Moves to the first match; when no row has that _id the cursor is empty and must be checked
	 * before reading.
	 */
	public Cursor fetchRow(long rowId) {
	
		Cursor cursor = mDb.query(tableName, new String[] {idColumn, nameColumn, bodyColumn, dateColumn}, idColumn + "=" + rowId, null, null,
				null, null);

		if (cursor != null) {
			cursor.moveToFirst();
		}
		
		return cursor;
	}
}
