/*
 * Turns a detected shake into a problem report. When the ShakeDetector fires, it snapshots the
 * activity's root view to a JPEG and wraps that file in a shareable Uri. It then starts the report
 * screen with the Uri as an extra. The context passed in must be an Activity, because onShake
 * casts it. getSensorManager fetches the sensor service on first call and reuses it afterwards.
 */
package com.mivevia.shake;

import app.support.report.util.PluralIds;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.SensorManager;
import android.net.Uri;
import android.util.Log;
import android.view.View;

import com.mivevia.BaseActivity;
import com.mivevia.FileLocator;
import com.mivevia.config.FeatureFlags;
import com.mivevia.paths.AppPaths;
import com.lanvedor.util.GroupSender;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

//A page can support rageshake feature from its state
public final class RageShakeReporter {
  public ShakeDetector listener;
  public boolean enabled;

  final Context context;
  private final FileLocator storage;

  private SensorManager sensorManager;

  public RageShakeReporter(Context context) {
    this.storage = FileLocator.getInstance();
    this.enabled = false;
    this.listener = new ShakeDetector() {
      @Override
      protected final void onShake() {
        // Throws ClassCastException at shake time if the reporter was built with a non-Activity
        // context.
        Activity activity = (Activity)RageShakeReporter.this.context;
        View snapshotRequest = activity.getWindow().getDecorView().getRootView();
        Uri snapshot = RageShakeReporter.this.captureScreenshot(snapshotRequest);

        Context context = RageShakeReporter.this.context;

        // The report title is the package name, a dot, the local class name and " (Rageshake)",
        // e.g. "com.mivevia.MainActivity (Rageshake)".
        Intent reportScreen =
                PluralIds.createIntent(
                        context,
                        activity.getPackageName() + '.' + activity.getLocalClassName() + " (Rageshake)",
                        null,
                        Integer.valueOf(2),
                        (FeatureFlags.isEnabled()) ? "" : AppPaths.DEFAULT_NAME
                );
        reportScreen.putExtra("com.mivevia.DescribeProblemActivity.uri", snapshot.toString());

        context.startActivity(reportScreen);

        if (context instanceof BaseActivity) {
          ((BaseActivity)context).finishSharing();
        }

        // Empties the detector's sample buffer, so swing counting starts over with later readings.
        this.state.samples.clear();
      }
    };

    // The field is set after the listener is built, which is fine because the listener reads it
    // only inside onShake.
    this.context = context;
  }

  /**
   * A public getter for sensor manager service.
   *
   * @return the sensor manager, looked up on first use
   */
  public final SensorManager getSensorManager() {
    if (sensorManager == null)
      sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);

    return sensorManager;
  }

  public final Uri captureScreenshot(View viewRoot) {
    // set view to draw cache in order to make a snapshot
    viewRoot = viewRoot.getRootView();
    // The drawing cache must be on before getDrawingCache, and createBitmap copies the cached
    // bitmap.
    viewRoot.setDrawingCacheEnabled(true);
    Bitmap snapshot = Bitmap.createBitmap(viewRoot.getDrawingCache());

    // The fixed name means each shake overwrites the previous screenshot.
    File destination = this.storage.resolve("screenshot.jpg");

    // Write failures are only logged, and a Uri for the destination file is still returned.
    try {
      FileOutputStream writer = new FileOutputStream(destination);
      snapshot.compress(Bitmap.CompressFormat.JPEG, 75, writer);
      writer.flush();
      writer.close();
    } catch (FileNotFoundException e) {
      Log.e("File not found", e.getMessage());
    } catch (IOException e) {
      Log.e("IOException", e.getMessage());
    }

    Uri scrshotShareUri = GroupSender.getUri(context, destination);
    return scrshotShareUri;
  }
}
