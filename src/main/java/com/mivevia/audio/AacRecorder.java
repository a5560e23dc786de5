/*
 * Records microphone audio to an AAC file on a background thread. It encodes 22050 Hz mono 16-bit
 * PCM through a MediaCodec AAC encoder and puts a 7-byte ADTS header before every encoded frame.
 * start() launches the worker and blocks on a one-count latch until the microphone is recording or
 * setup has failed, and rethrows a setup failure as a RuntimeException. stop() clears the shared
 * recording flag, which makes the worker queue one last end-of-stream buffer and exit, then joins
 * the thread. prepare() and close() do nothing because all setup and teardown happen inside the
 * worker.
 */
package com.mivevia.audio;

import android.annotation.TargetApi;
import android.media.AudioRecord;
import android.media.MediaCodec;
import android.media.MediaFormat;

import com.lanvedor.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.WritableByteChannel;
import java.util.concurrent.CountDownLatch;

@TargetApi(value=16)
public final class AacRecorder
extends Recorder {
    /**
     * Searched for the recording rate, and the position found is written into the ADTS header, so
     * the order of entries matters; for 22050 the position is 7.
     */
    public static final int[] sampleRates = new int[]{96000, 88200, 64000, 48000, 44100, 32000, 24000, 22050, 16000, 12000, 11025, 8000};
    /**
     * Shared between the caller and the worker: stop() clears it to end the encode loop, and the
     * worker also clears it when it exits.
     */
    public boolean recording;
    private Thread recordingThread;
    private CountDownLatch startLatch;
    /**
     * Set by the worker only for failures that happen before the start latch opens; start() reads
     * it after the latch to decide whether to throw.
     */
    private Exception recordingError;
    /**
     * Passed to AudioRecord as the input source; 1 is MediaRecorder.AudioSource.MIC.
     */
    int audioSource = 1;

    /**
     * Appends .aac to the given path; the bitrate of 32000 matches the value set on the encoder in
     * start().
     */
    public AacRecorder(String string) {
        this.outputFile = new File(string + ".aac");
        this.bitrate = 32000;
    }

    @Override
    public final void prepare() {
    }

    @Override
    public final void start() {
        // A recorder holds one worker at a time, and the field is cleared only by a stop() whose
        // join completes.
        if (this.recordingThread != null) {
            throw new IllegalStateException();
        }
        this.recording = true;
        this.recordingError = null;
        this.recordingThread = new Thread(new Runnable(){

            @Override
            public final void run() {
                AacRecorder.this.recording = true;
                try {
                    boolean endOfStream = false;
                    // 16 and 2 are CHANNEL_IN_MONO and ENCODING_PCM_16BIT, the same values used
                    // for the AudioRecord below.
                    int minBufferSize = AudioRecord.getMinBufferSize(22050, 16, 2);
                    // round the buffer size up to a power of two
                    int bufferSize = 1;
                    // For example a minimum of 1764 gives 2048, while a zero or negative minimum
                    // leaves 1; the result sizes the read buffer, the AudioRecord buffer and
                    // max-input-size alike.
                    while (bufferSize < minBufferSize) {
                        bufferSize <<= 1;
                    }
                    MediaCodec codec = MediaCodec.createEncoderByType("audio/mp4a-latm");
                    MediaFormat mediaFormat = new MediaFormat();
                    mediaFormat.setString("mime", "audio/mp4a-latm");
                    mediaFormat.setInteger("channel-count", 1);
                    mediaFormat.setInteger("sample-rate", 22050);
                    mediaFormat.setInteger("bitrate", 32000);
                    // Profile 2 is AAC LC, and flag 1 in configure() marks the codec as an
                    // encoder.
                    mediaFormat.setInteger("aac-profile", 2);
                    mediaFormat.setInteger("max-input-size", bufferSize);
                    try {
                        // On failure the error is stored and the latch released before rethrowing,
                        // so start() wakes and throws instead of waiting forever; the outer catch
                        // then sees a zero count and keeps this error.
                        codec.configure(mediaFormat, null, null, 1);
                    }
                    catch (IllegalStateException illegalStateException) {
                        Log.e(illegalStateException);
                        AacRecorder.this.recordingError = illegalStateException;
                        codec.release();
                        AacRecorder.this.startLatch.countDown();
                        throw illegalStateException;
                    }
                    codec.start();
                    ByteBuffer[] inputBuffers = codec.getInputBuffers();
                    ByteBuffer[] outputBuffers = codec.getOutputBuffers();
                    MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
                    // ADTS header written before every encoded frame
                    byte[] header = new byte[7];
                    header[0] = -1;
                    header[1] = -15;
                    int sampleRateIndex = 0;
                    while (sampleRateIndex < AacRecorder.sampleRates.length) {
                        if (22050 == AacRecorder.sampleRates[sampleRateIndex]) break;
                        ++sampleRateIndex;
                    }
                    if (sampleRateIndex == AacRecorder.sampleRates.length) {
                        sampleRateIndex = 0;
                    }
                    header[2] = (byte)(header[2] | 0x40);
                    // The index occupies bits 2 to 5 of byte 2: index 7 shifted left by 2 gives
                    // 28, so the byte becomes 0x40 | 0x1C = 0x5C.
                    header[2] = (byte)(header[2] | sampleRateIndex << 2);
                    header[2] = (byte)(header[2] | 0);
                    header[3] = 0;
                    header[4] = 0;
                    header[5] = 0;
                    // Bytes 3 to 5 carry the frame length and are rewritten for each frame in the
                    // loop below.
                    header[6] = -4;
                    byte[] readBuffer = new byte[bufferSize];
                    AudioRecord audioRecord = new AudioRecord(AacRecorder.this.audioSource, 22050, 16, 2, bufferSize);
                    try {
                        audioRecord.startRecording();
                    }
                    catch (IllegalStateException illegalStateException) {
                        Log.e(illegalStateException);
                        AacRecorder.this.recordingError = illegalStateException;
                        codec.stop();
                        codec.release();
                        AacRecorder.this.startLatch.countDown();
                        throw illegalStateException;
                    }
                    // Released only after startRecording() succeeds, so start() returns once audio
                    // is actually being captured; errors raised after this point are logged but
                    // not reported to start().
                    AacRecorder.this.startLatch.countDown();
                    FileOutputStream fileOutputStream = null;
                    WritableByteChannel writableByteChannel = null;
                    try {
                        fileOutputStream = new FileOutputStream(AacRecorder.this.outputFile);
                        writableByteChannel = fileOutputStream.getChannel();
                        do {
                            // The flag is read before the read, so after stop() one more chunk is
                            // captured and queued with flag 4, END_OF_STREAM, and the loop ends
                            // after this pass.
                            endOfStream = !AacRecorder.this.recording;
                            int read = audioRecord.read(readBuffer, 0, bufferSize);
                            // Waits up to one second for a free input buffer; if none frees up,
                            // this chunk is dropped.
                            int inputIndex = codec.dequeueInputBuffer(1000000L);
                            if (inputIndex >= 0) {
                                ByteBuffer byteBuffer = inputBuffers[inputIndex];
                                byteBuffer.clear();
                                byteBuffer.put(readBuffer);
                                codec.queueInputBuffer(inputIndex, 0, read, 0L, endOfStream ? 4 : 0);
                            }
                            int outputIndex = codec.dequeueOutputBuffer(bufferInfo, 0L);
                            // Drains with zero timeout until -1, INFO_TRY_AGAIN_LATER, so encoded
                            // output is written out after each read.
                            while (outputIndex != -1) {
                                if (outputIndex >= 0) {
                                    ByteBuffer byteBuffer = outputBuffers[outputIndex];
                                    byteBuffer.position(bufferInfo.offset);
                                    byteBuffer.limit(bufferInfo.offset + bufferInfo.size);
                                    // Buffers flagged 2, BUFFER_FLAG_CODEC_CONFIG, are released
                                    // without being written, since the ADTS header carries the
                                    // stream settings.
                                    if ((bufferInfo.flags & 2) != 2) {
                                        // The length counts the 7 header bytes and is split over
                                        // 13 bits: for 200 encoded bytes, 207 gives byte 3 = 0x40,
                                        // byte 4 = 25 and byte 5 = (7 << 5) | 0x1F = 0xFF.
                                        int frameLength = bufferInfo.size + 7;
                                        header[3] = (byte)(frameLength >> 11 & 3 | 0x40);
                                        header[4] = (byte)(frameLength >> 3 & 0xFF);
                                        header[5] = (byte)((frameLength & 7) << 5 | 0x1F);
                                        writableByteChannel.write(ByteBuffer.wrap(header));
                                        writableByteChannel.write(byteBuffer);
                                    }
                                    byteBuffer.clear();
                                    codec.releaseOutputBuffer(outputIndex, false);
                                } else if (outputIndex == -3) {
                                    outputBuffers = codec.getOutputBuffers();
                                    Log.i("voicerecorderaudiorecord/ encoder output buffers have changed.");
                                } else if (outputIndex == -2) {
                                    Log.i("voicerecorderaudiorecord/ encoder output format has changed to " + codec.getOutputFormat());
                                }
                                outputIndex = codec.dequeueOutputBuffer(bufferInfo, 0L);
                            }
                        } while (!endOfStream);
                    }
                    finally {
                        // Runs whether the loop ends normally or by an exception, releasing the
                        // encoder, file and microphone; each close failure is logged so the
                        // remaining steps still run.
                        codec.stop();
                        codec.release();
                        if (writableByteChannel != null) {
                            try {
                                writableByteChannel.close();
                            }
                            catch (IOException iOException) {
                                Log.e("voicerecorderaudiorecord/ ", iOException);
                            }
                        }
                        if (fileOutputStream != null) {
                            try {
                                fileOutputStream.close();
                            }
                            catch (IOException iOException) {
                                Log.e("voicerecorderaudiorecord/ ", iOException);
                            }
                        }
                        audioRecord.stop();
                        audioRecord.release();
                    }
                }
                catch (IOException | IllegalStateException | IllegalArgumentException throwable) {
                    Log.e("voicerecorderaudiorecord", throwable);
                    // A nonzero count means the latch has not been released and start() is still
                    // waiting, so it must receive this error; after release the error is only
                    // logged.
                    if (AacRecorder.this.startLatch.getCount() != 0) {
                        AacRecorder.this.recordingError = throwable;
                    }
                    AacRecorder.this.startLatch.countDown();
                }
                AacRecorder.this.recording = false;
            }
        });
        // Created before the thread starts so the worker never reads a null latch.
        this.startLatch = new CountDownLatch(1);
        this.recordingThread.start();
        try {
            // An interrupt while waiting is logged, and start() returns without knowing whether
            // recording began.
            this.startLatch.await();
            if (this.recordingError != null) {
                throw new RuntimeException("start recording failed", this.recordingError);
            }
        }
        catch (InterruptedException interruptedException) {
            Log.e("voicerecorderaudiorecord", interruptedException);
        }
    }

    @Override
    public final void stop() {
        // The worker sees this on its next pass, queues end-of-stream and exits, so join() returns
        // after the file has been closed.
        this.recording = false;
        if (this.recordingThread != null) {
            try {
                this.recordingThread.join();
                // Cleared only after a completed join; if the join is interrupted the field stays
                // set and a later start() throws.
                this.recordingThread = null;
            }
            catch (InterruptedException interruptedException) {
                Log.e("voicerecorderaudiorecord", interruptedException);
            }
        }
    }

    @Override
    public final void close() {
    }
}
