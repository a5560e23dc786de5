/*
 * Holds the single process-wide registration state: three private preferences files
 * ("registration", "session" and "account"), the listener list and a main-thread handler. Storage
 * opens its file through AppContext on every access. Settings and RegistrationState both read and
 * write the "registration" file, under the keys "pending_change" and "pending_number". loadAccount
 * turns the saved "account" entries into JidRegistry.me, and reset clears that value in memory
 * only. createReregisterIntent clears both before sending the user to the EULA screen.
 */
package com.mivevia.registration;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.mivevia.JidRegistry;
import com.mivevia.core.AppContext;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The registration of the own account. A number change keeps the new number pending (in the
 * preferences file "registration") until the server answers; its listeners hear the outcome on the
 * main thread.
 */
public final class RegistrationManager {
    /**
     * Built when the class loads and bound to JidRegistry's instance at that moment; getInstance
     * always returns this object.
     */
    private static final RegistrationManager instance = new RegistrationManager(JidRegistry.getInstance());
    private final JidRegistry jidRegistry;

    /** Hears the server's answers to a number's normalization and to a number change. */
    public interface Listener {
        void onNormalized(String number);

        void onNormalizeFailed();

        /** The new number is the one already registered. */
        void onNumberMatch();

        /** The new number may not be used. */
        void onNumberBlocked();
    }

    /** A preferences file that a refused number change empties. */
    public static final class Storage {
        private final String name;

        Storage(String name) {
            this.name = name;
        }

        SharedPreferences preferences() {
            // Looked up anew on every call, so AppContext.instance.context must be set before any
            // read or write.
            return AppContext.instance.context.getSharedPreferences(name, Context.MODE_PRIVATE);
        }

        public void clear() {
            // commit writes to disk before returning, on the calling thread.
            preferences().edit().clear().commit();
        }
    }

    /** The number a change is pending for. */
    public final class RegistrationState {
        public String getPendingNumber() {
            // Null when no change is pending, or after clearPendingNumber.
            return settings.preferences().getString("pending_number", null);
        }

        public void setPendingNumber(String number) {
            settings.preferences().edit().putString("pending_number", number).commit();
        }

        public void clearPendingNumber() {
            settings.preferences().edit().remove("pending_number").commit();
        }
    }

    /** Whether a number change has to be made again. */
    public static final class Settings {
        private final Storage storage = new Storage("registration");

        SharedPreferences preferences() {
            return storage.preferences();
        }

        public void setPendingChange(boolean pending) {
            preferences().edit().putBoolean("pending_change", pending).commit();
        }

        public boolean isPendingChange() {
            // Defaults to false when the key was never written.
            return preferences().getBoolean("pending_change", false);
        }
    }

    /**
     * Copy-on-write, so the runnables can walk the list while listeners add or remove themselves
     * without a ConcurrentModificationException.
     */
    public final List<Listener> listeners = new CopyOnWriteArrayList<>();
    public final Handler handler = new Handler(Looper.getMainLooper());
    public final Settings settings = new Settings();
    public final RegistrationState registrationState = new RegistrationState();
    /** The connection's session data ("session") and the account's ("account"). */
    public final Storage sessionStorage = new Storage("session");
    public final Storage accountStorage = new Storage("account");

    private RegistrationManager(JidRegistry jidRegistry) {
        this.jidRegistry = jidRegistry;
    }

    public static RegistrationManager getInstance() {
        return instance;
    }

    /**
     * The registered account, as registration keeps it (the "account" preferences: "cc" and
     * "number"), becomes JidRegistry.me; false while the phone is not registered.
     */
    public boolean loadAccount() {
        SharedPreferences account = accountStorage.preferences();
        String number = account.getString("number", null);
        // A missing or empty number means the phone is not registered; JidRegistry.me is then left
        // as it was.
        if (number == null || number.isEmpty()) {
            return false;
        }
        String cc = account.getString("cc", "");
        // For cc "1" and number "5550100", the jid is "15550100" followed by the string
        // getServerStringID returns.
        this.jidRegistry.me = new com.mivevia.Me(cc, number, cc + number + com.lanvedor.plus.Utils.getServerStringID(), account.getString("push_name", null));
        return true;
    }

    /** Forgets the registered account, also as registration kept it, and leads to registration's first screen. */
    public android.content.Intent createReregisterIntent() {
        // reset alone leaves the saved account, which loadAccount would restore. Clearing
        // accountStorage as well makes the next load return false.
        reset();
        accountStorage.clear();
        return new android.content.Intent(AppContext.instance.context, EULA.class);
    }

    /** Forgets the registered account, so registration starts again. */
    public void reset() {
        this.jidRegistry.me = null;
    }
}
