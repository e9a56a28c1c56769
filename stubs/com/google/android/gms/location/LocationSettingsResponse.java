// Stand-in for the Play services LocationSettingsResponse (the Play services host app isn't here).
package com.google.android.gms.location;

public class LocationSettingsResponse {
}
