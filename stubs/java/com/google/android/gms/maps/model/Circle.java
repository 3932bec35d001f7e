/*
 * Stand-in for Google Maps' Circle: a circle kept by the stand-in map.
 */
package com.google.android.gms.maps.model;

public final class Circle {

    private final CircleOptions options;

    public Circle(CircleOptions options) {
        this.options = options;
    }
}
