/*
 * Shows an editable note in a dialog. On creation it opens NotesDB, reads the newest row with
 * fetchLastRow, and fills the header and body from it. Save then calls updateNote when a row was
 * found or addNote when the table was empty, using the time captured when the dialog was built.
 * The database is closed in onDestroyView, and the clear icon only empties the text field.
 */
package com.dorveren.android.maps.distance.calculator.premium;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class NotesDialogFragment extends DialogFragment {
	
	NotesDB notesDb;
	Cursor cursor;
	Date date;
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
        
        notesDb = new NotesDB(getActivity());
		notesDb.open();
		
		cursor = notesDb.fetchLastRow();
		
		// Uses the device locale, unlike the Locale.US pattern NotesDB stores, so a fresh header
		// can read differently from a stored date.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy MM dd E, HH:mm",  Locale.getDefault());
		// Captured once, so the header shown and the date saved are the same moment even if Save
		// is pressed later.
		date = new Date();
		
		// Use the Builder class for convenient dialog construction
	    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
	    // Get the layout inflater
	    LayoutInflater inflater = getActivity().getLayoutInflater();

	    View view = inflater.inflate(R.layout.parking_note, null);

		final EditText noteBody = view.findViewById(R.id.note_body);
		TextView header = view.findViewById(R.id.note_header);
		header.setTypeface(Typeface.SANS_SERIF, Typeface.ITALIC);
		
		builder.setView(view)
	    		.setPositiveButton(R.string.save, new DialogInterface.OnClickListener() {
	                   @Override
	                   public void onClick(DialogInterface dialog, int id) {
	                	   // cursor is null only when fetchLastRow found no row; it stays non-null
	                	   // after being closed below.
	                	   if (cursor != null){
			        		  notesDb.updateNote(noteBody.getText().toString(), date);
	                	   }else{
	                		  notesDb.addNote(noteBody.getText().toString(), date);
	                          
	                	   }
	                   }
	               })
	               .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
	                   @Override
	                   public void onClick(DialogInterface dialog, int id) {
	                       // User cancelled the dialog
	                   }
	               });      
		
		if (cursor != null){
      	  String tempNB = cursor.getString(cursor.getColumnIndexOrThrow(notesDb.bodyColumn));
      	  String formattedDate;
      	  // A row with text shows its stored date; a row with empty or null text shows the current
      	  // time instead.
      	  if (tempNB != null && tempNB.length() > 0){
      		formattedDate = cursor.getString(cursor.getColumnIndexOrThrow(notesDb.dateColumn));
      	  }else{
      		formattedDate = sdf.format(date);
      	  }
      	  header.setText(formattedDate);
      	  noteBody.setText(cursor.getString(cursor.getColumnIndexOrThrow(notesDb.bodyColumn)));
      	  // Save only checks whether a row was found, so the cursor is done with here.
      	  cursor.close();
      	  
      	} else {
      		header.setText(sdf.format(date));
      	}

      	ImageView clearNote = view.findViewById(R.id.note_clear);
  		clearNote.setOnClickListener(new View.OnClickListener() {
  			@Override
  			public void onClick(View v) {
  				noteBody.setText("");
  			}
  		});
		
	    
	    return builder.create();
	}

	@Override
	public void onDestroyView() {
        super.onDestroyView();
        
        if(notesDb != null){
        	notesDb.close();
        }
    }
}
