// Stand-in for the Play services FusedLocationProviderClient (the Play services host app isn't here).
package com.google.android.gms.location;

import android.content.Context;

public class FusedLocationProviderClient {
	final Context context;

	FusedLocationProviderClient(Context context) {
		this.context = context;
	}
}
