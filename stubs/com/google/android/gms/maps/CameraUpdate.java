/*
 * Stand-in for Google Maps (com.google.android.gms:play-services-maps), a renderer that cannot run
 * here: only what the app calls. A camera move: to a point at a zoom, or to fit a bounds.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdate {
    private static final float MAX_ZOOM = 21;
    private static final double TILE_DP = 256;

    private final LatLng target;
    private final float zoom;
    private final LatLngBounds bounds;
    private final int width, height, padding;

    CameraUpdate(LatLng target, float zoom, LatLngBounds bounds, int width, int height, int padding) {
        this.target = target;
        this.zoom = zoom;
        this.bounds = bounds;
        this.width = width;
        this.height = height;
        this.padding = padding;
    }

    /**
     * A bounds is fitted, less the padding, into this update's size, else the map's (pixels), at the
     * greatest zoom that holds it; with no room the zoom stays.
     */
    CameraPosition applyTo(CameraPosition current, int mapWidth, int mapHeight, float density) {
        if (bounds == null) {
            return new CameraPosition(target, zoom);
        }
        double w = ((width > 0 ? width : mapWidth) - 2 * padding) / density;
        double h = ((height > 0 ? height : mapHeight) - 2 * padding) / density;
        if (w <= 0 || h <= 0) {
            return new CameraPosition(bounds.getCenter(), current.zoom);
        }
        double lngSpan = bounds.northeast.longitude - bounds.southwest.longitude;
        double ySpan = mercatorY(bounds.northeast.latitude) - mercatorY(bounds.southwest.latitude);
        double zoomX = Math.log(w * 360 / (TILE_DP * lngSpan)) / Math.log(2);
        double zoomY = Math.log(h * 2 * Math.PI / (TILE_DP * ySpan)) / Math.log(2);
        return new CameraPosition(bounds.getCenter(), (float) Math.min(MAX_ZOOM, Math.min(zoomX, zoomY)));
    }

    private static double mercatorY(double latitude) {
        return Math.log(Math.tan(Math.PI / 4 + Math.toRadians(latitude) / 2));
    }
}
