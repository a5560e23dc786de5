/*
 * Delayed final step of entering mode 0. It calls b() on the map's a_5 member and then sets the
 * owner's locationMode to 0, so sensor events begin steering the camera. If that call throws
 * RemoteException, it is rethrown wrapped and the mode stays unchanged.
 */
package com.mivevia.location;

import android.os.RemoteException;

import com.google.android.gms.maps.GoogleMap;

public final class LocationModeResetTask implements Runnable {
  private final LocationMapView owner;
  private final GoogleMap map;
  
  public LocationModeResetTask(LocationMapView owner, GoogleMap map) {
    this.owner = owner;
    this.map = map;
  }
  
  @Override
  public final void run() {
    final LocationMapView mapView = this.owner;
    final GoogleMap googleMap = this.map;
    try {
        googleMap.a_5.b();
    } catch (RemoteException e) {
        throw new android.support.v4.a.h.b_2(e);
    }
    mapView.locationMode = 0;
  }
}
