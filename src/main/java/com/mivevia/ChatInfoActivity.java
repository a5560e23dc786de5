/*
 * Shows the info screen for a chat: a header tinted from an image or from fixed colors, a card of
 * the chat's newest media with a media count, and a dialog about encryption. Subclasses supply the
 * chat id through getJid and the card's see-more action. open starts a subclass with the id and a
 * flag that onCreate reads to set up a circular shared-element entry. loadMedia reads up to twelve
 * media messages and a count on a worker thread and posts them to setMediaItems and setMediaCount,
 * while a MediaCountTask fills the card's own count. stopLoading cancels that task when the screen
 * finishes or is destroyed.
 */
package com.mivevia;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.InsetDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout$1;
import android.support.design.widget.FloatingActionButton$1;
import android.support.design.widget.b_2$5;
import android.support.design.widget.e;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewCompat;
import android.support.v7.graphics.Palette;
import android.text.format.DateUtils;
import android.text.format.Formatter;
import android.transition.Fade;
import android.transition.Transition;
import android.view.View;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import app.base.core.util.AppUtils;
import app.base.core.util.res.AppColors;

import com.mivevia.conversationrow.MediaRowUtils;
import com.mivevia.data.ChatInfo;
import com.mivevia.data.ContactInfo;
import com.mivevia.data.ContactStore;
import com.mivevia.data.MessageStore;
import com.mivevia.emoji.EmojiFormatter;
import com.mivevia.protocol.Message2;
import com.mivevia.transition.CircularRevealTransition;
import com.mivevia.transition.TransitionListenerAdapter;
import com.lanvedor.util.AsyncTaskRunner;
import com.lanvedor.util.Checks;
import com.lanvedor.util.DocumentUtils;
import com.lanvedor.util.ThumbnailLoader;

import java.lang.ref.WeakReference;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public abstract class ChatInfoActivity extends BaseActivity {

    /** Opens an info screen for the chat; with options, it opens with the circular transition. */
    protected static void open(Class<? extends ChatInfoActivity> screen, ChatInfo contact, Activity activity, ActivityOptionsCompat options) {
        // The flag is true only when options were given, so onCreate sets up the circular
        // transition only when the caller supplied a scene transition.
        Intent intent = new Intent(activity, screen).putExtra("jid", contact.jid).putExtra("circular_transition", options != null);
        // With no options, a null bundle starts the screen with the default animation.
        activity.startActivity(intent, options == null ? null : options.toBundle());
    }

    /**
     * Shared loader, so thumbnails for this screen go through the same instance as the rest of the
     * app.
     */
    protected final ThumbnailLoader imageLoader = ThumbnailLoader.getInstance();
    /**
     * Keys of media whose thumbnail has already faded in; a thumbnail bound again for the same
     * message appears without replaying the animation.
     */
    public final HashSet<Message2.MessageKey> animatedMediaKeys = new HashSet<>();
    /**
     * Header color, written by setHeaderResource or by the palette callback of setHeaderBitmap;
     * whichever runs last wins.
     */
    protected int primaryColor;
    /**
     * At most one count task runs at a time: loadMediaCount cancels the old one before storing a
     * new one here.
     */
    private MediaCountTask mediaCountTask;
    protected int statusBarColor;
    /**
     * True between the start and end of the circular enter transition; it stays false when the
     * screen opens without one.
     */
    public boolean transitioning;

    /**
     * A count of zero hides both views; any other count shows them and writes it with the default
     * locale's grouping, so 1234 becomes "1,234" in a US locale.
     */
    protected final void setMediaCount(long j) {
        if (j == 0) {
            this.findViewById(e.vz).setVisibility(View.GONE);
            this.findViewById(e.vA).setVisibility(View.GONE);
        } else {
            this.findViewById(e.vz).setVisibility(View.VISIBLE);
            this.findViewById(e.vA).setVisibility(View.VISIBLE);
            ((TextView) this.findViewById(e.vy)).setText(NumberFormat.getInstance().format(j));
        }
    }

    final void setHeaderBitmap(final Bitmap bitmap) {
        ChatInfoLayout chatInfoLayout;
        View view;
        chatInfoLayout = (ChatInfoLayout) this.findViewById(e.ep);
        view = chatInfoLayout.findViewById(e.pV);
        // The same view is hidden by setHeaderResource, so both header paths leave the header in
        // the same state before the image is set.
        view.setVisibility(View.GONE);
        view = chatInfoLayout.findViewById(e.ql);
        // With a null bitmap only that view is hidden; the image, colors and scrims stay as they
        // were.
        if (bitmap != null) {
            final ChatInfoLayout chatInfoLayout2 = (ChatInfoLayout) this.findViewById(e.ep);
            final Palette.Builder paletteBuilder = new Palette.Builder(bitmap);
            // Tints the header, the status bar and the scrims from a swatch of the bitmap
            Palette.PaletteAsyncListener paletteListener = palette -> {
                // Only the muted swatch is used; when the bitmap has none, the else branch falls
                // back to the fixed header and status-bar colors.
                Palette.Swatch swatch = palette.getSwatchForTarget(android.support.v7.graphics.Target.MUTED);
                int color = 0;
                if (swatch != null) {
                    color = swatch.getRgb();
                    chatInfoLayout2.setColor(color);
                    ChatInfoActivity.this.primaryColor = color;
                    if (Build.VERSION.SDK_INT >= 21) {
                        float[] hsl = swatch.getHsl();
                        // Darkens the status bar to 80% of the swatch's lightness, e.g. lightness
                        // 0.5 becomes 0.4, so the bar sits a shade below the header.
                        hsl[2] = hsl[2] * 8.0f / 10.0f;
                        ChatInfoActivity.this.statusBarColor = AppUtils.hslToColor(hsl);
                        ChatInfoActivity.this.getWindow().setStatusBarColor(ChatInfoActivity.this.statusBarColor);
                    }
                } else {
                    chatInfoLayout2.setColor(ContextCompat.getColor(ChatInfoActivity.this, AppColors.chatInfoHeader));
                    ChatInfoActivity.this.primaryColor = ContextCompat.getColor(ChatInfoActivity.this, AppColors.chatInfoHeader);
                    if (Build.VERSION.SDK_INT >= 21) {
                        ChatInfoActivity.this.statusBarColor = ContextCompat.getColor(ChatInfoActivity.this, AppColors.chatInfoStatusBar);
                        ChatInfoActivity.this.getWindow().setStatusBarColor(ChatInfoActivity.this.statusBarColor);
                    }
                }
                // Keeps the RGB bits and clears the alpha byte, giving a fully transparent version
                // of the color for the gradients' far end; with no swatch, color is still 0.
                final int transparentColor = color & 0xFFFFFF;
                GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, new int[]{1711276032, transparentColor});
                ViewCompat.setBackground(ChatInfoActivity.this.findViewById(e.aT), gradientDrawable);
                gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{855638016, transparentColor});
                ViewCompat.setBackground(ChatInfoActivity.this.findViewById(e.xI), gradientDrawable);
            };
            // Palette computes off the main thread and calls the listener back later, so the
            // colors can arrive after the bitmap below is already showing.
            paletteBuilder.generate(paletteListener);
            ((ImageView) view).setImageBitmap(bitmap);
        }
    }

    protected void setMediaItems(ArrayList<Message2> arrayList) {
        MediaCard mediaCard;
        mediaCard = (MediaCard) this.findViewById(e.lW);
        // Null and empty lists both hide the card.
        if (arrayList != null && !arrayList.isEmpty()) {
            mediaCard.setVisibility(View.VISIBLE);
            MediaCard.MediaCardListener seeMoreListener = this.getSeeMoreListener();
            final List<MediaCard.Item> mediaItems1 = new ArrayList<>();
            for (final Message2 obj : arrayList) {
                final String description = MediaRowUtils.getContentDescription(obj);
                // Thumbnails load lazily, only when the card binds a view; the binder captures
                // this message so each view gets its own item's image.
                final MediaCard.ThumbnailBinder thumbnailBinder = (thumbView, size) -> imageLoader.load(obj, thumbView, new ThumbnailLoader.Callback() {
                    @Override
                    public final int getTargetSize() {
                        // Converts the requested size to pixels, e.g. a size of 64 at density 2.0
                        // asks for 128.
                        return (int) ((float) size * ScreenInfo.instance.density);
                    }

                    @Override
                    public final void onPlaceholder(View view) {
                    }

                    @Override
                    public final void onLoaded(View imageView, Bitmap bitmap, Message2 obj1) {
                        ThumbnailView thumb;
                        thumb = (ThumbnailView) imageView;
                        // Without a bitmap the view gets a fallback picked by mediaWaType: the
                        // DocumentUtils icon for 9, a layered icon on a colored background for 2,
                        // shared resources for 3/13 and for 1, and no image for any other type.
                        if (bitmap == null) {
                            thumb.setTextBackgroundColor(0);
                            switch (obj1.mediaWaType) {
                                case 9:
                                    thumb.setImageDrawable(DocumentUtils.getIcon(imageView.getContext(), obj1));
                                    break;
                                case 2:
                                    thumb.setImageDrawable(new LayerDrawable(new Drawable[]{new ColorDrawable(ContextCompat.getColor(imageView.getContext(), AppColors.audioThumbBackground)), new InsetDrawable(ContextCompat.getDrawable(imageView.getContext(), CoordinatorLayout$1.aW), imageView.getResources().getDimensionPixelSize(b_2$5.cP))}));
                                    break;
                                case 3:
                                case 13:
                                    thumb.setImageResource(CoordinatorLayout$1.eP);
                                    break;
                                case 1:
                                    thumb.setImageResource(CoordinatorLayout$1.eN);
                                    break;
                                default:
                                    thumb.setImageResource(0);
                            }
                        } else {
                            thumb.setImageBitmap(bitmap);
                        }
                        // Only the first load of each message key fades in over 300 ms; later
                        // loads of the same key appear at once.
                        if (!animatedMediaKeys.contains(obj1.key)) {
                            animatedMediaKeys.add(obj1.key);
                            final AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
                            alphaAnimation.setDuration(300);
                            imageView.startAnimation(alphaAnimation);
                        }
                    }

                    public final void onCancelled() {
                    }
                });
                MediaItemClickListener clickListener = new MediaItemClickListener(this, obj);
                Drawable icon;
                String info;
                // Types 3, 2 and 13 get an info line: a single space for 13, otherwise the elapsed
                // time when a duration is set (75 becomes "01:15") or else the short file size.
                if (obj.mediaWaType == 3 || obj.mediaWaType == 2 || obj.mediaWaType == 13) {
                    if (obj.mediaWaType == 13) {
                        info = " ";
                    } else if (obj.mediaDuration != 0) {
                        info = DateUtils.formatElapsedTime(obj.mediaDuration);
                    } else {
                        info = Formatter.formatShortFileSize(this, obj.mediaSize);
                    }
                    icon = null;
                    // Of these three types, only 3 and 13 carry an overlay icon; 2 gets none.
                    if (obj.mediaWaType == 3) {
                        icon = ContextCompat.getDrawable(this, CoordinatorLayout$1.eL);
                    } else if (obj.mediaWaType == 13) {
                        icon = ContextCompat.getDrawable(this, CoordinatorLayout$1.eK);
                    }
                } else if (obj.mediaWaType == 9) {
                    Message2 document = obj;
                    icon = null;
                    // A document with a page count of zero gets no info text.
                    if (document.pageCount != 0) {
                        info = DocumentUtils.getInfoText(this, document);
                    } else {
                        info = null;
                    }
                } else {
                    icon = null;
                    info = null;
                }
                mediaItems1.add(new MediaCard.Item(icon, info, description, clickListener, thumbnailBinder));
            }
            // The 12 matches the most items loadMedia reads, so every loaded item can be shown.
            mediaCard.setItems(mediaItems1, 12);
            mediaCard.setSeeMoreClickListener(seeMoreListener);
        } else {
            mediaCard.setVisibility(View.GONE);
        }
    }

    /**
     * Shows a fixed image and color instead of a bitmap and clears both scrim backgrounds, since a
     * fixed image needs no gradient.
     */
    final void setHeaderResource(int imageRes, int colorRes) {
        ChatInfoLayout chatInfoLayout;
        chatInfoLayout = (ChatInfoLayout) this.findViewById(e.ep);
        chatInfoLayout.findViewById(e.pV).setVisibility(View.GONE);
        ((ImageView) chatInfoLayout.findViewById(e.ql)).setImageResource(imageRes);
        this.primaryColor = ContextCompat.getColor(this, colorRes);
        chatInfoLayout.setColor(this.primaryColor);
        this.findViewById(e.aT).setBackgroundColor(0);
        this.findViewById(e.xI).setBackgroundColor(0);
        if (Build.VERSION.SDK_INT >= 21) {
            // Converts the header color to HSL and darkens it for the status bar
            int color = this.primaryColor;
            int red = Color.red(color);
            int green = Color.green(color);
            int blue = Color.blue(color);
            float r = (float) red / 255.0f;
            float g = (float) green / 255.0f;
            float b = (float) blue / 255.0f;
            float max = Math.max(r, Math.max(g, b));
            float min = Math.min(r, Math.min(g, b));
            float delta = max - min;
            float lightness = (max + min) / 2.0f;
            float hue;
            float saturation;
            // A gray color (max equals min) has no hue or saturation; setting both to 0 keeps
            // delta, which is 0 here, out of the divisions.
            if (max == min) {
                hue = 0.0f;
                saturation = 0.0f;
            } else {
                if (max == r) {
                    hue = (g - b) / delta % 6.0f;
                } else if (max == g) {
                    hue = (b - r) / delta + 2.0f;
                } else {
                    hue = (r - g) / delta + 4.0f;
                }
                // Standard HSL saturation: delta is divided by the chroma range still possible at
                // this lightness.
                saturation = delta / (1.0f - Math.abs(lightness * 2.0f - 1.0f));
            }
            float[] hsl = new float[3];
            hsl[0] = hue * 60.0f % 360.0f;
            hsl[1] = saturation;
            hsl[2] = lightness;
            // Same 80% darkening as the palette path, so both header sources give matching status
            // bars.
            hsl[2] = hsl[2] * 8.0f / 10.0f;
            this.statusBarColor = AppUtils.hslToColor(hsl);
            this.getWindow().setStatusBarColor(this.statusBarColor);
        }
    }

    @Override
    public void finishAfterTransition() {
        // Cancels the count before the exit transition starts, so the task cannot update the card
        // while it animates away.
        this.stopLoading();
        super.finishAfterTransition();
    }

    /**
     * Safe to call more than once, since cancelMediaCount clears the task after cancelling it.
     */
    void stopLoading() {
        this.cancelMediaCount();
    }

    final void loadMediaCount() {
        // Cancelling first keeps two counts from racing to write the same card.
        this.cancelMediaCount();
        this.mediaCountTask = new MediaCountTask((MediaCard) this.findViewById(e.lW), this.getJid());
        // The task keeps only a weak reference to the card, so a slow count does not keep the view
        // alive.
        AsyncTaskRunner.execute(this.mediaCountTask, new Void[0]);
    }

    final void cancelMediaCount() {
        if (this.mediaCountTask != null) {
            // An AsyncTask cancelled this way skips onPostExecute, so a cancelled count never
            // writes to the card.
            this.mediaCountTask.cancel(true);
            this.mediaCountTask = null;
        }
    }

    /**
     * Reads the chat's newest media (as many as the card shows) and their count off the main
     * thread, then fills the card and the count unless the screen is gone.
     */
    final void loadMedia() {
        final String jid = this.getJid();
        com.lanvedor.util.AsyncExecutor.execute(() -> {
            final ArrayList<Message2> media = new ArrayList<>();
            // Media come from the cursor in its own order, and only the first 12 rows are read.
            android.database.Cursor cursor = com.mivevia.data.MediaMessageStore.getInstance().getMediaCursor(jid);
            try {
                while (media.size() < 12 && cursor.moveToNext()) {
                    media.add(MessageStore.getInstance().readMessage(cursor, jid));
                }
            } finally {
                cursor.close();
            }
            // This count is given a callback that always answers false, so it runs to the end;
            // only MediaCountTask's count can be cancelled.
            final int count = MessageStore.getInstance().getMediaCount(jid, () -> false);
            this.runOnUiThread(() -> {
                // Results that arrive after the activity is destroyed are dropped rather than
                // written into dead views.
                if (!this.isDestroyed()) {
                    this.setMediaItems(media);
                    this.setMediaCount(count);
                }
            });
        });
        // Starts the cancellable count alongside the background read; the two fill different
        // views.
        this.loadMediaCount();
    }

    public abstract String getJid();

    /** Opens the chat's whole media: the card's "see more". */
    protected abstract MediaCard.MediaCardListener getSeeMoreListener();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The window features and transitions are set before super.onCreate, since requestFeature
        // must be called before any content is set.
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = this.getWindow();
            window.requestFeature(13);
            if (this.getIntent().getBooleanExtra("circular_transition", false)) {
                window.requestFeature(12);
                // Used only when open was given options, and aimed at the view whose transition
                // name matches this string.
                Transition changeBounds = new CircularRevealTransition(true, false);
                changeBounds.addTarget(this.getString(FloatingActionButton$1.FU));
                window.setSharedElementEnterTransition(changeBounds);
                changeBounds.addListener(new TransitionListenerAdapter() {
                    @Override
                    public final void onTransitionEnd(Transition transition) {
                        ChatInfoActivity.this.transitioning = false;
                    }

                    @Override
                    public final void onTransitionStart(Transition transition) {
                        ChatInfoActivity.this.transitioning = true;
                    }
                });
            }
            Fade fade = new Fade();
            // Leaves the system bar backgrounds out of the fade, so they do not fade with the
            // content.
            fade.excludeTarget(android.R.id.statusBarBackground, true);
            fade.excludeTarget(android.R.id.navigationBarBackground, true);
            window.setExitTransition(fade);
            window.setEnterTransition(fade);
            window.addFlags(Integer.MIN_VALUE);
            window.clearFlags(67108864);
        }
        this.setActivityFeature(5);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Covers every exit path, including ones that never called finishAfterTransition.
        this.stopLoading();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops only when the screen is finishing; a pause that leaves it in place keeps the count
        // running.
        if (this.isFinishing()) {
            this.stopLoading();
        }
    }

    /**
     * Counts the chat's media in the background and writes the formatted number to the card, if
     * the card still exists.
     */
    static final class MediaCountTask extends AsyncTask<Void, Void, Integer> {
        final MessageStore messageStore = MessageStore.getInstance();
        final String jid;
        final WeakReference<MediaCard> cardRef;

        MediaCountTask(MediaCard mediaCard, String str) {
            this.cardRef = new WeakReference<>(mediaCard);
            this.jid = str;
        }

        @Override
        protected final Integer doInBackground(Void[] voids) {
            // Hands isCancelled to the store so the count can check for cancellation while it
            // runs.
            return this.messageStore.getMediaCount(this.jid, this::isCancelled);
        }

        @Override
        protected final void onPostExecute(Integer count) {
            MediaCard mediaCard;
            // A null reference means the card has been collected, and the result is dropped.
            if ((mediaCard = cardRef.get()) != null) {
                mediaCard.setMediaInfo(NumberFormat.getInstance().format(count));
            }
        }
    }

    /**
     * Explains encryption for one chat, whose id arrives in the arguments set by newInstance; the
     * public no-arg constructor lets the system recreate it.
     */
    public static class EncryptionExplanationDialogFragment extends DialogFragment {

        final AppSettings settings;
        final com.mivevia.messaging.MessageSender messages;
        private final ContactStore contacts;

        public EncryptionExplanationDialogFragment() {
            this.settings = AppSettings.getInstance();
            this.contacts = ContactStore.getInstance();
            this.messages = com.mivevia.messaging.MessageSender.getInstance();
        }

        @Override
        public final Dialog onCreateDialog(Bundle savedInstanceState) {
            String str;
            ContactInfo contactInfo;
            android.support.v7.app.AlertDialog.Builder builder;
            // Arguments must hold the "jid" set by newInstance; ensureNotNull fails on a fragment
            // made without it.
            contactInfo = contacts.findContact(Checks.ensureNotNull(getArguments()).getString("jid"));
            // The message text is picked in order: groups first, then broadcast ids, then single
            // contacts.
            if (contactInfo.isGroup()) {
                str = getContext().getString(FloatingActionButton$1.mE);
            } else {
                if (AppUtils.isBroadcastJid(contactInfo.jid)) {
                    str = getContext().getString(FloatingActionButton$1.aq);
                } else {
                    str = getContext().getString(FloatingActionButton$1.dj);
                }
            }
            builder = new android.support.v7.app.AlertDialog.Builder(getActivity());
            builder = builder.setMessage(EmojiFormatter.format(str, getActivity().getBaseContext())).setCancelable(true);
            builder = builder.setNeutralButton(FloatingActionButton$1.ow
                    , new EncryptionInfoListener(this));
            builder = builder.setNegativeButton(FloatingActionButton$1.sf, new EncryptionDismissListener(this));
            // Only single contacts, neither group nor broadcast, get the positive button bound to
            // the contact.
            if (!(contactInfo.isGroup()) && !(AppUtils.isBroadcastJid(contactInfo.jid))) {
                builder.setPositiveButton(FloatingActionButton$1.nw, new EncryptionContactListener(this, contactInfo));
            }
            return builder.create();
        }

        /**
         * The id goes into the arguments rather than a field, so it survives when the system
         * recreates the fragment.
         */
        public static EncryptionExplanationDialogFragment newInstance(String param1) {
            EncryptionExplanationDialogFragment encryptionExplanationDialogFragment = new EncryptionExplanationDialogFragment();
            Bundle bundle = new Bundle();
            bundle.putString("jid", param1);
            encryptionExplanationDialogFragment.setArguments(bundle);
            return encryptionExplanationDialogFragment;
        }
    }
}
