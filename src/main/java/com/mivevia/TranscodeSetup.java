/*
 * A single shared instance field, volatile so a value set on one thread is seen by others.
 */
package com.mivevia;

/** Made once before the transcode factory; it holds nothing the build's transcoders need. */
public final class TranscodeSetup {
    public static volatile TranscodeSetup instance;
}
