/*
 * A map view that can steer its camera from the device heading. A rotation-vector sensor listener,
 * registered while the view is attached, turns each reading into a smoothed bearing. In
 * follow-rotation mode it recenters the camera on the user's fix with that bearing. The mode lives
 * in locationMode and changes through setLocationMode, through toggleLocationMode, or on any
 * touch, which falls back to compass mode; overrides of onLocationModeChanged hear about each
 * change. The controller comes lazily from getMap, which must be called on the main thread: until
 * the map is ready a requested mode is only stored, and LocationPickerMapReadyCallback applies it
 * later.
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
import android.view.Surface;
import android.view.WindowManager;

import maps.camera.CameraUpdates;
import com.lanvedor.util.Preconditions;

public class LocationModeView extends com.facebook.maps.MapView {
    /**
     * Compass mode (2) is the starting mode and the one every touch returns to.
     */
    private static final int MODE_COMPASS = 2;
    private static final int MODE_FOLLOW_ROTATION = 0;
    private static final int MODE_FULL = 1;
    /**
     * A bearing change is eased in over this window. An event arriving 100 ms after the previous
     * one moves a quarter of the way toward the new reading.
     */
    private static final long ROTATION_ANIMATION_DURATION_IN_MS = 400;
    /**
     * Sampling period in microseconds, passed as-is to registerListener.
     */
    private static final int SENSOR_INTERVAL_IN_US = 16000;
    private SensorManager sensorManager;
    /**
     * Null until LocationPickerMapReadyCallback stores the first ready controller.
     */
    com.facebook.maps.MapController map;
    /**
     * Set only by startSensor, so it stays false until the view is attached. Until then,
     * follow-rotation requests do nothing.
     */
    private boolean hasSensor;
    private SensorEventListener sensorListener = new SensorEventListener() {
        final public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }

        final public void onSensorChanged(SensorEvent event) {
            // Readings are dropped until both the map and a my-location fix exist. getMap also
            // starts the asynchronous map load when no controller is cached yet.
            com.facebook.maps.MapController map = getMap(mapCallback);
            if (map == null) {
                return;
            }
            Location myLocation = getMyLocation();
            if (myLocation == null) {
                return;
            }
            try {
                // If the platform rejects a longer vector, the first three components are copied
                // into sensorValues and the call is retried. With three or fewer values,
                // rotationMatrix keeps its previous contents.
                SensorManager.getRotationMatrixFromVector(rotationMatrix, event.values);
            } catch (IllegalArgumentException e) {
                if (event.values.length > 3) {
                    System.arraycopy(event.values, 0, sensorValues, 0, 3);
                    SensorManager.getRotationMatrixFromVector(rotationMatrix, sensorValues);
                }
            }

            int screenRotation = display.getRotation();
            float newBearing;
            // The location's own bearing is used when the fix is under 5000 ms old, has a bearing,
            // and is moving faster than 0.89408 m/s. Otherwise the bearing comes from the sensor.
            if (System.currentTimeMillis() - myLocation.getTime() < 5000 && myLocation.hasBearing() && myLocation.getSpeed() > 0.89408) {
                newBearing = myLocation.getBearing();
            } else {
                SensorManager.getOrientation(rotationMatrix, orientation);
                // The azimuth arrives in radians between -pi and pi. It is offset by the screen
                // rotation, and a negative result is wrapped once by adding 360.
                newBearing = (float) Math.toDegrees(orientation[0]);
                switch (screenRotation) {
                    case Surface.ROTATION_90:
                        newBearing += 90.0f;
                        break;
                    case Surface.ROTATION_180:
                        newBearing += 180.0f;
                        break;
                    case Surface.ROTATION_270:
                        newBearing += 270.0f;
                        break;
                }
                if (newBearing < 0) {
                    newBearing += 360;
                }
                // Adding the local magnetic declination turns the magnetic azimuth into a
                // true-north bearing. A result of 360 or more is reduced once by 360.
                GeomagneticField field = new GeomagneticField((float) myLocation.getLatitude(), (float) myLocation.getLongitude(), (float) myLocation.getAltitude(), myLocation.getTime());
                newBearing = (newBearing + field.getDeclination());
                if (newBearing >= 360) {
                    newBearing -= 360;
                }
            }

            float oldBearing = bearing;
            float fraction;
            long currentTime = System.currentTimeMillis();
            // lastUpdateTime starts at 0, so the first event's fraction is clamped to 1 and the
            // reading is taken whole.
            fraction = ((float) (currentTime - lastUpdateTime)) / ((float) ROTATION_ANIMATION_DURATION_IN_MS);
            if (fraction > 1.0f) {
                fraction = 1.0f;
            }
            lastUpdateTime = currentTime;

            // Gaps up to 60 degrees are interpolated and larger gaps are jumped at once. Example:
            // old 100, new 140, fraction 0.25 gives 110, while old 100 to new 200 snaps straight
            // to 200.
            if (Math.abs(newBearing - oldBearing) < 180) {
                if (!(Math.abs(newBearing - oldBearing) > 60.0)) {
                    newBearing = (oldBearing + fraction * (newBearing - oldBearing));
                }
            } else  if (!(360.0 - Math.abs(newBearing - oldBearing) > 60.0)) {
                // This branch crosses north. Example: old 350, new 10, fraction 0.5 gives a
                // wrapped gap of 20 and (350 + 10 + 360) % 360 = 0.
                if (oldBearing > newBearing) {
                    newBearing = ((oldBearing + fraction * ((360 + newBearing - oldBearing) % 360) + 360) % 360);
                } else {
                    newBearing = ((oldBearing - fraction * ((360 - newBearing + oldBearing) % 360) + 360) % 360);
                }
            }
            bearing = newBearing;

            // If user has decided to follow the rotation of the device let the map rotate along with the device.
            if (locationMode == MODE_FOLLOW_ROTATION) {
                // Keep at least zoom level 15.
                com.facebook.maps.tiles.MapPoint point = new com.facebook.maps.tiles.MapPoint(myLocation.getLatitude(), myLocation.getLongitude());
                com.facebook.maps.tiles.CameraPosition.Builder position = com.facebook.maps.tiles.CameraPosition.builder();
                position.bearing = bearing;
                position.zoom = Math.max(zoomLevel, 15);
                position.target = point;
                // Each sensor event moves the camera immediately, with no animation.
                map.moveCamera(CameraUpdates.newCameraPosition(position.build()));
            }
        }
    };
    /**
     * Scratch buffers reused on every sensor event. The 16-entry matrix is the 4x4 form that both
     * SensorManager calls accept.
     */
    public float[] rotationMatrix = new float[16];
    public float[] orientation = new float[3];
    public float[] sensorValues = new float[3];
    /**
     * Last smoothed bearing in degrees. It is the base for the next interpolation and also seeds
     * the follow-rotation camera in setLocationMode.
     */
    public float bearing;
    public int locationMode = MODE_COMPASS;
    public Display display;
    /**
     * Zoom captured when follow-rotation starts. Camera moves in that mode never go below 15.
     */
    public float zoomLevel;
    public long lastUpdateTime;

    /**
     * Called with the new mode after it changes; empty here so that subclasses can react.
     */
    public void onLocationModeChanged(int mode) {

    }

    public final com.facebook.maps.MapReadyCallback mapCallback = new LocationPickerMapReadyCallback(this);

    /**
     * When a controller is cached, the callback runs synchronously and the controller is returned.
     * Otherwise an async request is queued and null comes back, so callers must handle null. With
     * mapCallback, the synchronous call has no effect once the map is stored.
     */
    public final com.facebook.maps.MapController getMap(com.facebook.maps.MapReadyCallback callback) {
        Preconditions.checkMainThread();
        if (this.map != null) {
            callback.onMapReady(this.map);
            return this.map;
        } else {
            getMapAsync(callback);
            return null;
        }
    }

    public LocationModeView(Context context, com.facebook.maps.MapOptions options) {
        super(context, options);
        this.sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        // Both services are fetched once. The display's rotation is then read on every sensor
        // event.
        this.display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
    }

    public boolean dispatchTouchEvent(MotionEvent event) {
        // Any touch leaves follow or full mode, so the sensor stops moving the camera. The
        // listener is notified only on an actual change, and the event is always passed on.
        if (locationMode != MODE_COMPASS) {
            locationMode = MODE_COMPASS;
            onLocationModeChanged(locationMode);
        }
        return super.dispatchTouchEvent(event);
    }

    public int getLocationMode() {
        return locationMode;
    }

    public Location getMyLocation() {
        com.facebook.maps.MapController map = getMap(mapCallback);
        // Null when the map isn't ready yet or the my-location layer is off; otherwise whatever
        // fix the map reports.
        return (map == null || !map.isMyLocationEnabled()) ? null : map.getMyLocation();
    }

    /**
     * Toggles between following user rotation and showing a marker to indicate rotation of the device.
     */
    final public void toggleLocationMode() {
        // Compass goes to full, so after a touch the first toggle centers the map and the second
        // starts following rotation.
        switch (locationMode) {
            case MODE_FOLLOW_ROTATION:
                setLocationMode(MODE_FULL);
                break;
            case MODE_FULL:
                setLocationMode(MODE_FOLLOW_ROTATION);
                break;
            case MODE_COMPASS:
                setLocationMode(MODE_FULL);
                break;
        }
    }

    /** The heading sensor runs while the view is on screen. */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        startSensor();
    }

    @Override
    protected void onDetachedFromWindow() {
        // The listener is unregistered before the view detaches, so sensor callbacks stop along
        // with the view.
        stopSensor();
        super.onDetachedFromWindow();
    }

    public final void startSensor() {
        if (sensorManager != null) {
            Sensor rotationSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR);
            // hasSensor records whether the device has a rotation-vector sensor; without one,
            // nothing is registered.
            hasSensor = rotationSensor != null;
            if (rotationSensor != null) {
                sensorManager.registerListener(sensorListener, rotationSensor, SENSOR_INTERVAL_IN_US);
            }
        }
    }

    public final void stopSensor() {
        if (sensorManager != null) {
            sensorManager.unregisterListener(sensorListener);
        }
    }

    /**
     * Set the current mode for displaying location and rotation of the user.
     *
     * There are three possible options:
     *  - If 'MODE_FOLLOW_ROTATION' is set the map rotates so the users current orientation is up.
     *  - If 'MODE_FULL' is set the camera is centered on the user without rotation.
     *  - If 'MODE_COMPASS' is set the camera is left unchanged.
     *
     * @param mode The mode to be activated.
     */
    public void setLocationMode(int mode) {
        com.facebook.maps.MapController map = getMap(mapCallback);
        if (map == null) {
            // Persist location mode so we can apply it once a map becomes available.
            locationMode = mode;
            return;
        }

        com.facebook.maps.tiles.CameraPosition position = map.getCameraPosition();
        switch (mode) {
            case MODE_FOLLOW_ROTATION:
                // Don't do anything if a sensor is missing since this mode is impossible to deliver.
                if (!hasSensor) {
                    break;
                }
                // The zoom at the moment follow-rotation starts is kept for later sensor-driven
                // camera moves.
                zoomLevel = position.zoom;
                onLocationModeChanged(MODE_FOLLOW_ROTATION);

                // The user's fix is preferred as the camera target; the current camera target is
                // the fallback. If both are null, the camera is left alone.
                Location location = getMyLocation();
                com.facebook.maps.tiles.MapPoint center;
                if (location != null) {
                    center = new com.facebook.maps.tiles.MapPoint(location.getLatitude(), location.getLongitude());
                } else {
                    center = position.target;
                }

                if (center != null) {
                    com.facebook.maps.tiles.CameraPosition.Builder cameraPosition = com.facebook.maps.tiles.CameraPosition.builder();
                    cameraPosition.bearing = bearing;
                    cameraPosition.zoom = Math.max(zoomLevel, 15);
                    cameraPosition.target = center;
                    map.animateCamera(CameraUpdates.newCameraPosition(cameraPosition.build()));
                }

                // Finish the mode change after a short delay.
                    postDelayed(new SessionResetTask(this, map), 1000L);
                break;

            case MODE_FULL: {
                Location overlayLocation = getMyLocation();
                com.facebook.maps.tiles.MapPoint centerPoint;
                if (overlayLocation != null) {
                    centerPoint = new com.facebook.maps.tiles.MapPoint(overlayLocation.getLatitude(), overlayLocation.getLongitude());
                    // Without a fix there is nothing to center on, so the mode falls back to
                    // compass and the camera stays on its current target.
                    locationMode = MODE_FULL;
                } else {
                    centerPoint = position.target;
                    locationMode = MODE_COMPASS;
                }
                onLocationModeChanged(locationMode);

                com.facebook.maps.tiles.CameraPosition.Builder cameraPosition = com.facebook.maps.tiles.CameraPosition.builder();
                cameraPosition.target = centerPoint;
                cameraPosition.zoom = position.zoom;
                // Full mode keeps the current zoom and turns the map north-up.
                cameraPosition.bearing = 0.0f;
                map.animateCamera(CameraUpdates.newCameraPosition(cameraPosition.build()));
                break;
            }

            case MODE_COMPASS:
                // Compass mode only records the mode and notifies the listener; the camera is not
                // touched.
                locationMode = MODE_COMPASS;
                onLocationModeChanged(locationMode);
                break;
        }
    }
}
