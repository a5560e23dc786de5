/*
 * RecyclerView row holder that finds the thumbnail button and title view once at creation so
 * binding can reuse them. It marks the title as not important for accessibility, so accessibility
 * services skip it.
 */
package com.mivevia;

import android.arch.persistence.a.c;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

final class ThumbnailRowHolder extends RecyclerView.ViewHolder {
  public final ThumbnailButton thumbnail;
  public final TextView titleView;
  public final View itemView;

  ThumbnailRowHolder(View itemView) {
    super(itemView);
    this.itemView = itemView;
    thumbnail = (ThumbnailButton) itemView.findViewById(c.c_2.dK);
    titleView = (TextView) itemView.findViewById(c.c_2.dG);
    ViewCompat.setImportantForAccessibility(titleView, ViewCompat.IMPORTANT_FOR_ACCESSIBILITY_NO);
  }
}
