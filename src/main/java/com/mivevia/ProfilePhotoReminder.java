/*
 * An activity that wires a name field to an emoji popup, emoji search and the soft keyboard, and
 * tracks the keyboard's and the panel's heights in inputLayout. Opening the panel sizes the spacer
 * to the popup's height. When the popup is dismissed, panelHeight drops to 0 and ReminderHideTask
 * is posted; a tap on the name posts ReminderShowTask instead. A global layout listener recomputes
 * the keyboard height from the visible window frame on every layout.
 */
package com.mivevia;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.mivevia.core.Preferences;
import com.mivevia.emoji.search.EmojiSearchContainer;
import com.mivevia.emoji.search.EmojiSearchController;

/**
 * Reminds the user of their profile: the name others see, typed with the keyboard or the emoji
 * popup (and its search). Close keeps the name typed; dismiss leaves the name as it was. The spacer
 * under the entry holds the emoji panel's place while the panel or the keyboard is up.
 */
public class ProfilePhotoReminder extends Activity {
    public EmojiInput emojiInput;
    public final InputLayout inputLayout = new InputLayout();
    public View spacerView;
    public EmojiPopup emojiPopup;
    EmojiSearchController emojiSearch;
    EditText nameEntry;

    /** The heights under the entry: the soft keyboard's and the emoji panel's, 0 while down. */
    public static final class InputLayout {
        public int keyboardHeight;
        public int panelHeight;
    }

    /** Puts an emoji into the name as the emoji popup does. */
    public final class EmojiInput {
        public void insertEmoji(int[] emoji) {
            emojiPopup.picker.selectEmoji(emoji);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.profile_photo_reminder);
        final View root = findViewById(R.id.profile_photo_reminder_root);
        this.nameEntry = (EditText) findViewById(R.id.profile_photo_reminder_name);
        this.spacerView = findViewById(R.id.profile_photo_reminder_spacer);
        this.emojiInput = new EmojiInput();
        // The popup has to exist before the search controller, which takes it as an argument, and
        // before the listeners below that use it.
        this.emojiPopup = new EmojiPopup(this, root, this.nameEntry, null);
        this.emojiSearch = new EmojiSearchController((EmojiSearchContainer) findViewById(R.id.profile_photo_reminder_emoji_search), this.emojiPopup, this);
        this.emojiSearch.listener = new ReminderEmojiListener(this);
        // The search request needs both the controller and its container, so it is set only after
        // both are built.
        this.emojiPopup.emojiSearchRequest = new EmojiSearchController.SearchRequest(this.emojiSearch, this.emojiSearch.emojiSearchContainer, this.emojiPopup, this);
        // the panel's place is held while it is up; once it and the keyboard are down, the spacer hides
        this.emojiPopup.setOnDismissListener(() -> {
            this.inputLayout.panelHeight = 0;
            // Posting runs the hide task after the current callback returns, once the popup is
            // gone.
            root.post(new ReminderHideTask(this));
        });
        findViewById(R.id.profile_photo_reminder_emoji).setOnClickListener(view -> {
            this.emojiPopup.toggle();
            // toggle may have closed the panel instead. Only an opening sets the heights here; a
            // closing is handled by the dismiss listener.
            if (this.emojiPopup.isOpen()) {
                this.inputLayout.panelHeight = this.emojiPopup.popupHeight;
                // The spacer takes the popup's height, so the content above it is laid out as
                // though the panel sat in the layout.
                this.spacerView.getLayoutParams().height = this.emojiPopup.popupHeight;
                this.spacerView.setVisibility(View.VISIBLE);
            }
        });
        // a tap on the name brings the keyboard: the emoji popup gives way to it
        this.nameEntry.setOnClickListener(view -> root.post(new ReminderShowTask(this)));
        root.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
            Rect visible = new Rect();
            root.getWindowVisibleDisplayFrame(visible);
            // Whatever lies below the visible frame counts as keyboard. Example: a 2000 px root
            // with its visible bottom at 1200 gives 800; with the keyboard down the bottom reaches
            // 2000 and the height is 0. max keeps the result from going negative.
            this.inputLayout.keyboardHeight = Math.max(0, root.getRootView().getHeight() - visible.bottom);
        });
        findViewById(R.id.profile_photo_reminder_close).setOnClickListener(new ReminderCloseClickListener(this));
        findViewById(R.id.profile_photo_reminder_dismiss).setOnClickListener(new ReminderDismissClickListener(this));
    }

    /** Close: the name typed, if any, is the user's name from now on. */
    public void onCloseClicked() {
        // The typed text is trimmed, so input of spaces only counts as empty and the stored name
        // stays as it was.
        String name = this.nameEntry.getText().toString().trim();
        if (!name.isEmpty()) {
            Preferences.getInstance().setPushName(name);
        }
        finish();
    }

    /** Dismiss: the reminder goes, the name stays as it was. */
    public void onDismissClicked() {
        finish();
    }
}
