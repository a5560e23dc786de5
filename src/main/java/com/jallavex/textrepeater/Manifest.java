/*
 * Keeps the C2D_MESSAGE permission name as a constant so it is written in one place.
 */
package com.jallavex.textrepeater;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.jallavex.textrepeater.permission.C2D_MESSAGE";
    }
}
