/*
 * Checks LocationModeView's three location modes on a bare activity that has a simulated GPS fix
 * and a rotation-vector sensor. Mode 1 centres the camera on the fix. Mode 0 also turns the camera
 * with the sensor's heading. A touch switches to mode 2 and reports it through
 * onLocationModeChanged. The permissions, sensor and fix are all in place before the view is
 * built, so enabling my location on the map finds them.
 */
package com.mivevia.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.facebook.maps.MapController;
import com.facebook.maps.MapOptions;
import com.facebook.maps.tiles.CameraPosition;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LocationModeViewTest {

    @Test
    public void modesCentreOnMeFollowTheHeadingAndDropOnTouch() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        SensorManager sensors = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
        ShadowSensorManager shadowSensors = shadowOf(sensors);
        // The sensor has to be registered with the shadow manager; otherwise getDefaultSensor
        // would return null when the event is built.
        shadowSensors.addSensor(ShadowSensor.newInstance(Sensor.TYPE_ROTATION_VECTOR));
        LocationManager locations = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(52.52);
        here.setLongitude(13.40);
        here.setAccuracy(5f);
        here.setTime(System.currentTimeMillis());
        // Setting both the wall-clock and the elapsed-realtime stamps to now makes the fix current
        // when it is read.
        here.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf(locations).simulateLocation(here);

        final List<Integer> modes = new ArrayList<>();
        // The subclass records every mode it is told about, so the last reported mode can be
        // checked.
        LocationModeView view = new LocationModeView(activity, new MapOptions()) {
            @Override
            public void onLocationModeChanged(int mode) {
                modes.add(mode);
            }
        };
        activity.setContentView(view);
        // The first getMap call with the view's callback starts the map's setup. Idling lets that
        // finish, and the second call then returns the ready controller.
        view.getMap(view.mapCallback);
        shadowOf(Looper.getMainLooper()).idle();
        MapController map = view.getMap(view.mapCallback);
        map.setMyLocationEnabled(true);
        assertEquals(52.52, view.getMyLocation().getLatitude(), 1e-9);

        // Mode 1 centres the camera on the fix, unrotated.
        view.setLocationMode(1);
        // Two seconds of looper time let the camera move to the fix before its position is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        CameraPosition position = map.getCameraPosition();
        assertEquals(52.52, position.target.latitude, 1e-3);
        assertEquals(13.40, position.target.longitude, 1e-3);
        assertEquals(1, view.getLocationMode());

        // Mode 0 follows the heading from the rotation sensor once its start is finished.
        view.setLocationMode(0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(0, view.getLocationMode());
        // In a rotation vector, z is sin(θ/2) for a turn about the vertical axis, so sin 45°
        // describes a 90° turn and a nonzero heading.
        SensorEvent event = SensorEventBuilder.newBuilder()
                .setSensor(sensors.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR))
                .setValues(new float[]{0f, 0f, (float) Math.sin(Math.toRadians(45))})
                .setTimestamp(SystemClock.elapsedRealtimeNanos()).build();
        shadowSensors.sendSensorEventToListeners(event);
        // With a delta of 1, this asserts that the heading differs from 0 by more than one degree.
        assertNotEquals(0f, view.bearing, 1f);
        float rotation = map.getCameraPosition().bearing;
        // Taking the difference modulo 360 twice maps it into 0..360, so equal angles written as,
        // for example, -90 and 270 compare as 0.
        assertEquals(0f, ((rotation - view.bearing) % 360f + 360f) % 360f, 0.01f);

        // A touch drops to the free mode 2.
        long now = SystemClock.uptimeMillis();
        // An ACTION_DOWN alone is enough to leave the following modes.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        assertEquals(2, view.getLocationMode());
        assertEquals(Integer.valueOf(2), modes.get(modes.size() - 1));
    }
}
