/*
 * Shows an info dialog offering actions on a saved item that could not be restored. OK deletes
 * that row through SavedItemsFragment's shared database and reloads the list, Cancel does nothing,
 * and the neutral button opens this package's store page. The row id is stored in the fragment
 * arguments by newInstance and read back when the dialog is built.
 */
package com.dorveren.android.maps.distance.calculator.premium;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

public class SavedNotFoundDialogFragment extends DialogFragment {

	final String packageName = "com.dorveren.android.maps.distance.calculator.premium";
	/**
	 * Read from the arguments Bundle that newInstance fills, so a dialog the system recreates
	 * reads it again.
	 */
	long itemId;
	
	
	
    public SavedNotFoundDialogFragment() {
    }
	

    /**
     * The id travels in the arguments Bundle because the system recreates fragments through the
     * empty constructor.
     */
    public static SavedNotFoundDialogFragment newInstance(long itemId) {
    	SavedNotFoundDialogFragment f = new SavedNotFoundDialogFragment();
        Bundle args = new Bundle();
        args.putLong("itemId", itemId);
        f.setArguments(args);
        return f;
    }
	
    
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
	    
	    itemId = getArguments().getLong("itemId");
	    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
	    builder.setIcon(R.drawable.ic_d_info);
	    builder.setTitle(R.string.info);
	    builder.setMessage(R.string.saved_not_found);

	    builder.setPositiveButton(R.string.ok,
	    	    new DialogInterface.OnClickListener() {
	    	        public void onClick(DialogInterface dialog, int id) {
	    	        	// The shared database is null until SavedItemsFragment has created its
	    	        	// view or a LoaderCur has opened it; in that case OK only closes the
	    	        	// dialog.
	    	        	if (SavedItemsFragment.savedItemsDb!=null){
        					SavedItemsFragment.savedItemsDb.deleteRow(itemId);
        					SavedItemsFragment.reloadHistory();
        					
		                    
        				}
	    	        }

	    	});	
	    builder.setNegativeButton(R.string.cancel,
	    	    new DialogInterface.OnClickListener() {
	    	        public void onClick(DialogInterface dialog, int id) {
	    	        }
	    	    });
	   
	    builder.setNeutralButton(R.string.premium,
	    	    new DialogInterface.OnClickListener() {
	    	        public void onClick(DialogInterface dialog, int id) {
	    	        	// ACTION_VIEW on the store URI throws ActivityNotFoundException when no
	    	        	// app can handle it; the exception is swallowed, so the dialog just
	    	        	// closes.
	    	        	try{
	    	    			startActivity(new Intent("android.intent.action.VIEW", 
	    	    					Uri.parse("http://play.google.com/store/apps/details?id=" + packageName ))); 
	    	    		} catch (ActivityNotFoundException anfe) {
	    	    		}

	    	        }

	    	});		    
		    
	    return builder.create();

	}
}
