/*
 * An EditText for writing messages that holds a live list of mentioned jids and switches the
 * keyboard's Enter action. Once a ContentCommitListener is set, it also lets the keyboard commit
 * images straight into it. The platform builds the input connection when a keyboard attaches, and
 * the listener is checked only then. Image support therefore follows whichever listener was
 * present at that moment.
 */
package com.mivevia;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.support.v13.view.inputmethod.EditorInfoCompat;
import android.support.v13.view.inputmethod.InputConnectionCompat;
import android.support.v13.view.inputmethod.InputContentInfoCompat;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.EditText;

import java.util.ArrayList;

/**
 * The message entry: its text, the jids it mentions, and Enter as "done" where asked.
 */
public class MentionableEntry extends EditText {
    private final ArrayList<String> mentions = new ArrayList<>();
    private ContentCommitListener contentCommitListener;

    /** Gets the content (an image, a GIF) that the keyboard commits into the entry. */
    public interface ContentCommitListener {
        boolean onCommitContent(InputContentInfoCompat inputContentInfoCompat, int flags);
    }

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

    /**
     * Returns the list itself, not a copy, so callers change the entry's mentions through it.
     */
    public ArrayList<String> getMentions() {
        return this.mentions;
    }

    public void setInputEnterDone(boolean done) {
        // Otherwise no action is asked of the keyboard's Enter key.
        setImeOptions(done ? EditorInfo.IME_ACTION_DONE : EditorInfo.IME_ACTION_NONE);
    }

    public void setContentCommitListener(ContentCommitListener listener) {
        this.contentCommitListener = listener;
    }

    /** With a content listener, the keyboard may commit images into the entry. */
    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        InputConnection connection = super.onCreateInputConnection(outAttrs);
        // Without a listener no image MIME types are advertised, so the keyboard is not offered
        // image commits.
        if (connection == null || this.contentCommitListener == null) {
            return connection;
        }
        EditorInfoCompat.setContentMimeTypes(outAttrs, new String[]{"image/*"});
        // The wrapper passes each committed item to the listener; its return value tells the
        // keyboard whether the content was taken.
        return InputConnectionCompat.createWrapper(connection, outAttrs,
                (info, flags, opts) -> this.contentCommitListener.onCommitContent(info, flags));
    }

    public void setupMentions(ViewGroup pickerHolder, String jid, boolean z, boolean z2) {
    }
}
