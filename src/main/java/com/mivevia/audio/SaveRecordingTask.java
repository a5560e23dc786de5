/*
 * Converts a recorded file into the owning job's output file through RecordingConverter, then
 * deletes the recorded file. While converting, the open Source is exposed on the owner's
 * aacRecorder field and reset to null once closed.
 */
package com.mivevia.audio;

import com.lanvedor.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

final class SaveRecordingTask
implements Runnable {
    private final RecordingConverter.Job recorder;
    private final File outputFile;

    private SaveRecordingTask(RecordingConverter.Job recorder, File file) {
        this.recorder = recorder;
        this.outputFile = file;
    }

    /**
     * Returns the task typed only as Runnable.
     */
    public static Runnable create(RecordingConverter.Job recorder, File file) {
        return new SaveRecordingTask(recorder, file);
    }

    @Override
    public final void run() {
        RecordingConverter.Job recorder = this.recorder;
        File file = this.outputFile;
        try {
            // Reads from the recorded file and writes to owner.outputFile; the Source is closed
            // and the field cleared before the output stream is closed.
            recorder.owner.aacRecorder = new RecordingConverter.Source(file);
            FileOutputStream fileOutputStream = new FileOutputStream(recorder.owner.outputFile);
            RecordingConverter.convert(recorder.owner.aacRecorder, fileOutputStream);
            recorder.owner.aacRecorder.close();
            recorder.owner.aacRecorder = null;
            fileOutputStream.close();
        }
        catch (IOException iOException) {
            Log.e(iOException);
            return;
        }
        // Deletion is skipped when conversion fails with an IOException.
        file.delete();
    }
}
