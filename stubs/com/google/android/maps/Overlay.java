/*
 * Stand-in for Google Maps API v1 (com.google.android.maps): a layer that the stand-in MapView
 * draws over its placeholder.
 */
package com.google.android.maps;

import android.graphics.Canvas;

public abstract class Overlay {

    void draw(Canvas canvas, MapView mapView) {
    }
}
