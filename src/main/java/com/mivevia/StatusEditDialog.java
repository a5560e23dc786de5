/*
 * A dialog for editing text, with an emoji popup and emoji search. onCreate builds the view from
 * fields that must be set before it runs: input filters, a character counter, an optional guard
 * that keeps the save button off for blank text, window placement and the initial text. The save
 * and cancel buttons reach save() and PluralIds.removeDialog through their listeners. save()
 * checks the text against reserved values and blankness before passing it, trimmed, to the
 * StatusEditCallback.
 */
package com.mivevia;

import com.mivevia.emoji.search.EmojiSearchContainer;
import com.mivevia.emoji.search.EmojiSearchController;

import app.common.ui.util.PluralIds;

import android.app.Activity;
import android.arch.persistence.a.c;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.mivevia.core.AppEnvironment;
import com.mivevia.core.AppPreferences;
import com.mivevia.emoji.EmojiFormatter;
import com.mivevia.emoji.RecentEmojis;
import com.lanvedor.util.FileSizeFormatter;

import java.util.ArrayList;
import java.util.List;

public final class StatusEditDialog extends BaseDialog {
    /**
     * Texts that save() refuses; they are compared against the plain text before it is trimmed.
     */
    String[] reservedValues;
    /**
     * A value above 0 adds EmojiLengthFilter and shows the counter, but only when counterMode is
     * 0. It is also passed to EmojiFormatter.insert for each picked emoji.
     */
    public final int maxLength;
    final int requestId;
    public EditText editText;
    final Activity activity;
    /**
     * When set, save() shows ReservedTextDialog through its activity for a reserved text. When
     * null, the text is still refused, just without that dialog.
     */
    ProfileInfoHolder holder;
    private final StatusEditCallback callback;
    private final String initialText;
    private EmojiPopup emojiPopup;
    private final AppPreferences appPreferences;
    private final AppEnvironment appEnvironment;
    private final RecentEmojis recentEmojis;
    private final int titleResId;
    private final int hintResId;
    private final int errorResId;
    private final int inputType;
    /**
     * Defaults to true. When false, the save button is disabled while the text is blank.
     */
    private boolean allowEmpty;
    private CharSequence subtitle;
    /**
     * Defaults to true. When false, a RestrictedInputFilter is added.
     */
    private boolean allowAnyInput;
    /**
     * countEnabled and counterMode are handed to CharCounterTextWatcher. A counterMode other than
     * 0 also leaves out EmojiLengthFilter and keeps the counter hidden.
     */
    boolean countEnabled;
    int counterMode;

    /**
     * Receives emoji and backspace input from the picker and from search. It writes to editText,
     * which stays null until onCreate runs.
     */
    final EmojiPicker.Listener emojiListener;

    public StatusEditDialog(Activity activity, int requestId, int titleResId, String initialText, StatusEditCallback callback, int maxLength, int hintResId, int errorResId) {
        // Input type 16385 is TYPE_CLASS_TEXT combined with TYPE_TEXT_FLAG_CAP_SENTENCES.
        this(activity, requestId, titleResId, initialText, callback, maxLength, hintResId, errorResId, 16385);
    }

    public StatusEditDialog(Activity activity, int requestId, int titleResId, String initialText, StatusEditCallback callback, int maxLength, int hintResId, int errorResId, int inputType) {
        super(activity, android.arch.persistence.a.a_2.cB);
        this.allowAnyInput = true;
        this.allowEmpty = true;
        this.recentEmojis = RecentEmojis.INSTANCE;
        this.appEnvironment = AppEnvironment.getInstance();
        this.appPreferences = AppPreferences.getInstance();
        this.emojiListener = new EmojiPicker.Listener() {
            @Override
            public final void onBackspace() {
                // KeyEvent(0, 67) is an ACTION_DOWN of KEYCODE_DEL, so the edit text deletes as if
                // its own key were pressed.
                StatusEditDialog.this.editText.dispatchKeyEvent(new KeyEvent(0, 67));
            }

            @Override
            public final void onEmojiSelected(int[] codePoints) {
                EmojiFormatter.insert(StatusEditDialog.this.editText, codePoints, maxLength);
            }
        };
        this.requestId = requestId;
        this.inputType = inputType;
        this.activity = activity;
        this.callback = callback;
        this.titleResId = titleResId;
        this.maxLength = maxLength;
        this.hintResId = hintResId;
        this.errorResId = errorResId;
        this.initialText = initialText;
    }

    /**
     * A reserved text is refused. A blank text is refused only when errorResId is not 0; when it
     * is 0, blank text is submitted as an empty string. On success the callback gets the trimmed
     * text (for example, "  hi  " gives "hi") and the dialog dismisses. PluralIds.removeDialog
     * runs on every path, including refused input.
     */
    final void save() {
        boolean passed = true;

        String text = EmojiFormatter.toPlainText(editText.getText().toString());
        if (this.reservedValues != null) {
            if (PluralIds.contains(text, this.reservedValues)) {
                if (this.holder != null) {
                    this.holder.activity.showDialogFragment(ReservedTextDialog.newInstance(text));
                }
                passed = false;
            }
        }
        if (passed && text.trim().length() <= 0 && this.errorResId != 0) {
            globalUi.showToast(this.errorResId, 0);
            passed = false;
        }
        if (passed) {
            this.callback.onStatusEntered(text.trim());
            this.dismiss();
        }
        PluralIds.removeDialog(this.activity, this.requestId);
    }

    @Override
    public final void onBackPressed() {
        // The first back press closes the emoji popup, and only a second one reaches the dialog.
        // emojiPopup is created in onCreate, so this relies on onCreate having run.
        if (this.emojiPopup.isShowing()) {
            this.emojiPopup.dismiss();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ((TextView) findViewById(c.c_2.fK)).setText(this.titleResId);
        // The title goes both into the layout's title view and onto the window.
        setTitle(this.titleResId);

        Button saveButton = (Button) findViewById(c.c_2.nJ);
        saveButton.setOnClickListener(new StatusEditSaveListener(this));

        Button cancelButton = (Button) findViewById(c.c_2.cx);
        cancelButton.setOnClickListener(new StatusEditCancelListener(this));

        List inputFilters = new ArrayList();

        TextView counterTextView = (TextView) findViewById(c.c_2.eH);
        this.editText = (EditText) findViewById(c.c_2.gl);
        RtlLayoutHelper.setEditTextPadding(globalUi, this.editText);

        if (this.maxLength > 0) {
            if (this.counterMode == 0) {
                counterTextView.setVisibility(View.VISIBLE);
                inputFilters.add(new EmojiLengthFilter(this.maxLength));
            }
        }
        if (!this.allowAnyInput) {
            inputFilters.add(new RestrictedInputFilter());
        }
        // setFilters is skipped when no filter applies, which leaves the edit text's existing
        // filters in place.
        if (!inputFilters.isEmpty()) {
            this.editText.setFilters((InputFilter[]) inputFilters.toArray(new InputFilter[inputFilters.size()]));
        }
        CharCounterTextWatcher textWatcher = new CharCounterTextWatcher(this.appEnvironment, this.editText, counterTextView, this.maxLength, this.counterMode, this.countEnabled);
        this.editText.addTextChangedListener(textWatcher);

        if (!this.allowEmpty) {
            // Keeps the save button disabled while the text is blank
            TextWatcher emptyTextWatcher = new TextWatcher() {
                @Override
                public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public final void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public final void afterTextChanged(Editable s) {
                    if (FileSizeFormatter.isBlank((CharSequence) s.toString())) {
                        saveButton.setEnabled(false);
                    } else {
                        saveButton.setEnabled(true);
                    }
                }
            };
            // This watcher is added before setText at the end of onCreate, so setting the initial
            // text already sets the save button's state.
            this.editText.addTextChangedListener(emptyTextWatcher);
        }
        this.editText.setInputType(this.inputType);
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        // Width -1 is MATCH_PARENT and gravity 48 is Gravity.TOP, so the dialog spans the full
        // width at the top of the screen.
        layoutParams.width = -1;
        layoutParams.gravity = 48;
        getWindow().setAttributes(layoutParams);

        EmojiPopupLayout emojiPopupLayout = (EmojiPopupLayout) findViewById(c.c_2.gt);
        ImageButton emojiButton = (ImageButton) findViewById(c.c_2.gr);
        this.emojiPopup = new EmojiPopup(this.activity, emojiPopupLayout, this.editText, null);
        emojiButton.setOnClickListener(v -> this.emojiPopup.toggle());
        EmojiSearchContainer searchContainer = (EmojiSearchContainer) findViewById(c.c_2.gJ);
        EmojiSearchController searchController = new EmojiSearchController(searchContainer, this.emojiPopup, this.activity);
        searchController.listener = new EmojiSearchResultListener(this);
        this.emojiPopup.emojiSearchRequest = new EmojiSearchController.SearchRequest(searchController, searchContainer, this.emojiPopup, this.activity);
        // Dismissing the popup runs ShowKeyboardRunnable, which resets the soft input mode and
        // closes search.
        this.emojiPopup.setOnDismissListener(new ShowKeyboardRunnable(this, searchController)::run);
        setOnCancelListener(new DialogCancelListener(this));
        TextView subtitleTextView = (TextView) findViewById(c.c_2.fJ);
        if (TextUtils.isEmpty(this.subtitle)) {
            subtitleTextView.setVisibility(View.GONE);
        } else {
            subtitleTextView.setVisibility(View.VISIBLE);
            subtitleTextView.setText(this.subtitle);
        }
        if (this.hintResId != 0) {
            this.editText.setHint(this.hintResId);
        }
        this.editText.setText(EmojiFormatter.render(this.initialText, this.activity));
        // A non-empty initial text is selected in full, so the first keystroke replaces it.
        if (!TextUtils.isEmpty(this.initialText)) {
            this.editText.selectAll();
        }
        // Mode 5 is SOFT_INPUT_STATE_ALWAYS_VISIBLE, so the keyboard opens together with the
        // dialog.
        getWindow().setSoftInputMode(5);
    }

    public static final class ProfileInfoHolder {
        final ProfileInfoActivity activity;

        ProfileInfoHolder(ProfileInfoActivity activity) {
            this.activity = activity;
        }
    }

    /**
     * Receives the accepted text, already trimmed.
     */
    public interface StatusEditCallback {
        void onStatusEntered(String str);
    }
}
