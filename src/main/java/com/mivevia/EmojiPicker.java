/*
 * Builds the emoji keyboard once in the constructor: a tab row for recents and each
 * EmojiDescriptor page, a page area that showPage fills in rows of eight keys, and a backspace
 * that repeats while held. A click goes through selectEmoji, which records the emoji in
 * RecentEmojis before passing it to the listener. Skin tones live in the "emoji_modifiers"
 * preferences, keyed by the base code point in hex, and showPage applies them when it builds an
 * emoji page.
 */
package com.mivevia;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivevia.core.AppPreferences;
import com.mivevia.emoji.EmojiDescriptor;
import com.mivevia.emoji.RecentEmojis;

import java.io.Serializable;
import java.util.List;

/**
 * The emoji keyboard: a tab of recent emojis and one a page of EmojiDescriptor's emojis. A tap
 * hands the emoji to the listener and counts it in RecentEmojis; an emoji that takes a skin tone
 * asks for one first (the tone chosen is kept), and a long press asks again.
 */
public final class EmojiPicker {
    public interface Listener {
        void onEmojiSelected(int[] emoji);

        void onBackspace();
    }

    /** How often one emoji was used lately, as RecentEmojis keeps it (serialised to files/emoji). */
    public static final class EmojiWeight implements Serializable {
        private static final long serialVersionUID = 1L;
        public int[] emoji;
        public float weight;
        // An old version's code for the emoji, and its skin tone modifier.
        public int code;
        public int modifier;

        public EmojiWeight(int[] emoji, float weight) {
            this.emoji = emoji;
            this.weight = weight;
        }

        /**
         * Compares by content, so two separately built arrays for the same sequence match.
         */
        public boolean matches(int[] other) {
            return java.util.Arrays.equals(this.emoji, other);
        }
    }

    /** One emoji key. */
    public static final class EmojiView extends TextView {
        public int[] emoji;

        public EmojiView(Context context) {
            super(context);
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
            setPadding(8, 8, 8, 8);
        }

        public void setEmoji(int[] emoji) {
            this.emoji = emoji;
            // Builds the label from the code points, so a base plus a tone modifier become one
            // string; null clears the key.
            setText(emoji == null ? null : new String(emoji, 0, emoji.length));
        }
    }

    /** The keys of one page, with the picker they belong to. */
    public final class EmojiPageHolder {
        /**
         * One holder is made per page and shared by the long-click listeners of all its keys.
         */
        public final EmojiPicker picker = EmojiPicker.this;
    }

    static final long repeatDelay = 100;
    static Handler emojiLoaderHandler;
    public final Context context;
    public final AppPreferences preferences;
    public final View view;
    public final View skinTipView;
    public SkinTonePopup skinTonePopup;
    public Listener emojiListener;
    /** 0 is the recent emojis, then the pages of EmojiDescriptor. */
    public int currentPage;
    private final LinearLayout page;

    public EmojiPicker(Context context, Listener listener) {
        this.context = context;
        this.emojiListener = listener;
        this.preferences = AppPreferences.getInstance();
        this.view = LayoutInflater.from(context).inflate(R.layout.emoji_picker, null);
        this.skinTipView = this.view.findViewById(R.id.emoji_picker_skin_tip);
        this.page = (LinearLayout) this.view.findViewById(R.id.emoji_picker_page);
        this.view.findViewById(R.id.emoji_picker_skin_tip_hide).setOnClickListener(new HideEmojiPanelClickListener(this));
        // Each message deletes once and posts the next after repeatDelay (100 ms) on the main
        // thread, so a held backspace keeps deleting until its messages are removed; it stops on
        // its own only once emojiListener is null.
        Handler repeat = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (emojiListener != null) {
                    emojiListener.onBackspace();
                    sendEmptyMessageDelayed(0, repeatDelay);
                }
            }
        };
        this.view.findViewById(R.id.emoji_picker_backspace).setOnTouchListener(new RepeatTouchListener(this, repeat));
        LinearLayout tabs = (LinearLayout) this.view.findViewById(R.id.emoji_picker_tabs);
        // Gives the recents tab plus PAGES.length − 1 emoji tabs; page i spans EMOJI indexes
        // PAGES[i−1] up to, not including, PAGES[i], and its tab shows that page's first emoji.
        // With PAGES {0, 40, 90}, the tabs are recent, EMOJI[0] and EMOJI[40].
        for (int i = 0; i < EmojiDescriptor.PAGES.length; i++) {
            Button tab = new Button(context);
            final int index = i;
            tab.setText(i == 0 ? "recent" : new String(Character.toChars(EmojiDescriptor.EMOJI[EmojiDescriptor.PAGES[i - 1]])));
            tab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showPage(index);
                }
            });
            tabs.addView(tab);
        }
        // Opens on recents only when there are some, else on the first emoji page.
        showPage(RecentEmojis.INSTANCE.getCount(context) > 0 ? 0 : 1);
    }

    /** Fills the page with its emojis, eight a row; an emoji with a kept skin tone shows in it. */
    public void showPage(int index) {
        this.currentPage = index;
        this.page.removeAllViews();
        List<int[]> emojis = new java.util.ArrayList<>();
        if (index == 0) {
            // Recent emojis are shown as stored, with no kept skin tone applied.
            emojis.addAll(RecentEmojis.INSTANCE.getEmojis(this.context));
        } else {
            for (int i = EmojiDescriptor.PAGES[index - 1]; i < EmojiDescriptor.PAGES[index]; i++) {
                emojis.add(getSkinTone(this.context, new int[]{EmojiDescriptor.EMOJI[i]}));
            }
        }
        EmojiPageHolder holder = new EmojiPageHolder();
        LinearLayout row = null;
        // A new row starts every eighth key; i = 0 always makes the first, so row is never null
        // when used, and an empty list leaves the page blank.
        for (int i = 0; i < emojis.size(); i++) {
            if (i % 8 == 0) {
                row = new LinearLayout(this.context);
                this.page.addView(row);
            }
            EmojiView key = new EmojiView(this.context);
            key.setEmoji(emojis.get(i));
            key.setOnClickListener(new EmojiClickListener(this, this.context, this.preferences));
            key.setOnLongClickListener(new EmojiLongClickListener(holder));
            row.addView(key);
        }
    }

    /**
     * The emoji button of an entry: shows the picker in the panel, made on first use, whose emojis
     * go into the entry; or hides it.
     */
    public static EmojiPicker toggle(EmojiPicker picker, android.view.ViewGroup panel, final android.widget.EditText entry) {
        if (picker == null) {
            picker = new EmojiPicker(panel.getContext(), new Listener() {
                @Override
                public void onEmojiSelected(int[] emoji) {
                    // Selection ends can be −1 when the entry has no cursor, hence the max with 0;
                    // min and max order a backward selection, and the selected text is replaced by
                    // the emoji.
                    int start = Math.max(entry.getSelectionStart(), 0);
                    int end = Math.max(entry.getSelectionEnd(), 0);
                    entry.getText().replace(Math.min(start, end), Math.max(start, end), new String(emoji, 0, emoji.length));
                }

                @Override
                public void onBackspace() {
                    // Action 0 is ACTION_DOWN, so the entry treats this as one press of the delete
                    // key.
                    entry.dispatchKeyEvent(new android.view.KeyEvent(0, android.view.KeyEvent.KEYCODE_DEL));
                }
            });
            panel.addView(picker.view);
        }
        // A new picker's panel is flipped like any later call's; the returned picker must be kept
        // and passed back so it is not rebuilt.
        panel.setVisibility(panel.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
        return picker;
    }

    public EmojiView getKey(int position) {
        // Matches showPage's rows of eight: position 19 is row 2, key 3.
        LinearLayout row = (LinearLayout) this.page.getChildAt(position / 8);
        return (EmojiView) row.getChildAt(position % 8);
    }

    public void showSkinTonePicker(EmojiView emojiView) {
        this.skinTonePopup = new SkinTonePopup(this.context, emojiView.emoji, new EmojiSkinListener(this, emojiView));
        this.skinTonePopup.showAsDropDown(emojiView);
    }

    public void selectEmoji(int[] emoji) {
        // The emoji is recorded even when there is no listener, and before the listener runs.
        RecentEmojis.INSTANCE.recordEmoji(this.context, emoji);
        if (this.emojiListener != null) {
            this.emojiListener.onEmojiSelected(emoji);
        }
    }

    public static SharedPreferences getSkinTonePreferences(Context context) {
        return context.getSharedPreferences("emoji_modifiers", Context.MODE_PRIVATE);
    }

    public static String getSkinToneKey(int[] emoji) {
        // Only the first code point forms the key, so an emoji with or without a tone shares one
        // entry; code point 0x2600 gives "2600".
        return Integer.toHexString(emoji[0]);
    }

    /** Keeps the tone chosen for the emoji: its modifier, or 0 for none. */
    public static void saveSkinTone(Context context, int[] emoji) {
        getSkinTonePreferences(context).edit().putInt(getSkinToneKey(emoji), emoji.length > 1 ? emoji[1] : 0).apply();
    }

    static int[] getSkinTone(Context context, int[] emoji) {
        // −1 means nothing saved and 0 means no tone saved; only a positive modifier is appended,
        // otherwise the emoji comes back unchanged.
        int tone = getSkinTonePreferences(context).getInt(getSkinToneKey(emoji), -1);
        return tone > 0 ? new int[]{emoji[0], tone} : emoji;
    }
}
