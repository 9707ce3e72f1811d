/*
 * Stand-in for Google Maps API v1 (com.google.android.maps), which no registry serves: loads no
 * map tiles. It keeps its overlays, zoom level and centre, and draws a plain placeholder with the
 * overlays' markers placed by a Web-Mercator projection of the centre and zoom.
 */
package com.google.android.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class MapView extends View {

    private static final int PLACEHOLDER = 0xFFD8E6C8;
    private static final int MAX_ZOOM = 21;

    private final List<Overlay> overlays = new ArrayList<Overlay>();
    private final MapController controller = new MapController(this);
    private GeoPoint center = new GeoPoint(0, 0);
    private int zoom = 1;

    public MapView(Context context) {
        super(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MapController getController() {
        return controller;
    }

    public List<Overlay> getOverlays() {
        return overlays;
    }

    /** The placeholder has no zoom controls to show. */
    public void setBuiltInZoomControls(boolean on) {
    }

    public int getZoomLevel() {
        return zoom;
    }

    public GeoPoint getMapCenter() {
        return center;
    }

    int setZoom(int zoomLevel) {
        zoom = Math.max(1, Math.min(MAX_ZOOM, zoomLevel));
        invalidate();
        return zoom;
    }

    void setCenter(GeoPoint point) {
        center = point;
        invalidate();
    }

    /** Screen position of a point: 256 * 2^zoom pixels span the world's width. */
    Point toPixels(GeoPoint point) {
        double scale = 256 * Math.pow(2, zoom);
        return new Point((int) Math.round((x(point) - x(center)) * scale) + getWidth() / 2,
                (int) Math.round((y(point) - y(center)) * scale) + getHeight() / 2);
    }

    private static double x(GeoPoint p) {
        return (p.getLongitudeE6() / 1E6 + 180) / 360;
    }

    private static double y(GeoPoint p) {
        double sin = Math.sin(Math.toRadians(p.getLatitudeE6() / 1E6));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(PLACEHOLDER);
        for (Overlay overlay : overlays) {
            overlay.draw(canvas, this);
        }
    }
}
