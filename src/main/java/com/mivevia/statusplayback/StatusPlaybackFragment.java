/*
 * Plays the statuses of one contact, the user's own statuses when the jid argument is empty, or a
 * single status when a message key is given. onActivityCreated wires the views and the
 * more-options popup, then starts MessageLoader, whose onPostExecute fills messages, sizes the
 * progress bar and shows the start status; startPlayback and setPosition then move through the
 * list. Each status is drawn by a StatusContentRenderer kept in a three-entry LruCache keyed by
 * message key, and each renderer reports back through its own PlaybackListener, which steps the
 * position or forwards events to the hosting activity as a PlaybackHost. Listeners on contact and
 * message changes refresh the header, the watched marks and the list, and onDestroy removes them.
 */
package com.mivevia.statusplayback;

import android.content.Context;
import android.content.Intent;
import android.graphics.PointF;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v4.util.LruCache;
import android.support.v7.widget.PopupMenu;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.gb.atnfas.GB;
import com.mivevia.ActivityLauncher;
import com.mivevia.ContactChangeNotifier;
import com.mivevia.JidRegistry;
import com.mivevia.LocaleInfo;
import com.mivevia.MediaManager;
import com.mivevia.ParcelableMessageKey;
import com.mivevia.MessageObserver;
import com.mivevia.MuteStatusDialogFragment;
import com.mivevia.RtlLayoutHelper;
import com.mivevia.StatusMuteStore;
import com.mivevia.TextEmojiLabel;
import com.mivevia.UnmuteStatusDialogFragment;
import com.mivevia.contact.ContactDisplayNames;
import com.mivevia.contact.photos.AvatarLoaderRegistry;
import com.mivevia.core.AppPreferences;
import com.mivevia.core.Clock;
import com.mivevia.data.ChatDataStore;
import com.mivevia.data.ChatInfo;
import com.mivevia.data.StatusList;
import com.mivevia.data.ContentStore;
import com.mivevia.data.DataThread;
import com.mivevia.data.GroupInfo;
import com.mivevia.data.MessageListener;
import com.mivevia.data.MessageNotifier;
import com.mivevia.data.MessageStore;
import com.mivevia.data.StatusMessageStore;
import com.mivevia.media.MediaJobManager;
import com.mivevia.messaging.MessageSender;
import com.mivevia.protocol.Message2;
import com.mivevia.protocol.MessageStatus;
import com.mivevia.statusplayback.content.ContactStatusRenderer;
import com.mivevia.statusplayback.content.OwnStatusRenderer;
import com.mivevia.statusplayback.content.RendererClickListener;
import com.mivevia.statusplayback.content.RendererTouchListener;
import com.mivevia.statusplayback.content.StatusContentRenderer;
import com.lanvedor.MediaData;
import com.lanvedor.util.AsyncExecutor;
import com.lanvedor.util.Log;
import com.lanvedor.util.MirroredInsetDrawable;
import com.lanvedor.util.Preconditions;
import com.lanvedor.util.SafeClickListener;
import com.lanvedor.util.TimeFormatter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

public final class StatusPlaybackFragment extends android.support.v4.app.Fragment {

    /**
     * An empty or null jid selects the user's own statuses: the header, the popup button and the
     * watched marks all test for it.
     */
    public String jid;
    public boolean unseenOnly;
    /**
     * Null until MessageLoader's onPostExecute sets it; code that can run before then checks for
     * null.
     */
    public List<Message2> messages;
    /**
     * Index into messages of the status on screen; -1 means none is shown yet, which makes
     * getCurrentRenderer return null.
     */
    public int position = -1;
    /**
     * Index that startPlayback hands to setPosition when no position is set; onPostExecute sets it
     * to unseenCount when that is below the list size, otherwise it stays 0.
     */
    public int startIndex;
    private MessageLoader loaderTask;
    public AudioVolumeView volumeView;
    public StatusPlaybackProgressView progressView;
    public ViewGroup contentContainer;
    public View loadingView;
    /**
     * Set only through newMessageInstance; when non-null, MessageLoader loads that one message
     * instead of the contact's statuses.
     */
    public ParcelableMessageKey messageKey;
    private TextView timeView;
    public View controlsView;
    /**
     * True while the more-options popup is open; isPlaybackBlocked reports playback as blocked
     * while it is set.
     */
    public boolean menuOpen;
    private View footerView;
    /**
     * Last value given to setFullscreen; createRenderer applies it to renderers built later.
     */
    private boolean fullscreen;

    private final Clock dateFormatter = Clock.getInstance();
    public final ActivityLauncher localeHelper = ActivityLauncher.getInstance();
    private final JidRegistry myAccount = JidRegistry.getInstance();
    private final MediaManager mediaManager = MediaManager.getInstance();
    public final StatusList viewReceipts = StatusList.getInstance();
    public final MessageObserver receiptSender = MessageObserver.getInstance();
    private final AvatarLoaderRegistry contactAvatars = AvatarLoaderRegistry.getInstance();
    final ChatDataStore chatStore = ChatDataStore.getInstance();
    private final ContactDisplayNames nameResolver = ContactDisplayNames.getInstance();
    public final MessageSender messageSender = MessageSender.getInstance();
    private final LocaleInfo dateUtils = LocaleInfo.getInstance();
    private final Clock clock = Clock.getInstance();
    private final MediaJobManager mediaCache = MediaJobManager.getInstance();
    private final ContactChangeNotifier eventBus = ContactChangeNotifier.instance;
    public final MessageStore messageRepo = MessageStore.getInstance();
    public final StatusMuteStore privacyList = StatusMuteStore.getInstance();
    public final StatusMessageStore chatMessages = StatusMessageStore.getInstance();
    public final AppPreferences readTracker = AppPreferences.getInstance();
    private final ContentStore contentStore = ContentStore.getInstance();
    private final PlaybackSettings playbackSettings = PlaybackSettings.getInstance();

    /**
     * Handler of DataThread; onViewed posts its WebStatusSeenTask here rather than to the UI
     * thread.
     */
    public final Handler mainHandler = DataThread.INSTANCE.getHandler();
    private AvatarLoaderRegistry.AvatarLoader contactPhotoLoader;
    /**
     * Last insets from applyInsets, kept so that renderers created later and the paddings set in
     * onActivityCreated match them; all zero until applyInsets is first called.
     */
    private final Rect insets = new Rect();

    /**
     * Binds avatar and name into the header. For an empty jid, the own account's jid is used for
     * the avatar and a fixed string resource for the name; otherwise the contact's display name is
     * shown and the verified mark is set only for the special jid compared here. It needs
     * getView() and contactPhotoLoader, so it can only run after onActivityCreated has created the
     * loader.
     */
    public static void updateHeader(StatusPlaybackFragment fragment) {
        ImageView photoView;
        ChatInfo chat;
        TextEmojiLabel nameLabel;
        String fullJid = TextUtils.isEmpty(fragment.jid) ? Preconditions.checkNotNull(fragment.myAccount.getAccount()).jid : fragment.jid;
        chat = ChatDataStore.getInstance().getChatInfo(fullJid);
        photoView = (ImageView)fragment.findView(android.arch.persistence.a.c.c_2.pY);
        fragment.contactPhotoLoader.bind(chat, photoView, true);
        nameLabel = (TextEmojiLabel)fragment.findView(android.arch.persistence.a.c.c_2.nf);
        if(TextUtils.isEmpty(fragment.jid)) {
            nameLabel.setText(android.arch.persistence.room.a_2.pu);
        } else {
            nameLabel.setEmojiText(fragment.nameResolver.getDisplayName(fragment.getContext(), chat));
            nameLabel.setVerified("0@s.whatsapp.net".equals(fragment.jid));
        }
    }

    /**
     * Arguments for a single status: MessageLoader loads just the message under messageKey, and
     * show_details makes the first setPosition call showDetails on its renderer.
     */
    public static StatusPlaybackFragment newMessageInstance(String jid, ParcelableMessageKey messageKey, boolean showDetails) {
        StatusPlaybackFragment fragment;
        Bundle bundle;
        fragment = new StatusPlaybackFragment();
        bundle = new Bundle();
        bundle.putString("jid", jid);
        bundle.putParcelable("message_key", messageKey);
        bundle.putBoolean("show_details", showDetails);
        fragment.setArguments(bundle);

        return fragment;
    }

    /**
     * Arguments for a contact's full list; with unseenOnly set, playback starts after the statuses
     * that are not unseen.
     */
    public static StatusPlaybackFragment newInstance(String jid, boolean unseenOnly) {
        StatusPlaybackFragment fragment;
        Bundle bundle;
        fragment = new StatusPlaybackFragment();
        bundle = new Bundle();
        bundle.putString("jid", jid);
        bundle.putBoolean("unseen_only", unseenOnly);
        fragment.setArguments(bundle);

        return fragment;
    }

    /**
     * getView() is null outside the span from onCreateView to the view's destruction, so this may
     * only be called while the view exists.
     */
    private View findView(int id) {
        return Preconditions.checkNotNull(getView()).findViewById(id);
    }

    /**
     * Undoes onActivityCreated. It removes both listeners and cancels a load still running, so its
     * onPostExecute does not run. It also releases the avatar loader, and trimToSize(-1) empties
     * the renderer cache so entryRemoved releases every renderer.
     */
    @Override
    public final void onDestroy() {
        StringBuilder str;
        str = new StringBuilder();
        str.append("statusplaybackfragment/destroy ");
        str.append(this.jid);
        Log.i(str.toString());
        super.onDestroy();
        this.eventBus.removeListener(this.connectionListener);
        this.statusObservable.removeListener(this.statusListener);
        if(this.loaderTask != null) {
            this.loaderTask.cancel(true);
        }
        this.contactPhotoLoader.release();
        this.renderers.trimToSize(-1);
    }

    /**
     * Shows the status at the remembered position, or at startIndex when none was set, and does
     * nothing until messages are loaded. Position is reset to -1 first because setPosition returns
     * early when asked for the index it already holds; without the reset, restarting at the same
     * index would be skipped.
     */
    public final void startPlayback() {
        int cur;
        if(this.messages != null) {
            cur = this.position;
            this.position = -1;
            GB.S = this.position;
            if(cur == -1) {
                cur = this.startIndex;
            }
            this.setPosition(cur);
        }
    }

    /**
     * Returns null when nothing is shown, when position is out of range, or when the renderer for
     * the shown status has been evicted from the cache.
     */
    final StatusContentRenderer getCurrentRenderer() {
        StatusContentRenderer current = null;
        if(this.position >= 0 && this.messages != null && this.position < this.messages.size()) {
            current = this.renderers.get(this.messages.get(this.position).key);
        }
        return current;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return RtlLayoutHelper.inflate(this.localeHelper, inflater, android.arch.persistence.a.a_2.fu, container, false);
    }

    /**
     * Pause and resume act only on the shown renderer; preloaded neighbours are left alone.
     */
    public final void pausePlayback() {
        StatusContentRenderer renderer;
        renderer = this.getCurrentRenderer();
        if(renderer != null) {
            renderer.pause();
        }
    }

    /**
     * Stores the insets and pushes them to every cached renderer and to the side paddings of the
     * controls and progress bar. Those two views are null before onActivityCreated, hence the
     * checks. Only left and right are applied to them, and their top and bottom padding stay as
     * they are.
     */
    public final void applyInsets(Rect rect) {
        this.insets.set(rect);
        Iterator<StatusContentRenderer> iterator = this.renderers.snapshot().values().iterator();
        while(iterator.hasNext()) {
            iterator.next().setInsets(rect);
        }

        if(this.controlsView != null) {
            this.controlsView.setPadding(rect.left, this.controlsView.getPaddingTop(), rect.right, this.controlsView.getPaddingBottom());
        }

        if(this.progressView != null) {
            this.progressView.setPadding(rect.left, this.progressView.getPaddingTop(), rect.right, this.progressView.getPaddingBottom());
        }
    }

    /**
     * Does nothing when the value is unchanged; otherwise it updates the content of every cached
     * renderer.
     */
    public final void setFullscreen(boolean fullscreen) {
        Iterator<StatusContentRenderer> iterator;
        if(this.fullscreen != fullscreen) {
            this.fullscreen = fullscreen;
            iterator = this.renderers.snapshot().values().iterator();
            while(iterator.hasNext()) {
                iterator.next().content.setFullscreen(fullscreen);
            }
        }
    }

    public final void resumePlayback() {
        StatusContentRenderer renderer;
        renderer = this.getCurrentRenderer();
        if(renderer != null) {
            renderer.resume();
        }
    }

    /**
     * Playback counts as blocked when the shown renderer is held, while the popup menu is open, or
     * while a mute or unmute dialog is showing.
     */
    public final boolean isPlaybackBlocked() {
        StatusContentRenderer renderer;

        renderer = this.getCurrentRenderer();
        // && binds tighter than ||, so menuOpen alone blocks playback even when no renderer is
        // shown.
        if(renderer != null && renderer.isHeld() || this.menuOpen) {
            return true;
        }

        if(this.getFragmentManager().findFragmentByTag(UnmuteStatusDialogFragment.class.getName()) != null) {
            return true;
        }

        if(this.getFragmentManager().findFragmentByTag(MuteStatusDialogFragment.class.getName()) != null) {
            return true;
        }

        return false;
    }

    /**
     * Switches to the status at position: it activates that status's renderer, deactivates the
     * others, updates the footer, time label and progress bar, then preloads the neighbours. It
     * returns without change when the index is the current one or when messages are not loaded or
     * empty. The index is not range-checked, so callers must pass a value from 0 to size-1.
     */
    public final void setPosition(int position) {
        final int oldPosition = this.position;
        if(oldPosition == position) {
            return;
        }
        if(this.messages == null) {
            return;
        }
        if(this.messages.isEmpty()) {
            Log.i("statusplaybackfragment/setposition/no-messages");
            return;
        }
        this.position = position;
        GB.S = position;
        this.progressView.setPosition(this.position);
        this.progressView.setProgressProvider(null);

        final Message2 msg = this.messages.get(this.position);
        final StatusContentRenderer renderer = getOrCreateRenderer(this, msg);
        // INVISIBLE rather than GONE keeps the footer's space in the layout when this status has
        // no footer.
        this.footerView.setVisibility(renderer.content.hasFooter() ? View.VISIBLE : View.INVISIBLE);
        View content = renderer.rootView;
        // The view is swapped only when it is not already the container's child, so showing the
        // same renderer again does not re-add it.
        if(this.contentContainer.getChildCount() == 0 || this.contentContainer.getChildAt(0) != content) {
            this.contentContainer.removeAllViews();
            this.contentContainer.addView(content);
        }
        Log.i("statusplaybackfragment/view " + msg.key + " " + msg.remoteResource + " " + (int) msg.mediaWaType);

        // Only the new renderer stays active; every other cached one, including preloaded
        // neighbours, is set inactive.
        for(StatusContentRenderer otherRenderer : this.renderers.snapshot().values()) {
            if(otherRenderer != renderer) {
                otherRenderer.setActive(false);
            }
        }

        updateTimeLabel(this, msg);
        renderer.setActive(true);
        // The flag is removed from the arguments, so details open only on the first status shown
        // and not on each later move.
        if(this.getArguments().getBoolean("show_details")) {
            this.getArguments().remove("show_details");
            renderer.showDetails();
        }

        // preload the neighbouring statuses
        int nextPos = this.position + 1;
        // A put made while preloading may evict and release the least recently used renderer.
        if(nextPos < this.messages.size()) {
            getOrCreateRenderer(this, messages.get(nextPos));
        }

        if(this.position > 0) {
            getOrCreateRenderer(this, messages.get(this.position - 1));
        }

    }


    /**
     * Reads the arguments, binds the header views and the popup, then starts MessageLoader and
     * registers the two listeners that onDestroy removes. The views are looked up here, after
     * onCreateView, so findView has a view to search.
     */
    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        this.jid = this.getArguments().getString("jid");
        Log.i("statusplaybackfragment/activitycreated " + this.jid);
        this.progressView = (StatusPlaybackProgressView) this.findView(android.arch.persistence.a.c.c_2.pA);
        this.contentContainer = (ViewGroup) this.findView(android.arch.persistence.a.c.c_2.tZ);
        this.volumeView = (AudioVolumeView) this.findView(android.arch.persistence.a.c.c_2.xn);
        this.contactPhotoLoader = this.contactAvatars.createLoader(this.getContext());
        // The back button and the avatar share this one listener, which finishes the activity.
        SafeClickListener backClickListener = new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                StatusPlaybackFragment.this.getActivity().finish();
            }
        };
        ImageView backButton = (ImageView) this.findView(android.arch.persistence.a.c.c_2.ac);
        backButton.setImageDrawable(new MirroredInsetDrawable(ContextCompat.getDrawable(this.getContext(),
                android.arch.persistence.a.c.b_2.a_2.WL)));
        backButton.setOnClickListener(backClickListener);

        // pY is the view updateHeader binds the avatar into; tapping it also closes the screen.
        View profilePicture = this.findView(android.arch.persistence.a.c.c_2.pY);
        profilePicture.setOnClickListener(backClickListener);

        this.unseenOnly = this.getArguments().getBoolean("unseen_only");
        this.messageKey = this.getArguments().getParcelable("message_key");
        this.timeView = (TextView) this.findView(android.arch.persistence.a.c.c_2.eP);
        this.controlsView = this.findView(android.arch.persistence.a.c.c_2.vu);
        this.footerView = this.findView(android.arch.persistence.a.c.c_2.vw);
        // a contact's status: its footer opens the reply to it
        this.footerView.setOnClickListener(v -> {
            Message2 shown = this.messages.get(this.position);
            if (!shown.key.fromMe) {
                this.startActivity(new Intent(this.getContext(), StatusReplyActivity.class).putExtra("jid", shown.remoteResource).putExtra("quoted_message_row_id", shown.rowId));
            }
        });
        // Applies insets stored by an applyInsets call made before the views existed.
        this.controlsView.setPadding(this.insets.left, this.controlsView.getPaddingTop(), this.insets.right, this.controlsView.getPaddingBottom());
        this.progressView.setPadding(this.insets.left, this.progressView.getPaddingTop(), this.insets.right, this.progressView.getPaddingBottom());
        final View moreOptionsBtn = this.findView(android.arch.persistence.a.c.c_2.lr);

        // The popup is offered only for a contact's statuses and not for the special jid; own
        // statuses hide the button.
        if (!TextUtils.isEmpty(this.jid) && !"0@s.whatsapp.net".equals(this.jid)) {
            moreOptionsBtn.setVisibility(View.VISIBLE);
            final PopupMenu popup = new PopupMenu(getContext(), moreOptionsBtn,
                    this.localeHelper.isRtl() ? 5 : 3, 0, android.arch.persistence.a.c.b_2.f);

            // PopupState is abstract, so this anonymous subclass sets the layout listener in an
            // instance initializer and handles clicks in onClick.
            moreOptionsBtn.setOnClickListener(new PopupState() {
                // keeps the popup anchored while the layout changes
                { layoutListener =
                        new ViewTreeObserver.OnGlobalLayoutListener() {
                            // On each layout pass the popup is re-shown so it stays attached to
                            // the moved button. handled is set for the duration of that
                            // re-show and then restored to its old value.
                            @Override
                            public void onGlobalLayout() {
                                boolean oldPendingLayout;
                                oldPendingLayout = handled;
                                handled = true;
                                popup.dismiss();
                                popup.show();
                                if(observer == null) {
                                    observer = moreOptionsBtn.getViewTreeObserver();
                                    observer.addOnGlobalLayoutListener(layoutListener);
                                }

                                handled = oldPendingLayout;
                            }
                        }; }

                @Override
                public void onClick(View bv) {
                    // The layout listener is registered once, on the first click or layout pass;
                    // observer stays set after that.
                    if(observer == null) {
                        observer = moreOptionsBtn.getViewTreeObserver();
                        observer.addOnGlobalLayoutListener(layoutListener);
                    }

                    handled = false;
                    popup.getMenu().clear();
                    // The items depend on the mute state at click time, so the menu is rebuilt on
                    // every open: one item when muted, two otherwise.
                    if (privacyList.isStatusMuted(jid)) {
                        popup.getMenu().add(0, android.arch.persistence.a.c.c_2.lO, 0, android.arch.persistence.room.a_2.Ea);
                    } else {
                        popup.getMenu().add(0, android.arch.persistence.a.c.c_2.lL, 0,
                                android.arch.persistence.room.a_2.pm);

                        int str1 = GB.g(com.mivevia.R.string.download, com.mivevia.R.string.copy, jid);

                        popup.getMenu().add(0, com.mivevia.R.id.menuitem_status, 0,
                                str1);
                    }
                    popup.setOnDismissListener(new PopupDismissListener(this));
                    popup.setOnMenuItemClickListener(new MenuItemClickListener(this));
                    popup.show();
                    // Set after show so that isPlaybackBlocked holds playback while the menu is
                    // up; the dismiss and item listeners attached above receive this PopupState.
                    menuOpen = true;
                    pausePlayback();
                }
            });

        } else {
            moreOptionsBtn.setVisibility(View.GONE);
        }

        // Runs after contactPhotoLoader is created, which updateHeader needs.
        updateHeader(this);

        this.loadingView = this.findView(android.arch.persistence.a.c.c_2.qa);
        // Stays visible until MessageLoader's onPostExecute hides it.
        this.loadingView.setVisibility(View.VISIBLE);

        this.loaderTask = new MessageLoader();
        AsyncExecutor.execute(this.loaderTask, new Void[0]);
        // The listeners are registered after the loader starts; statusListener checks messages for
        // null because events may arrive before loading ends.
        this.eventBus.addListener(this.connectionListener);
        this.statusObservable.addListener(this.statusListener);

        // A contact flagged pendingUpdate is refreshed once: the flag is cleared on this thread
        // before the ContactRefreshRunnable is queued, so a later creation does not queue it
        // again.
        if (!TextUtils.isEmpty(this.jid)) {
            ChatInfo chat = this.chatStore.getChatInfo(this.jid);
            if (chat.pendingUpdate) {
                chat.pendingUpdate = false;
                AsyncExecutor.execute(new ContactRefreshRunnable(this, chat));
            }
        }
    }

    /**
     * Refreshes the header on any bulk change, and on single changes only when they name this
     * fragment's jid.
     */
    private final ContactChangeNotifier.ContactChangeListener connectionListener = new ContactChangeNotifier.ContactChangeListener() {
        @Override
        public final void onContactsChanged(Collection<String> jids) {
            StatusPlaybackFragment.updateHeader(StatusPlaybackFragment.this);
        }

        @Override
        public final void onContactChanged(String jid) {
            if (jid.equals(StatusPlaybackFragment.this.jid)) {
                StatusPlaybackFragment.updateHeader(StatusPlaybackFragment.this);
            }
        }

        @Override
        public final void onDisplayChanged(String jid) {
            if (jid.equals(StatusPlaybackFragment.this.jid)) {
                StatusPlaybackFragment.updateHeader(StatusPlaybackFragment.this);
            }
        }
    };

    /**
     * Source of the message events that statusListener receives; it is registered in
     * onActivityCreated and removed in onDestroy.
     */
    private final MessageNotifier statusObservable = MessageNotifier.INSTANCE;


    /**
     * Holds at most three renderers, enough for the shown status and its two neighbours. Every
     * removal, whether by eviction, replacement or trimToSize, releases the old renderer, so a
     * renderer taken from here must not be used after it leaves the cache.
     */
    public final LruCache<Message2.MessageKey, StatusContentRenderer> renderers = new LruCache<Message2.MessageKey, StatusContentRenderer>(3) {
        @Override
        protected final void entryRemoved(boolean evicted, Message2.MessageKey key, StatusContentRenderer oldRenderer, StatusContentRenderer newRenderer) {
            oldRenderer.release();

        }
    };

    private final MessageListener statusListener = new ChatListener() {
        @Override
        public void onStatusChanged(Message2 msg, int status) {
            // Reacts only when showing own statuses (empty jid) after loading, and only for own
            // messages in the status broadcast chat.
            if (StatusPlaybackFragment.this.messages != null && TextUtils.isEmpty(StatusPlaybackFragment.this.jid) && msg != null
                    && "status@broadcast".equals(msg.key.remoteJid) && msg.key.fromMe) {
                // The watched marks are rebuilt from scratch with the same rule onPostExecute
                // uses: one mark for each status whose media is neither transferred nor failed.
                StatusPlaybackFragment.this.progressView.clearWatched();

                int j = 0;
                for (Message2 message : StatusPlaybackFragment.this.messages) {
                    MediaData mediaData = message.getMediaData();
                    if (mediaData != null && !mediaData.transferred && !mediaData.failed) {
                        StatusPlaybackFragment.this.progressView.markWatched(j);
                    }

                    // The time label is refreshed only when the changed message is the one on
                    // screen.
                    if (j == StatusPlaybackFragment.this.position && message.key.equals(msg.key)) {
                        updateTimeLabel(StatusPlaybackFragment.this, msg);
                    }
                    j++;
                }
            }
        }

        // Drops from messages each own status in objects that the list holds, and tracks where the
        // shown status moves. count starts at position and falls by one for each entry removed
        // before it; for example, position 3 with the first two entries removed gives 1, still
        // pointing at the same status. When anything was removed, StatusSeenTask receives the
        // objects and the new index on the UI thread.
        @Override
        public void onReceiptsLoaded(Collection<Message2> objects, Map<String, Integer> readReceipts) {
            Message2 msgObj;
            int count;
            boolean okToSee;
            Iterator<Message2> iterator2;
            Iterator<Message2> iterator;
            Message2 message;

            if(StatusPlaybackFragment.this.messages != null) {
                count = StatusPlaybackFragment.this.position;
                okToSee = false;
                iterator = objects.iterator();
                while(iterator.hasNext()) {
                    message = iterator.next();
                    if(message.key.fromMe && "status@broadcast".equals(message.key.remoteJid)) {
                        iterator2 = StatusPlaybackFragment.this.messages.iterator();
                        msgObj = null;
                        while(iterator2.hasNext()) {
                            Message2 candidate = iterator2.next();
                            if(candidate.key.equals(message.key)) {
                                msgObj = candidate;
                                break;
                            }
                        }
                        if(msgObj != null) {
                            okToSee = true;
                            int index = StatusPlaybackFragment.this.messages.indexOf(msgObj);
                            if(index >= 0) {
                                StatusPlaybackFragment.this.messages.remove(index);
                                if(index < StatusPlaybackFragment.this.position) {
                                    count--;
                                }
                            }
                        }
                    }
                }
                if(okToSee) {
                    StatusPlaybackFragment.this.localeHelper.runOnUiThread(new StatusSeenTask(this, objects, count));
                }
            }
        }
    };

    /**
     * 125 ms fade-out, then the view is set to GONE.
     */
    final Runnable hideVolumeRunnable = new Runnable() {
        @Override
        public void run() {
            AlphaAnimation anim;
            anim = new AlphaAnimation(1.0f, 0.0f);
            anim.setDuration(125);
            StatusPlaybackFragment.this.volumeView.startAnimation(anim);
            StatusPlaybackFragment.this.volumeView.setVisibility(View.GONE);
        }
    };

    /**
     * Returns the cached renderer for msg's key, building and caching one on a miss. The put can
     * evict and release the least recently used renderer, so a reference kept from an earlier call
     * may already be released.
     */
    public static StatusContentRenderer getOrCreateRenderer(StatusPlaybackFragment fragment, Message2 msg) {
        StatusContentRenderer renderer = fragment.renderers.get(msg.key);

        if(renderer == null) {
            renderer = createRenderer(fragment, msg);
            fragment.renderers.put(msg.key, renderer);
        }

        return renderer;
    }

    /**
     * Builds a renderer. It inflates the own or contact layout depending on fromMe, and wraps it
     * in OwnStatusRenderer (which also gets mediaCache) or ContactStatusRenderer. It then inserts
     * the content view, binds the caption, calls setUp and wires touch and click. Finally it
     * applies the fragment's current insets and fullscreen state so the renderer matches those
     * made earlier.
     */
    private static StatusContentRenderer createRenderer(StatusPlaybackFragment fragment, Message2 msg) {
        StatusContentRenderer renderer;

        renderer = null;
        Context ctx = fragment.getContext();
        ActivityLauncher localeHelper = fragment.localeHelper;
        MediaManager mediaManager = fragment.mediaManager;
        StatusList viewReceipts = fragment.viewReceipts;
        LocaleInfo dateUtils = fragment.dateUtils;
        Clock clock = fragment.clock;
        MediaJobManager mediaCache = fragment.mediaCache;
        ContentStore contentStore = fragment.contentStore;
        PlaybackSettings playbackSettings = fragment.playbackSettings;
        StatusPlaybackProgressView progressView = fragment.progressView;
        // Each renderer gets its own PlaybackListener bound to its message, which onViewed and
        // onFinished use.
        StatusPlaybackFragment.PlaybackListener listener = fragment.new PlaybackListener(msg);

        // A null parent with attachToRoot false leaves the view detached; setPosition or
        // onPostExecute adds it to contentContainer later.
        ViewGroup parent = null;
        int layoutResId = msg.key.fromMe ? android.arch.persistence.a.a_2.fw : android.arch.persistence.a.a_2.fv;
        LayoutInflater inflater = LayoutInflater.from(ctx);
        View view = RtlLayoutHelper.inflate(localeHelper, inflater, layoutResId, parent, false);

        if(msg.key.fromMe) {
            renderer = new OwnStatusRenderer(localeHelper, mediaManager, viewReceipts, dateUtils, clock, mediaCache, contentStore, playbackSettings, view, progressView, msg, listener);
        } else {
            renderer = new ContactStatusRenderer(localeHelper, mediaManager, viewReceipts, dateUtils, clock, contentStore, playbackSettings, view, progressView, msg, listener);
        }

        ((ViewGroup)renderer.findView(android.arch.persistence.a.c.c_2.dY)).addView(renderer.content.getView());
        // No caption is bound when the content hides it; the caption background then takes the
        // caption view's visibility just below.
        renderer.captionView.bindCaption(renderer.content.hidesCaption() ? null : renderer.message.mediaCaption,
                renderer.captionExtras);

        renderer.captionBackground.setVisibility(renderer.captionView.getVisibility());

        renderer.setUp();

        View touchOverlay = renderer.findView(android.arch.persistence.a.c.c_2.dn);
        PointF downPoint = new PointF();
        // The touch and click listeners share downPoint and downTimestamp, so the click handler
        // can see where and when the touch began.
        AtomicLong downTimestamp = new AtomicLong();

        touchOverlay.setOnTouchListener(new RendererTouchListener(renderer, downPoint, downTimestamp));
        renderer.content.getClickTarget().setOnClickListener(new RendererClickListener(renderer, downTimestamp, downPoint, touchOverlay));

        renderer.setInsets(fragment.insets);
        // Set only when true; otherwise the content keeps its initial state.
        if(fragment.fullscreen) {
            renderer.content.setFullscreen(true);
        }

        return renderer;
    }

    /**
     * Hides the label for the special jid. A contact's status shows its relative time. An own
     * status shows its time only once MessageStatus.compare ranks its status at 4 or above; before
     * that it shows one of two string resources: yK while the media is neither transferred nor
     * failed, yL otherwise or when there is no media.
     */
    public static void updateTimeLabel(StatusPlaybackFragment fragment, Message2 msg) {

        if(!"0@s.whatsapp.net".equals(fragment.jid)) {
            fragment.timeView.setVisibility(View.VISIBLE);
            if(msg.key.fromMe) {
                if(MessageStatus.compare(msg.status, 4) >= 0) {
                    long ts = msg.timestamp;
                    if(ts <= 0) {
                        ts = msg.timestamp;
                    }

                    fragment.timeView.setText(TimeFormatter.formatRelative(fragment.getContext(), fragment.dateUtils, fragment.dateFormatter.toLocalTime(ts)));
                } else {
                    MediaData mediaData = msg.getMediaData();
                    if(mediaData != null) {
                        if(!mediaData.transferred && !mediaData.failed) {
                            fragment.timeView.setText(android.arch.persistence.room.a_2.yK);
                        } else {
                            fragment.timeView.setText(android.arch.persistence.room.a_2.yL);
                        }
                    } else {
                        fragment.timeView.setText(android.arch.persistence.room.a_2.yL);
                    }
                }
            } else {
                fragment.timeView.setText(TimeFormatter.formatRelative(fragment.getContext(), fragment.dateUtils, fragment.dateFormatter.toLocalTime(msg.timestamp)));
            }

        } else {
            fragment.timeView.setVisibility(View.GONE);
        }
    }

    /**
     * Loads the list off the main thread, and onPostExecute installs it on the main thread.
     * doInBackground reads jid, messageKey and unseenOnly, which onActivityCreated sets before the
     * task starts.
     */
    final class MessageLoader extends AsyncTask<Object, Object, Object> {

        /**
         * Counts the loaded statuses for which g.isUnseen returns false, but only when unseenOnly
         * is set; onPostExecute uses it as the start index.
         */
        private int unseenCount;

        public MessageLoader() {
        }

        @Override
        protected final Object doInBackground(Object[] duplicate) {
            List<Message2> messages;

            // Without a message key, the contact's statuses are loaded only if viewReceipts has an
            // entry for the jid; otherwise, and when the keyed message is missing, the result is
            // an immutable empty list.
            if (StatusPlaybackFragment.this.messageKey == null) {
                GroupInfo g = StatusPlaybackFragment.this.viewReceipts.getStatus(StatusPlaybackFragment.this.jid);
                if (g != null) {
                    messages = StatusPlaybackFragment.this.chatMessages.getStatusMessages(StatusPlaybackFragment.this.jid);
                    if (StatusPlaybackFragment.this.unseenOnly) {
                        // Example: with two of five statuses not unseen, unseenCount becomes 2 and
                        // playback starts at index 2.
                        for (Message2 message : messages) {
                            if (!g.isUnseen(message)) {
                                this.unseenCount++;
                            }
                        }
                    }
                } else {
                    messages = Collections.emptyList();
                }
            } else {
                Message2 message = StatusPlaybackFragment.this.messageRepo.getMessage(StatusPlaybackFragment.this.messageKey.key);
                if (message != null) {
                    messages = new ArrayList<Message2>(1);
                    messages.add(message);
                } else {
                    messages = Collections.emptyList();
                }
            }
            return messages;
        }

        /**
         * Installs the list, sets the progress bar's segment count, marks watched segments for own
         * statuses, shows the renderer for startIndex and notifies the host. It does not call
         * setPosition, so position stays -1 until startPlayback picks startIndex.
         */
        @Override
        protected final void onPostExecute(Object duplicate) {
            List<Message2> messages = (List<Message2>) duplicate;

            StatusContentRenderer renderer;

            GB.y(messages, jid);

            Log.i("statusplaybackfragment/loaded " + messages.size() + " messages for " + jid);
            StatusPlaybackFragment.this.messages = messages;
            StatusPlaybackFragment.this.progressView.setCount(StatusPlaybackFragment.this.messages.size());
            StatusPlaybackFragment.this.progressView.clearWatched();
            if (TextUtils.isEmpty(StatusPlaybackFragment.this.jid)) {
                int j = 0;
                for (Message2 message : StatusPlaybackFragment.this.messages) {
                    MediaData mediaData = message.getMediaData();
                    if (mediaData != null) {
                        if(!mediaData.transferred && !mediaData.failed) {
                             StatusPlaybackFragment.this.progressView.markWatched(j);
                        }
                    }
                    j++;
                }

            }

             if (!messages.isEmpty()) {
                 // When every status was counted (5 of 5, say), startIndex keeps its value, 0 by
                 // default, so playback starts from the first status.
                 if (unseenCount < messages.size()) {
                     StatusPlaybackFragment.this.startIndex = unseenCount;
                 }
                 renderer = getOrCreateRenderer(StatusPlaybackFragment.this, messages.get(StatusPlaybackFragment.this.startIndex));
                 // The container gets the start renderer's view now, so setPosition later finds it
                 // already in place and does not swap it.
                 StatusPlaybackFragment.this.contentContainer.removeAllViews();
                 StatusPlaybackFragment.this.contentContainer.addView(renderer.rootView);
             }

            StatusPlaybackFragment.this.loadingView.setVisibility(View.GONE);

            // The activity must implement PlaybackHost or this cast throws; getActivity() is null
            // after detach, and the notice is then skipped.
            PlaybackHost host = (PlaybackHost) StatusPlaybackFragment.this.getActivity();
            if (host != null) {
                host.onLoaded(StatusPlaybackFragment.this.jid, messages.size());
            }
        }
    }

    /**
     * One per renderer, bound to that renderer's message; it turns renderer events into position
     * changes here or forwards them to the activity as a PlaybackHost.
     */
    final class PlaybackListener implements StatusContentRenderer.Callback {
        final Message2 message;
        final StatusPlaybackFragment fragment = StatusPlaybackFragment.this;

        PlaybackListener(Message2 message) {
            super();
            this.message = message;
        }

        /**
         * Marks as seen every loaded status whose rowId is not above this one's, so viewing one
         * status also covers the earlier ones. For each status that markStatusSeen marks, the view
         * is recorded, and a read receipt is sent unless GB.getHideStatus returns true for its
         * sender. A WebStatusSeenTask carrying the next two statuses is then posted.
         */
        @Override
        public void onViewed() {
            int index = 0;
            for(Message2 msg : StatusPlaybackFragment.this.messages) {
                if(msg.rowId <= message.rowId && StatusPlaybackFragment.this.viewReceipts.markStatusSeen(msg)) {
                    StatusPlaybackFragment.this.readTracker.recordStatusView();
                    boolean blockRR = GB.getHideStatus(msg.remoteResource);
                    if(!blockRR) {
                        Log.i("statusplaybackfragment/sending status rr for " + msg.key + " " + msg.remoteResource + " " + (int) msg.mediaWaType);
                        StatusPlaybackFragment.this.receiptSender.sendReadReceipt(msg);
                    }

                    Log.i("statusplaybackfragment/mark seen " + msg.key + " " + msg.remoteResource + " " + (int) msg.mediaWaType);
                    // Example with five statuses, at index 3: nextMsg is entry 4 and afterNextMsg
                    // is entry min(4, 5) = 4; at index 4 both are null.
                    Message2 nextMsg = index + 1 < StatusPlaybackFragment.this.messages.size()
                            ? StatusPlaybackFragment.this.messages.get(index + 1) : null;
                    Message2 afterNextMsg = index + 1 < StatusPlaybackFragment.this.messages.size()
                            ? StatusPlaybackFragment.this.messages.get(Math.min(StatusPlaybackFragment.this.messages.size() - 1, index + 2)) : null;

                    StatusPlaybackFragment.this.mainHandler.post(new WebStatusSeenTask(this, msg, nextMsg, afterNextMsg, blockRR));
                }
                ++index;
            }
        }

        @Override
        public void onProgress(float percent) {
            StatusPlaybackFragment f = StatusPlaybackFragment.this;
            PlaybackHost host;
            host = (PlaybackHost) f.getActivity();
            if(host != null) {
                host.onProgress(percent);
            }

        }

        @Override
        public void onMessageStarted(Message2 msg) {
            StatusPlaybackFragment f = StatusPlaybackFragment.this;
            PlaybackHost host;
            host = (PlaybackHost) f.getActivity();
            if(host != null) {
                host.onMessageStarted(msg);
            }

        }

        @Override
        public void onContentStarted(Object content) {
            StatusPlaybackFragment f = StatusPlaybackFragment.this;
            PlaybackHost host;
            host = (PlaybackHost) f.getActivity();
            if(host != null) {
                host.onContentStarted(content);
            }

        }

        /**
         * Steps one status in the given direction. At either end of the list it asks the host to
         * move to another contact and returns the host's answer; it returns false when messages
         * are not loaded or the activity is detached.
         */
        @Override
        public boolean skip(boolean forward) {
            boolean advanced = false;
            StatusPlaybackFragment f = StatusPlaybackFragment.this;

            if(forward) {

                if(f.messages != null) {
                    if(f.position < f.messages.size() - 1) {
                        f.setPosition(f.position + 1);
                        advanced = true;
                    } else {
                        PlaybackHost host = (PlaybackHost)f.getActivity();
                        if(host != null) {
                            advanced = host.onAdvance(f.jid, true);
                        }
                    }
                }
            } else {

                if(f.messages != null) {
                    if(f.position > 0) {
                        f.setPosition(f.position - 1);
                        advanced = true;
                    } else {
                        PlaybackHost host = (PlaybackHost)f.getActivity();
                        if(host != null) {
                            advanced = host.onAdvance(f.jid, false);
                        }
                    }
                }
            }

            return advanced;
        }

        /**
         * Clears the progress provider, then moves to the next status; at the last status it asks
         * the host to advance forward and ignores the answer.
         */
        @Override
        public void onFinished() {
            StringBuilder str;

            str = new StringBuilder();
            str.append("statusplaybackfragment/playback finished ");
            str.append(message.key);
            str.append(" ");
            str.append(message.remoteResource);
            str.append(" ");
            str.append((int) message.mediaWaType);
            Log.i(str.toString());
            StatusPlaybackFragment.this.progressView.setProgressProvider(null);

            StatusPlaybackFragment f = StatusPlaybackFragment.this;
            if(f.messages != null) {
                if(f.position < f.messages.size() - 1) {
                    f.setPosition(f.position + 1);
                } else {
                    PlaybackHost host = (PlaybackHost)f.getActivity();
                    if(host != null) {
                        host.onAdvance(f.jid, true);
                    }
                }
            }
        }

        @Override
        public void onMessageFinished(Message2 msg) {
            StatusPlaybackFragment f = StatusPlaybackFragment.this;
            PlaybackHost host;
            host = (PlaybackHost) f.getActivity();
            if(host != null) {
                host.onMessageFinished(msg);
            }

        }

        @Override
        public void onContentFinished(Object content) {
            StatusPlaybackFragment f = StatusPlaybackFragment.this;
            PlaybackHost host;
            host = (PlaybackHost) f.getActivity();
            if(host != null) {
                host.onContentFinished(content);
            }

        }

        /**
         * Fades the controls and progress bar in over 300 ms, only when the controls are not
         * already visible; one animation object drives both views.
         */
        @Override
        public void showControls() {
            if(StatusPlaybackFragment.this.controlsView.getVisibility() != View.VISIBLE) {
                StatusPlaybackFragment f = StatusPlaybackFragment.this;
                AlphaAnimation anim = new AlphaAnimation(0.0f, 1.0f);
                anim.setDuration(300);
                f.controlsView.startAnimation(anim);
                StatusPlaybackFragment.this.progressView.startAnimation(anim);

                StatusPlaybackFragment.this.controlsView.setVisibility(View.VISIBLE);
                StatusPlaybackFragment.this.progressView.setVisibility(View.VISIBLE);
            }

        }

        /**
         * The reverse of showControls; INVISIBLE keeps the bars' layout space.
         */
        @Override
        public void hideControls() {
            if(StatusPlaybackFragment.this.controlsView.getVisibility() != View.INVISIBLE) {
                StatusPlaybackFragment f = StatusPlaybackFragment.this;
                AlphaAnimation anim = new AlphaAnimation(1.0f, 0.0f);
                anim.setDuration(300);
                f.controlsView.startAnimation(anim);
                StatusPlaybackFragment.this.progressView.startAnimation(anim);
                StatusPlaybackFragment.this.controlsView.setVisibility(View.INVISIBLE);
                StatusPlaybackFragment.this.progressView.setVisibility(View.INVISIBLE);
            }

        }

    }



    /**
     * Callbacks the hosting activity must implement; every call site in this fragment casts
     * getActivity() to this type and skips the call when the activity is null.
     */
    public interface PlaybackHost {
        void onProgress(float progress);

        void onMessageStarted(Message2 msg);

        void onContentStarted(Object content);

        void onLoaded(String key, int messages);

        /**
         * Returns whether the host moved on; skip passes this answer back to the renderer.
         */
        boolean onAdvance(String key, boolean action);

        void onMessageFinished(Message2 msg);

        void onContentFinished(Object content);
    }

    /** The more-button's popup: handled is set while an item (or a re-show) keeps playback paused. */
    abstract class PopupState implements View.OnClickListener {
        final StatusPlaybackFragment fragment = StatusPlaybackFragment.this;
        boolean handled;
        /**
         * Set once, on the first click or layout pass, to the more button's ViewTreeObserver.
         */
        ViewTreeObserver observer;
        ViewTreeObserver.OnGlobalLayoutListener layoutListener;
    }

    /** The message store's listener on the shown statuses. */
    abstract class ChatListener extends MessageListener {
        final StatusPlaybackFragment fragment = StatusPlaybackFragment.this;
    }

    /** No status is left to show: the screen closes. */
    static void exitPlayback(StatusPlaybackFragment fragment) {
        // getActivity() is null once the fragment is detached, and nothing happens then.
        if (fragment.getActivity() != null) {
            fragment.getActivity().finish();
        }
    }

    /** The progress bar gets as many segments as statuses are left. */
    static void refreshPages(StatusPlaybackFragment fragment) {
        // messages must already be loaded here; no null check is made.
        fragment.progressView.setCount(fragment.messages.size());
    }
}
