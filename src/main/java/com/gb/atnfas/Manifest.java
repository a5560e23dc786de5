/*
 * Keeps the ACCESS permission name as a constant so code can refer to it in one place.
 */
package com.gb.atnfas;

public final class Manifest {
    public static final class permission {
        public static final String ACCESS = "com.gb.themes.android.provider.ACCESS";
    }
}
