/*
 * Draws a QR code's module matrix as black cells on a white square inside the padding, with a
 * reveal animation that uncovers the cells in random order. A list of still-hidden cell indices is
 * shared between the view and its inner animation. Each animation step removes random entries from
 * that list, and onDraw paints white over whatever entries remain. The animation starts when a
 * code is present at attach time, or when one is set while the view is attached. Detaching drops
 * the list and the animation.
 */
package com.mivevia.coreui;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.Transformation;

import com.google.zxing.qrcode.encoder.ByteMatrix;
import com.google.zxing.qrcode.encoder.QRCode;

import java.util.ArrayList;
import java.util.Random;

public class QrImageView extends View {
  /**
   * Shared by every instance; it picks which hidden cell to uncover next.
   */
  public static final Random random = new Random();
  public QRCode qrCode;
  private Paint paint = new Paint();
  /**
   * Row-major indices of cells still covered (index = y * columns + x); when this is null or
   * empty, the next animation rebuilds it with every cell.
   */
  public ArrayList<Integer> cellIndices;

  public QrImageView(Context paramContext) {
    super(paramContext);
  }

  public QrImageView(Context paramContext, AttributeSet paramAttributeSet) {
    super(paramContext, paramAttributeSet);
  }

  public QrImageView(Context paramContext, AttributeSet paramAttributeSet, int paramInt) {
    super(paramContext, paramAttributeSet, paramInt);
  }

  @TargetApi(21)
  public QrImageView(Context paramContext, AttributeSet paramAttributeSet, int paramInt1, int paramInt2) {
    super(paramContext, paramAttributeSet, paramInt1, paramInt2);
  }

  private void startDrawAnimation() {
    int index = 0;
    // The list is rebuilt only when it is null or empty, so a restart in the middle of a reveal
    // continues from the cells that are still hidden.
    if ((cellIndices == null) || (cellIndices.isEmpty())) {
      int columns = qrCode.getMatrix().getWidth();
      int cellCount = qrCode.getMatrix().getHeight() * columns;
      cellIndices = new ArrayList<>(cellCount);
      for (; index < cellCount; index++) {
        cellIndices.add(index);
      }
    }
    // The reveal runs for 1200 ms with a linear interpolator, so the progress value passed to
    // applyTransformation tracks elapsed time directly.
    RevealAnimation localRevealAnimation = new RevealAnimation();
    localRevealAnimation.setDuration(1200L);
    localRevealAnimation.setInterpolator(new LinearInterpolator());
    startAnimation(localRevealAnimation);
  }

  @Override
  protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    if (qrCode != null) {
      startDrawAnimation();
    }
  }

  @Override
  protected void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    // Dropping the list means the next attach rebuilds it in full and the code is revealed from
    // blank again.
    cellIndices = null;
    clearAnimation();
  }

  @Override
  public void onDraw(Canvas paramCanvas) {
    if (qrCode != null) {
      ByteMatrix matrix = qrCode.getMatrix();
      int columns = matrix.getWidth();
      int rows = matrix.getHeight();
      int contentWidth = getWidth() - getPaddingLeft() - getPaddingRight();
      int contentHeight = getHeight() - getPaddingTop() - getPaddingBottom();
      // Float cell sizes let the grid fill the content area exactly, without a leftover strip when
      // the size does not divide evenly.
      float cellWidth = 1.0F * contentWidth / columns;
      float cellHeight = 1.0F * contentHeight / rows;
      // -1 is opaque white (0xFFFFFFFF) and -16777216 is opaque black (0xFF000000).
      paint.setColor(-1);
      paramCanvas.drawRect(getPaddingLeft(), getPaddingTop(), getPaddingLeft() + contentWidth, getPaddingTop() + contentHeight, paint);
      paint.setColor(-16777216);
      for (int x = 0; x < columns; x++) {
        for (int y = 0; y < rows; y++) {
          if (matrix.get(x, y) == 1) {
            paramCanvas.drawRect(x * cellWidth + getPaddingLeft(), y * cellHeight + getPaddingTop(), (x + 1) * cellWidth + getPaddingLeft(), (y + 1) * cellHeight + getPaddingTop(), paint);
          }
        }
      }
      // cells not yet revealed are covered in white
      paint.setColor(-1);
      for (Integer cell : cellIndices) {
        int cellIndex = cell;
        // For example, with 21 columns, index 45 maps to x = 45 % 21 = 3 and y = 45 / 21 = 2.
        int x = cellIndex % columns;
        int y = cellIndex / columns;
        paramCanvas.drawRect(getPaddingLeft() + cellWidth * x, getPaddingTop() + cellHeight * y, getPaddingLeft() + (x + 1) * cellWidth, getPaddingTop() + (y + 1) * cellHeight, paint);
      }
    }
  }

  public void setQrCode(QRCode parame) {
    qrCode = parame;
    if ((ViewCompat.isAttachedToWindow(this)) && (parame != null)) {
      startDrawAnimation();
    }
  }

  final class RevealAnimation extends Animation {
    public RevealAnimation() {
    }

    @Override
    protected final void applyTransformation(float paramFloat, Transformation paramTransformation) {
      if (qrCode != null) {
        // At the end every cell is uncovered outright, rather than relying on the float-to-int
        // rounding below to reach zero.
        if (paramFloat == 1.0F) {
          cellIndices.clear();
        } else {
          // nothing is revealed during the first quarter of the animation
          float progress = paramFloat > 0.25F ? (paramFloat - 0.25F) / 0.75F : 0.0F;
          // For example, with a 21x21 matrix (441 cells) at time 0.625, progress = 0.375 / 0.75 =
          // 0.5 and remaining = (int)(0.5 * 441) = 220.
          int remaining = (int) ((1.0F - progress) * (QrImageView.this.qrCode.getMatrix().getWidth() * QrImageView.this.qrCode.getMatrix().getHeight()));
          while (cellIndices.size() > remaining) {
            // Removing a random position shrinks the list to exactly the target size, which is
            // what gives the scattered reveal.
            cellIndices.remove(QrImageView.random.nextInt(cellIndices.size()));
          }
        }
        invalidate();
      }
    }
  }
}
