/*
 * Keeps the two-step state in the private "two_factor" preferences as a "code" string and an
 * "email" flag. The singleton holds nothing itself; every call reads or edits the preferences
 * afresh.
 */
package com.mivevia.twofactor;

import android.content.Context;
import android.content.SharedPreferences;

import com.mivevia.core.AppContext;

/**
 * The two-step verification as the server last confirmed it: the six-digit code, and whether a
 * recovery e-mail is set.
 */
public final class CodeStore {
    private static volatile CodeStore instance;

    private CodeStore() {
    }

    private static SharedPreferences preferences() {
        return AppContext.instance.context.getSharedPreferences("two_factor", Context.MODE_PRIVATE);
    }

    public static CodeStore getInstance() {
        if (instance == null) {
            synchronized (CodeStore.class) {
                if (instance == null) {
                    instance = new CodeStore();
                }
            }
        }
        return instance;
    }

    /** Null when two-step verification is off. */
    public String getCode() {
        return preferences().getString("code", null);
    }

    public boolean hasEmail() {
        return preferences().getBoolean("email", false);
    }

    /**
     * A null code or e-mail leaves that part as it was; an empty one clears it.
     */
    public void update(String code, String email) {
        SharedPreferences.Editor editor = preferences().edit();
        if (code != null) {
            if (code.isEmpty()) {
                // An empty code drops the e-mail flag too, even when email is null.
                editor.remove("code").remove("email");
            } else {
                editor.putString("code", code);
            }
        }
        if (email != null) {
            // Only whether an e-mail exists is kept, not the address.
            editor.putBoolean("email", !email.isEmpty());
        }
        // commit writes synchronously, so a following getCode already sees the change.
        editor.commit();
    }
}
