/*
 * Grid of shape items whose span count is computed from the view width so that small and large
 * items can share rows. The number of small and large items that fit in one row gives a total span
 * count equal to their product. A span lookup then turns each item's gridSize into a span width.
 */
package com.mivevia.doodle.shapepicker;

import android.content.Context;
import android.support.design.widget.b_2$5;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

public class ShapePickerRecyclerView extends RecyclerView
{
  private int smallItemWidth;
  private int largeItemWidth;

  public ShapePickerRecyclerView(Context paramContext)
  {
    super(paramContext);
    initDimensions(paramContext);
  }

  public ShapePickerRecyclerView(Context paramContext, AttributeSet paramAttributeSet)
  {
    super(paramContext, paramAttributeSet);
    initDimensions(paramContext);
  }

  public ShapePickerRecyclerView(Context paramContext, AttributeSet paramAttributeSet, int paramInt)
  {
    super(paramContext, paramAttributeSet, paramInt);
    initDimensions(paramContext);
  }

  private void initDimensions(Context paramContext)
  {
    // Both item widths come from dimension resources; onMeasure skips the grid setup when either
    // width is not positive.
    smallItemWidth = paramContext.getResources().getDimensionPixelSize(b_2$5.bi);
    largeItemWidth = paramContext.getResources().getDimensionPixelSize(b_2$5.bj);
    setHasFixedSize(true);
  }

  private void applySpanSizeLookup(final GridLayoutManager paramGridLayoutManager, final RecyclerView.Adapter adapter, final int paramInt1, final int paramInt2)
  {
    if ((adapter != null) && ((adapter instanceof ShapePicker.ShapeAdapter)))
    {
      paramGridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup()
      {
        @Override
        public final int getSpanSize(int paramInt)
        {
          // With span count i * j, gridSize 0 gets span j (i items per row), gridSize 1 gets span
          // i (j items per row), and gridSize 2 falls through to take the full row; any other
          // value throws.
          switch (((ShapePicker.ShapeAdapter)adapter).items.get(paramInt).gridSize)
          {
          default:
            throw new IllegalStateException("shapepickerrecyclerview/invalid grid size");
          case 0:
            return paramInt2;
          case 1:
            return paramInt1;
          case 2:
          }
          return paramGridLayoutManager.getSpanCount();
        }
      });
    }
  }

  @Override
  protected void onMeasure(int paramInt1, int paramInt2)
  {
    super.onMeasure(paramInt1, paramInt2);
    if ((smallItemWidth <= 0) || (largeItemWidth <= 0))
      return;
    // Adding half the item width rounds the fit to the nearest count, with a floor of 1. For
    // example, width 1000 and small width 120 give (1000 + 60) / 120 = 8, and large width 300
    // gives 1150 / 300 = 3, so the span count is 24.
    int i = Math.max(1, (getMeasuredWidth() + smallItemWidth / 2) / smallItemWidth);
    paramInt2 = Math.max(1, (getMeasuredWidth() + largeItemWidth / 2) / largeItemWidth);
    GridLayoutManager localGridLayoutManager = (GridLayoutManager)getLayoutManager();
    // The lookup is reapplied on every measure because the spans it hands out are i and j for the
    // current width.
    localGridLayoutManager.setSpanCount(i * paramInt2);
    applySpanSizeLookup(localGridLayoutManager, getAdapter(), i, paramInt2);
  }

  @Override
  public void setAdapter(RecyclerView.Adapter adapter)
  {
    super.setAdapter(adapter);
    int i = Math.max(1, (getMeasuredWidth() + smallItemWidth / 2) / smallItemWidth);
    int j = Math.max(1, (getMeasuredWidth() + largeItemWidth / 2) / largeItemWidth);
    // A fresh manager is built here so the adapter's first layout already has a span lookup;
    // onMeasure recomputes both counts once the width is known.
    GridLayoutManager localGridLayoutManager = new GridLayoutManager(getContext(), i * j);
    applySpanSizeLookup(localGridLayoutManager, adapter, i, j);
    setLayoutManager(localGridLayoutManager);
  }
}
