// Stand-in for a SILK v3 decoder (the voice codec of the messaging app's .amr files, native code that no
// registry serves for the JVM). It reads the SILK v3 container as is: an optional 0x02 byte, the
// "#!SILK_V3" tag, then frames of a little-endian 16-bit length and a payload, up to the end of the file
// or a negative length. Each payload is taken as 16-bit little-endian mono PCM at SAMPLE_RATE.
package silk;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;

public class SilkCodec {
    public static final int SAMPLE_RATE = 24000;
    private static final byte[] TAG = "#!SILK_V3".getBytes();

    /** Decodes the voice file at src into raw PCM at pcm; returns the number of samples. */
    public static int decode(String src, String pcm) throws IOException {
        byte[] data = Files.readAllBytes(Paths.get(src));
        int pos = data.length > 0 && data[0] == 0x02 ? 1 : 0;
        for (int i = 0; i < TAG.length; i++) {
            if (pos + i >= data.length || data[pos + i] != TAG[i]) {
                throw new IOException("not a SILK v3 file: " + src);
            }
        }
        pos += TAG.length;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        while (pos + 2 <= data.length) {
            short length = (short) ((data[pos] & 0xFF) | (data[pos + 1] << 8));
            pos += 2;
            if (length < 0 || pos + length > data.length) {
                break;
            }
            out.write(data, pos, length);
            pos += length;
        }
        try (FileOutputStream file = new FileOutputStream(pcm)) {
            out.writeTo(file);
        }
        return out.size() / 2;
    }
}
