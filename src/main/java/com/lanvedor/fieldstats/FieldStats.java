/*
 * A process-wide logger reached through getInstance. Events are written by reflection over their
 * public instance fields, and numbered state fields are written as "number=value", both through
 * Log.i. The log overloads and setValue only forward to logEvent or setField, so each output
 * format lives in one place.
 */
package com.lanvedor.fieldstats;

import com.lanvedor.util.Log;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * The telemetry logger. Events (the classes in fieldstats.events) are written with their public
 * fields to the app log; numbered fields describe the app's current state and are logged when
 * they are set.
 */
public final class FieldStats {
    /**
     * volatile, so the double-checked locking in getInstance never hands another thread a partly
     * built object.
     */
    private static volatile FieldStats instance;

    FieldStats() {
    }

    public static FieldStats getInstance() {
        // The outer check skips the lock once the instance exists; the inner one stops two threads
        // that both saw null from each creating one.
        if (instance == null) {
            synchronized (FieldStats.class) {
                if (instance == null) {
                    instance = new FieldStats();
                }
            }
        }
        return instance;
    }

    /**
     * Logs an event with its sampling weight.
     */
    public void logEvent(Object event, int weight) {
        // For example, log on a StatusFromUnknownEvent with cached set to true writes
        // "fieldstats/event StatusFromUnknownEvent weight=1 cached=true".
        StringBuilder line = new StringBuilder("fieldstats/event ").append(event.getClass().getSimpleName())
                .append(" weight=").append(weight);
        // getFields returns public fields, inherited ones included, in no guaranteed order, so
        // field order in the line can vary.
        for (Field field : event.getClass().getFields()) {
            // Static fields are constants of the class, not values of this event, so they are left
            // out.
            if (Modifier.isStatic(field.getModifiers())) {
                continue;
            }
            try {
                line.append(' ').append(field.getName()).append('=').append(field.get(event));
            } catch (IllegalAccessException e) {
                // An unreadable field is written as "=?", so the rest of the line is still logged.
                line.append(' ').append(field.getName()).append("=?");
            }
        }
        Log.i(line.toString());
    }

    public void log(Object event, int weight) {
        logEvent(event, weight);
    }

    public void log(Object event) {
        logEvent(event, 1);
    }

    /**
     * Sets a numbered field of the app's state.
     */
    public void setField(int field, Object value) {
        Log.i("fieldstats/field " + field + "=" + value);
    }

    public void setValue(int field, Object value) {
        setField(field, value);
    }

    public void log(int field, Object value) {
        setField(field, value);
    }
}
