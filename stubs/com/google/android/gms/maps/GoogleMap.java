// Stand-in for Google Maps' GoogleMap (not the real library): keeps the markers added to it and
// lists each marker's title and snippet in the map's view (one TextView per marker); camera moves
// and settings are kept, nothing is drawn.
package com.google.android.gms.maps;

import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public final class GoogleMap {

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    private final List<Marker> markers = new ArrayList<Marker>();
    private final UiSettings uiSettings = new UiSettings();
    private LinearLayout view;
    private CameraPosition cameraPosition;
    private boolean myLocationEnabled;
    private OnMarkerClickListener onMarkerClickListener;

    GoogleMap() {
    }

    // Called by SupportMapFragment when its view is made: lists the markers kept so far.
    void showIn(LinearLayout layout) {
        view = layout;
        for (Marker marker : markers) {
            addRow(marker);
        }
    }

    private void addRow(Marker marker) {
        TextView row = new TextView(view.getContext());
        row.setText(marker.getTitle() + "\n" + marker.getSnippet());
        view.addView(row);
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options);
        markers.add(marker);
        if (view != null) {
            addRow(marker);
        }
        return marker;
    }

    public void animateCamera(CameraUpdate update) {
        cameraPosition = update.position;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        onMarkerClickListener = listener;
    }
}
