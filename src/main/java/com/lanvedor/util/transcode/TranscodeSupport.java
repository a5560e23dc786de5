/*
 * getInstance always returns the one instance made when the class loads; the class holds no fields
 * or other methods.
 */
package com.lanvedor.util.transcode;

/** The device's transcode support, made once before the transcode factory; the build's transcoders need no native codec, so it holds nothing. */
public final class TranscodeSupport {
    private static final TranscodeSupport instance = new TranscodeSupport();

    public static TranscodeSupport getInstance() {
        return instance;
    }
}
