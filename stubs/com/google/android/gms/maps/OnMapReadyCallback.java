/*
 * Stand-in for Google Maps (com.google.android.gms:play-services-maps), a renderer that cannot run
 * here: only what the app calls.
 */
package com.google.android.gms.maps;

public interface OnMapReadyCallback {

    void onMapReady(GoogleMap googleMap);
}
