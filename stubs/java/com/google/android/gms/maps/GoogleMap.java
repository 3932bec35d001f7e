/*
 * Stand-in for Google Maps' GoogleMap (a renderer, not rebuilt): it keeps the markers and
 * circles and shows a plain view: a button per marker, labelled with its title, and the camera's
 * place. Tapping a marker shows its info window (from the InfoWindowAdapter, else its title and
 * snippet); tapping that window calls the info window listener. A long press on the map gives the
 * camera's target to the long-click listener.
 */
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {

    public interface OnMapLongClickListener {
        void onMapLongClick(LatLng latLng);
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    public interface OnMarkerDragListener {
        void onMarkerDragStart(Marker marker);

        void onMarkerDrag(Marker marker);

        void onMarkerDragEnd(Marker marker);
    }

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    final LinearLayout view;
    private final TextView camera;
    private final LinearLayout markerViews;
    private final LinearLayout infoWindow;
    private final List<Marker> markers = new ArrayList<>();
    private final List<Circle> circles = new ArrayList<>();
    private CameraPosition position = new CameraPosition(new LatLng(0, 0), 2);
    private boolean myLocationEnabled;
    private OnMapLongClickListener longClickListener;
    private OnInfoWindowClickListener infoWindowClickListener;
    private InfoWindowAdapter infoWindowAdapter;

    GoogleMap(Context context) {
        view = new LinearLayout(context);
        view.setOrientation(LinearLayout.VERTICAL);
        view.setBackgroundColor(Color.rgb(0xE8, 0xF5, 0xE9));
        camera = new TextView(context);
        markerViews = new LinearLayout(context);
        markerViews.setOrientation(LinearLayout.VERTICAL);
        infoWindow = new LinearLayout(context);
        infoWindow.setBackgroundColor(Color.WHITE);
        view.addView(camera);
        view.addView(markerViews);
        view.addView(infoWindow);
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (longClickListener != null)
                    longClickListener.onMapLongClick(position.target);
                return longClickListener != null;
            }
        });
        showCamera();
    }

    public Marker addMarker(MarkerOptions options) {
        final Marker marker = new Marker(this, options);
        Button button = new Button(view.getContext());
        button.setText(marker.getTitle());
        button.setCompoundDrawablesWithIntrinsicBounds(marker.getIconResource(), 0, 0, 0);
        button.setTag(marker);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showInfoWindow(marker);
            }
        });
        markers.add(marker);
        markerViews.addView(button);
        return marker;
    }

    /** Called by Marker.remove. */
    public void removeMarker(Marker marker) {
        markers.remove(marker);
        markerViews.removeView(markerViews.findViewWithTag(marker));
        // Removing any marker closes whatever info window is open; Maps closes only the removed
        // marker's window.
        infoWindow.removeAllViews();
    }

    /**
     * The circle is kept but never drawn, while Maps draws it on the map.
     */
    public Circle addCircle(CircleOptions options) {
        Circle circle = new Circle(options);
        circles.add(circle);
        return circle;
    }

    public void moveCamera(CameraUpdate update) {
        position = update.apply(position);
        showCamera();
    }

    /**
     * Nothing checks permission here, while Maps throws SecurityException without location
     * permission; the flag only adds a note to the camera text.
     */
    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
        showCamera();
    }

    public void setOnMapLongClickListener(OnMapLongClickListener listener) {
        longClickListener = listener;
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        infoWindowClickListener = listener;
    }

    /**
     * The listener is dropped and no marker ever moves; Maps calls it while a draggable marker is
     * dragged.
     */
    public void setOnMarkerDragListener(OnMarkerDragListener listener) {
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        infoWindowAdapter = adapter;
    }

    private void showInfoWindow(final Marker marker) {
        infoWindow.removeAllViews();
        View window = infoWindowAdapter != null ? infoWindowAdapter.getInfoWindow(marker) : null;
        // The getInfoContents view becomes the whole window here; Maps places it inside its
        // default window frame.
        if (window == null && infoWindowAdapter != null)
            window = infoWindowAdapter.getInfoContents(marker);
        if (window == null) {
            TextView text = new TextView(view.getContext());
            // Unlike Maps, which shows no window for a marker without a title and leaves out a
            // missing snippet, this stub always shows one and prints null for either.
            text.setText(marker.getTitle() + "\n" + marker.getSnippet());
            window = text;
        }
        window.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (infoWindowClickListener != null)
                    infoWindowClickListener.onInfoWindowClick(marker);
            }
        });
        infoWindow.addView(window);
    }

    private void showCamera() {
        camera.setText(String.format(java.util.Locale.US, "%.5f, %.5f zoom %.0f%s", position.target.latitude,
                position.target.longitude, position.zoom, myLocationEnabled ? " (mi ubicacion)" : ""));
    }
}
