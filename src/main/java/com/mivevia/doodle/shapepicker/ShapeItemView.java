/*
 * Image item whose height is forced to equal its measured width, so each shape cell is square.
 */
package com.mivevia.doodle.shapepicker;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

public class ShapeItemView extends AppCompatImageView
{
  int position;

  public ShapeItemView(Context paramContext)
  {
    super(paramContext);
  }

  public ShapeItemView(Context paramContext, AttributeSet paramAttributeSet)
  {
    super(paramContext, paramAttributeSet);
  }

  public ShapeItemView(Context paramContext, AttributeSet paramAttributeSet, int paramInt)
  {
    super(paramContext, paramAttributeSet, paramInt);
  }

  @Override
  protected void onMeasure(int paramInt1, int paramInt2)
  {
    // Only the width spec is used, through the suggested minimum width, and the result is applied
    // to both dimensions.
    paramInt2 = getDefaultSize(getSuggestedMinimumWidth(), paramInt1);
    setMeasuredDimension(paramInt2, paramInt2);
  }
}
