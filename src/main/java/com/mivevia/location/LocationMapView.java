/*
 * A Google MapView that can steer its own camera from the rotation-vector sensor and the user's
 * location. locationMode holds the state: 2 is the free mode that any touch returns to, 1 centers
 * on the current fix with no tilt or bearing, and 0 lets sensor events move the camera along a
 * smoothed bearing and tilt. The map arrives asynchronously through getMapOrRequest and
 * MapReadyListener, which stores it and reapplies the pending mode. registerSensor and
 * unregisterSensor bracket sensor delivery.
 */
package com.mivevia.location;

import android.content.Context;
import android.hardware.GeomagneticField;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;
import android.view.Display;
import android.view.MotionEvent;
import android.view.WindowManager;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.GoogleMapOptions;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.lanvedor.util.Preconditions;

import app.shared.util.maps.MapUtils;

public class LocationMapView extends MapView {
  GoogleMap map;
  /**
   * Starts at 2. setLocationMode may store a mode before the map exists, and the ready callback
   * applies it later.
   */
  public int locationMode = 2;
  /**
   * Smoothed camera bearing in degrees, carried between sensor events as the start of each
   * smoothing step.
   */
  public float bearing;
  /**
   * Camera zoom captured when mode 0 is requested. The sensor listener never uses less than 15.
   */
  public float zoom;
  /**
   * Pitch or roll in degrees from the latest event. It is clamped to 0–67.5 only when applied to
   * the camera.
   */
  public float tilt;
  /**
   * Starts at 0, so the first event gets a smoothing fraction of 1 and takes the new bearing in
   * full.
   */
  public long lastUpdateMillis;
  private SensorManager sensorManager;
  private boolean hasRotationSensor;
  public Display display;
  /**
   * Scratch buffers reused across events: a 4x4 rotation matrix, the three orientation angles, and
   * a three-value copy for the retry.
   */
  public float[] rotationMatrix = new float[16];
  public float[] orientationAngles = new float[3];
  public float[] valuesBuffer = new float[3];

  /**
   * Shared by every getMapOrRequest call, so only the first ready map is stored.
   */
  public final OnMapReadyCallback mapReadyCallback = new MapReadyListener(this);

  /**
   * Derives a raw bearing and tilt from each rotation-vector event and smooths the bearing. In
   * mode 0 it also moves the camera to a point ahead of the user.
   */
  private SensorEventListener sensorListener = new SensorEventListener() {
    @Override
    public final void onSensorChanged(SensorEvent event) {
      // Without the map or a location fix the event is dropped, and bearing and tilt keep their
      // old values.
      GoogleMap googleMap = getMapOrRequest(mapReadyCallback);
      if (googleMap == null) {
        return;
      }
      Location location = getMyLocation();
      if (location == null) {
        return;
      }
      float newBearing;
      try {
        SensorManager.getRotationMatrixFromVector(rotationMatrix, event.values);
      } catch (IllegalArgumentException e) {
        // Retry with only the first three rotation vector values
        if (event.values.length > 3) {
          // With three or fewer values nothing is retried, and the matrix keeps what it last held.
          System.arraycopy(event.values, 0, valuesBuffer, 0, 3);
          SensorManager.getRotationMatrixFromVector(LocationMapView.this.rotationMatrix, valuesBuffer);
        }
      }
      int rotation = display.getRotation();
      // A recent fix moving faster than 2 mph supplies its own bearing
      if ((System.currentTimeMillis() - location.getTime() < 5000L) && (location.hasBearing()) && (location.getSpeed() > 0.89408D)) {
        newBearing = location.getBearing();
      } else {
        // The azimuth comes out in radians, is converted to degrees, and is offset by 90 degrees
        // for each quarter turn of screen rotation.
        SensorManager.getOrientation(rotationMatrix, orientationAngles);
        float azimuth = (float)Math.toDegrees(orientationAngles[0]);
        switch (rotation) {
          case 1:
            newBearing = azimuth + 90.0F;
            break;
          case 2:
            newBearing = azimuth + 180.0F;
            break;
          case 3:
            newBearing = azimuth + 270.0F;
            break;
          default:
            newBearing = azimuth;
            break;
        }
        // For example, an azimuth of -30 at rotation 0 becomes 330.
        if (newBearing < 0.0F) {
          newBearing += 360.0F;
        }
        // Adding the declination at the fix turns the magnetic heading into one relative to true
        // north. A sum of 360 or more wraps back by 360.
        float declination = new GeomagneticField((float)location.getLatitude(), (float)location.getLongitude(), (float)location.getAltitude(), location.getTime()).getDeclination();
        newBearing = newBearing + declination;
        if (newBearing >= 360.0F) {
          newBearing -= 360.0F;
        }
      }
      // Smooth the bearing change over 400 ms
      float fraction = 1.0F;
      long now = System.currentTimeMillis();
      // Time since the last event as a fraction of 400 ms, capped at 1. For example, 16 ms gives
      // 0.04, so the bearing moves 4% of the way.
      float elapsed = (now - lastUpdateMillis) / 400.0F;
      if (!(elapsed > 1.0F)) {
        fraction = elapsed;
      }
      lastUpdateMillis = now;
      // Differences up to 60 degrees are interpolated, and larger turns jump straight to the new
      // bearing. A raw gap of 180 or more crosses 0/360, so the step wraps; bearing 350 and new 10
      // at fraction 0.5 give (0.5*20 + 350 + 360) % 360 = 0.
      if (Math.abs(newBearing - bearing) < 180.0F) {
        if (!(Math.abs(newBearing - bearing) > 60.0F)) {
          newBearing = bearing + fraction * (newBearing - bearing);
        }
      } else {
        if (!(360.0D - Math.abs(newBearing - bearing) > 60.0D))
        {
          if (bearing > newBearing) {
            newBearing = (fraction * ((newBearing + 360.0F - bearing) % 360.0F) + bearing + 360.0F) % 360.0F;
          } else {
            newBearing = (bearing - fraction * ((360.0F - newBearing + bearing) % 360.0F) + 360.0F) % 360.0F;
          }
        }
      }
      bearing = newBearing;
      // Pitch is used at rotations 0 and 2 and roll at 1 and 3. When the bearing came from the
      // location, these angles are those from the last getOrientation call.
      if ((rotation == 0) || (rotation == 2)) {
        tilt = ((float)Math.abs(Math.toDegrees(orientationAngles[1])));
      } else {
        tilt = ((float)Math.abs(Math.toDegrees(orientationAngles[2])));
      }
      // Bearing and tilt are tracked in every mode, but only mode 0 moves the camera.
      if (locationMode != 0) {
          return;
      }
      // The target is a point a fixed step ahead along the bearing. Zoom is held at 15 or more and
      // tilt within 0–67.5.
      LatLng target = destinationPoint(new LatLng(location.getLatitude(), location.getLongitude()), bearing);
      CameraPosition.Builder builder = CameraPosition.builder();
      builder.c = Math.max(Math.min(tilt, 67.5F), 0.0F);
      builder.d = bearing;
      builder.b = Math.max(zoom, 15.0F);
      builder.a = target;
      googleMap.a(MapUtils.newCameraPosition(builder.build()));
    }

    @Override
    public final void onAccuracyChanged(Sensor sensor, int accuracy) {}
  };

  public LocationMapView(Context context, GoogleMapOptions options) {
    super(context, options);
    sensorManager = ((SensorManager)context.getSystemService("sensor"));
    display = ((WindowManager)context.getSystemService("window")).getDefaultDisplay();
  }

  /**
   * Must run on the main thread. A stored map is returned and also passed to the callback at once.
   * Otherwise an async request is made and null is returned, so callers treat null as not ready;
   * each such call makes another request.
   */
  public final GoogleMap getMapOrRequest(OnMapReadyCallback callback) {
    Preconditions.checkMainThread();
    GoogleMap result;
    if (map != null) {
      callback.onMapReady(map);
      result = map;
    } else {
      getMapAsync(callback);
      result = null;
    }
    return result;
  }

  @Override
  public boolean dispatchTouchEvent(MotionEvent event) {
    // Any touch leaves mode 0 or 1 for mode 2 and notifies onModeChanged only on a real change.
    // The touch still reaches the map.
    if (locationMode != 2) {
      locationMode = 2;
      onModeChanged(locationMode);
    }
    return super.dispatchTouchEvent(event);
  }

  /**
   * Hook for subclasses, called with each new mode; it is empty here.
   */
  public void onModeChanged(int mode) {}

  public final void toggleLocationMode() {
    // Mode 2 goes to 1, and modes 1 and 0 swap; any other value is left alone. Going from 1 to 0
    // does nothing when no rotation sensor was found.
    switch (locationMode) {
      default:
        return;
      case 0:
        setLocationMode(1);
        return;
      case 1:
        setLocationMode(0);
        return;
      case 2:
    }
    setLocationMode(1);
  }

  // Point a short distance (about 50 m) from the origin along the given bearing
  public static LatLng destinationPoint(LatLng origin, double bearingDegrees) {
    // Spherical destination formula: the new latitude's sine is sin φ cos δ + cos φ sin δ cos θ.
    double bearingRadians = Math.toRadians(bearingDegrees);
    double latitudeRadians = Math.toRadians(origin.latitude);
    double longitudeRadians = Math.toRadians(origin.longitude);
    // The angular distance δ is a fixed constant in radians.
    double cosDistance = Math.cos(7.83927971443699e-06);
    double sinDistance = Math.sin(7.83927971443699e-06);
    double sinLatitude = Math.sin(latitudeRadians);
    double cosLatitude = Math.cos(latitudeRadians);
    // The longitude change is the atan2 of the cross-track and along-track terms, added to the
    // origin longitude.
    double sinTargetLatitude = cosDistance * sinLatitude + sinDistance * cosLatitude * Math.cos(bearingRadians);
    double longitudeDelta = Math.atan2(Math.sin(bearingRadians) * (cosLatitude * sinDistance), cosDistance - sinLatitude * sinTargetLatitude);

    return new LatLng(Math.toDegrees(Math.asin(sinTargetLatitude)), Math.toDegrees(longitudeDelta + longitudeRadians));
  }

  public int getLocationMode() {
    return locationMode;
  }

  /**
   * A location is returned only when the map is ready and its f() check passes; otherwise null.
   */
  public Location getMyLocation() {
    GoogleMap googleMap = getMapOrRequest(mapReadyCallback);
    if ((googleMap != null) && (googleMap.f()))
      return googleMap.getMyLocation();
    return null;
  }

  /**
   * Registers at a 16000 µs sampling period. hasRotationSensor records whether the sensor exists,
   * and mode 0 depends on that.
   */
  public final void registerSensor() {
    if (sensorManager != null) {
      // 11: rotation vector sensor
      Sensor rotationSensor = sensorManager.getDefaultSensor(11);
      if (rotationSensor != null) {
        hasRotationSensor = true;
        sensorManager.registerListener(sensorListener, rotationSensor, 16000);
      } else {
        hasRotationSensor = false;
      }
    }
  }

  /**
   * Stops every callback to the sensor listener. Bearing, tilt and mode keep their last values.
   */
  public final void unregisterSensor() {
    if (sensorManager != null) {
      sensorManager.unregisterListener(sensorListener);
    }
  }

  /**
   * Before the map is ready the mode is only stored, and MapReadyListener calls back here with it
   * once the map arrives.
   */
  public void setLocationMode(int mode) {
    GoogleMap googleMap = getMapOrRequest(mapReadyCallback);
    if (googleMap == null) {
      locationMode = mode;
      return;
    }
    CameraPosition cameraPosition = googleMap.getCameraPosition();
    CameraPosition.Builder builder;
    switch (mode)
    {
      // Unknown modes change neither the camera nor locationMode.
      default:
        break;
      // Mode 2 leaves the camera where it is.
      case 2:
        locationMode = 2;
        onModeChanged(locationMode);
        break;
      // Mode 1 centers on the fix at the current zoom with tilt and bearing 0. With no fix it
      // falls back to mode 2 and keeps the current target.
      case 1: {
        LatLng target;
        Location location = getMyLocation();
        if (location != null) {
          target = new LatLng(location.getLatitude(), location.getLongitude());
          locationMode = 1;
        } else {
          target = cameraPosition.target;
          locationMode = 2;
        }
        onModeChanged(locationMode);
        builder = CameraPosition.builder();
        builder.a = target;
        builder.b = cameraPosition.zoom;
        builder.c = 0.0F;
        builder.d = 0.0F;
        googleMap.b(MapUtils.newCameraPosition(builder.build()));
        break;
      }
      case 0: {
        // Without a rotation sensor the request is refused, and locationMode stays as it was.
        if (!hasRotationSensor) {
          return;
        }
        // locationMode is not set to 0 here, so sensor events leave the camera alone while it
        // moves. onModeChanged(0) fires before the mode actually becomes 0.
        zoom = cameraPosition.zoom;
        onModeChanged(0);
        LatLng target;
        Location location = getMyLocation();
        if (location != null) {
          target = new LatLng(location.getLatitude(), location.getLongitude());
        } else {
          target = cameraPosition.target;
        }
        if (target != null) {
          target = destinationPoint(target, bearing);
          builder = CameraPosition.builder();
          builder.c = Math.max(Math.min(tilt, 67.5F), 0.0F);
          builder.d = bearing;
          builder.b = Math.max(zoom, 15.0F);
          builder.a = target;
          googleMap.b(MapUtils.newCameraPosition(builder.build()));
        }
        // Compass mode itself starts after a short delay
        postDelayed(new LocationModeResetTask(this, googleMap), 1000L);
      }
    }
  }
}
