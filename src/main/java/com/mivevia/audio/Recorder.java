/*
 * Leaves all four steps to subclasses; outputFile and bitrate are plain public fields that a
 * subclass fills in.
 */
package com.mivevia.audio;

import java.io.File;

/**
 * A voice-note recorder: it writes outputFile at the given bitrate, in four steps.
 */
public abstract class Recorder {
    public File outputFile;
    public int bitrate;

    public abstract void prepare();

    public abstract void start();

    public abstract void stop();

    public abstract void close();
}
