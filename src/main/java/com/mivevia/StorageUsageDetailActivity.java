/*
 * Shows how much storage one chat uses, split into eight per-type rows, and lets the user select
 * rows and clear those message types. onCreate reads the usage model and contact jid from the
 * launching intent, builds every MediaRow in rows and registers a listener with ChatStorageStats.
 * resetRows enters a selection mode with sliding checkboxes and showOverview leaves it, while
 * updateSelectionSummary keeps the summary line in step with the checked rows. Confirming the
 * clear dialog deletes the checked types and then finishes with result 1, derives a new model
 * locally and returns result 2, or reloads the model through MemoryReloadTask. In test or debug
 * mode, key shortcuts switch between these states and can swap in sample figures.
 */
package com.mivevia;

import android.animation.Animator;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.shared.ui.helpers.PluralIds;
import app.shared.ui.helpers.res.ColorIds;
import com.mivevia.contact.ContactDisplayNames;
import com.mivevia.contact.photos.AvatarLoaderRegistry;
import com.mivevia.data.ChatCache;
import com.mivevia.data.ChatDataStore;
import com.mivevia.data.ChatInfo;
import com.mivevia.data.ChatStorageStats;
import com.mivevia.data.ChatStorageUsage;
import com.mivevia.data.MessageStore;
import com.mivevia.data.StorageUsageHelper;
import com.mivevia.config.FeatureFlags;
import com.lanvedor.util.AsyncExecutor;
import com.lanvedor.util.FileSizeFormatter;
import com.lanvedor.util.Preconditions;
import com.lanvedor.util.ProfilePhotoLoader;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class StorageUsageDetailActivity
        extends BaseActivity2
{
    /**
     * Jid of the chat shown, read from the intent; it filters storage updates, keys the
     * pending-clear lookup and names the chat to delete from.
     */
    public String contactJid;
    private ChatInfo chat;
    private View overviewPanel;
    private View detailPanel;
    public TextView actionText;
    private ProgressBar progressBar;
    private TextView selectionSummary;
    public int normalTextColor;
    public int selectedTextColor;
    private int disabledTextColor;
    private int accentColor;
    /**
     * Distance in pixels that checkboxes and sizes slide during selection mode, the sum of two
     * dimension resources read in onCreate.
     */
    public int translationOffset;
    public int primaryTextColor;
    private int webSummaryTextColor;
    public int countTextColor;
    private int disabledIconColor;
    private int labelTextColor;
    /**
     * Real model saved by applySampleData so the R shortcut can put it back.
     */
    private ChatStorageUsage previousMemoryModel;
    /**
     * Model currently shown; onConfirm zeroes the cleared categories in this object in place
     * before returning it as a result.
     */
    private ChatStorageUsage memoryModel;
    /**
     * Set only by the A shortcut; while true, showOverview leaves the action button in its
     * disabled progress state.
     */
    private boolean busy;
    boolean showingDialog;
    /**
     * Keeps applySampleData from running twice, which would overwrite previousMemoryModel with the
     * sample itself.
     */
    private boolean sampleApplied;
    public final ChatStorageStats storageUsageManager;
    public final MessageStore messageStore;
    private final ChatDataStore chatStore;
    private final AvatarLoaderRegistry contactStore;
    private AvatarLoaderRegistry.AvatarLoader avatarLoader;
    private final StorageUsageHelper storageUsageHelper;
    /**
     * Held only in test mode, so dismissDialog and the C shortcut can reach the dialog that is
     * showing.
     */
    private AlertDialog dialog;
    /**
     * Keyed 0 to 7 as gifs, texts, audios, images, videos, contacts, documents, locations;
     * onConfirm fetches the keys by number and relies on this order.
     */
    public final Map<Integer, MediaRow> rows;
    private final ChatCache chatCache;
    /**
     * Added to storageUsageManager at the end of onCreate and removed in onDestroy.
     */
    private ChatStorageStats.ChatMemoryTask storageListener;
    
    public StorageUsageDetailActivity() {
        this.busy = false;
        this.showingDialog = false;
        this.sampleApplied = false;
        this.contactStore = AvatarLoaderRegistry.getInstance();
        this.chatStore = ChatDataStore.getInstance();
        this.messageStore = MessageStore.getInstance();
        this.chatCache = ChatCache.getInstance();
        this.storageUsageManager = ChatStorageStats.getInstance();
        this.storageUsageHelper = StorageUsageHelper.getInstance();
        this.rows = new HashMap<Integer, MediaRow>();
        this.storageListener = new ChatStorageStats.ChatMemoryTask() {
            @Override
            public final void onChatMemoryUpdated(final String jid, final ChatStorageUsage chatStorageUsage) {
                // Updates for any other chat are ignored; a match is handed to uiHelper.post with
                // the new usage.
                if (StorageUsageDetailActivity.this.contactJid.equals(jid)) {
                    StorageUsageDetailActivity.this.uiHelper.post(new StorageDetailLoadRunnable(StorageUsageDetailActivity.this, chatStorageUsage));
                }
            }
            
            @Override
            public final void onMessageUsage(final ChatStorageStats.StorageUsageMessageListener storageUsageMessageListener) {
            }
            
            @Override
            public final void onMediaUsage(final ChatStorageStats.StorageUsageMediaListener storageUsageMediaListener) {
            }
        };
    }
    
    /**
     * visibility 0 (VISIBLE) shows the progress bar and picks one label text, any other value
     * hides it and picks the other; enabled applies to the overview panel and n3 colors the label.
     */
    void updateActionButton(final int visibility, final boolean enabled, final int n3) {
        this.progressBar.setVisibility(visibility);
        this.overviewPanel.setEnabled(enabled);
        this.actionText.setTextColor(n3);
        this.actionText.setText((visibility == 0) ? android.arch.persistence.room.a_2.Bu : android.arch.persistence.room.a_2.BA);
    }
    
    // Swaps in fixed placeholder figures, keeping the real model for a later restore.
    private void applySampleData() {
        // Only the first call saves the real model; later calls keep both the saved model and the
        // sample unchanged.
        if (!this.sampleApplied) {
            this.previousMemoryModel = this.memoryModel;
            (this.memoryModel = new ChatStorageUsage()).overallSize = 63488L;
            this.memoryModel.numberOfMessages = 2048;
            this.memoryModel.numberOfGifs = 1024;
            this.memoryModel.numberOfTexts = 512;
            this.memoryModel.numberOfAudios = 256;
            this.memoryModel.numberOfImages = 128;
            this.memoryModel.numberOfVideos = 64;
            this.memoryModel.numberOfContacts = 32;
            this.memoryModel.numberOfDocuments = 32;
            this.memoryModel.numberOfLocations = 0;
            this.memoryModel.mediaGifBytes = 2048L;
            this.memoryModel.mediaAudioBytes = 4096L;
            this.memoryModel.mediaImageBytes = 8192L;
            this.memoryModel.mediaVideoBytes = 16384L;
            this.memoryModel.mediaDocumentBytes = 32768L;
            this.sampleApplied = true;
        }
    }
    
    /**
     * Slides every row's checkbox out, and while a clear for this chat is pending in chatCache or
     * busy is set, switches the action button to its disabled progress state.
     */
    public static void showOverview(final StorageUsageDetailActivity storageUsageDetailActivity) {
        storageUsageDetailActivity.overviewPanel.setVisibility(View.VISIBLE);
        storageUsageDetailActivity.detailPanel.setVisibility(View.GONE);
        final Iterator<MediaRow> iterator = storageUsageDetailActivity.rows.values().iterator();
        while (iterator.hasNext()) {
            iterator.next().setSelectionMode(View.GONE);
        }
        if (storageUsageDetailActivity.chatCache.getPending(storageUsageDetailActivity.contactJid) != null || storageUsageDetailActivity.busy) {
            storageUsageDetailActivity.updateActionButton(View.VISIBLE, false, ContextCompat.getColor(storageUsageDetailActivity, ColorIds.busyText));
        }
    }
    
    /**
     * With nothing selected the detail panel is disabled, so a clear cannot be started for zero
     * messages; the summary text is a plural on the selected count with the formatted size.
     */
    public static void updateSelectionSummary(final StorageUsageDetailActivity storageUsageDetailActivity) {
        final int count = storageUsageDetailActivity.countSelected();
        if (count == 0) {
            storageUsageDetailActivity.detailPanel.setEnabled(false);
            storageUsageDetailActivity.selectionSummary.setTextColor(storageUsageDetailActivity.normalTextColor);
        }
        else {
            storageUsageDetailActivity.detailPanel.setEnabled(true);
            storageUsageDetailActivity.selectionSummary.setTextColor(storageUsageDetailActivity.accentColor);
        }
        storageUsageDetailActivity.selectionSummary.setText(storageUsageDetailActivity.getResources().getQuantityString(PluralIds.selectionSummary, count, new Object[] { storageUsageDetailActivity.formatSelectedSize() }));
    }
    
    /**
     * Sums bytes of checked rows, skipping rows whose bytes is -1 (texts, contacts, locations).
     * With sample data and images plus videos checked the total is 8192 + 16384 = 24576 bytes
     * before formatting.
     */
    private String formatSelectedSize() {
        long n = 0L;
        for (final MediaRow mediaRow : this.rows.values()) {
            long n2;
            if (mediaRow.checkBox.isChecked() && mediaRow.bytes != -1L) {
                n2 = mediaRow.bytes;
            }
            else {
                n2 = 0L;
            }
            n += n2;
        }
        return FileSizeFormatter.formatSize(this, n);
    }
    
    /**
     * Counts messages, not rows: with sample data and gifs plus texts checked the result is 1024 +
     * 512 = 1536.
     */
    private int countSelected() {
        int n = 0;
        for (final MediaRow mediaRow : this.rows.values()) {
            int count;
            if (mediaRow.checkBox.isChecked()) {
                count = mediaRow.count;
            }
            else {
                count = 0;
            }
            n += count;
        }
        return n;
    }
    
    /**
     * Rebinds each row to the model, refreshing its count, size text, icon, label and click
     * toggle.
     */
    public static void bindMemoryModel(final StorageUsageDetailActivity storageUsageDetailActivity, final ChatStorageUsage chatStorageUsage) {
        final Iterator<MediaRow> iterator = storageUsageDetailActivity.rows.values().iterator();
        while (iterator.hasNext()) {
            iterator.next().bindModel(chatStorageUsage);
        }
    }
    
    // Key shortcuts for test builds: A (29), B (30), C (31) and R (46).
    final boolean handleStateChange(final int n) {
        switch (n) {
            default: {
                return false;
            }
            // A marks the screen busy and goes back to the overview, so the action button shows
            // progress.
            case 29: {
                this.busy = true;
                showOverview(this);
                return true;
            }
            // B loads the sample figures and enters selection mode with every non-empty row
            // checked.
            case 30: {
                this.busy = false;
                this.applySampleData();
                bindMemoryModel(this, this.memoryModel);
                this.resetRows();
                return true;
            }
            // C does what B does and then opens the clear dialog, so it can be driven by keys.
            case 31: {
                this.busy = false;
                this.showingDialog = false;
                this.applySampleData();
                bindMemoryModel(this, this.memoryModel);
                this.resetRows();
                this.showClearDialog();
                // Outside test mode showClearDialog does not store the dialog, so no key listener
                // is attached.
                if (this.dialog == null) {
                    return true;
                }
                this.dialog.setOnKeyListener(new StorageDetailKeyListener(this));
                return true;
            }
            // R drops the sample: restores the saved model if there is one, rebinds, returns to
            // the overview and puts the action button back in its idle state.
            case 46: {
                this.busy = false;
                this.showingDialog = false;
                this.sampleApplied = false;
                if (this.previousMemoryModel != null) {
                    this.memoryModel = this.previousMemoryModel;
                }
                bindMemoryModel(this, this.memoryModel);
                showOverview(this);
                this.updateActionButton(View.GONE, true, ContextCompat.getColor(this.actionText.getContext(), ColorIds.selectedText));
                return true;
            }
        }
    }
    
    /**
     * dialog is only ever stored in test mode; clearing the reference makes a second call do
     * nothing.
     */
    public final void dismissDialog() {
        if (FeatureFlags.isTestMode() && this.dialog != null) {
            if (this.dialog.isShowing()) {
                this.dialog.dismiss();
            }
            this.dialog = null;
        }
    }
    
    /**
     * Enters selection mode: rows with count above 0 are enabled and checked, empty rows are
     * disabled, unchecked and greyed, then the summary is refreshed and the detail panel replaces
     * the overview.
     */
    final void resetRows() {
        for (final MediaRow mediaRow : this.rows.values()) {
            final boolean b = mediaRow.count > 0;
            mediaRow.row.setEnabled(b);
            if (b) {
                mediaRow.sizeView.setTextColor(this.selectedTextColor);
            }
            else {
                mediaRow.sizeView.setTextColor(this.disabledTextColor);
                mediaRow.icon.setColorFilter(this.disabledIconColor);
                mediaRow.countView.setTextColor(this.labelTextColor);
                mediaRow.label.setTextColor(this.webSummaryTextColor);
            }
            mediaRow.checkBox.setChecked(b);
            mediaRow.checkBox.setEnabled(b);
            // 0 is View.VISIBLE, which installs the checked-change listener and slides the
            // checkbox in.
            mediaRow.setSelectionMode(0);
        }
        updateSelectionSummary(this);
        this.overviewPanel.setVisibility(View.GONE);
        this.detailPanel.setVisibility(View.VISIBLE);
    }
    
    /**
     * Builds the confirmation dialog from the selected message count and size; the callback does
     * the deletion and decides how the result is reported.
     */
    final void showClearDialog() {
        final ProfilePhotoLoader callback = new ProfilePhotoLoader() {
            @Override
            public final void onConfirm(final boolean b, final boolean extra) {
                // Filter built from the eight checkboxes in key order 0 to 7, matching the
                // argument order of buildMediaTypeFilter.
                final String string = StorageUsageHelper.buildMediaTypeFilter(StorageUsageDetailActivity.this.rows.get(0).checkBox.isChecked(), StorageUsageDetailActivity.this.rows.get(1).checkBox.isChecked(), StorageUsageDetailActivity.this.rows.get(2).checkBox.isChecked(), StorageUsageDetailActivity.this.rows.get(3).checkBox.isChecked(), StorageUsageDetailActivity.this.rows.get(4).checkBox.isChecked(), StorageUsageDetailActivity.this.rows.get(5).checkBox.isChecked(), StorageUsageDetailActivity.this.rows.get(6).checkBox.isChecked(), StorageUsageDetailActivity.this.rows.get(7).checkBox.isChecked()).toString();

                // The third argument is the inverse of b; the dialog reference is dropped right
                // after the delete is issued.
                StorageUsageDetailActivity.this.messageStore.deleteConversation(StorageUsageDetailActivity.this.contactJid, string, !b, true);
                StorageUsageDetailActivity.this.dismissDialog();
                // 1 when every enabled row is checked, i.e. the whole chat was cleared.
                final Iterator<MediaRow> iterator = StorageUsageDetailActivity.this.rows.values().iterator();
                int n2;
                while (true) {
                    if (!iterator.hasNext()) {
                        n2 = 1;
                        break;
                    }
                    final MediaRow mediaRow = iterator.next();

                    // A disabled row left unchecked has no messages, so it does not stop the clear
                    // from counting as complete.
                    if (!mediaRow.checkBox.isChecked() && mediaRow.row.isEnabled()) {
                        n2 = 0;
                        break;
                    }
                }

                final Intent intent = new Intent();
                intent.putExtra("STORAGE_USAGE_CONTACT_JID", StorageUsageDetailActivity.this.contactJid);
                // When b is false the new figures are derived here from the old model; when b is
                // true they are recomputed in the background instead.
                if (!b) {
                    if (n2 != 0) {
                        StorageUsageDetailActivity.this.setResult(1, intent);
                        StorageUsageDetailActivity.this.finish();
                    }
                    else {
                        // n4 sums the counts and n3 the byte totals of the unchecked categories
                        // while checked ones are zeroed. With sample data and images plus videos
                        // cleared: messages 2048 - 128 - 64 = 1856, size 63488 - 8192 - 16384 =
                        // 38912.
                        long n3 = 0L;
                        int n4 = 0;
                        if (StorageUsageDetailActivity.this.rows.get(0).checkBox.isChecked()) {
                            StorageUsageDetailActivity.this.memoryModel.numberOfGifs = 0;
                            StorageUsageDetailActivity.this.memoryModel.mediaGifBytes = 0L;
                        }
                        else {
                            n4 = StorageUsageDetailActivity.this.memoryModel.numberOfGifs;
                            n3 = 0L + StorageUsageDetailActivity.this.memoryModel.mediaGifBytes;
                        }
                        // Texts, contacts and locations have no byte total, so only their counts
                        // change n4.
                        if (StorageUsageDetailActivity.this.rows.get(1).checkBox.isChecked()) {
                            StorageUsageDetailActivity.this.memoryModel.numberOfTexts = 0;
                        }
                        else {
                            n4 += StorageUsageDetailActivity.this.memoryModel.numberOfTexts;
                        }
                        if (StorageUsageDetailActivity.this.rows.get(2).checkBox.isChecked()) {
                            StorageUsageDetailActivity.this.memoryModel.numberOfAudios = 0;
                            StorageUsageDetailActivity.this.memoryModel.mediaAudioBytes = 0L;
                        }
                        else {
                            n4 += StorageUsageDetailActivity.this.memoryModel.numberOfAudios;
                            n3 += StorageUsageDetailActivity.this.memoryModel.mediaAudioBytes;
                        }
                        if (StorageUsageDetailActivity.this.rows.get(3).checkBox.isChecked()) {
                            StorageUsageDetailActivity.this.memoryModel.numberOfImages = 0;
                            StorageUsageDetailActivity.this.memoryModel.mediaImageBytes = 0L;
                        }
                        else {
                            n4 += StorageUsageDetailActivity.this.memoryModel.numberOfImages;
                            n3 += StorageUsageDetailActivity.this.memoryModel.mediaImageBytes;
                        }
                        if (StorageUsageDetailActivity.this.rows.get(4).checkBox.isChecked()) {
                            StorageUsageDetailActivity.this.memoryModel.numberOfVideos = 0;
                            StorageUsageDetailActivity.this.memoryModel.mediaVideoBytes = 0L;
                        }
                        else {
                            n4 += StorageUsageDetailActivity.this.memoryModel.numberOfVideos;
                            n3 += StorageUsageDetailActivity.this.memoryModel.mediaVideoBytes;
                        }
                        if (StorageUsageDetailActivity.this.rows.get(5).checkBox.isChecked()) {
                            StorageUsageDetailActivity.this.memoryModel.numberOfContacts = 0;
                        }
                        else {
                            n4 += StorageUsageDetailActivity.this.memoryModel.numberOfContacts;
                        }
                        if (StorageUsageDetailActivity.this.rows.get(6).checkBox.isChecked()) {
                            StorageUsageDetailActivity.this.memoryModel.numberOfDocuments = 0;
                            StorageUsageDetailActivity.this.memoryModel.mediaDocumentBytes = 0L;
                        }
                        else {
                            n4 += StorageUsageDetailActivity.this.memoryModel.numberOfDocuments;
                            n3 += StorageUsageDetailActivity.this.memoryModel.mediaDocumentBytes;
                        }
                        if (StorageUsageDetailActivity.this.rows.get(7).checkBox.isChecked()) {
                            StorageUsageDetailActivity.this.memoryModel.numberOfLocations = 0;
                        }
                        else {
                            n4 += StorageUsageDetailActivity.this.memoryModel.numberOfLocations;
                        }
                        // overallSize becomes the byte sum of the kept media types only, so kept
                        // types without bytes add nothing to it.
                        StorageUsageDetailActivity.this.memoryModel.numberOfMessages = n4;
                        StorageUsageDetailActivity.this.memoryModel.overallSize = n3;
                        intent.putExtra("STORAGE_USAGE_CHAT_MEMORY_MODEL", StorageUsageDetailActivity.this.memoryModel);
                        StorageUsageDetailActivity.this.setResult(2, intent);
                        bindMemoryModel(StorageUsageDetailActivity.this, StorageUsageDetailActivity.this.memoryModel);
                        StorageUsageDetailActivity.showOverview(StorageUsageDetailActivity.this);
                    }
                }
                else {
                    // The progress dialog stays up until MemoryReloadTask.onPostExecute dismisses
                    // it.
                    StorageUsageDetailActivity.this.showProgressDialog(android.arch.persistence.room.a_2.mC);
                    AsyncExecutor.execute(new MemoryReloadTask(StorageUsageDetailActivity.this, intent), new Void[0]);
                }
            }

            @Override
            public final void onCancel() {
                StorageUsageDetailActivity.this.dismissDialog();
            }
        };
        final Resources resources = this.getResources();
        // The title is a plural on the selected count; the message gets the formatted size and the
        // count as its arguments.
        final AlertDialog alertDialog = PluralIds.createConfirmDialog(this, resources.getQuantityString(PluralIds.clearDialogTitle, this.countSelected()), resources.getQuantityString(PluralIds.clearDialogMessage, this.countSelected(), new Object[] { this.formatSelectedSize(), this.countSelected() }), callback, true, false).show();
        if (FeatureFlags.isTestMode()) {
            this.dialog = alertDialog;
        }
    }
    
    @Override
    public void onBackPressed() {
        // While in selection mode, Back returns to the overview instead of closing the screen.
        if (this.detailPanel.getVisibility() == View.VISIBLE) {
            showOverview(this);
            return;
        }
        super.onBackPressed();
    }
    
    @Override
    protected void onCreate(final Bundle bundle) {
        super.onCreate(bundle);
        this.initWindow();
        this.setContentView(android.arch.persistence.a.a_2.ag);
        this.avatarLoader = this.contactStore.createLoader(this);
        final Resources resources = this.getResources();
        this.translationOffset = resources.getDimensionPixelSize(android.arch.persistence.a.c.ci) + resources.getDimensionPixelSize(android.arch.persistence.a.c.cj);
        // Both values come from the launching intent under the same keys used later for the result
        // intents.
        this.memoryModel = (ChatStorageUsage)this.getIntent().getSerializableExtra("STORAGE_USAGE_CHAT_MEMORY_MODEL");
        this.contactJid = this.getIntent().getStringExtra("STORAGE_USAGE_CONTACT_JID");
        this.chat = this.chatStore.getChatInfo(this.contactJid);
        final ActionBar actionBar = Preconditions.checkNotEmpty(this.getSupportActionBar());
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);
        ((Toolbar)Preconditions.checkNotNull(this.findViewById(android.arch.persistence.a.c.c_2.vD))).setContentInsetsAbsolute(0, 0);
        final ViewGroup viewGroup = (ViewGroup)RtlLayoutHelper.inflate(this.uiHelper, LayoutInflater.from(this), android.arch.persistence.a.a_2.fE, null, false);
        viewGroup.findViewById(android.arch.persistence.a.c.c_2.ac).setOnClickListener(new StorageDetailBackListener(this));
        final ImageView imageView = (ImageView)viewGroup.findViewById(android.arch.persistence.a.c.c_2.ur);
        // The back arrow image is chosen by layout direction so it points the right way in RTL.
        if (this.uiHelper.isRtl()) {
            imageView.setImageResource(android.arch.persistence.a.c.b_2.a_2.Wu);
        }
        else {
            imageView.setImageResource(android.arch.persistence.a.c.b_2.a_2.Wv);
        }
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setCustomView(viewGroup);
        // The header shows the chat's total size from overallSize.
        final String s = FileSizeFormatter.formatSize(this, this.memoryModel.overallSize);
        ((TextView)viewGroup.findViewById(android.arch.persistence.a.c.c_2.uu)).setText(s);
        ((TextEmojiLabel)viewGroup.findViewById(android.arch.persistence.a.c.c_2.uB)).setEmojiText(ContactDisplayNames.getInstance().getDisplayName(this, this.chat, this.contactJid));
        ((TextEmojiLabel)viewGroup.findViewById(android.arch.persistence.a.c.c_2.uB)).setEmojiText(ContactDisplayNames.getInstance().getDisplayName(this, this.chat, this.contactJid));
        this.avatarLoader.bind(this.chat, (ImageView) viewGroup.findViewById(android.arch.persistence.a.c.c_2.ut), true);
        // Each MediaRow looks up its views and binds the model in its constructor, so memoryModel
        // must be read before this point.
        this.rows.put(0, new MediaRow(android.arch.persistence.a.c.c_2.io, this.memoryModel, 0));
        this.rows.put(1, new MediaRow(android.arch.persistence.a.c.c_2.vb, this.memoryModel, 1));
        this.rows.put(2, new MediaRow(android.arch.persistence.a.c.c_2.Z, this.memoryModel, 2));
        this.rows.put(3, new MediaRow(android.arch.persistence.a.c.c_2.jl, this.memoryModel, 3));
        this.rows.put(4, new MediaRow(android.arch.persistence.a.c.c_2.wL, this.memoryModel, 4));
        this.rows.put(5, new MediaRow(android.arch.persistence.a.c.c_2.dW, this.memoryModel, 5));
        this.rows.put(6, new MediaRow(android.arch.persistence.a.c.c_2.fS, this.memoryModel, 6));
        this.rows.put(7, new MediaRow(android.arch.persistence.a.c.c_2.kE, this.memoryModel, 7));
        this.overviewPanel = this.findViewById(android.arch.persistence.a.c.c_2.uz);
        this.detailPanel = this.findViewById(android.arch.persistence.a.c.c_2.uv);
        this.actionText = (TextView)this.findViewById(android.arch.persistence.a.c.c_2.uA);
        this.selectionSummary = (TextView)this.findViewById(android.arch.persistence.a.c.c_2.uw);
        this.progressBar = (ProgressBar)this.findViewById(android.arch.persistence.a.c.c_2.uC);
        this.overviewPanel.setOnClickListener(new StorageDetailReloadListener(this));
        this.detailPanel.setOnClickListener(new StorageDetailLoadListener(this));
        // A clear still pending for this chat starts the screen with the action button in its
        // progress state.
        if (this.chatCache.getPending(this.contactJid) != null) {
            this.updateActionButton(View.VISIBLE, false, ContextCompat.getColor(this, ColorIds.busyText));
        }
        // Default text colors are taken from the gif row's views so setSelectionMode can restore
        // them after greying.
        final View viewById = this.findViewById(android.arch.persistence.a.c.c_2.io);
        this.normalTextColor = ((TextView)viewById.findViewById(android.arch.persistence.a.c.c_2.uE)).getCurrentTextColor();
        this.selectedTextColor = ContextCompat.getColor(this, ColorIds.selectedText);
        this.disabledTextColor = ContextCompat.getColor(this, ColorIds.disabledText);
        this.accentColor = ContextCompat.getColor(this, ColorIds.accentText);
        this.disabledIconColor = ContextCompat.getColor(this, ColorIds.disabledIcon);
        this.primaryTextColor = ((TextView)viewById.findViewById(android.arch.persistence.a.c.c_2.uF)).getCurrentTextColor();
        // Disabled rows use the same disabled text color for both their label and their count.
        this.webSummaryTextColor = this.disabledTextColor;
        this.countTextColor = ((TextView)viewById.findViewById(android.arch.persistence.a.c.c_2.ux)).getCurrentTextColor();
        this.labelTextColor = this.disabledTextColor;
        bindMemoryModel(this, this.memoryModel);
        this.findViewById(android.arch.persistence.a.c.c_2.uz).setOnClickListener(new StorageDetailRefreshListener(this));
        // Registered last, once the rows that incoming updates rebind already exist.
        this.storageUsageManager.addListener(this.storageListener);
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches addListener in onCreate, so the shared ChatStorageStats instance stops calling
        // back into this destroyed activity.
        this.storageUsageManager.removeListener(this.storageListener);
        this.avatarLoader.stop();
    }
    
    @Override
    public boolean onKeyDown(final int n, final KeyEvent keyEvent) {
        // Shortcuts apply only in test or debug mode; otherwise, or for a key handleStateChange
        // rejects, normal key handling runs.
        return ((!FeatureFlags.isTestMode() && !FeatureFlags.isDebugMode()) || !this.handleStateChange(n)) ? super.onKeyDown(n, keyEvent) : true;
    }
    
    /**
     * Finishes a slide-out: with hideOnEnd the view is hidden (checkbox), otherwise its
     * translation is reset to 0 (size text).
     */
    static final class FadeEndListener implements Animator.AnimatorListener
    {
        private final View view;
        private final boolean hideOnEnd;
        
        FadeEndListener(final View view, final boolean hideOnEnd) {
            this.view = view;
            this.hideOnEnd = hideOnEnd;
        }
        
        @Override
        public final void onAnimationCancel(final Animator animator) {
        }
        
        @Override
        public final void onAnimationEnd(final Animator animator) {
            if (this.hideOnEnd) {
                this.view.setVisibility(View.GONE);
            }
            else {
                this.view.setTranslationX(0.0f);
            }
        }
        
        @Override
        public final void onAnimationRepeat(final Animator animator) {
        }
        
        @Override
        public final void onAnimationStart(final Animator animator) {
        }
    }
    
    /**
     * One category row: holds its views plus the count and byte total taken from the model for its
     * type; bytes of -1 means the category has no size.
     */
    final class MediaRow
    {
        final View row;
        final int type;
        final TextView label;
        final TextView countView;
        final TextView sizeView;
        final ImageView icon;
        final CheckBox checkBox;
        int count;
        long bytes;
        int iconRes;
        int labelRes;
        ChatStorageUsage model;
        
        {
            // -1 markers; bytes stays -1 for texts, contacts and locations because bindModel never
            // sets it for those types.
            this.count = -1;
            this.bytes = -1L;
            this.iconRes = -1;
            this.labelRes = -1;
        }
        
        MediaRow(final int n, final ChatStorageUsage chatStorageUsage, final int type) {
            this.row = StorageUsageDetailActivity.this.findViewById(n);
            this.type = type;
            this.label = (TextView)this.row.findViewById(android.arch.persistence.a.c.c_2.uF);
            this.countView = (TextView)this.row.findViewById(android.arch.persistence.a.c.c_2.ux);
            this.sizeView = (TextView)this.row.findViewById(android.arch.persistence.a.c.c_2.uE);
            this.icon = (ImageView)this.row.findViewById(android.arch.persistence.a.c.c_2.uy);
            this.checkBox = (CheckBox)this.row.findViewById(android.arch.persistence.a.c.c_2.uD);
            this.bindModel(chatStorageUsage);
        }
        
        /**
         * Jumps the view to the offset and animates it back to 0 over 200 ms; setListener(null)
         * drops any FadeEndListener left from a slide-out.
         */
        private void slideIn(final int translationX, final View view) {
            view.setTranslationX((float)translationX);
            view.animate().translationX(0.0f).setDuration(200L).setListener(null).start();
        }
        
        /**
         * 0 enters selection mode; any other value leaves it.
         */
        final void setSelectionMode(final int visibility) {
            if (visibility == 0) {
                this.checkBox.setOnCheckedChangeListener(new CheckedChangeListener(this.sizeView));
                this.checkBox.setVisibility(visibility);
                // In RTL the views come in from the positive side, in LTR from the negative side.
                if (StorageUsageDetailActivity.this.uiHelper.isRtl()) {
                    slideIn(StorageUsageDetailActivity.this.translationOffset, this.checkBox);
                    if (this.bytes != -1L) {
                        slideIn(StorageUsageDetailActivity.this.translationOffset, this.sizeView);
                    }
                }
                else {
                    slideIn(-StorageUsageDetailActivity.this.translationOffset, this.checkBox);
                    if (this.bytes != -1L) {
                        slideIn(-StorageUsageDetailActivity.this.translationOffset, this.sizeView);
                    }
                }
            }
            else {
                // Leaving selection restores the default colors that resetRows may have greyed on
                // empty rows.
                this.sizeView.setTextColor(StorageUsageDetailActivity.this.normalTextColor);
                this.countView.setTextColor(StorageUsageDetailActivity.this.countTextColor);
                this.icon.setColorFilter(null);
                this.label.setTextColor(StorageUsageDetailActivity.this.primaryTextColor);
                // Slides out toward the same side the views came in from, over the same 200 ms.
                final int n = StorageUsageDetailActivity.this.uiHelper.isRtl() ? StorageUsageDetailActivity.this.translationOffset : (-StorageUsageDetailActivity.this.translationOffset);
                this.checkBox.animate().translationX((float)n).setDuration(200L).setListener(new FadeEndListener(this.checkBox, true)).start();
                if (this.bytes != -1L) {
                    this.sizeView.animate().translationX((float)n).setDuration(200L).setListener(new FadeEndListener(this.sizeView, false)).start();
                }
            }
        }
        
        /**
         * Copies the count, byte total, icon and label for this row's type from the model, then
         * refreshes the views.
         */
        final void bindModel(final ChatStorageUsage model) {
            this.model = model;
            switch (this.type) {
                case 0: {
                    this.count = model.numberOfGifs;
                    this.bytes = model.mediaGifBytes;
                    this.iconRes = android.arch.persistence.a.c.b_2.a_2.Xv;
                    this.labelRes = android.arch.persistence.room.a_2.Bx;
                    break;
                }
                case 1: {
                    this.count = model.numberOfTexts;
                    this.iconRes = android.arch.persistence.a.c.b_2.a_2.Yk;
                    this.labelRes = android.arch.persistence.room.a_2.BB;
                    break;
                }
                case 2: {
                    this.count = model.numberOfAudios;
                    this.bytes = model.mediaAudioBytes;
                    this.iconRes = android.arch.persistence.a.c.b_2.a_2.Wt;
                    this.labelRes = android.arch.persistence.room.a_2.Bt;
                    break;
                }
                case 3: {
                    this.count = model.numberOfImages;
                    this.bytes = model.mediaImageBytes;
                    this.iconRes = android.arch.persistence.a.c.b_2.a_2.XS;
                    this.labelRes = android.arch.persistence.room.a_2.By;
                    break;
                }
                case 4: {
                    this.count = model.numberOfVideos;
                    this.bytes = model.mediaVideoBytes;
                    this.iconRes = android.arch.persistence.a.c.b_2.a_2.Yv;
                    this.labelRes = android.arch.persistence.room.a_2.BC;
                    break;
                }
                case 5: {
                    this.count = model.numberOfContacts;
                    this.iconRes = android.arch.persistence.a.c.b_2.a_2.WZ;
                    this.labelRes = android.arch.persistence.room.a_2.Bv;
                    break;
                }
                case 6: {
                    this.count = model.numberOfDocuments;
                    this.bytes = model.mediaDocumentBytes;
                    this.iconRes = android.arch.persistence.a.c.b_2.a_2.Xb;
                    this.labelRes = android.arch.persistence.room.a_2.Bw;
                    break;
                }
                case 7: {
                    this.count = model.numberOfLocations;
                    this.iconRes = android.arch.persistence.a.c.b_2.a_2.XD;
                    this.labelRes = android.arch.persistence.room.a_2.Bz;
                    break;
                }
            }
            this.icon.setColorFilter(null);
            this.icon.setImageResource(this.iconRes);
            this.label.setText(this.labelRes);
            this.countView.setText((CharSequence)String.valueOf(this.count));
            // Rows without a byte total show no size text.
            if (this.bytes != -1L) {
                this.sizeView.setText((CharSequence)FileSizeFormatter.formatSize(StorageUsageDetailActivity.this, this.bytes));
            }
            else {
                this.sizeView.setText((CharSequence)null);
            }
            // A tap anywhere on the row toggles its checkbox.
            this.row.setOnClickListener(new CheckToggleListener(this.checkBox));
        }
    }
    
    final class CheckToggleListener implements View.OnClickListener
    {
        private CheckBox checkBox;
        
        @Override
        public final void onClick(final View view) {
            // Toggling fires the checkbox's OnCheckedChangeListener if one is set, which
            // setSelectionMode installs on entering selection.
            this.checkBox.setChecked(!this.checkBox.isChecked());
        }
        
        public CheckToggleListener(final CheckBox checkBox) {
            this.checkBox = checkBox;
        }
    }
    
    final class CheckedChangeListener implements CompoundButton.OnCheckedChangeListener
    {
        private final TextView label;
        
        CheckedChangeListener(final TextView label) {
            this.label = label;
        }
        
        @Override
        public final void onCheckedChanged(final CompoundButton compoundButton, final boolean checked) {
            // The size turns selectedTextColor when checked, and the summary is recounted on every
            // change.
            this.label.setTextColor(checked ? StorageUsageDetailActivity.this.selectedTextColor : StorageUsageDetailActivity.this.normalTextColor);
            updateSelectionSummary(StorageUsageDetailActivity.this);
        }
    }
}
