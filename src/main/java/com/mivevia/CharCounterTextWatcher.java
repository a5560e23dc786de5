/*
 * A TextWatcher that writes the number of characters left into a counter view after each edit; the
 * other two callbacks do nothing. The limit and the mode are fixed at construction.
 */
package com.mivevia;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

import com.mivevia.core.AppEnvironment;

/**
 * Shows how many characters are left (code points, so an emoji counts once). Counter mode 0 with a
 * positive maxLength counts; otherwise the counter is left alone.
 */
final class CharCounterTextWatcher implements TextWatcher {
    private final EditText editText;
    private final TextView counter;
    private final int maxLength;
    private final int counterMode;

    CharCounterTextWatcher(AppEnvironment environment, EditText editText, TextView counter, int maxLength, int counterMode, boolean countEnabled) {
        this.editText = editText;
        this.counter = counter;
        this.maxLength = maxLength;
        this.counterMode = counterMode;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Both values are fixed at construction, so a watcher that does not count never touches
        // the counter.
        if (this.maxLength > 0 && this.counterMode == 0) {
            // Counts code points, so a surrogate pair counts once: with maxLength 10, "ab" plus
            // one emoji outside the basic plane is 4 chars but 3 code points, so 7 is shown. Past
            // the limit the number goes negative.
            this.counter.setText(String.valueOf(this.maxLength - Character.codePointCount(s, 0, s.length())));
        }
    }
}
