/*
 * Spins a view one full turn, 360 to 0 degrees, about its own center, and holds the current angle
 * while restartPending is set.
 */
package com.lanvedor.util;

import android.view.animation.RotateAnimation;
import android.view.animation.Transformation;

public final class PausableRotateAnimation
  extends RotateAnimation
{
  public boolean restartPending;
  private long elapsedOffset;
  
  public PausableRotateAnimation()
  {
    super(360.0F, 0.0F, 1, 0.5F, 1, 0.5F);
  }
  
  public final void restart() {
    this.elapsedOffset = 0L;
    this.restartPending = true;
  }
  
  @Override
  public final boolean getTransformation(long paramLong, Transformation paramTransformation) {
    if (this.restartPending) {
      if (this.elapsedOffset == 0L) {
        this.elapsedOffset = (paramLong - getStartTime());
      }
      // Example: the animation started at 1000 and the first frame after restart is at 1600, so
      // the offset is 600; at 1700 the start becomes 1100, so elapsed time stays at 600.
      setStartTime(paramLong - this.elapsedOffset);
    }
    return super.getTransformation(paramLong, paramTransformation);
  }
}
