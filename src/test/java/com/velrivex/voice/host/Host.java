package com.velrivex.voice.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.provider.DocumentsContract;

import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.velrivex.voice.service.DecodeService;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * What the device and Android do for the app, under Robolectric: shared storage with the messaging
 * app's MicroMsg folder, the documents provider and folder picker over it, the all-files grant,
 * the media framework and service binding. It creates no class the app should hold.
 */
public final class Host {
    public static final String MICRO_MSG = "Android/data/com.tencent.mm/MicroMsg";

    private Host() {
    }

    /** Installs the host for this test's application; storage is the device's shared storage. */
    public static void install(File storage) {
        Application app = RuntimeEnvironment.getApplication();
        HostDocuments.root = storage;
        Robolectric.setupContentProvider(HostDocuments.class, HostDocuments.AUTHORITY);
        ShadowEnvironment.addExternalDir(storage.getAbsolutePath());
        int uid = app.getApplicationInfo().uid;
        shadowOf(app.getPackageManager()).setPackagesForUid(uid, app.getPackageName());
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, uid,
                app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        HostMedia.install();
        Intent decode = new Intent(app, DecodeService.class);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(decode,
                new ComponentName(app, DecodeService.class), Robolectric.setupService(DecodeService.class).onBind(decode));
    }

    /**
     * The device's microphone: it hears a 440 Hz tone, delivered at the pace a real one records
     * 16-bit mono audio at 16 kHz.
     */
    public static void microphone() {
        ShadowAudioRecord.setSourceProvider(record -> new ShadowAudioRecord.AudioRecordSource() {
            private long sample;

            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                try {
                    Thread.sleep(size / 32);
                } catch (InterruptedException e) {
                    return 0;
                }
                for (int i = offset; i + 1 < offset + size; i += 2, sample++) {
                    short value = (short) (8000 * Math.sin(2 * Math.PI * 440 * sample / 16000.0));
                    data[i] = (byte) value;
                    data[i + 1] = (byte) (value >> 8);
                }
                return size;
            }
        });
    }

    public static File microMsg(File storage) {
        return new File(storage, MICRO_MSG);
    }

    /** The tree Uri the system folder picker returns for the MicroMsg folder. */
    public static Uri microMsgTree() {
        return DocumentsContract.buildTreeDocumentUri(HostDocuments.AUTHORITY, "primary:" + MICRO_MSG);
    }

    /** Answers the folder picker the activity or one of its fragments opened with the MicroMsg tree. */
    public static boolean answerFolderPicker(Activity activity) {
        ShadowActivity.IntentForResult started = shadowOf(activity).peekNextStartedActivityForResult();
        if (started == null || !"android.intent.action.OPEN_DOCUMENT_TREE".equals(started.intent.getAction())) {
            return false;
        }
        shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, new Intent().setData(microMsgTree()));
        return true;
    }

    /**
     * A messaging app's MicroMsg folder with two accounts: the first with three senders' voices
     * over today and the two days before, the second with one voice.
     */
    public static void sampleMicroMsg(File microMsg) throws IOException {
        File first = new File(microMsg, "3f2c8a01d4e5b6c7a8f9e0d1c2b3a4f5");
        File second = new File(microMsg, "9b8a7c6d5e4f3a2b1c0d9e8f7a6b5c4d");
        long day = 24 * 3600 * 1000L;
        long now = System.currentTimeMillis();
        String[] senders = {"alice01", "bob0002", "carol03"};
        for (int i = 0; i < 7; i++) {
            voice(first, senders[i % 3], i + 1, 1000 + 700 * i, now - (i / 3) * day - i * 60_000L);
        }
        voice(second, "dave004", 8, 2000, now - day);
    }

    /** The gallery's answer when the user picks this one picture (cropped and compressed in place). */
    public static Intent pickedPicture(File picture) {
        LocalMedia media = new LocalMedia();
        media.setPath(picture.getPath());
        media.setCompressPath(picture.getPath());
        ArrayList<LocalMedia> chosen = new ArrayList<>();
        chosen.add(media);
        return new Intent().putParcelableArrayListExtra(PictureConfig.EXTRA_RESULT_SELECTION, chosen);
    }

    /** A 16 kHz mono 16-bit WAV of a 440 Hz tone lasting millis, last modified at the given time. */
    public static File wav(File file, int millis, long modified) throws IOException {
        int dataLength = millis * 16 * 2;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write("RIFF".getBytes());
        le(out, dataLength + 36);
        out.write("WAVEfmt ".getBytes());
        le(out, 16);
        le(out, 1 | 1 << 16);
        le(out, 16000);
        le(out, 32000);
        le(out, 2 | 16 << 16);
        out.write("data".getBytes());
        le(out, dataLength);
        for (int i = 0; i < dataLength / 2; i++) {
            short value = (short) (8000 * Math.sin(2 * Math.PI * 440 * i / 16000.0));
            out.write(value & 0xFF);
            out.write(value >> 8);
        }
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), out.toByteArray());
        file.setLastModified(modified);
        return file;
    }

    private static void le(ByteArrayOutputStream out, int value) {
        out.write(value);
        out.write(value >> 8);
        out.write(value >> 16);
        out.write(value >> 24);
    }

    /**
     * A voice message as the messaging app stores it: a SILK v3 file named so that characters
     * 16..22 are the sender, holding a tone of the given length, last modified at the given time.
     */
    public static File voice(File accountFolder, String sender, int index, int millis, long modified) throws IOException {
        File dir = new File(accountFolder, "voice2/" + sender.substring(0, 2));
        dir.mkdirs();
        File file = new File(dir, String.format("msg_%012d%s0104.amr", index, sender));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(2);
        out.write("#!SILK_V3".getBytes());
        int samples = 24 * millis;
        for (int start = 0; start < samples; start += 480) {
            int count = Math.min(480, samples - start);
            out.write((count * 2) & 0xFF);
            out.write((count * 2) >> 8);
            for (int i = start; i < start + count; i++) {
                short value = (short) (8000 * Math.sin(2 * Math.PI * 440 * i / 24000.0));
                out.write(value & 0xFF);
                out.write(value >> 8);
            }
        }
        Files.write(file.toPath(), out.toByteArray());
        file.setLastModified(modified);
        return file;
    }
}
