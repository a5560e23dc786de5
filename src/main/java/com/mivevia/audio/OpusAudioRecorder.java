/*
 * Records to an Opus file by passing each lifecycle call (prepare, start, stop, close) straight to
 * an OpusRecorder built on the same path.
 */
package com.mivevia.audio;

import com.lanvedor.util.OpusRecorder;

import java.io.File;

final class OpusAudioRecorder
extends Recorder {
    private OpusRecorder opusRecorder;

    public OpusAudioRecorder(String string) {
        // The path is used unchanged, with no extension added.
        this.outputFile = new File(string);
        this.bitrate = 16000;
        this.opusRecorder = new OpusRecorder(string, 1);
    }

    @Override
    public final void prepare() {
        this.opusRecorder.prepare();
    }

    @Override
    public final void start() {
        this.opusRecorder.start();
    }

    @Override
    public final void stop() {
        this.opusRecorder.stop();
    }

    @Override
    public final void close() {
        this.opusRecorder.close();
    }
}
