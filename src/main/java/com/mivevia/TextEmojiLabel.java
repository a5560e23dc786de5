/*
 * Adds setters on top of a plain TextView. Emoji text goes through EmojiFormatter with the view's
 * context and paint, and highlighted text goes through SearchHighlighter. Chat names come from
 * ContactDisplayNames and then pass through one of those two. The three constructors only pass
 * their arguments on to TextView.
 */
package com.mivevia;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.mivevia.emoji.EmojiFormatter;

/**
 * A text view whose text shows emoji as the app draws them.
 */
public class TextEmojiLabel extends TextView {

    public TextEmojiLabel(Context context) {
        super(context);
    }

    public TextEmojiLabel(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public TextEmojiLabel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setEmojiText(CharSequence text) {
        // Null is passed straight to setText; any other text is formatted with this view's context
        // and paint.
        setText(text == null ? null : EmojiFormatter.format(text, getContext(), getPaint()));
    }

    /** Marks the name as a verified account's: a mark after it. */
    public void setVerified(boolean verified) {
        // A resource id of 0 places no drawable, so false removes the mark; the other three sides
        // are always cleared.
        setCompoundDrawablesWithIntrinsicBounds(0, 0, verified ? R.drawable.status_verified : 0, 0);
    }

    /** Shows the text with the search terms highlighted; null terms highlight nothing. */
    public void setHighlightedText(String text, java.util.List<String> terms) {
        setText(text == null || terms == null ? text : com.lanvedor.util.SearchHighlighter.highlight(getContext(), text, terms));
    }

    /** Shows the chat's name. */
    public void setContact(com.mivevia.data.ChatInfo contact) {
        setEmojiText(com.mivevia.contact.ContactDisplayNames.getInstance().getDisplayName(getContext(), contact));
    }

    /** Shows the chat's name with the search terms highlighted. */
    public void setChatName(com.mivevia.data.ChatInfo contact, java.util.List<String> terms) {
        // Unlike setContact, the name does not go through emoji formatting here.
        setHighlightedText(com.mivevia.contact.ContactDisplayNames.getInstance().getDisplayName(getContext(), contact), terms);
    }
}
