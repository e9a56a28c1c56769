// Stand-in for the Play services SupportMapFragment (the Play services host app isn't here).
// Shows a StubMapView and keeps one GoogleMap for the fragment's life.
package com.google.android.gms.maps;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import java.util.ArrayList;
import java.util.List;

public class SupportMapFragment extends Fragment {
	private final GoogleMap map = new GoogleMap();
	private final List<OnMapReadyCallback> waiting = new ArrayList<OnMapReadyCallback>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		StubMapView view = new StubMapView(inflater.getContext(), map);
		map.view = view;
		for (OnMapReadyCallback callback : waiting) {
			post(callback);
		}
		waiting.clear();
		return view;
	}

	public void getMapAsync(OnMapReadyCallback callback) {
		if (getView() != null) {
			post(callback);
		} else {
			waiting.add(callback);
		}
	}

	private void post(final OnMapReadyCallback callback) {
		map.handler.post(new Runnable() {
			@Override
			public void run() {
				callback.onMapReady(map);
			}
		});
	}
}
