/*
 * Stores the ready map on the view the first time it arrives and reapplies the view's
 * locationMode, so a mode requested before the map existed takes effect. Later deliveries, such as
 * those from getMapOrRequest, are ignored.
 */
package com.mivevia.location;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;

final class MapReadyListener implements OnMapReadyCallback {
  private final LocationMapView mapView;
  
  MapReadyListener(LocationMapView mapView) {
    this.mapView = mapView;
  }
  
  @Override
  public final void onMapReady(final GoogleMap googleMap) {
    final LocationMapView locationMapView = this.mapView;
    if (locationMapView.map == null) {
      locationMapView.map = googleMap;
      locationMapView.setLocationMode(locationMapView.locationMode);
    }
  }
}
