package co.torrolia.android.mediacodec.core.decoder;

/**
 * Works on 16-bit little-endian PCM: low byte first, then high byte.
 */
public class PcmProcessor {

    /**
     * Modifies volume of a PCM byte array with a specified scale, clamped to the 16-bit range.
     *
     * @param buffer PCM byte array
     * @param scale Volume factor (0 = silence, 1 = original volume)
     * @return Volume-modified PCM byte array
     */
    public byte[] scale(byte[] buffer, float scale) {
        int n = buffer.length;
        byte[] out = new byte[n];
        // Expects an even length; an odd one reads past the end at i + 1. An empty array returns
        // an empty one.
        for (int i = 0; i < n; i += 2) {
            short sam16 = ((short) ((buffer[i + 1] & 0xff) << 8 | buffer[i] & 0xff));
            // The product is truncated toward zero, then clamped: 20000 * 2 = 40000 becomes 32767.
            sam16 = clamp16((int) (scale * sam16));
            out[i] = (byte) sam16;
            out[i + 1] = (byte) (sam16 >> 8);
        }
        return out;
    }

    /**
     * Mixes two PCM byte arrays together.
     * @param buffer1 First PCM byte array
     * @param buffer2 Second PCM byte array
     * @return Mixed and clamped PCM byte array
     */
    public byte[] mix(byte[] buffer1, byte[] buffer2) {
        // Output length follows buffer1; buffer2 must be at least as long.
        byte[] mixed = new byte[buffer1.length];
        for (int i = 0; i < buffer1.length; i += 2) {
            short sam161 = ((short) ((buffer1[i + 1] & 0xff) << 8 | buffer1[i] & 0xff));
            short sam162 = ((short) ((buffer2[i + 1] & 0xff) << 8 | buffer2[i] & 0xff));
            // The sum of two shorts fits in an int: 30000 + 10000 = 40000 clamps to 32767.
            short mixed16 = clamp16(sam161 + sam162);
            mixed[i] = (byte) mixed16;
            mixed[i + 1] = (byte) (mixed16 >> 8);
        }
        return mixed;
    }

    /**
     * Converts a byte array containing a mono 16-bit PCM to a stereo channel 16-bit PCM (copying
     * each sample to both left and right channel)
     * @param buffer PCM byte array
     * @return Stereo PCM byte array
     */
    public byte[] toStereo(byte[] buffer) {
        int n = buffer.length * 2;
        byte[] out = new byte[n];
        // Each 2-byte mono sample becomes 4 bytes: [a0,a1] becomes [a0,a1,a0,a1]. Input length
        // must be even.
        for (int i = 0; i < n; i += 4) {
            int sample = i / 2;
            out[i + 1] = buffer[sample + 1];
            out[i] = buffer[sample];
            out[i + 3] = buffer[sample + 1];
            out[i + 2] = buffer[sample];
        }
        return out;
    }

    /**
     * The bounds equal Short.MAX_VALUE and Short.MIN_VALUE, so the final cast never wraps.
     */
    private short clamp16(int sample) {
        if (sample > 32767) {
            sample = 32767;
        }
        if (sample < -32768) {
            sample = -32768;
        }
        return (short) (sample);
    }
}
