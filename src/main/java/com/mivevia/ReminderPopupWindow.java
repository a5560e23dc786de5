/*
 * Shows a popup panel tied to an anchor view, either below it or shifted above it, reveals it with
 * a circular or scale animation, and staggers six child views into place. showForAnchor picks the
 * placement and calls the static show, which sizes the panel, shows the window and registers a
 * one-shot layout listener. That listener sets the reveal center through updateRevealOffset once
 * the window is laid out. After a rotation the container either attaches layoutListener, which
 * re-shows the popup without animation when the anchor has moved sideways, or closes the popup at
 * once. dismiss plays the reverse animation and removes the window 300 ms later, while dismissNow
 * and cancelRevealAndDismiss remove it immediately.
 */
package com.mivevia;

import app.common.ui.util.PluralIds;
import app.common.util.misc.res.ColorIds;
import android.animation.Animator;
import android.app.Activity;
import android.arch.persistence.a.c;
import android.content.res.Resources;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.view.Display;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.OvershootInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

import com.gb.atnfas.GB;
import com.mivevia.contact.ContactFormatter;
import com.mivevia.data.ChatInfo;
import com.mivevia.data.ChatDataStore;
import com.mivevia.payments.PaymentCountry;
import com.mivevia.payments.PaymentsManager;

import java.lang.ref.WeakReference;

public final class ReminderPopupWindow extends PopupWindow {
    public final FrameLayout container;
    /**
     * The reveal view from the inflated layout; show adjusts its padding, layout params,
     * background and reveal center on each call.
     */
    public final CircularRevealView revealView;
    /**
     * anchorScreenX is the anchor's left edge on screen at the last show, and layoutListener
     * compares it to detect a sideways move; yOffset is kept so a re-show can reuse it.
     */
    public int anchorScreenX, yOffset;
    /**
     * Half the anchor width, set only in showForAnchor and added to the anchor's left edge to get
     * its horizontal center.
     */
    private int anchorCenterX;
    public View anchorView;
    /**
     * aboveAnchor picks the bottom edge as pivot and reveal origin and sets the stagger order;
     * flipped selects the full-height or centered placement; shownAtLocation is true only for the
     * flipped, centered case.
     */
    public boolean aboveAnchor, shownAtLocation, flipped;

    /**
     * Layout params of revealView, edited in place by show to set width, height and margins.
     */
    private final FrameLayout.LayoutParams containerParams;
   /**
    * Bottom padding from the layout, restored by non-flipped shows because flipped shows set it to
    * 0.
    */
   private final int basePaddingBottom;

    public ReminderPopupWindow(Activity activity, final ActivityTools handler, String jid) {
        super(activity);
        this.handler = handler;
        activityRef = new WeakReference<Activity>(activity);

        container = new FrameLayout(activity) {
            // -1 means no layout has happened yet, so the first layout never counts as a rotation.
            int lastRotation = -1;

            // A rotation change either re-tracks the anchor or closes the popup at once
            @Override
            protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
                int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
                if (lastRotation != -1 && lastRotation != rotation) {
                    // Only a non-flipped popup is re-tracked, and the flag keeps the listener from
                    // being added twice; a flipped popup, or a second rotation while the listener
                    // is still attached, is closed instead.
                    if (!ReminderPopupWindow.this.flipped && !layoutListenerAttached) {
                        layoutListenerAttached = true;
                        container.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
                    } else {
                        cancelRevealAndDismiss(ReminderPopupWindow.this);
                    }
                }
                lastRotation = rotation;
                super.onLayout(changed, left, top, right, bottom);
            }
        };
        // -1 by -2 is MATCH_PARENT width and WRAP_CONTENT height.
        container.setLayoutParams(new FrameLayout.LayoutParams(-1, -2));
        RtlLayoutHelper.inflate(handler, activity.getLayoutInflater(), android.arch.persistence.a.a_2.al, container, true);
        revealView = (CircularRevealView) container.findViewById(c.c_2.nV);
        // Captured before any show changes them, so later shows can restore the layout's bottom
        // padding.
        containerParams = (FrameLayout.LayoutParams) revealView.getLayoutParams();
        basePaddingBottom = revealView.getPaddingBottom();

        revealView.setVisibility(View.VISIBLE);

        // When payments are on for the user, the chat is not a group and its formatted number maps
        // to a known payment country, one entry is hidden and another is shown in its place.
        if (paymentManager.isPaymentsEnabledForUser()) {
            ChatInfo chatInfo = dataManager.getChatInfo(jid);
            String number = PluralIds.normalize(ContactFormatter.format(chatInfo));
            if (!PluralIds.isGroupJid(chatInfo.jid) && PaymentCountry.getCountry(number) != PaymentCountry.UNSET) {
                container.findViewById(c.c_2.pb).setVisibility(View.GONE);
                container.findViewById(c.c_2.pk).setVisibility(View.VISIBLE);
            }
        }

        setContentView(container);
        setBackgroundDrawable(new BitmapDrawable());
        setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        // 0 turns off the window's own enter and exit animation; show and dismiss run their own
        // animations.
        setAnimationStyle(0);
        setTouchable(true);
        setFocusable(true);
        setOutsideTouchable(true);
        setInputMethodMode(PopupWindow.INPUT_METHOD_NOT_NEEDED);
        setTouchInterceptor(new PopupTouchInterceptor(this, activity));
    }

    /**
     * Builds a 300 ms scale-plus-fade: show=true grows from 0 to 1 and fades in, show=false
     * shrinks from 1 to 0 and fades out. The X pivot is an absolute pixel position, and the Y
     * pivot is the view's bottom edge when fromBottom, else its top.
     */
    public static AnimationSet createScaleAlphaAnimation(int pivotX, boolean fromBottom, boolean show) {
        float fromAlpha = 0.0f;
        ScaleAnimation scaleAnimation = new ScaleAnimation(show ? 0.0f : 1.0f, show ? 1.0f : 0.0f, show ? 0.0f : 1.0f, show ? 1.0f : 0.0f, Animation.ABSOLUTE, (float) pivotX, Animation.RELATIVE_TO_SELF, fromBottom ? 1.0f : 0.0f);
        if (!show) {
            fromAlpha = 1.0f;
        }
        AlphaAnimation alphaAnimation = new AlphaAnimation(fromAlpha, 1.0f - fromAlpha);
        AnimationSet animationSet = new AnimationSet(true);
        animationSet.addAnimation(scaleAnimation);
        animationSet.addAnimation(alphaAnimation);
        animationSet.setDuration(300);
        return animationSet;
    }

    /**
     * Grows the view from its horizontal center with a slight overshoot, delayed by
     * duration/divisor; divisor 0 means no delay and avoids dividing by zero. With duration 300,
     * divisor 2 gives 150 ms, 3 gives 100 ms and 6 gives 50 ms.
     */
    private static void startStaggeredAnimation(View view, int duration, int divisor, boolean fromBottom) {
        AnimationSet animationSet = new AnimationSet(true);
        animationSet.addAnimation(new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, fromBottom ? 1.0f : 0.0f));
        animationSet.setInterpolator(new OvershootInterpolator(1.0f));
        animationSet.setDuration(300);
        animationSet.setStartOffset(divisor == 0 ? 0 : (long) (duration / divisor));
        view.startAnimation(animationSet);
    }
     /**
      * Removes the window at once, without the delayed exit that the overridden dismiss adds, and
      * detaches the rotation listener first.
      */
     public final void dismissNow() {
        detachLayoutListener(this);
        revealView.conceal();
        super.dismiss();
    }
    public final void showForAnchor(Activity activity, View view) {
        Resources resources = activity.getResources();
        int[] anchorLocation = new int[2];
        view.getLocationOnScreen(anchorLocation);
        int anchorBottom = anchorLocation[1] + view.getHeight();
        Display defaultDisplay = activity.getWindowManager().getDefaultDisplay();
        Point point = new Point();
        defaultDisplay.getSize(point);
        // Near the bottom means less than 64 dp is left below the anchor; at density 2 that is 128
        // px, so an anchor ending at y 1800 on a 1920 px screen (120 px left) counts as near.
        boolean nearBottom = ((float) (point.y - anchorBottom)) < AppResources.DEFAULTS.density * 64.0f;
        anchorCenterX = view.getWidth() / 2;
        if (nearBottom) {
            // Measuring with 0 (UNSPECIFIED) specs gives the container's natural height for the
            // offset below.
            container.measure(0, 0);
            // Placed above the anchor and not flipped. The offset is 0 when
            // PluralIds.isLaidOut(view) is true; otherwise it is minus the anchor and container
            // heights, which lifts the drop-down so its bottom meets the anchor's top.
            ReminderPopupWindow.show(this, activity, view,true, false, 300, PluralIds.isLaidOut(view) ? 0 : -(view.getMeasuredHeight() + container.getMeasuredHeight()));
            return;
        }
        // Otherwise flipped, below the anchor, offset by a dimension resource.
        ReminderPopupWindow.show(this, activity, view, false, true, 300, resources.getDimensionPixelSize(c.aa));
    }
    
      /**
       * Weak, so the popup does not keep the activity alive; layoutListener reads it when
       * re-showing.
       */
      public final WeakReference<Activity> activityRef;
    /**
     * Used by dismiss to post the delayed PopupWindow.dismiss.
     */
    private final ActivityTools handler;
    /**
     * True while layoutListener is registered on the container's tree observer; guards against
     * adding or removing it twice.
     */
    public boolean layoutListenerAttached;
    /**
     * Field initializers run before the constructor body, so these are set when the constructor
     * reads them.
     */
    private final PaymentsManager paymentManager = PaymentsManager.getInstance();
    private final ContactFormatter contactCache = ContactFormatter.instance;
    private final ChatDataStore dataManager = ChatDataStore.getInstance();
   /**
    * Records the placement on the popup, shows the window and sets the panel's size and
    * background. It then registers a one-shot reveal listener and, when duration is above 0,
    * starts the staggered child animations.
    */
   public static void show(final ReminderPopupWindow popup, final Activity activity, View anchor,final boolean aboveAnchor, boolean flipped,final int duration, int yOffset) {
        popup.anchorView = anchor;
        popup.aboveAnchor = aboveAnchor;
        popup.flipped = flipped;
        popup.yOffset = yOffset;

        Display defaultDisplay = activity.getWindowManager().getDefaultDisplay();
        Point point = new Point();
        defaultDisplay.getSize(point);

        // Reset on each call; only the flipped, non-portrait branch sets it again.
        popup.shownAtLocation = false;

        int[] anchorLocation = new int[2];
        anchor.getLocationOnScreen(anchorLocation);
        int anchorBottom = anchorLocation[1] + anchor.getHeight();
        popup.anchorScreenX = anchorLocation[0];
        View panel = popup.revealView.findViewById(c.c_2.dY);
        if (flipped) {
            popup.revealView.setPadding(popup.revealView.getPaddingLeft(), popup.revealView.getPaddingTop(), popup.revealView.getPaddingRight(), 0);

            // Rotation 0 or 2: the panel stretches from just below the anchor to the screen
            // bottom. For example, screen height 1920, anchor bottom 300 and yOffset 20 give a
            // panel 1600 px high shown at y 320.
            if (defaultDisplay.getRotation() == 0 || defaultDisplay.getRotation() == 2) {
                View topRow = panel.findViewById(c.c_2.S);
                View bottomRow = panel.findViewById(c.c_2.T);
                topRow.setPadding(topRow.getPaddingLeft(), 0, topRow.getPaddingRight(), topRow.getPaddingBottom());
                bottomRow.setPadding(bottomRow.getPaddingLeft(), bottomRow.getPaddingTop(), bottomRow.getPaddingRight(), 0);
                popup.containerParams.height = -1;
                panel.getLayoutParams().height = point.y - (anchorBottom + yOffset);
                popup.showAtLocation(anchor, 8388661, 0, yOffset + anchorBottom);
            } else {
                // Other rotations: the panel wraps its content and is centered vertically, so a
                // 400 px container on a 1080 px screen is placed at 540 − 200 = 340.
                popup.container.measure(0, 0);
                panel.getLayoutParams().height = -2;
                popup.containerParams.height = -2;
                popup.showAtLocation(anchor, 8388661, 0, (point.y / 2) - (popup.container.getMeasuredHeight() / 2));
                popup.shownAtLocation = true;
            }
        } else {
            // Restores the layout's bottom padding, which a flipped show may have cleared.
            popup.revealView.setPadding(popup.revealView.getPaddingLeft(), popup.revealView.getPaddingTop(), popup.revealView.getPaddingRight(), popup.basePaddingBottom);
            panel.getLayoutParams().height = -2;
            popup.containerParams.height = -2;
            // The gravity overload of showAsDropDown exists from API 19.
            if (Build.VERSION.SDK_INT >= 19) {
                popup.showAsDropDown(anchor, 0, yOffset, 8388661);
            } else {
                popup.showAsDropDown(anchor, 0, yOffset);
            }
        }

        // Marks revealView for a new layout so the changed params take effect.
        popup.revealView.forceLayout();
        popup.revealView.setDuration(duration);
        // Wrapped panels (non-flipped, or flipped and centered) get a width, margins and a
        // drawable background; the full-height flipped panel fills the width with a solid colour
        // on revealView instead.
        if (!flipped || popup.shownAtLocation) {
            panel.measure(0, 0);
            int measuredWidth = panel.getMeasuredWidth();
            // Screen width minus the side insets on both sides
            int narrowWidth = (int) (point.x - (activity.getResources().getDimensionPixelSize(c.bl) + activity.getResources().getDimensionPixelSize(c.bn) + activity.getResources().getDimensionPixelSize(c.bm) + AppResources.DEFAULTS.density * 4.0f) * 2.0f);
            // In rotation 1 or 3, when the narrowed width still exceeds the panel's natural width,
            // the container takes that width with no margins. For example, at density 2 with 16, 8
            // and 8 px insets: 1920 − (32 + 8)·2 = 1840. Otherwise it fills the width between
            // equal margins.
            if ((defaultDisplay.getRotation() == 1 || defaultDisplay.getRotation() == 3) && narrowWidth > measuredWidth) {
                popup.containerParams.width = narrowWidth;
                popup.containerParams.rightMargin = 0;
                popup.containerParams.leftMargin = 0;
            } else {
                popup.containerParams.width = -1;
                popup.containerParams.leftMargin = (activity.getResources()).getDimensionPixelSize(c.Z);
                popup.containerParams.rightMargin = (activity.getResources()).getDimensionPixelSize(c.Z);
            }
            Drawable background = ContextCompat.getDrawable(activity, c.b_2.a_2.VB);
            GB.SetbgClip(background, activity);
            panel.setBackgroundDrawable(background);
        } else {
            popup.containerParams.width = -1;
            popup.revealView.setBackgroundColor(ContextCompat.getColor(activity, android.R.color.white));
            popup.revealView.setColor(GB.ClipBGInt(popup.revealView, ContextCompat.getColor(activity, ColorIds.revealBackground)));
        }
        popup.revealView.setVisibility(View.VISIBLE);

        // Runs once after the window's next layout and removes itself first, so the reveal center
        // uses the final on-screen positions.
        popup.revealView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
           @Override
            public final void onGlobalLayout() {
                // removeOnGlobalLayoutListener exists from API 16; older versions use the older
                // method name.
                if (Build.VERSION.SDK_INT < 16) {
                    popup.revealView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                } else {
                    popup.revealView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
                ReminderPopupWindow.updateRevealOffset(popup);
                // Below API 18, wrapped panels scale in from the anchor's center instead of
                // revealing.
                if (Build.VERSION.SDK_INT < 18 && (!flipped || popup.shownAtLocation)) {
                    AnimationSet scaleIn = ReminderPopupWindow.createScaleAlphaAnimation(getAnchorScreenX(popup), aboveAnchor, true);
                    scaleIn.setDuration((long) duration);
                    popup.revealView.playAnimation(scaleIn);
                    return;
                }
                CircularRevealView reveal = popup.revealView;
                // Below API 21 there is no platform circular reveal, so revealView runs its own
                // RevealAnimation with its background cleared; from 21, ViewAnimationUtils grows a
                // circle from the stored center to a radius equal to the larger side.
                if (Build.VERSION.SDK_INT < 21) {
                    reveal.clearAnimation();
                    reveal.setWillNotDraw(false);
                    reveal.setBackgroundColor(0);
                    reveal.revealAnimation = reveal.new RevealAnimation(false);
                    reveal.revealAnimation.setDuration(reveal.duration);
                    reveal.startAnimation(reveal.revealAnimation);
                } else {
                    reveal.setVisibility(View.VISIBLE);
                    int radius = Math.max(reveal.getWidth(), reveal.getHeight());
                    Animator animator = ViewAnimationUtils.createCircularReveal(reveal, reveal.centerX, reveal.centerY, 0.0f, radius);
                    animator.setDuration(reveal.duration);
                    animator.start();
                }
            }
        });

        // Start-delay divisors for two groups of three children. With aboveAnchor and duration
        // 300, the first group waits 150, 100 and 50 ms and the second 100, 50 and 0 ms; otherwise
        // the groups swap.
        int[][] staggerOffsets;
        if (aboveAnchor) {
            staggerOffsets = new int[][]{{2, 3, 6}, {3, 6, 0}};
        } else {
            staggerOffsets = new int[][]{{3, 6, 0}, {2, 3, 6}};
        }
        // Duration 0, as in a re-show from layoutListener, skips the child animations.
        if (duration > 0) {
            startStaggeredAnimation(popup.container.findViewById(c.c_2.pf), duration, staggerOffsets[0][0], aboveAnchor);
            startStaggeredAnimation(popup.container.findViewById(c.c_2.pb), duration, staggerOffsets[0][1], aboveAnchor);
            startStaggeredAnimation(popup.container.findViewById(c.c_2.ph), duration, staggerOffsets[0][2], aboveAnchor);
            startStaggeredAnimation(popup.container.findViewById(c.c_2.oZ), duration, staggerOffsets[1][0], aboveAnchor);
            startStaggeredAnimation(popup.container.findViewById(c.c_2.pj), duration, staggerOffsets[1][1], aboveAnchor);
            startStaggeredAnimation(popup.container.findViewById(c.c_2.pd), duration, staggerOffsets[1][2], aboveAnchor);
        }
    }

    /**
     * Clears the flag before removing the listener, so a second call does nothing.
     */
    public static void detachLayoutListener(final ReminderPopupWindow popup) {
        if (popup.layoutListenerAttached) {
            popup.layoutListenerAttached = false;
            if (Build.VERSION.SDK_INT < 16) {
                popup.container.getViewTreeObserver().removeGlobalOnLayoutListener(popup.layoutListener);
            } else {
                popup.container.getViewTreeObserver().removeOnGlobalLayoutListener(popup.layoutListener);
            }
        }
    }

    /**
     * The anchor's current horizontal center on screen; depends on anchorCenterX, which
     * showForAnchor sets.
     */
    public static int getAnchorScreenX(ReminderPopupWindow popup) {
        int[] location = new int[2];
        popup.anchorView.getLocationOnScreen(location);
        return location[0] + popup.anchorCenterX;
    }

    /**
     * Converts the anchor's center into revealView coordinates, e.g. anchor left 500 + half-width
     * 40 − reveal left 24 = 516. Y is the container's bottom when above the anchor, else 0, and a
     * centered popup overrides both with the container's middle.
     */
    public static void updateRevealOffset(ReminderPopupWindow popup) {
        int[] anchorLocation = new int[2];
        popup.anchorView.getLocationOnScreen(anchorLocation);
        int[] revealLocation = new int[2];
        popup.revealView.getLocationOnScreen(revealLocation);
        int offsetX = (anchorLocation[0] + popup.anchorCenterX) - revealLocation[0];
        if (popup.aboveAnchor) {
            popup.revealView.setRevealCenter(offsetX, popup.container.getMeasuredHeight());
        } else {
            popup.revealView.setRevealCenter(offsetX, 0);
        }
        if (popup.shownAtLocation) {
            popup.revealView.setRevealCenter(popup.container.getMeasuredWidth() / 2, popup.container.getMeasuredHeight() / 2);
        }
    }

    /**
     * Immediate close used after a rotation: conceals, then calls PopupWindow.dismiss directly,
     * skipping the 300 ms delay.
     */
    public static void cancelRevealAndDismiss(ReminderPopupWindow popup) {
        popup.revealView.conceal();
        popup.dismissSuper();
    }

   /**
    * Plays the exit animation only while the popup is showing. It then always detaches the
    * rotation listener and removes the window 300 ms later, so the animation can finish.
    */
   @Override
    public final void dismiss() {
        if (isShowing()) {
            updateRevealOffset(this);
            revealView.setDuration(300);
            View panel = getContentView().findViewById(c.c_2.dY);
            AnimationSet scaleOut = createScaleAlphaAnimation(getAnchorScreenX(this), aboveAnchor, false);
            revealView.setDuration(300);
            // Mirrors the entry choice: below API 18 wrapped panels scale out; otherwise the view
            // conceals, and the full-height flipped panel also scales out below API 21.
            if (Build.VERSION.SDK_INT < 18 && (!flipped || shownAtLocation)) {
                revealView.playAnimation(scaleOut);
            } else {
                revealView.conceal();
                if (Build.VERSION.SDK_INT < 21 && flipped && !shownAtLocation) {
                    panel.startAnimation(scaleOut);
                }
            }
        }
        detachLayoutListener(this);
        handler.postDelayed(() -> super.dismiss(), 300L);
    }

    /**
     * Lets the static cancelRevealAndDismiss reach PopupWindow.dismiss, bypassing the animated
     * override.
     */
    private void dismissSuper() {
        super.dismiss();
    }

  /**
   * Attached after a rotation. It stops once the popup is gone, and on a horizontal anchor move it
   * detaches and posts a task to the anchor that shows the popup again at the anchor's new place.
   */
  public ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
  
   @Override
        public final void onGlobalLayout() {
            int[] location = new int[2];
            anchorView.getLocationOnScreen(location);
            if (!isShowing()) {
                detachLayoutListener(ReminderPopupWindow.this);
            } else if (anchorScreenX != location[0]) {
                detachLayoutListener(ReminderPopupWindow.this);
                // Posted so it runs after the current layout pass; the re-show reuses the stored
                // placement with duration 0, so no child animations play.
                anchorView.post(() -> { dismissNow(); show(ReminderPopupWindow.this, activityRef.get(), anchorView, aboveAnchor, flipped, 0, yOffset); });
            }
        }
    };
}
