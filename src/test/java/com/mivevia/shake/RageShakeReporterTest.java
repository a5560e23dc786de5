/*
 * Builds a plain BaseActivity subclass, gives its rageShakeReporter a shadow accelerometer and
 * enables it, then feeds alternating readings until a report screen is started. The listener is
 * registered on resume and removed on pause, so the sensor is read only while the screen is
 * resumed. The started intent must name DescribeProblemActivity, with a title ending in "
 * (Rageshake)" and a uri ending in screenshot.jpg.
 */
package com.mivevia.shake;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.hardware.Sensor;

import com.mivevia.BaseActivity;
import com.mivevia.DescribeProblemActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

/** A screen with the shake report on listens to the accelerometer while resumed and reports a shake. */
@RunWith(RobolectricTestRunner.class)
public class RageShakeReporterTest {

    /**
     * An empty subclass is enough because the reporter belongs to BaseActivity.
     */
    public static class Screen extends BaseActivity {
    }

    @Test
    public void twoSwingsEachWayOpenTheReportWithTheScreenshot() {
        ActivityController<Screen> controller = Robolectric.buildActivity(Screen.class).create().start();
        Screen screen = controller.get();
        // The accelerometer is added to the manager the reporter uses before resume, so the sensor
        // is there when registration is checked.
        ShadowSensorManager sensors = shadowOf(screen.rageShakeReporter.getSensorManager());
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        sensors.addSensor(accelerometer);
        // Enabled before resume(), after which the listener must be registered.
        screen.rageShakeReporter.enabled = true;
        controller.resume().visible();
        assertTrue(sensors.hasListener(screen.rageShakeReporter.listener));

        // 14 and -14 lie beyond the 13.04 band. Each reading rescans the buffer from the phase the
        // last scan left, so the fifth reading is the one that counts two swings each way.
        float[] swings = {14f, -14f, 14f, -14f, 14f};
        for (int i = 0; i < swings.length; i++) {
            // Checked before every reading, so none of the first four readings may open the
            // report.
            assertNull(shadowOf(screen).peekNextStartedActivity());
            // Only x swings; y stays 0 and z holds 9.8. Timestamps step by 100,000,000 ns, that is
            // 100 ms apart.
            sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer)
                    .setValues(new float[] {swings[i], 0f, 9.8f}).setTimestamp(i * 100_000_000L).build());
        }

        Intent report = shadowOf(screen).getNextStartedActivity();
        assertEquals(DescribeProblemActivity.class.getName(), report.getComponent().getClassName());
        assertTrue(report.getStringExtra(DescribeProblemActivity.EXTRA_TITLE).endsWith(" (Rageshake)"));
        assertTrue(report.getStringExtra(DescribeProblemActivity.EXTRA_URI).endsWith("screenshot.jpg"));

        // After pause() the listener must be gone.
        controller.pause();
        assertFalse(sensors.hasListener(screen.rageShakeReporter.listener));
    }
}
