/*
 * An empty support-library Fragment with no views or behaviour of its own.
 */
package com.dorveren.android.maps.distance.calculator.premium;

import android.support.v4.app.Fragment;

public class AdFragment extends Fragment {

}
