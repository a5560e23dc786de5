/*
 * Wraps an AacRecorder that writes to the output path plus ".tmp". prepare, start and close pass
 * straight through, and stop also runs the save. Source reads frames from a file, and convert
 * copies them to a stream until the first frame that is missing or invalid, so a cut-off tail is
 * dropped.
 */
package com.mivevia.audio;

import java.io.Closeable;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Records a voice note through an AacRecorder into a temporary file; stop() saves it to
 * outputFile with SaveRecordingTask, which keeps only the whole ADTS frames of the recording.
 */
public final class RecordingConverter extends Recorder {
    private final AacRecorder recorder;
    public Source aacRecorder;

    public RecordingConverter(String path) {
        this.outputFile = new File(path);
        this.recorder = new AacRecorder(path + ".tmp");
        // The bitrate is the inner recorder's, copied once here.
        this.bitrate = recorder.bitrate;
    }

    @Override
    public void prepare() {
        recorder.prepare();
    }

    @Override
    public void start() {
        recorder.start();
    }

    @Override
    public void stop() {
        recorder.stop();
        // The recorder is stopped before the save task is built and run with its temporary file.
        SaveRecordingTask.create(new Job(this), recorder.outputFile).run();
    }

    @Override
    public void close() {
        recorder.close();
    }

    public static final class Job {
        public final RecordingConverter owner;

        Job(RecordingConverter owner) {
            this.owner = owner;
        }
    }

    /** Reads an ADTS stream one frame (header and payload) at a time. */
    public static final class Source implements Closeable {
        private final DataInputStream in;

        public Source(File file) throws IOException {
            in = new DataInputStream(new FileInputStream(file));
        }

        /** The next whole frame, or null at the end or at a cut or broken frame. */
        byte[] nextFrame() throws IOException {
            byte[] header = new byte[7];
            try {
                in.readFully(header);
                // An ADTS frame starts with twelve set bits; anything else ends the stream here.
                if ((header[0] & 0xFF) != 0xFF || (header[1] & 0xF0) != 0xF0) {
                    return null;
                }
                // The 13-bit frame length spans the low 2 bits of byte 3, all of byte 4 and the
                // top 3 bits of byte 5, and it counts the header too. For example, 1, 0x02 and
                // 0x20 give 2048 + 16 + 1 = 2065.
                int length = (header[3] & 3) << 11 | (header[4] & 0xFF) << 3 | (header[5] & 0xFF) >> 5;
                // A length shorter than the header itself cannot be a frame.
                if (length < 7) {
                    return null;
                }
                byte[] frame = new byte[length];
                System.arraycopy(header, 0, frame, 0, 7);
                // The rest of the frame, including any CRC after the first 7 bytes, is read into
                // the same array. A file that ends inside it throws EOFException and gives null;
                // other I/O errors pass to the caller.
                in.readFully(frame, 7, length - 7);
                return frame;
            } catch (EOFException e) {
                return null;
            }
        }

        @Override
        public void close() throws IOException {
            in.close();
        }
    }

    public static void convert(Source source, OutputStream out) throws IOException {
        // Stops at the first null, so frames after a broken one are never written; out is not
        // closed here.
        for (byte[] frame = source.nextFrame(); frame != null; frame = source.nextFrame()) {
            out.write(frame);
        }
    }
}
