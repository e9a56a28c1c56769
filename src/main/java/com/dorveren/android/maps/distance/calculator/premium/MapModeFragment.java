/*
 * Shows a single-choice dialog of map types and, on OK, applies the chosen type to
 * MainActivity.googleMap and passes its index to SettingsDB.updateMapMode. The SettingsDB is
 * opened when the dialog is built and closed in onDestroyView. The list listener keeps the pick in
 * selectedIndex, which is read only when OK is pressed; Cancel changes nothing.
 */
package com.dorveren.android.maps.distance.calculator.premium;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.google.android.gms.maps.GoogleMap;

public class MapModeFragment extends DialogFragment {
	
	/**
	 * Static, so every instance of this dialog shares this field, and it is replaced each time a
	 * dialog is built.
	 */
	static SettingsDB settingsDb;
	/**
	 * Starts at 0, matching the item checked first, so OK with no tap applies the normal map type.
	 */
	int selectedIndex;
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		
		settingsDb = new SettingsDB(getActivity());
		settingsDb.open();
		
	    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
	    
	    builder.setTitle(R.string.please_select)
    		   .setSingleChoiceItems(R.array.map_mode, 0, new DialogInterface.OnClickListener() {
    			   	@Override
    			   	public void onClick(DialogInterface dialog, int which) {
    			   		selectedIndex = which;
					}
    			   })
    		   .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
	                   @Override
	                   public void onClick(DialogInterface dialog, int id) {
	                	   
	                	   switch(selectedIndex) {
	                	   		case 0:
	                	   			MainActivity.googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
	                	   			break;
	                	   		case 1:
	                	   			MainActivity.googleMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
	                	   			break;
	                	   		case 2:
	                	   			MainActivity.googleMap.setMapType(GoogleMap.MAP_TYPE_TERRAIN);
	                	   			break;
	                	   		// Any index past 2, such as 3, gives the hybrid type.
	                	   		default:
	                	   			MainActivity.googleMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);
	                	   			break;
	                	   }
	                	   
	                	   // The raw list index is stored, not the GoogleMap constant.
	                	   settingsDb.updateMapMode(selectedIndex);
	                	   
	                   }
	               })
	               .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
	                   @Override
	                   public void onClick(DialogInterface dialog, int id) {
	                       // User cancelled the dialog
	                   }
	               });
	    
	    
	    return builder.create();
	}
	
	@Override
	public void onDestroyView() {
        super.onDestroyView();
        
        if(settingsDb != null){
        	settingsDb.close();
        }
    }
}
