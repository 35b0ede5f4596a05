/*
 * Shadows MediaMetadataRetriever and feeds ShadowMediaPlayer, so both report durations computed
 * from the file's bytes. For a WAV this is the data length over the byte rate; for an MP3 it is
 * frames counted one by one. setDataSource only records the path. extractMetadata and the player's
 * provider both call duration, and a result of -1 reaches the caller as null.
 */
package com.velrivex.voice.host;

import android.media.MediaMetadataRetriever;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * The host's media framework for the app's audio files: the duration of a WAV (from its header) or
 * an MP3 (from its frames), as MediaMetadataRetriever reports it and as MediaPlayer plays it.
 * Registered for every test in robolectric.properties; {@link #install()} feeds the player.
 */
@Implements(MediaMetadataRetriever.class)
public class HostMedia {
    private String path;

    @Implementation
    protected void setDataSource(String path) {
        this.path = path;
    }

    @Implementation
    protected String extractMetadata(int keyCode) {
        // Only the duration key is answered. Any other key, or a call made before setDataSource,
        // gives null.
        if (keyCode != MediaMetadataRetriever.METADATA_KEY_DURATION || path == null) {
            return null;
        }
        int duration = duration(new File(path));
        return duration < 0 ? null : String.valueOf(duration);
    }

    @Implementation
    protected void release() {
    }

    /** Lets MediaPlayer prepare and play every file whose duration is known. */
    public static void install() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            try {
                // The path is read reflectively from the private dataSource field of DataSource.
                Field field = DataSource.class.getDeclaredField("dataSource");
                field.setAccessible(true);
                int duration = duration(new File((String) field.get(source)));
                return duration < 0 ? null : new ShadowMediaPlayer.MediaInfo(duration, 0);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        });
    }

    /** Milliseconds of a RIFF WAV or an MPEG audio file, -1 when it is neither. */
    public static int duration(File file) {
        byte[] data;
        try {
            data = Files.readAllBytes(file.toPath());
        } catch (IOException e) {
            return -1;
        }
        // For example, Host.wav(file, 2000, t) writes 64000 data bytes at a byte rate of 32000, so
        // (64044 − 44) × 1000 / 32000 = 2000 ms.
        if (data.length >= 44 && data[0] == 'R' && data[1] == 'I' && data[8] == 'W') {
            int byteRate = le(data, 28);
            return (int) ((data.length - 44) * 1000L / byteRate);
        }
        // Rows hold the Layer III kilobit rates by bitrate index: MPEG-1 first, then MPEG-2/2.5.
        // The rates rows are MPEG-1, MPEG-2 and MPEG-2.5.
        int[][] bitrates = {{0, 32, 40, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320},
                {0, 8, 16, 24, 32, 40, 48, 56, 64, 80, 96, 112, 128, 144, 160}};
        int[][] rates = {{44100, 48000, 32000}, {22050, 24000, 16000}, {11025, 12000, 8000}};
        long samples = 0;
        int sampleRate = 0;
        int pos = 0;
        if (data.length > 10 && data[0] == 'I' && data[1] == 'D' && data[2] == '3') {
            // The ID3v2 size is four 7-bit bytes that follow a 10-byte header. Size bytes 0,0,2,1
            // give 257, so the scan starts at 267.
            pos = 10 + ((data[6] & 0x7F) << 21 | (data[7] & 0x7F) << 14 | (data[8] & 0x7F) << 7 | (data[9] & 0x7F));
        }
        while (pos + 4 <= data.length) {
            if ((data[pos] & 0xFF) != 0xFF || (data[pos + 1] & 0xE0) != 0xE0) {
                pos++;
                continue;
            }
            int version = (data[pos + 1] >> 3) & 3;
            int bitrateIndex = (data[pos + 2] >> 4) & 15;
            int rateIndex = (data[pos + 2] >> 2) & 3;
            // Version 1 and rate index 3 are reserved, and bitrate indexes 0 and 15 are not used.
            // A header with any of these is stepped over one byte at a time.
            if (version == 1 || bitrateIndex == 0 || bitrateIndex == 15 || rateIndex == 3) {
                pos++;
                continue;
            }
            boolean mpeg1 = version == 3;
            sampleRate = rates[mpeg1 ? 0 : version == 2 ? 1 : 2][rateIndex];
            int bitrate = bitrates[mpeg1 ? 0 : 1][bitrateIndex] * 1000;
            int padding = (data[pos + 2] >> 1) & 1;
            samples += mpeg1 ? 1152 : 576;
            // For example, MPEG-1 at 128 kbps and 44100 Hz gives 144 × 128000 / 44100 = 417 bytes,
            // plus the padding bit.
            pos += (mpeg1 ? 144 : 72) * bitrate / sampleRate + padding;
        }
        // The sample rate is taken from the last frame. With no valid frame it stays 0, and the
        // result is -1. For example, 100 MPEG-1 frames at 44100 Hz give 115200 × 1000 / 44100 =
        // 2612 ms.
        return sampleRate == 0 ? -1 : (int) (samples * 1000 / sampleRate);
    }

    private static int le(byte[] data, int at) {
        return (data[at] & 0xFF) | (data[at + 1] & 0xFF) << 8 | (data[at + 2] & 0xFF) << 16 | (data[at + 3] & 0xFF) << 24;
    }
}
