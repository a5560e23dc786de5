package com.gb.atnfas;

/**
 * Home-screen state that the passcode screens read.
 */
public class MainActivity2 {
    // When set, leaving a passcode screen with back restarts the home screen afresh.
    public static boolean restartHomeOnBack = false;
}
