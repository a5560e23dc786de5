/*
 * getInstance lazily makes one shared scorer with no model, using double-checked locking on a
 * volatile field, so isEnabled is false and getModel returns null for it. format and getJidString
 * ignore the contact and return the plain formatted resource.
 */
package com.lanvedor.util;

import android.content.Context;

/**
 * Strings about a contact, and the scoring of a contact's message text that may choose among
 * their variants. This build ships no scoring model: scoring is disabled, and every contact gets
 * the string resource as it is, formatted with the arguments.
 */
public final class TextScorer {
    private static volatile TextScorer instance;

    /**
     * Scores a message's text.
     */
    public interface Model {
        double score(String text);
    }

    private final Model model;

    /**
     * Package-private, so only code in this package can make a scorer with a model; getInstance
     * never passes one.
     */
    TextScorer(Model model) {
        this.model = model;
    }

    public static TextScorer getInstance() {
        if (instance == null) {
            synchronized (TextScorer.class) {
                // Checked again under the lock, since another thread may have created the scorer
                // between the first check and entering the block.
                if (instance == null) {
                    instance = new TextScorer(null);
                }
            }
        }
        return instance;
    }

    public static TextScorer get() {
        return getInstance();
    }

    public boolean isEnabled() {
        return this.model != null;
    }

    public Model getModel() {
        return this.model;
    }

    /**
     * The string resource for the contact jid, formatted with the arguments.
     */
    public String format(Context context, String jid, int resId, Object... args) {
        return context.getString(resId, args);
    }

    public String getJidString(Context context, String jid, int resId, Object... args) {
        return format(context, jid, resId, args);
    }
}
