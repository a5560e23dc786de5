/*
 * Shows and hides a search bar laid over a toolbar, animating between the two. showSearch builds
 * the search views inside searchContainer on its first call. On Lollipop and newer it runs a
 * circular reveal centred near an anchor in the toolbar; on older versions it fades the container
 * in while the toolbar fades and slides out. hideSearch reverses this and reuses the revealX saved
 * by showSearch, so the circle shrinks back toward the same point. Both methods act only when the
 * visibility of searchContainer says the bar is in the other state, so repeated calls do nothing.
 */
package com.mivevia;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.arch.persistence.a.c;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import app.res.values.color.ids.ColorIds;
import com.gb.atnfas.GB;
import com.lanvedor.util.MirroredInsetDrawable;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.InsetDrawable;

public final class SearchBarAnimator {

  private final Activity activity;
  private final ActivityLauncher host;

  public final View searchContainer;
  public final Toolbar toolbar;
  /**
   * Null until the first showSearch inflates the layout; hideSearch uses it without a null check
   * and depends on showSearch having run first.
   */
  public SearchView searchView;
  private final SearchView.OnQueryTextListener queryTextListener;

  /**
   * Both constants come out as 250 ms on Lollipop and newer and 220 ms below it.
   */
  private static final int SHOW_DURATION =
      Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? 250 : 220;
  private static final int HIDE_DURATION =
      Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP ? 220 : 250;

  /**
   * Horizontal centre of the reveal in window pixels, shared by the show and hide animations; it
   * stays 0 until a reveal has run.
   */
  private int revealX;

  public SearchBarAnimator(Activity activity, ActivityLauncher host, View searchContainer,
      Toolbar toolbar, SearchView.OnQueryTextListener queryTextListener) {
    this.activity = activity;
    this.host = host;
    this.searchContainer = searchContainer;
    this.toolbar = toolbar;
    this.queryTextListener = queryTextListener;
  }

  public final void showSearch() {
    if (!isSearchVisible()) {
      // The search views are inflated and wired only once, and later calls reuse searchView.
      if (searchView == null) {
        GB.applyDrawable(activity, searchContainer, c.b_2.a_2.aaX);
        RtlLayoutHelper.inflate(host, activity.getLayoutInflater(), android.arch.persistence.a.a_2.dp,
            (ViewGroup) searchContainer, true);
        searchView = (SearchView) searchContainer.findViewById(c.c_2.sn);
        TextView queryText = (TextView) searchView.findViewById(c.c_2.sl);
        GB.applyTextColor(activity, queryText, ContextCompat.getColor(activity, ColorIds.searchText));
        searchView.setIconifiedByDefault(false);
        GB.applySearchViewResource(activity, searchView, android.arch.persistence.room.a_2.yc);
        searchView.setOnQueryTextListener(queryTextListener);
        GB.styleSearchView(activity, searchView);
        ImageView magIcon = (ImageView) searchView.findViewById(c.c_2.si);
        // The wrapped drawable keeps the magnifier slot at its usual size, but nothing is painted
        // in it.
        StupidDrawable emptyIcon =
            new StupidDrawable(ContextCompat.getDrawable(activity, c.b_2.a_2.Wx), 0);
        GB.tintDrawable(activity, emptyIcon);
        magIcon.setImageDrawable(emptyIcon);
        ImageView closeButton = (ImageView) searchContainer.findViewById(c.c_2.sa);
        closeButton.setImageDrawable(
            new MirroredInsetDrawable(ContextCompat.getDrawable(activity, c.b_2.a_2.Wx)));
        // The close button leads back to hideSearch through SearchCloseListener.
        closeButton.setOnClickListener(new SearchCloseListener(this));
      }
      searchContainer.setVisibility(View.VISIBLE);
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
        // createCircularReveal needs an attached view; when the container is detached it just
        // becomes visible with no animation, and the toolbar stays visible.
        if (searchContainer.isAttachedToWindow()) {
          View anchor = toolbar.findViewById(c.c_2.mj);

          if (anchor != null) {
            int[] anchorXy = new int[2];
            anchor.getLocationInWindow(anchorXy);
            // For example, an anchor at window x 900 with width 96 gives revealX 948.
            revealX = anchorXy[0] + anchor.getWidth() / 2;
          } else {
            revealX = searchContainer.getWidth() / 2;
          }

          // The end radius reaches the farther horizontal edge; with width 1080 and revealX 948 it
          // is max(948, 132) = 948.
          int farthest = Math.max(revealX, searchContainer.getWidth() - revealX);

          Animator animator = ViewAnimationUtils.createCircularReveal(searchContainer, revealX,
              searchContainer.getHeight() / 2, 0, farthest);
          animator.setDuration(SHOW_DURATION);
          animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
              super.onAnimationEnd(animation);
              // The query field is expanded and the toolbar hidden only after the circle has fully
              // grown, so the toolbar stays visible behind it during the reveal.
              searchView.setIconified(false);
              toolbar.setVisibility(View.INVISIBLE);
            }
          });
          animator.start();
        }
      } else {
        AlphaAnimation alphaAnimation = new AlphaAnimation(0f, 1f);
        alphaAnimation.setDuration(SHOW_DURATION);
        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
          @Override
          public void onAnimationStart(Animation animation) {

          }

          @Override
          public void onAnimationEnd(Animation animation) {
            searchView.setIconified(false);
          }

          @Override
          public void onAnimationRepeat(Animation animation) {

          }
        });
        // Cancels any fade still running on the container before the new one starts.
        searchContainer.clearAnimation();
        searchContainer.startAnimation(alphaAnimation);


        AlphaAnimation alpha = new AlphaAnimation(1f, 0f);
        TranslateAnimation trans = new TranslateAnimation(0, 0, 0,
            -toolbar.getHeight() / 8);
        AnimationSet animset = new AnimationSet(true);
        animset.addAnimation(alpha);
        animset.addAnimation(trans);
        animset.setDuration(HIDE_DURATION);

        // The view system still draws a view while its animation runs, so the toolbar visibly
        // fades and moves up by an eighth of its height before staying hidden.
        toolbar.startAnimation(animset);
        toolbar.setVisibility(View.INVISIBLE);
      }
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
        // Switches the status bar to the search colour; hideSearch sets it back to the default
        // colour.
        activity.getWindow().setStatusBarColor(ContextCompat.getColor(activity, ColorIds.searchStatusBar));
      }
    }
  }

  public final void hideSearch() {
    if (isSearchVisible()) {
      // Clears the query without submitting it, so the listener gets no submit event.
      searchView.setQuery("", false);
      // The toolbar is shown before the collapse so it appears behind the shrinking circle.
      toolbar.setVisibility(View.VISIBLE);
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
        int farthest = Math.max(revealX, searchContainer.getWidth() - revealX);
        if (revealX == 0) {
          revealX = searchContainer.getWidth() / 2;
        }
        // Start radius farthest and end radius 0 play the reveal in reverse around the container's
        // vertical middle.
        Animator animator =
            ViewAnimationUtils.createCircularReveal(searchContainer, revealX,
                searchContainer.getHeight() / 2, farthest, 0);
        animator.setDuration(HIDE_DURATION);
        animator.addListener(new AnimatorListenerAdapter() {
          @Override
          public void onAnimationEnd(Animator animation) {
            super.onAnimationEnd(animation);
            searchView.setIconified(true);
            // The container stays visible until the collapse ends, so isSearchVisible stays true
            // for the whole animation.
            searchContainer.setVisibility(View.INVISIBLE);
          }
        });
        animator.start();
      } else {
        AlphaAnimation alphaAnimation = new AlphaAnimation(1f, 0f);
        alphaAnimation.setDuration(HIDE_DURATION);
        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
          @Override
          public void onAnimationStart(Animation animation) {

          }

          @Override
          public void onAnimationEnd(Animation animation) {
            searchView.setIconified(true);
            searchContainer.setVisibility(View.INVISIBLE);
          }

          @Override
          public void onAnimationRepeat(Animation animation) {

          }
        });
        searchContainer.startAnimation(alphaAnimation);

        AlphaAnimation alpha = new AlphaAnimation(0f, 1f);
        // The toolbar fades in while sliding down from a quarter of its height above its place.
        TranslateAnimation trans = new TranslateAnimation(0, 0,
            -toolbar.getHeight() / 4, 0);
        AnimationSet animset = new AnimationSet(true);
        animset.addAnimation(alpha);
        animset.addAnimation(trans);
        animset.setDuration(HIDE_DURATION);

        toolbar.startAnimation(animset);
      }
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
        activity.getWindow().setStatusBarColor(ContextCompat.getColor(activity, ColorIds.defaultStatusBar));
      }
    }
  }

  /**
   * True from the moment showSearch makes the container visible, before any reveal finishes, until
   * hideSearch's animation ends.
   */
  public final boolean isSearchVisible() {
    return searchContainer.getVisibility() == View.VISIBLE;
  }

  /**
   * Selects the whole query text so typing replaces it; this does nothing before showSearch has
   * built the views.
   */
  public final void selectQueryText() {
    if (searchView != null) {
      EditText queryText = (EditText) searchView.findViewById(c.c_2.sl);
      queryText.setSelection(0, queryText.length());
    }
  }

  // Inset drawable that draws nothing
  private static class StupidDrawable extends InsetDrawable {
    public StupidDrawable(Drawable drawable, int inset) {
      super(drawable, inset);
    }

    /**
     * The empty draw keeps the bounds and intrinsic size from the wrapped drawable but paints
     * nothing.
     */
    @Override
    public void draw(Canvas canvas) {
    }
  }
}
