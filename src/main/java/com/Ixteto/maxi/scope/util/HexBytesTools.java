package com.Ixteto.maxi.scope.util;

/**
 * Byte array conversions.
 */
public class HexBytesTools {

    /**
     * Upper-case hex, two characters a byte; null for a null array.
     */
    public static String bytesToHexString(byte[] src) {
        // A null array gives null, not an empty string; an empty array gives "".
        if (src == null) {
            return null;
        }
        StringBuilder builder = new StringBuilder();
        for (byte b : src) {
            // & 0xff turns a negative byte into 0..255, so -1 prints as FF; %02X pads, so 10
            // prints as 0A.
            builder.append(String.format("%02X", b & 0xff));
        }
        return builder.toString();
    }

    /**
     * The float whose IEEE 754 bits are the four bytes in little-endian order.
     */
    public static float bytesToFloat(byte[] b) {
        // Needs at least four bytes; b[0] is the lowest byte. Bytes 00 00 80 3F give 0x3F800000,
        // which is 1.0f.
        int bits = (b[0] & 0xff) | (b[1] & 0xff) << 8 | (b[2] & 0xff) << 16 | (b[3] & 0xff) << 24;
        return Float.intBitsToFloat(bits);
    }
}
