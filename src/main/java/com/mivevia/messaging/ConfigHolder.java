/*
 * Immutable wrapper holding one AppConfig reference, set once in the constructor.
 */
package com.mivevia.messaging;

import com.mivevia.AppConfig;

public final class ConfigHolder {
    public final AppConfig config;

    public ConfigHolder(AppConfig config) {
        this.config = config;
    }
}
