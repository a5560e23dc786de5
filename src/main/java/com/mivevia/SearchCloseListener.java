/*
 * Click listener that closes the search bar by calling hideSearch on the SearchBarAnimator passed
 * to it.
 */
package com.mivevia;

import android.view.View;

public final class SearchCloseListener implements View.OnClickListener {
  private final SearchBarAnimator owner;

  public SearchCloseListener(SearchBarAnimator owner) {
    this.owner = owner;
  }

  @Override
  public final void onClick(View v) {
    owner.hideSearch();
  }
}
