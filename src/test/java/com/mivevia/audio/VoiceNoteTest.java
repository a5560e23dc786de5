/*
 * Records a short voice note through RecordingConverter, with the microphone and the AAC encoder
 * replaced by Robolectric shadows, then checks that the saved file is made of whole ADTS frames.
 * Each encoded frame is 40 bytes and gets a 7-byte ADTS header, so every frame in the file is 47
 * bytes and the file length must be a multiple of 47. Each frame's header is checked in place, and
 * the converter's temporary file must be gone after close.
 */
package com.mivevia.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowMediaCodec;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class VoiceNoteTest {

    @Test
    public void recordedNoteIsSavedAsWholeAdtsFrames() throws Exception {
        // the device: a microphone giving a rising tone, an encoder giving one 40-byte frame per input buffer
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            // A byte counter that wraps from 127 to -128, so the samples form a repeating ramp.
            byte level;

            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                for (int i = 0; i < size; i++) data[offset + i] = level++;
                return size;
            }
        });
        // Copies input bytes into each output frame and pads with zeros once input runs out, so
        // every output frame is full length.
        ShadowMediaCodec.addEncoder("audio/mp4a-latm", new ShadowMediaCodec.CodecConfig(1 << 16, 40, (in, out) -> {
            while (out.hasRemaining()) out.put(in.hasRemaining() ? in.get() : 0);
        }));
        File note = new File(RuntimeEnvironment.getApplication().getFilesDir(), "note.aac");
        Recorder recorder = new RecordingConverter(note.getPath());
        recorder.prepare();
        recorder.start();
        // Records for about 100 ms, driven through prepare, start, stop and close in that order.
        Thread.sleep(100);
        recorder.stop();
        recorder.close();

        byte[] saved = Files.readAllBytes(note.toPath());
        assertTrue(saved.length > 0);
        assertEquals(0, saved.length % 47);
        for (int at = 0; at < saved.length; at += 47) {
            // 0xFF 0xF1 is the ADTS sync word for MPEG-4 without CRC, which is why the header is 7
            // bytes.
            assertEquals((byte) 0xFF, saved[at]);
            assertEquals((byte) 0xF1, saved[at + 1]);
            // AAC LC at 22050 Hz (index 7), mono, frame length 47
            assertEquals((byte) 0x5C, saved[at + 2]);
            assertEquals((byte) 0x40, saved[at + 3]);
            // The top two bits of the 13-bit frame length sit in byte 3 and are zero for 47, so
            // bytes 4 and 5 alone give 47.
            assertEquals(47, (saved[at + 4] & 0xFF) << 3 | (saved[at + 5] & 0xFF) >> 5);
        }
        assertFalse(new File(note.getPath() + ".tmp.aac").exists());
    }
}
