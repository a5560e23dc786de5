/*
 * Shows an emoji picker in a PopupWindow docked at the bottom of the screen in place of the soft
 * keyboard, and switches between the two. show and hidePopup freeze the host EmojiPopupLayout,
 * show or dismiss the popup, then ask InputMethodManager to hide or show the keyboard; a
 * KeyboardResultReceiver later runs the step that unfreezes the layout. The popup height is the
 * keyboard height saved per orientation, capped at half the screen height. show runs init on first
 * use, which builds the picker, the footer that slides away while the list scrolls down, and the
 * process-wide emoji search manager.
 */
package com.mivevia;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.ResultReceiver;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import android.arch.persistence.a.a_2;
import android.arch.persistence.a.c.c_2;

import app.common.ui.util.ViewHelper;

import com.gb.atnfas.GB;
import com.mivevia.config.AppPaths;
import com.mivevia.core.AppContext;
import com.mivevia.core.AppPreferences;
import com.mivevia.emoji.Emojis;
import com.mivevia.emoji.RecentEmojis;
import com.mivevia.emoji.search.EmojiGroupSet;
import com.mivevia.emoji.search.EmojiSearchContext;
import com.mivevia.emoji.search.EmojiSearchController;
import com.mivevia.emoji.search.EmojiSearchIndex;
import com.mivevia.emoji.search.EmojiSearchIndex$1;
import com.mivevia.emoji.search.EmojiSearchManager;
import com.mivevia.gif_search.GifSearchListener;
import com.mivevia.messaging.MessagingManager;
import com.lanvedor.fieldstats.FieldStats;
import com.lanvedor.util.AsyncExecutor;
import com.lanvedor.util.Preconditions;
import com.lanvedor.util.SafeClickListener;

import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

public class EmojiPopupController extends PopupWindow
{
    private final View rootView;
    /**
     * First visible item index from the previous scroll callback, used only to tell the scroll
     * direction.
     */
    protected int lastFirstVisibleItem;
    protected final RecentEmojis recentEmojis;
    public int pickerHeight;
    /**
     * Popup height in pixels; -1 until updateHeight has run.
     */
    public int height;
    // Large y offset; the popup window is clamped to the bottom of the screen
    private final int offsetY;
    public final Activity activity;
    public final ActivityLauncher activityLauncher;
    public final GifSearchListener gifSearchListener;
    protected final AppPreferences keyboardPrefs;
    protected ViewGroup container;
    public EmojiPicker.Listener pickerListener;
    public EmojiSearchController.OpenRequest emojiSearchListener;
    public EmojiSearchManager emojiSearch;
    private EmojiPicker picker;
    final View anchorView;
    final EmojiPopupLayout popupLayout;
    public EmojiPopupFooter footer;
    private final ImageButton emojiButton;
    private boolean keyboardVisible;
    /**
     * Views whose touches the popup swallows instead of handling; starts with the emoji button.
     */
    private List<View> extraTouchViews;
    /**
     * Holds strong references to keyboard callbacks, because KeyboardResultReceiver keeps only
     * weak ones; an entry stays here until its result arrives or the request fails.
     */
    private final Set<Runnable> pendingCallbacks;
    /**
     * Unfreezes the host layout and re-lays it out; hidePopup posts it with a delay and
     * prepareShow cancels a pending post.
     */
    final Runnable layoutResetRunnable;
    /**
     * When set and canShow returns false, picker events and the search button are ignored.
     */
    public VisibilityCondition visibilityCondition;
    public Runnable preShowCallback;
    private final EmojiPicker.Listener pickerCallback;
    private final AbsListView.OnScrollListener scrollListener;
    // 1 when there is no hardware keyboard and the root view reports an open soft keyboard
    private int keyboardState;

    /**
     * Both edges count as inside: for a view at x 100 with width 50, points at x 100 and x 150
     * both match.
     */
    private static boolean containsPoint(final Point point, final View view) {
        final int[] array = new int[2];
        view.getLocationOnScreen(array);
        return point.x >= array[0] && point.x <= array[0] + view.getWidth() && point.y >= array[1] && point.y <= array[1] + view.getHeight();
    }

    /**
     * Posting applies the change on a later pass of the view's message queue instead of during the
     * current layout or event.
     */
    public static void setVisibilityDeferred(final View view, final boolean visible) {
        view.post(() -> view.setVisibility(visible ? View.VISIBLE : View.GONE));
    }

    /**
     * The popup layout serves as both the root view watched for keyboard changes and the host
     * layout.
     */
    public EmojiPopupController(final Activity activity, final GifSearchListener gifSearchListener, final ActivityLauncher activityLauncher, final RecentEmojis recentEmojis, final EmojiPopupLayout popupLayout, final ImageButton imageButton, final View view2, final AppPreferences appPreferences) {
        this(popupLayout, activity, gifSearchListener, activityLauncher, recentEmojis, popupLayout, imageButton, view2, appPreferences);
    }

    private EmojiPopupController(final View rootView, final Activity activity, final GifSearchListener gifSearchListener, final ActivityLauncher activityLauncher, final RecentEmojis recentEmojis, final EmojiPopupLayout popupLayout, final ImageButton emojiButton, final View anchorView, final AppPreferences keyboardPrefs) {
        super(activity);
        this.height = -1;
        this.offsetY = 1000000;
        // Every picker event first resets the footer, even when it is not forwarded; it is
        // forwarded only if a listener is set and the visibility condition allows it.
        this.pickerCallback = new EmojiPicker.Listener() {
            @Override
            public final void onBackspace() {
                EmojiPopupController.this.resetFooter();
                final EmojiPopupController controller = EmojiPopupController.this;
                if (controller.pickerListener != null) {
                    if (controller.visibilityCondition == null || controller.visibilityCondition.canShow()) {
                        controller.pickerListener.onBackspace();
                    }
                }
            }

            @Override
            public final void onEmojiSelected(final int[] array) {
                EmojiPopupController.this.resetFooter();
                final EmojiPopupController controller = EmojiPopupController.this;
                if (controller.pickerListener != null) {
                    if (controller.visibilityCondition == null || controller.visibilityCondition.canShow()) {
                        controller.pickerListener.onEmojiSelected(array);
                    }
                }
            }
        };
        this.scrollListener = new AbsListView.OnScrollListener() {
            @Override
            public final void onScroll(final AbsListView absListView, final int n, final int n2, final int n3) {
                final int height = EmojiPopupController.this.footer.getHeight();
                int lastFirstVisibleItem;
                if (EmojiPopupController.this.lastFirstVisibleItem >= n) {
                    if (EmojiPopupController.this.lastFirstVisibleItem > n) {
                        lastFirstVisibleItem = 0;
                    }
                    else {
                        lastFirstVisibleItem = -1;
                    }
                }
                else {
                    lastFirstVisibleItem = height;
                }
                EmojiPopupController.this.lastFirstVisibleItem = n;
                // Starts an animation only when the target differs from the current offset and no
                // slide to that same target is already running, so repeated scroll callbacks do
                // not restart it.
                if (lastFirstVisibleItem >= 0 && lastFirstVisibleItem != EmojiPopupController.this.footer.getTopOffset()) {
                    final Animation animation = EmojiPopupController.this.footer.getAnimation();
                    if (!(animation instanceof FooterSlideAnimation) || ((FooterSlideAnimation)animation).targetOffset != lastFirstVisibleItem) {
                        if (animation != null) {
                            animation.cancel();
                        }
                        EmojiPopupController.this.footer.startAnimation(new FooterSlideAnimation(lastFirstVisibleItem));
                    }
                }
            }

            @Override
            public final void onScrollStateChanged(final AbsListView absListView, final int n) {
            }
        };
        this.keyboardState = 0;
        this.rootView = rootView;
        this.activity = activity;
        this.gifSearchListener = gifSearchListener;
        this.activityLauncher = activityLauncher;
        this.recentEmojis = recentEmojis;
        this.keyboardPrefs = keyboardPrefs;
        this.popupLayout = popupLayout;
        this.emojiButton = emojiButton;
        this.anchorView = anchorView;
        this.keyboardVisible = false;
        (this.extraTouchViews = new LinkedList<View>()).add(emojiButton);
        this.pendingCallbacks = new HashSet<Runnable>();
        // Recomputed on every layout of the root view, so keyboardState follows the soft keyboard
        // opening and closing.
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(() -> EmojiPopupController.this.keyboardState = (EmojiPopupController.this.activity.getResources().getConfiguration().keyboard == 1 && ViewHelper.isSoftKeyboardShown(EmojiPopupController.this.rootView) ? 1 : 0));
        emojiButton.setOnClickListener(view -> EmojiPopupController.this.toggle());
        // Posted by hidePopup after the keyboard has been shown, to release the frozen layout.
        this.layoutResetRunnable = () -> {
            popupLayout.freezeLayout = false;
            popupLayout.requestLayout();
        };
    }

    /**
     * Unlike getHeightPreferenceKey, any orientation other than landscape falls back to the
     * portrait key; 0 means no height was saved.
     */
    public static int getSavedHeight(final Context context) {
        String s;
        if (context.getResources().getConfiguration().orientation == 2) {
            s = "emoji_popup_landscape_height";
        }
        else {
            s = "emoji_popup_height";
        }
        return context.getSharedPreferences(AppPaths.PREFERENCES_NAME, Context.MODE_PRIVATE).getInt(s, 0);
    }

    /**
     * The receiver runs the callback on the main thread when the input method answers. If send
     * reports false, the layout is unfrozen here at once and the callback is dropped from
     * pendingCallbacks, so it is not left pending.
     */
    private void sendKeyboardRequest(final KeyboardRequest keyboardRequest, final Runnable runnable) {
        final InputMethodManager inputMethodManager = (InputMethodManager)this.activity.getSystemService("input_method");
        this.anchorView.requestFocus();
        if (!keyboardRequest.send(inputMethodManager, new KeyboardResultReceiver(new Handler(Looper.getMainLooper()), runnable, this.pendingCallbacks))) {
            this.popupLayout.freezeLayout = false;
            this.popupLayout.requestLayout();
            this.pendingCallbacks.remove(runnable);
        }
    }

    /**
     * Cancels a delayed unfreeze left by an earlier hidePopup so it cannot release the freeze that
     * is set here for the coming transition.
     */
    private void prepareShow() {
        this.popupLayout.getHandler().removeCallbacks(this.layoutResetRunnable);
        this.popupLayout.freezeLayout = true;
    }

    /**
     * Orientation 1 is portrait and 2 landscape; for any other value no height is stored or read.
     */
    private String getHeightPreferenceKey() {
        switch (this.activity.getResources().getConfiguration().orientation) {
            default: {
                return null;
            }
            case 1: {
                return "emoji_popup_height";
            }
            case 2: {
                return "emoji_popup_landscape_height";
            }
        }
    }

    private int getSavedHeightForOrientation() {
        final String heightPreferenceKey = this.getHeightPreferenceKey();
        if (heightPreferenceKey != null) {
            return this.activity.getApplicationContext().getSharedPreferences(AppPaths.PREFERENCES_NAME, Context.MODE_PRIVATE).getInt(heightPreferenceKey, 0);
        }
        return 0;
    }

    /**
     * n is a measured keyboard height; the callers in this class pass -1, so they only read the
     * saved value. A height is stored only when a soft keyboard is open, n is positive and the
     * activity is not in multi-window mode.
     */
    final void updateHeight(final int n) {
        final Point point = new Point();
        this.activity.getWindowManager().getDefaultDisplay().getSize(point);
        final int y = point.y;
        if (this.keyboardState != 1 || n <= 0 || this.isInMultiWindow()) {
            // For a 1920 pixel tall display, a saved 1100 gives min(960, 1100) = 960, and with
            // nothing saved the height is 1920 * 3 / 8 = 720.
            if (this.getSavedHeightForOrientation() > 0) {
                this.height = Math.min(y / 2, this.getSavedHeightForOrientation());
            }
            else {
                this.height = y * 3 / 8;
            }
        }
        else {
            // The measured height is capped at half the display height before it is saved for the
            // current orientation.
            this.height = Math.min(y / 2, n);
            final String heightPreferenceKey = this.getHeightPreferenceKey();
            if (heightPreferenceKey != null) {
                this.activity.getApplicationContext().getSharedPreferences(AppPaths.PREFERENCES_NAME, Context.MODE_PRIVATE).edit().putInt(heightPreferenceKey, this.height).apply();
            }
        }
    }

    private boolean isInMultiWindow() {
        // Multi-window mode exists only from API 24, so older devices always count as full screen.
        return Build.VERSION.SDK_INT >= 24 && this.activity.isInMultiWindowMode();
    }

    public void init() {
        final RelativeLayout contentView = new RelativeLayout(this.activity);
        RtlLayoutHelper.inflate(this.activityLauncher, this.activity.getLayoutInflater(), a_2.cD, contentView, true);
        this.container = contentView.findViewById(c_2.gQ);
        GB.ColorEmojiBG(this.container);
        // -1 is MATCH_PARENT, so the container fills whatever height the popup is given.
        this.container.getLayoutParams().height = -1;
        this.container.setVisibility(View.VISIBLE);
        this.setContentView(contentView);
        if (RtlLayoutHelper.rtlSupported) {
            contentView.setLayoutDirection(View.LAYOUT_DIRECTION_LOCALE);
        }
        this.setWidth(-1);
        this.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        this.setBackgroundDrawable(new BitmapDrawable());
        this.setTouchable(true);
        this.setFocusable(true);
        this.setOutsideTouchable(true);
        // Mode 2 is INPUT_METHOD_NOT_NEEDED, so the popup never brings up the soft keyboard over
        // itself.
        this.setInputMethodMode(2);
        this.setAnimationStyle(0);
        // The picker gets the scroll listener, which drives the footer slide, and reports through
        // pickerCallback rather than straight to pickerListener.
        this.picker = new EmojiPicker(this.activity, this.activityLauncher, this.recentEmojis, this.keyboardPrefs, this.container, c_2.fz, this.scrollListener);
        this.picker.listener = this.pickerCallback;
        this.picker.rootView = this.rootView;
        this.footer = (EmojiPopupFooter)this.container.findViewById(c_2.hP);
        GB.EmojiBGHeader((View)this.footer, GB.emojiHeaderColor);
        GB.Setbghemoji1(this.container);
        this.footer.setClickable(true);
        this.picker.refresh();
        final ImageView imageView = (ImageView)this.container.findViewById(c_2.is);
        final ImageView imageView2 = (ImageView)this.container.findViewById(c_2.gM);
        final View searchButton = this.container.findViewById(c_2.sc);
        imageView.setVisibility(View.GONE);
        imageView2.setVisibility(View.GONE);
        EmojiSearchManager searchManager;
        // Lazily creates the shared search index and manager
        synchronized (EmojiSearchManager.class) {
            if (EmojiSearchManager.instance == null) {
                if (EmojiSearchIndex.instance == null) {
                    // Double-checked under the index class lock so only one index is built even if
                    // several threads get here.
                    synchronized (EmojiSearchIndex.class) {
                        if (EmojiSearchIndex.instance == null) {
                            EmojiSearchIndex.instance = new EmojiSearchIndex(AppContext.instance, FieldStats.getInstance(), AppConfig.getInstance(), MessagingManager.getInstance(), AppPreferences.getInstance(), RecentEmojis.instance, new EmojiGroupSet(Emojis.Group.values()), Emojis.entries, new EmojiSearchContext(AppContext.instance.application));
                        }
                    }
                }
                EmojiSearchManager.instance = new EmojiSearchManager(EmojiSearchIndex.instance);
            }
            searchManager = EmojiSearchManager.instance;
        }
        this.emojiSearch = searchManager;
        this.emojiSearch.buttonUpdater = new EmojiSearchManager.ButtonUpdater(searchButton);
        // Visibility reflects searchAvailable only at this moment.
        searchButton.setVisibility(this.emojiSearch.searchAvailable ? View.VISIBLE : View.GONE);
        final EmojiSearchManager manager = this.emojiSearch;
        // loadStarted is read and set under the manager's lock, so the background index load
        // starts at most once per manager.
        synchronized (manager) {
            // The search index is loaded in the background only once
            if (!manager.loadStarted) {
                manager.loadStarted = true;
                final EmojiSearchIndex index = manager.index;
                final EmojiSearchIndex.LoadCallback callback = new EmojiSearchIndex.LoadCallback(manager);
                // Requires the UI thread, so init must be called from it.
                Preconditions.checkUiThread();
                AsyncExecutor.execute(new EmojiSearchIndex$1(index, callback), new String[0]);
            }
        }
        searchButton.setOnClickListener(new SafeClickListener() {
            @Override
            public final void onSafeClick(final View view) {
                // Opens search only when it is available and an open request was set; the search
                // hint is turned off whenever the visibility condition allows the click, whether
                // or not search opened.
                if (EmojiPopupController.this.visibilityCondition == null || EmojiPopupController.this.visibilityCondition.canShow()) {
                    EmojiPopupController.this.resetFooter();
                    if (EmojiPopupController.this.emojiSearch != null && EmojiPopupController.this.emojiSearch.searchAvailable && EmojiPopupController.this.emojiSearchListener != null) {
                        final EmojiSearchController.OpenRequest emojiSearchListener = EmojiPopupController.this.emojiSearchListener;
                        emojiSearchListener.controller.open(emojiSearchListener.activity, emojiSearchListener.container, emojiSearchListener.listener, EmojiPopupController.this.emojiSearch);
                    }
                    ViewHelper.setEmojiSearchHint(EmojiPopupController.this.activity.getApplicationContext(), false);
                }
            }
        });
        this.container.findViewById(c_2.fz).setVisibility(View.VISIBLE);
        this.picker.refresh();
        // Moves and ups always go to the picker. Other events are turned into screen coordinates
        // and tested in order: the anchor view hides the popup, extra views are swallowed, and a
        // touch above the popup hides it when the keyboard was open at show time.
        this.setTouchInterceptor((view, event) -> {
            if (event.getActionMasked() != MotionEvent.ACTION_MOVE && event.getActionMasked() != MotionEvent.ACTION_UP) {
                final float x = event.getX();
                final float y = event.getY();
                final int[] array = new int[2];
                view.getLocationOnScreen(array);
                final Point point = new Point((int)x + array[0], (int)y + array[1]);
                if (containsPoint(point, EmojiPopupController.this.anchorView)) {
                    EmojiPopupController.this.hidePopup();
                    return true;
                }
                final Iterator<View> iterator = EmojiPopupController.this.extraTouchViews.iterator();
                while (iterator.hasNext()) {
                    if (containsPoint(point, iterator.next())) {
                        return true;
                    }
                }
                if (EmojiPopupController.this.keyboardVisible && event.getY() < 0.0f) {
                    EmojiPopupController.this.hidePopup();
                    return true;
                }
                EmojiPopupController.this.picker.handleTouch(view, event);
                // Returning false lets the popup dispatch the event as usual after the picker has
                // seen it.
                return false;
            }
            else {
                EmojiPopupController.this.picker.handleTouch(view, event);
                return false;
            }
        });
        // Focus is turned off only after the interceptor and views are set up, so the popup does
        // not keep focus.
        this.setFocusable(false);
    }

    /**
     * The picker keeps pickerCallback, so new listeners still pass through the footer reset and
     * the visibility check.
     */
    public final void setPickerListener(final EmojiPicker.Listener pickerListener) {
        this.pickerListener = pickerListener;
        if (this.picker != null) {
            this.picker.listener = this.pickerCallback;
        }
    }

    public final void setEmojiSearchListener(final EmojiSearchController.OpenRequest emojiSearchListener) {
        this.emojiSearchListener = emojiSearchListener;
    }

    public final void setVisibilityCondition(final VisibilityCondition visibilityCondition) {
        this.visibilityCondition = visibilityCondition;
    }

    public final void addExtraTouchViews(final View... views) {
        this.extraTouchViews.addAll(Arrays.asList(views));
    }

    /**
     * The layout is frozen before the popup appears and is released by the keyboard-hide callback
     * below.
     */
    public void show() {
        this.prepareShow();
        this.popupLayout.setEmojiPopup(this);
        if (this.picker == null) {
            this.init();
        }
        final EmojiPicker picker = this.picker;
        // The emoji loader thread and its handlers are shared by all pickers
        if (EmojiPicker.emojiThread == null) {
            (EmojiPicker.emojiThread = new HandlerThread("Emoji Thread")).start();
            final Context applicationContext = picker.context.getApplicationContext();
            EmojiPicker.loaderHandler = new EmojiPicker.LoaderHandler(applicationContext, EmojiPicker.emojiThread.getLooper());
            EmojiPicker.mainHandler = new EmojiPicker.MainHandler(applicationContext.getMainLooper());
        }
        // Removed again in dismiss, so each show has exactly one listener attached.
        picker.contentView.getViewTreeObserver().addOnGlobalLayoutListener(picker.layoutListener);
        if (this.emojiButton != null) {
            GB.color_kbd(picker.context, this.emojiButton);
        }
        this.updateHeight(-1);
        // Snapshot taken at show time; the touch interceptor uses it to decide whether a touch
        // above the popup hides it.
        this.keyboardVisible = (this.keyboardState == 1);
        this.setHeight(this.height);
        this.setWidth(-1);
        // Gravity 48 is TOP, and the huge y offset pushes the window down until it is clamped to
        // the bottom.
        this.showAtLocation(this.popupLayout, 48, 0, this.offsetY);
        this.resetFooter();
        final Runnable runnable = () -> {
            this.popupLayout.freezeLayout = false;
            // In portrait without multi-window and with no hardware keyboard, only the freeze is
            // cleared and no layout pass is requested here.
            if (this.activity.getResources().getConfiguration().orientation != 1 || this.isInMultiWindow() || this.activity.getResources().getConfiguration().keyboard != 1) {
                this.popupLayout.requestLayout();
            }
        };
        this.sendKeyboardRequest((inputMethodManager, resultReceiver) -> inputMethodManager.hideSoftInputFromWindow(this.anchorView.getWindowToken(), 0, resultReceiver), runnable);
    }

    /**
     * The freeze is released 100 ms after the keyboard-show request answers, through
     * layoutResetRunnable, which show cancels via prepareShow if it comes first.
     */
    public final void hidePopup() {
        this.prepareShow();
        this.dismiss();
        if (this.anchorView != null) {
            this.popupLayout.onPopupHidden();
            final Runnable runnable = () -> EmojiPopupController.this.popupLayout.postDelayed(EmojiPopupController.this.layoutResetRunnable, 100L);
            this.sendKeyboardRequest((inputMethodManager, resultReceiver) -> inputMethodManager.showSoftInput(this.anchorView, 0, resultReceiver), runnable);
        }
    }

    /**
     * Puts the footer back in full view and stops any slide, so each picker action starts with an
     * unshifted footer.
     */
    public final void resetFooter() {
        if (this.footer.getVisibility() != View.VISIBLE) {
            this.footer.setVisibility(View.VISIBLE);
        }
        final Animation animation = this.footer.getAnimation();
        if (animation instanceof FooterSlideAnimation) {
            animation.cancel();
        }
        this.footer.setTopOffset(0);
    }

    /**
     * Also reached when PopupWindow dismisses itself, so cleanup of the picker listener and layout
     * happens here and not only in hidePopup.
     */
    @Override
    public void dismiss() {
        if (this.emojiButton != null) {
            GB.ColorBtnEmoji2(this.emojiButton, this.activity);
        }
        if (this.picker != null) {
            this.picker.popupView.setVisibility(View.GONE);
            this.picker.contentView.getViewTreeObserver().removeGlobalOnLayoutListener(this.picker.layoutListener);
        }
        // Recomputes the height from the saved value so the next show starts from the current
        // orientation.
        this.updateHeight(-1);

        super.dismiss();
        this.popupLayout.onPopupHidden();
        this.popupLayout.requestLayout();
    }

    /**
     * preShowCallback runs only on the show path, never when hiding.
     */
    final void toggle() {
        if (this.isShowing()) {
            this.hidePopup();
        }
        else {
            if (this.preShowCallback != null) {
                this.preShowCallback.run();
            }
            this.show();
        }
    }

    /**
     * send returns whether the input method accepted the request; on false the caller unfreezes at
     * once.
     */
    interface KeyboardRequest
    {
        boolean send(final InputMethodManager p0, final ResultReceiver p1);
    }

    /**
     * Holds its callback and the pending set through weak references, so the set owns the callback
     * and this receiver does not keep them alive.
     */
    static final class KeyboardResultReceiver extends ResultReceiver
    {
        private final WeakReference<Runnable> runnableRef;
        private final WeakReference<Set<Runnable>> setRef;

        public KeyboardResultReceiver(final Handler handler, final Runnable runnable, final Set<Runnable> set) {
            super(handler);
            set.add(runnable);
            this.runnableRef = new WeakReference<Runnable>(runnable);
            this.setRef = new WeakReference<Set<Runnable>>(set);
        }

        @Override
        protected final void onReceiveResult(final int n, final Bundle bundle) {
            final Runnable runnable = this.runnableRef.get();
            if (runnable != null) {
                runnable.run();
                final Set<Runnable> set = this.setRef.get();
                if (set != null) {
                    set.remove(runnable);
                }
            }
        }
    }

    /**
     * Slides the footer's top offset from its value at construction to targetOffset; targetOffset
     * is public so the scroll listener can skip restarting the same slide.
     */
    public final class FooterSlideAnimation extends Animation
    {
        private final int startOffset;
        public final int targetOffset;

        public FooterSlideAnimation(final int targetOffset) {
            this.targetOffset = targetOffset;
            this.startOffset = EmojiPopupController.this.footer.getTopOffset();
            // Duration scales with the distance, 300 ms for a full footer height: with height 120,
            // moving from 0 to 120 takes 300 ms and from 60 to 0 takes 150 ms.
            this.setDuration(Math.abs(this.startOffset - targetOffset) * 300 / EmojiPopupController.this.footer.getHeight());
        }

        @Override
        protected final void applyTransformation(final float n, final Transformation transformation) {
            // Linear interpolation: at n = 0.5 from 0 toward 120 the offset is 60.
            EmojiPopupController.this.footer.setTopOffset((int)(this.startOffset + (this.targetOffset - this.startOffset) * n));
        }
    }

    /**
     * Gate that picker and search actions check before acting.
     */
    public interface VisibilityCondition
    {
        boolean canShow();
    }
}
