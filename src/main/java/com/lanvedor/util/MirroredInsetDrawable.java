/*
 * Wraps a drawable with zero inset and mirrors it horizontally when the shared ActivityLauncher
 * instance reports rtl. In that case draw flips the canvas, and getPadding swaps the left and
 * right padding to match.
 */
package com.lanvedor.util;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.InsetDrawable;

import com.mivevia.ActivityLauncher;

public final class MirroredInsetDrawable extends InsetDrawable
{
  private final ActivityLauncher config;

  public MirroredInsetDrawable(Drawable paramDrawable)
  {
    super(paramDrawable, 0);
    this.config = ActivityLauncher.getInstance();
  }
  
  @Override
  public final void draw(Canvas paramCanvas) {
    if (!this.config.rtl) {
      super.draw(paramCanvas);
      return;
    }
    paramCanvas.save();
    // Scaling x by -1 about exactCenterX keeps the mirrored image inside the same bounds.
    paramCanvas.scale(-1.0F, 1.0F, getBounds().exactCenterX(), 0.0F);
    super.draw(paramCanvas);
    paramCanvas.restore();
  }
  
  @Override
  public final boolean getPadding(Rect paramRect)
  {
    boolean bool = super.getPadding(paramRect);
    if (this.config.rtl) {
      int i = paramRect.right;
      paramRect.right = paramRect.left;
      paramRect.left = i;
    }
    return bool;
  }
}
