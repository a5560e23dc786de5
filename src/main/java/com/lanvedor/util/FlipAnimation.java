/*
 * Rotates a view about its vertical axis from 0 degrees to a given end angle with
 * android.graphics.Camera, and shifts it along the camera's z axis by an amount that rises and
 * falls once. The Camera is created in initialize, so applyTransformation relies on the framework
 * calling initialize first.
 */
package com.lanvedor.util;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public final class FlipAnimation extends Animation
{
  private Camera camera;
  protected final float startAngle;
  protected final float endAngle;
  private final float pivotX;
  private final float pivotY;
  private final float depth;
  private final boolean reverse;

  public FlipAnimation(float paramFloat1, float paramFloat2, float paramFloat3, float paramFloat4)
  {
    this.startAngle = 0.0F;
    this.endAngle = paramFloat1;
    this.pivotX = paramFloat2;
    this.pivotY = paramFloat3;
    this.depth = paramFloat4;
    this.reverse = false;
  }
  
  @Override
  protected final void applyTransformation(float paramFloat, Transformation paramTransformation) {
    float startAngle = this.startAngle;
    float endAngle = this.endAngle;
    float pivotX = this.pivotX;
    float pivotY = this.pivotY;
    Camera localCamera = this.camera;
    
    float f1 = startAngle;
    float f2 = paramFloat;
    // sin(pi*t) is 0 at both ends and 1 at t = 0.5, so with depth 200 the z shift goes 0, 200, 0
    // across the run.
    float f = (float)(depth * Math.sin(3.141592653589793D * paramFloat));
    float f3 = f1 + (endAngle - startAngle) * f2;
    
    Matrix localMatrix = paramTransformation.getMatrix();
    localCamera.save();
    localCamera.translate(0.0F, 0.0F, f);
    localCamera.rotateY(f3);
    localCamera.getMatrix(localMatrix);
    localCamera.restore();
    
    // Moving the pivot to the origin before the camera matrix and back after it makes the turn
    // happen about (pivotX, pivotY).
    localMatrix.preTranslate(-pivotX, -pivotY);
    localMatrix.postTranslate(pivotX, pivotY);
  }
  
  @Override
  public final void initialize(int width, int height, int parentWidth, int parentHeight) {
    super.initialize(width, height, parentWidth, parentHeight);
    this.camera = new Camera();
  }
}
