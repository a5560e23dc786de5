package com.mivevia;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.List;

/**
 * The message entry: its text, the jids it mentions, and Enter as "done" where asked.
 */
public class MentionableEntry extends EditText {
    private final List<String> mentions = new ArrayList<>();

    public MentionableEntry(Context context) {
        super(context);
    }

    public MentionableEntry(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MentionableEntry(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public String getStringText() {
        return getText().toString();
    }

    public List<String> getMentions() {
        return this.mentions;
    }

    public void setInputEnterDone(boolean done) {
        setImeOptions(done ? EditorInfo.IME_ACTION_DONE : EditorInfo.IME_ACTION_NONE);
    }

    public void setupMentions(ViewGroup pickerHolder, String jid, boolean z, boolean z2) {
    }
}
