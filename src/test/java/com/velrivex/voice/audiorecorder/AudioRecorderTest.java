/*
 * Records from Robolectric's AudioRecord, fed by Host.microphone's 440 Hz tone, and checks the
 * AudioRecorder singleton's two endings. Stopping writes a WAV with a 44-byte header that holds
 * exactly the bytes handed to the listener; cancelling leaves nothing behind.
 */
package com.velrivex.voice.audiorecorder;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.velrivex.voice.host.Host;
import com.velrivex.voice.waveview.RecordStreamListener;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AudioRecorderTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void aStoppedRecordingIsAWavOfWhatTheListenerHeard() throws Exception {
        Host.microphone();
        File wav = new File(tmp.getRoot(), "take.wav");
        ByteArrayOutputStream heard = new ByteArrayOutputStream();
        // A one-element array lets the anonymous listener store the path it is given.
        String[] written = new String[1];
        AudioRecorder recorder = AudioRecorder.getInstance();
        recorder.createDefaultAudio(wav.getPath());
        recorder.startRecord(new RecordStreamListener() {
            @Override
            public void recordOfByte(byte[] data, int begin, int end) {
                // Chunks are appended in arrival order, so they can be compared byte for byte with
                // the WAV's data section.
                heard.write(data, begin, end);
            }

            @Override
            public void writeSuccess(String audio) {
                written[0] = audio;
            }
        });
        assertEquals(AudioRecorder.Status.STATUS_START, recorder.getStatus());
        // The fake microphone sleeps size/32 ms per read, so it delivers 32 bytes per millisecond,
        // or about 16000 bytes in 500 ms.
        Thread.sleep(500);
        recorder.stopRecord();
        recorder.cancel();

        assertEquals(wav.getPath(), written[0]);
        byte[] bytes = Files.readAllBytes(wav.toPath());
        ByteBuffer header = ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
        assertEquals("RIFF", new String(bytes, 0, 4));
        assertEquals(bytes.length - 8, header.getInt(4));
        // These are little-endian header fields: offset 22 holds the channel count (1, mono), 24
        // the sample rate, 28 the byte rate (16000 × 2 bytes = 32000), 34 the bits per sample and
        // 40 the data length.
        assertEquals(1, header.getShort(22));
        assertEquals(16000, header.getInt(24));
        assertEquals(32000, header.getInt(28));
        assertEquals(16, header.getShort(34));
        assertEquals(bytes.length - 44, header.getInt(40));
        // 8000 bytes is 250 ms at 32000 bytes per second, half the time slept.
        assertTrue(bytes.length - 44 > 8000);
        assertArrayEquals(heard.toByteArray(), Arrays.copyOfRange(bytes, 44, bytes.length));
        assertFalse(new File(wav.getPath() + ".pcm").exists());
    }

    @Test
    public void aCancelledRecordingLeavesNothing() throws Exception {
        Host.microphone();
        File wav = new File(tmp.getRoot(), "take.wav");
        AudioRecorder recorder = AudioRecorder.getInstance();
        recorder.createDefaultAudio(wav.getPath());
        recorder.startRecord(null);
        Thread.sleep(200);
        recorder.cancel();
        // The empty temporary folder shows that cancelling kept neither the WAV nor any side file.
        assertEquals(AudioRecorder.Status.STATUS_NO_READY, recorder.getStatus());
        assertEquals(0, tmp.getRoot().list().length);
    }
}
