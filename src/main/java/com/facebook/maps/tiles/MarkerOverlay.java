/*
 * Draws one bitmap marker at a projected world point, with an optional info window, and handles
 * hit tests, taps and dragging. The constructor copies a MarkerOptions; updateBounds turns icon
 * size and anchor fractions into pixel extents and must rerun whenever the icon or info view size
 * changes. isOnScreen, called by draw and hitTest, builds a world box, culls it against the view
 * and caches the screen point posX/posY. A drag runs onDragStart, onDrag, then onRelease, which
 * writes posX/posY back to world coordinates. The static matrix, paint, path and bounds are shared
 * by every marker.
 */
package com.facebook.maps.tiles;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Typeface;
import android.os.Vibrator;
import android.text.TextUtils.TruncateAt;
import android.view.Gravity;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.maps.MapController;
import com.facebook.maps.MapEventListener;
import com.facebook.maps.MapOverlay;
import com.facebook.maps.Projection;
import com.facebook.maps.overlay.BoundingBox;
import com.facebook.maps.overlay.metrics.Logger;

import maps.camera.CameraUpdates;

public final class MarkerOverlay extends MapOverlay {
  /**
   * Scratch objects shared by all markers; matrix, path and box fields are overwritten before each
   * use.
   */
  private static final Matrix matrix = new Matrix();
  private static final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
  private static final Path path = new Path();
  private static final BoundingBox bounds = new BoundingBox();

  private MapPoint position;
  public float alpha;
  public boolean visible2;
  private MarkerIcon buffer;
  private boolean draggable;
  private boolean billboard;
  private float rotation;
  private String title;
  private String snippet;
  private boolean infoBelow;

  /**
   * anchorX/anchorY are the info-window attach point in icon pixels; the extents run from the
   * offsetArray point to each icon edge; padX/padY widen the touch area up to baseSize.
   */
  private float anchorX, anchorY;
  private float infoTop, infoLeft, infoRight;
  private float padX, padY;
  private float leftExtent, rightExtent, bottomExtent, topExtent;
  private final float[] anchorArray = new float[2];
  private final float[] offsetArray = new float[2];
  private final float[] tempPoint = new float[2];

  /**
   * Screen pixels of the marker point: set by isOnScreen, except while dragging, when onDrag sets
   * them instead.
   */
  private float posX, posY;
  private float dragOffsetX, dragOffsetY;
  private float totalRotation;

  private boolean hovered;
  private boolean highlighted;
  private boolean dragging;

  /**
   * Density-scaled sizes: a 48-unit minimum touch size, 8-unit text padding and a 5-unit gap
   * between icon and info window.
   */
  private final float baseSize;
  private final int padding;
  private View infoView;
  private boolean isDefaultView;
  private final float gap;
  private int viewWidth;
  private int viewHeight;

  public MapEventListener listener;
  private Object tag;

  /**
   * The vibrator lookup runs once for all markers; vibrator stays null when the VIBRATE permission
   * is not granted.
   */
  private static boolean sharedVibratorChecked;
  private static Vibrator vibrator;

  public MarkerOverlay(MapController context, MarkerOptions options) {
    super(context);

    this.position = options.position;
    this.longitudeValue = Projection.longitudeToX(this.position.longitude);
    this.latitudeValue = Projection.latitudeToY(this.position.latitude);
    this.buffer = options.buffer;
    this.draggable = options.draggable;
    this.billboard = options.billboard;
    this.rotation = options.rotation;
    this.title = options.title;
    this.snippet = options.snippet;
    this.alpha = options.alpha;
    this.visible = options.visible;
    this.zIndex = options.infoGap;

    // offsetArray takes the info anchor fractions and sets the icon extents; anchorArray takes the
    // anchor fractions and sets where the info window attaches.
    this.offsetArray[0] = options.infoAnchor[0];
    this.offsetArray[1] = options.infoAnchor[1];
    this.infoBelow = options.flipInfo;

    this.anchorArray[0] = options.anchor[0];
    this.anchorArray[1] = options.anchor[1];

    // These must be set before updateBounds, which reads baseSize and gap.
    baseSize = density * 48f;
    padding = (int) (density * 8f);
    gap = density * 5f;

    updateBounds();
  }

  /**
   * Example with default fractions, density 1 and a 32x40 icon: leftExtent 16, rightExtent 16,
   * topExtent 40, bottomExtent 0, anchorX 16, anchorY 0, padX (48-32)/2 = 8, padY 4.
   */
  private void updateBounds() {
    final Bitmap bitmap = buffer.source;
    final float width = bitmap.getWidth();
    this.leftExtent = offsetArray[0] * width;
    this.rightExtent = width - this.leftExtent;

    final float height = bitmap.getHeight();
    this.topExtent = offsetArray[1] * height;
    this.bottomExtent = height - this.topExtent;

    this.anchorX = anchorArray[0] * width;
    this.anchorY = anchorArray[1] * height;

    if (width < baseSize) {
      padX = (baseSize - width) / 2f;
    } else {
      padX = 0;
    }

    if (height < baseSize) {
      padY = (baseSize - height) / 2f;
    } else {
      padY = 0;
    }

    // Recompute info window position
    matrix.setRotate(rotation);
    float[] temp = screenPoint;
    temp[0] = leftExtent - anchorX;
    temp[1] = topExtent - anchorY;
    matrix.mapPoints(temp);
    // viewWidth and viewHeight are 0 until createInfoView measures a view and calls this again, so
    // the info reach then covers the window.
    infoTop = viewHeight + gap + temp[1];
    infoLeft = viewWidth / 2 + temp[0];
    infoRight = viewWidth / 2 - temp[0];
  }

  /**
   * Returns false when the marker box, grown by the info window when shown, misses the view; on
   * success posX/posY hold the marker's screen point.
   */
  private boolean isOnScreen() {
    final boolean hasInfo = visible2 && ((title != null) || (snippet != null));
    totalRotation = rotation + (billboard ? projectionRef.getRotation() : 0f);
    BoundingBox box = bounds;

    box.minX = longitudeValue - projectionRef.pixelsToX(leftExtent);
    box.maxX = longitudeValue + projectionRef.pixelsToX(rightExtent);
    box.minY = latitudeValue - projectionRef.pixelsToX(topExtent);
    box.maxY = latitudeValue + projectionRef.pixelsToX(bottomExtent);

    // Rotates the box corners about the marker point by the marker's own rotation and keeps their
    // min and max; i picks minX or maxX, j picks minY or maxY, giving all four corners.
    if (rotation != 0) {
      // Grow the box so that it holds its corners rotated around the marker position
      final double radians = Math.toRadians(rotation);
      final double centerX = longitudeValue;
      final double centerY = latitudeValue;
      final double cos = Math.cos(radians);
      final double sin = Math.sin(radians);
      final double[] corners = BoundingBox.TEMP;

      corners[0] = box.minX - centerX;
      corners[1] = box.minY - centerY;
      corners[2] = box.maxX - centerX;
      corners[3] = box.maxY - centerY;

      box.minX = Double.POSITIVE_INFINITY;
      box.maxX = Double.NEGATIVE_INFINITY;
      box.minY = Double.POSITIVE_INFINITY;
      box.maxY = Double.NEGATIVE_INFINITY;

      for (int i = 0; i <= 2; i += 2) {
        for (int j = 1; j <= 3; j += 2) {
          double rotatedX = corners[i] * cos - corners[j] * sin;
          double rotatedY = corners[i] * sin + corners[j] * cos;

          if (rotatedX < box.minX) {
            box.minX = rotatedX;
          }
          if (box.maxX < rotatedX) {
            box.maxX = rotatedX;
          }
          if (rotatedY < box.minY) {
            box.minY = rotatedY;
          }
          if (box.maxY < rotatedY) {
            box.maxY = rotatedY;
          }
        }
      }

      box.minX += centerX;
      box.maxX += centerX;
      box.minY += centerY;
      box.maxY += centerY;
    }

    // Widens the box by the info window's pixel reach above and to each side, converted to world
    // units.
    if (hasInfo) {
      double bend = latitudeValue - projectionRef.pixelsToX(infoTop);
      if (bend < box.minY) {
        box.minY = bend;
      }

      bend = longitudeValue - projectionRef.pixelsToX(infoLeft);
      if (bend < bounds.minX) {
        bounds.minX = bend;
      }

      bend = longitudeValue + projectionRef.pixelsToX(infoRight);
      if (bounds.maxX < bend) {
        bounds.maxX = bend;
      }
    }

    box = bounds;
    float[] temp = screenPoint;
    boolean visible = true;

    projectionRef.fillBounds(styleData);
    visible = !((box.maxY < styleData.minY)
        || (box.minY > styleData.maxY));

    if (!visible) {
      return false;
    }

    // The box meets the view after a whole-unit x shift k only if ceil(viewMinX - boxMaxX) <= k <=
    // floor(viewMaxX - boxMinX). Example: view 0.2..0.4, box 1.25..1.3 gives -1 <= k <= -1, so
    // visible with shift -1.
    temp[0] = (int) Math.ceil(styleData.minX - box.maxX);
    temp[1] = (int) Math.floor(styleData.maxX - box.minX);

    visible = (temp[0] <= temp[1]);

    if (!visible) {
      return false;
    }

    // The smallest valid shift, held in screenPoint[0], is added to the x before projecting.
    float dx = screenPoint[0];

    // While dragging, posX/posY follow the finger and are left alone.
    if (!dragging) {
      projectionRef.toScreen(longitudeValue + dx, latitudeValue, screenPoint);
      posX = screenPoint[0];
      posY = screenPoint[1];
    }

    return true;
  }

  /**
   * Converts posX/posY back to world coordinates and rebuilds position from them; onRelease and
   * getPosition call this during a drag.
   */
  private void updatePosition() {
    projectionRef.toWorld(posX, posY, screenPoint);
    longitudeValue = screenPoint[0];
    latitudeValue = screenPoint[1];

    final double degrees = Projection.latitudeToDegrees(latitudeValue);
    final double longitude = Projection.xToLongitude(longitudeValue);
    position = new MapPoint(degrees, longitude);
  }

  /**
   * Returns 2 for a hit on the info window or on the icon, 1 for a hit only in the padded area
   * around the icon, 0 otherwise. The info window test uses posX/posY from the last isOnScreen,
   * and its result sets hovered, which onSingleTap, onPress and onRelease read.
   */
  @Override
  public final int hitTest(float x, float y) {
    if (visible2) {
      float[] temp = tempPoint;
      matrix.setRotate(totalRotation);
      temp[0] = anchorX - leftExtent;
      temp[1] = anchorY - topExtent;
      matrix.mapPoints(temp);

      temp[0] += posX;
      temp[1] += posY - gap;

      boolean hit = false;
      int width = viewWidth / 2;
      float infoBoxTop = infoBelow ? temp[1] : temp[1] - viewHeight;
      float infoBoxBottom = infoBelow ? temp[1] + viewHeight : temp[1];
      float infoBoxLeft = temp[0] - width;
      float infoBoxRight = width + temp[0];
      if (viewHeight <= baseSize) {
        infoBoxTop -= padY;
        infoBoxBottom -= padY;
      }

      if (viewWidth <= baseSize) {
        infoBoxLeft -= padX;
        infoBoxRight += padX;
      }

      hit = (x >= infoBoxLeft &&
             x <= infoBoxRight &&
             y >= infoBoxTop &&
             y <= infoBoxBottom);

      if (hit) {
        hovered = true;
        return 2;
      }
    }

    hovered = false;

    if (!isOnScreen()) {
      return 0;
    }

    long start = Logger.now();

    try {
      float[] temp = tempPoint;
      temp[0] = x;
      temp[1] = y;

      // Rotating the tap by -totalRotation about the marker point undoes the icon rotation so an
      // axis-aligned test works. Example: extents 16/16/40/0, pad 8/4, marker at (100,200): tap
      // (110,190) gives 2, tap (120,202) gives 1.
      matrix.setRotate(-totalRotation, posX, posY);
      matrix.mapPoints(temp);

      if (temp[0] >= posX - leftExtent && temp[0] <= posX + rightExtent &&
          temp[1] >= posY - topExtent && temp[1] <= posY + bottomExtent) {
        return 2;
      }

      boolean hit = temp[0] >= posX - leftExtent - padX &&
                    temp[0] <= posX + rightExtent + padX &&
                    temp[1] >= posY - topExtent - padY &&
                    temp[1] <= posY + bottomExtent + padY;

      return hit ? 1 : 0;
    } finally {
      // Recorded in finally, so returns from inside the try are timed too.
      Logger.hitTestTime.record(Logger.now() - start);
    }
  }

  @Override
  public final MapPoint getPosition() {
    // During a drag, position is refreshed so callers get where the marker is shown.
    if (dragging) {
      updatePosition();
    }

    return position;
  }

  @Override
  public final void draw(Canvas canvas) {
    long start = Logger.now();

    try {
      Bitmap bitmap = buffer.source;
      final boolean hasInfo = visible2 && ((title != null) || (snippet != null));

      if (!isOnScreen()) {
        return;
      }

      // The bitmap is placed so the offsetArray point lands on posX/posY, then rotated about that
      // point; alpha goes back to 255 for the info window.
      paint.setAlpha((int) (alpha * 255f));
      matrix.setTranslate(posX - leftExtent, posY - topExtent);
      matrix.postRotate(totalRotation, posX, posY);

      canvas.drawBitmap(bitmap, matrix, paint);
      paint.setAlpha(255);

      if (hasInfo) {
        float[] temp = tempPoint;
        temp[0] = anchorX;
        temp[1] = anchorY;

        // Maps the anchor through the icon matrix so the info window follows the rotated anchor.
        matrix.mapPoints(temp);

        long startView = Logger.now();

        int width = viewWidth / 2;
        // sign -1 mirrors the frame and the window below the anchor when infoBelow is set.
        int sign = infoBelow ? -1 : 1;

        // The default frame is a box with a tail whose tip is the anchor. Example: anchor
        // (100,50), width 40, viewHeight 30, gap 5: box x 60..140, y 15..45, tail 95..105 down to
        // (100,50). It is drawn black with a shadow, then white, or grey while highlighted.
        if (isDefaultView) {
          path.reset();
          path.moveTo(temp[0] - width, temp[1] - viewHeight * sign - gap * sign);
          path.lineTo(temp[0] + width, temp[1] - viewHeight * sign - gap * sign);
          path.lineTo(temp[0] + width, temp[1] - gap * sign);
          path.lineTo(temp[0] + gap, temp[1] - gap * sign);
          path.lineTo(temp[0], temp[1]);
          path.lineTo(temp[0] - gap, temp[1] - gap * sign);
          path.lineTo(temp[0] - width, temp[1] - sign * gap);
          path.close();

          paint.setColor(Color.BLACK);
          paint.setShadowLayer(12, 0, 0, Color.BLACK);
          canvas.drawPath(path, paint);
          paint.setColor(highlighted ? 0xffdddddd : Color.WHITE);
          canvas.drawPath(path, paint);
        }

        if (!infoBelow) {
          matrix.setTranslate(temp[0] - width, temp[1] - viewHeight - gap);
        } else {
          matrix.setTranslate(temp[0] - width, temp[1] + gap);
        }

        // The drawing cache is sized by the layout done in createInfoView.
        infoView.setDrawingCacheEnabled(true);
        Bitmap thumb = infoView.getDrawingCache();

        canvas.drawBitmap(thumb, matrix, paint);
        Logger.infoWindowDrawTime.record(Logger.now() - startView);
      }
    } finally {
      Logger.drawTime.record(Logger.now() - start);
    }
  }

  /**
   * updateBounds reruns because the extents depend on the bitmap size.
   */
  public final void setBuffer(MarkerIcon source) {
    this.buffer = source;
    updateBounds();
    invalidateMap();
  }

  public final void setPosition(MapPoint position) {
    this.position = position;
    this.longitudeValue = Projection.longitudeToX(this.position.longitude);
    this.latitudeValue = Projection.latitudeToY(this.position.latitude);

    invalidateMap();
  }

  public final void setTag(Object tag2) {
    tag = tag2;
  }

  public final Object getTag() {
    return tag;
  }

  public final String getTitle() {
    return title;
  }

  /**
   * Uses the adapter's view when it returns one, else builds a vertical layout with a bold
   * one-line title and a snippet of up to five lines. It measures at most the map view size, lays
   * the view out at that size and reruns updateBounds, since the info reach depends on it;
   * visible2 then enables info drawing and hit tests.
   */
  public final void createInfoView() {
    infoView = null;

    MapController.InfoWindowAdapter infoWindowAdapter = mapController.infoWindowAdapter;
    if (infoWindowAdapter != null) {
      infoView = infoWindowAdapter.getInfoWindow(this);
      isDefaultView = false;

      if (infoView == null) {
        infoView = null;
        isDefaultView = true;
      }
    }

    if (infoView != null) {
      if (infoView.getLayoutParams() == null) {
        infoView.setLayoutParams(new LayoutParams(
            LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
      }
    } else {
      isDefaultView = true;

      LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
          LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

      LinearLayout view = new LinearLayout(context);
      view.setLayoutParams(params);
      view.setOrientation(LinearLayout.VERTICAL);

      // With both texts, the padding between them is a third: at density 1, 8 / 3 = 2 pixels.
      int actualPadding = (title != null) && (snippet != null) ? (padding / 3) : padding;

      if (title != null) {
        TextView text = new TextView(context);

        text.setPadding(padding, padding, padding, actualPadding);
        text.setText(title);
        text.setEllipsize(TruncateAt.END);
        text.setMaxLines(1);
        text.setTypeface(Typeface.DEFAULT_BOLD);
        text.setGravity(Gravity.CENTER);
        text.setTextColor(Color.BLACK);

        // params is one object given to both text views, so the snippet also gets MATCH_PARENT
        // width.
        params.width = LayoutParams.MATCH_PARENT;
        view.addView(text, params);
      }

      if (snippet != null) {
        TextView text = new TextView(context);

        text.setPadding(padding, actualPadding, padding, padding);
        text.setText(snippet);
        text.setMaxLines(5);
        text.setEllipsize(TruncateAt.END);
        text.setTextColor(Color.DKGRAY);

        params.gravity = Gravity.LEFT;
        view.addView(text, params);
      }

      infoView = view;
    }

    infoView.measure(
        MeasureSpec.makeMeasureSpec(mapController.mapView.getWidth(), MeasureSpec.AT_MOST),
        MeasureSpec.makeMeasureSpec(mapController.mapView.getHeight(), MeasureSpec.AT_MOST));

    viewWidth = infoView.getMeasuredWidth();
    viewHeight = infoView.getMeasuredHeight();

    infoView.layout(0, 0, viewWidth, viewHeight);
    updateBounds();

    invalidateMap();
    setPriority(2);

    visible2 = true;
  }

  /**
   * A tap on the info window first goes to onMarkerTap; if not handled, onMarkerClick; if still
   * not handled, the info window opens and the camera moves to the marker over 500 ms. Every path
   * returns true.
   */
  @Override
  public final boolean onSingleTap(final float x, final float y) {
    // If we're hovered over, try processing a tap as an info window click
    if (hovered && listener.onMarkerTap(this)) {
      return true;
    }

    // Let the listener handle the marker click
    if (listener.onMarkerClick(this)) {
      return true;
    }

    createInfoView();

    // Re-center the map on the marker
    mapController.animateCamera(CameraUpdates.newPosition(getPosition()), 500, null);

    return true;
  }

  @Override
  public final boolean onLongTapStart(float x, float y) {
    return onDragStart(x, y);
  }

  @Override
  public final void onDetached() {
    hide();
  }

  /**
   * Returns false unless onDragStart accepted the drag.
   */
  @Override
  public final boolean onDrag(float x, float y) {
    if (!dragging) {
      return false;
    }

    // The offset from onDragStart keeps the finger-to-marker distance fixed.
    posX = x - dragOffsetX;
    posY = y - dragOffsetY;
    invalidateMap();

    return true;
  }

  /**
   * Returns false for markers that are not draggable.
   */
  @Override
  public final boolean onDragStart(float x, float y) {
    if (!draggable) {
      return false;
    }

    dragging = true;
    setPriority(2);
    projectionRef.toScreen(longitudeValue, latitudeValue, screenPoint);
    posX = screenPoint[0];
    // Lifts the marker three fifths of baseSize above its point, e.g. 28.8 pixels for a 48-pixel
    // base.
    posY = screenPoint[1] - baseSize * 3f / 5f;
    dragOffsetX = x - posX;
    dragOffsetY = y - posY;

    if (!sharedVibratorChecked) {
      sharedVibratorChecked = true;

      final int granted = context.getPackageManager()
          .checkPermission(Manifest.permission.VIBRATE,
              context.getPackageName());

      if (granted == PackageManager.PERMISSION_GRANTED) {
        vibrator = (Vibrator) context.getSystemService(
            Context.VIBRATOR_SERVICE);
      }
    }

    if (vibrator != null) {
      vibrator.vibrate(10L);
    }

    invalidateMap();

    return true;
  }

  @Override
  public final void removeFromMap() {
    // Hiding first drops the priority raised when the info window opened.
    if (visible2) {
      hide();
    }

    mapController.removeOverlay((MapOverlay) this);
  }

  @Override
  public final void onPress() {
    if (hovered) {
      highlighted = true;
      invalidateMap();
    }
  }

  /**
   * The drag position is written back before dragging clears, because the next isOnScreen would
   * otherwise reset posX/posY from the old world point.
   */
  @Override
  public final void onRelease() {
    if (hovered && highlighted) {
      highlighted = false;
      invalidateMap();
    }

    if (dragging) {
      updatePosition();
      dragging = false;
      setPriority(1);
      invalidateMap();
    }
  }

  @Override
  public final void refreshOverlay() {
    listener.onMarkerChanged(this);
  }

  /**
   * The priority drops only when the info window was showing.
   */
  public final void hide() {
    if (visible2) {
      setPriority(1);
    }

    visible2 = false;
  }
}
