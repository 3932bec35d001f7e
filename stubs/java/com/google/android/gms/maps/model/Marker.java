/*
 * Stand-in for Google Maps' Marker: a marker that the stand-in map shows.
 */
package com.google.android.gms.maps.model;

import com.google.android.gms.maps.GoogleMap;

public final class Marker {

    private final GoogleMap map;
    private final MarkerOptions options;
    private boolean draggable;

    public Marker(GoogleMap map, MarkerOptions options) {
        this.map = map;
        this.options = options;
    }

    public LatLng getPosition() {
        return options.position;
    }

    public String getTitle() {
        return options.title;
    }

    public String getSnippet() {
        return options.snippet;
    }

    public int getIconResource() {
        return options.icon == null ? 0 : options.icon.resourceId;
    }

    /**
     * The flag is only stored, so nothing is ever dragged, unlike Maps.
     */
    public void setDraggable(boolean draggable) {
        this.draggable = draggable;
    }

    public void remove() {
        map.removeMarker(this);
    }
}
