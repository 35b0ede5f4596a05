// Plain stand-in for the iFlytek speech SDK (com.iflytek.cloud, a cloud speech service, not served).
// Its "speech" is a tone code: 16 kHz 16-bit mono PCM opening with a start tone, then four tones a
// character (the hexadecimal digits of its UTF-16 code, each a frequency of its own), 40 ms each.
// The recognizer reads the code back, so text -> speech -> text round-trips; other audio reads as "".
package com.iflytek.cloud;

final class ToneCode {
    static final int SAMPLE_RATE = 16000;
    static final int TONE = 640;
    private static final double START = 2400;

    private ToneCode() {
    }

    private static double frequency(int digit) {
        return 600 + 100 * digit;
    }

    static byte[] encode(String text) {
        byte[] pcm = new byte[(1 + 4 * text.length()) * TONE * 2];
        tone(pcm, 0, START);
        for (int i = 0; i < text.length(); i++) {
            for (int d = 0; d < 4; d++) {
                tone(pcm, 1 + 4 * i + d, frequency((text.charAt(i) >> (12 - 4 * d)) & 0xF));
            }
        }
        return pcm;
    }

    private static void tone(byte[] pcm, int index, double frequency) {
        for (int i = 0; i < TONE; i++) {
            short value = (short) (10000 * Math.sin(2 * Math.PI * frequency * i / SAMPLE_RATE));
            pcm[(index * TONE + i) * 2] = (byte) value;
            pcm[(index * TONE + i) * 2 + 1] = (byte) (value >> 8);
        }
    }

    /** Power of one frequency in a tone-long block (Goertzel). */
    private static double power(byte[] pcm, int index, double frequency) {
        double coefficient = 2 * Math.cos(2 * Math.PI * frequency / SAMPLE_RATE);
        double s1 = 0, s2 = 0;
        for (int i = 0; i < TONE; i++) {
            int at = (index * TONE + i) * 2;
            double s = (short) ((pcm[at] & 0xFF) | (pcm[at + 1] << 8)) + coefficient * s1 - s2;
            s2 = s1;
            s1 = s;
        }
        return s1 * s1 + s2 * s2 - coefficient * s1 * s2;
    }

    static String decode(byte[] pcm) {
        int tones = pcm.length / 2 / TONE;
        if (tones == 0 || power(pcm, 0, START) < 1e12) {
            return "";
        }
        StringBuilder text = new StringBuilder();
        for (int c = 0; 1 + 4 * c + 3 < tones; c++) {
            int code = 0;
            for (int d = 0; d < 4; d++) {
                int best = 0;
                for (int digit = 1; digit < 16; digit++) {
                    if (power(pcm, 1 + 4 * c + d, frequency(digit)) > power(pcm, 1 + 4 * c + d, frequency(best))) {
                        best = digit;
                    }
                }
                code = code << 4 | best;
            }
            text.append((char) code);
        }
        return text.toString();
    }
}
