package com.mivevia.emoji;

import android.content.Context;
import android.graphics.Paint;

/**
 * Text with emoji for a view: the system font draws the emoji, so the text stays as it is.
 */
public final class EmojiFormatter {
    public static CharSequence format(CharSequence text, Context context, Paint paint) {
        return text;
    }

    public static CharSequence format(CharSequence text, Context context) {
        return text;
    }

    public static String format(CharSequence text) {
        return text.toString();
    }

    /** The text as sent and stored: emoji are kept as their characters. */
    public static String toPlainText(String text) {
        return text;
    }

    public static CharSequence render(String text, Context context) {
        return text == null ? "" : text;
    }

    /** Puts the emoji at the cursor, replacing the selection, unless the text would pass maxLength code points. */
    public static void insert(android.widget.EditText editText, int[] codePoints, int maxLength) {
        android.text.Editable text = editText.getText();
        int start = Math.max(0, Math.min(editText.getSelectionStart(), editText.getSelectionEnd()));
        int end = Math.max(editText.getSelectionStart(), editText.getSelectionEnd());
        int kept = Character.codePointCount(text, 0, text.length()) - Character.codePointCount(text, start, Math.max(start, end));
        if (maxLength > 0 && kept + codePoints.length > maxLength) {
            return;
        }
        text.replace(start, Math.max(start, end), new String(codePoints, 0, codePoints.length));
    }

    /** The characters of text as a reader counts them: one per code point. */
    public static int countCharacters(String text) {
        return text.codePointCount(0, text.length());
    }
}
