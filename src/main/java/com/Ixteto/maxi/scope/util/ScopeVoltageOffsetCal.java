/*
 * Keeps static calibration tables for four channels, with ids 0 to 3 and eleven voltage indexes
 * each: an offset table and a plus table. Each table slot has a fixed address, which
 * getVoltageOffsetAddr and getVoltagePlusAddr return. The two setters decode four bytes per slot
 * through getOffsetPlus into the same slot layout that the getters read. All state is static, so
 * every caller in the process shares the same tables.
 */
package com.Ixteto.maxi.scope.util;

public class ScopeVoltageOffsetCal {

    /**
     * Divisor used by getOffsetPlus, so a raw value of 100000 decodes to 1.0f and stored values
     * carry five decimal places.
     */
    private static final int ZOOM_OFFSET_PLUS = 100000;
    /**
     * Offset tables, one per channel, indexed by voltage index 0 to 10; they hold 0.0f until
     * setVoltageOffsetOfChannel fills a slot.
     */
    private static float[] offsetChannelA = new float[11];
    private static float[] offsetChannelB = new float[11];
    private static float[] offsetChannelC = new float[11];
    private static float[] offsetChannelD = new float[11];


    /**
     * Entry i of channel A is 0x10 * i, and channels B, C and D add 4, 8 and 0xC, so each index
     * owns a 16-byte row with a 4-byte slot per channel; for example, channel C index 3 is 0x38.
     */
    private static final int[] OFFSET_CHANNEL_A_ADDR = {
            0x00, 0x10, 0x20, 0x30, 0x40, 0x50, 0x60,
            0x70, 0x80, 0x90, 0xA0
    };
    private static final int[] OFFSET_CHANNEL_B_ADDR = {
            0x04, 0x14, 0x24, 0x34, 0x44, 0x54, 0x64,
            0x74, 0x84, 0x94, 0xA4
    };
    private static final int[] OFFSET_CHANNEL_C_ADDR = {
            0x08, 0x18, 0x28, 0x38, 0x48, 0x58, 0x68,
            0x78, 0x88, 0x98, 0xA8
    };
    private static final int[] OFFSET_CHANNEL_D_ADDR = {
            0x0C, 0x1C, 0x2C, 0x3C, 0x4C, 0x5C, 0x6C,
            0x7C, 0x8C, 0x9C, 0xAC
    };

    /**
     * Starting contents of every channel's plus table, one value per voltage index; the static
     * block copies them in.
     */
    private static final float[] DEFAULT_CAL_PLUS_VALUE = {
        15.623374f,
        7.5718203f,
        2.9682033f,
        1.1635008f,
        0.77464795f,
        0.37903973f,
        0.14842616f,
        0.058754288f,
        0.038765218f,
        0.015144552f,
        0.007488255f
    };

    /**
     * Same 16-byte row layout as the offset addresses, shifted up by 0x100; for example, channel D
     * index 10 is 0x1AC.
     */
    private static final int[] PLUS_CHANNEL_A_ADDR = {
            0x100, 0x110, 0x120, 0x130, 0x140, 0x150, 0x160,
            0x170, 0x180, 0x190, 0x1A0
    };
    private static final int[] PLUS_CHANNEL_B_ADDR = {
            0x104, 0x114, 0x124, 0x134, 0x144, 0x154, 0x164,
            0x174, 0x184, 0x194, 0x1A4
    };
    private static final int[] PLUS_CHANNEL_C_ADDR = {
            0x108, 0x118, 0x128, 0x138, 0x148, 0x158, 0x168,
            0x178, 0x188, 0x198, 0x1A8
    };
    private static final int[] PLUS_CHANNEL_D_ADDR = {
            0x10c, 0x11c, 0x12c, 0x13c, 0x14c, 0x15c, 0x16c,
            0x17c, 0x18c, 0x19c, 0x1ac
    };

    /**
     * Eleven, the length shared by every table here, so a valid volIndex runs from 0 to
     * OFFSET_PLUS_COUNT - 1.
     */
    public static final int OFFSET_PLUS_COUNT = PLUS_CHANNEL_D_ADDR.length;

    /**
     * Each channel has its own array, so setVoltagePlus on one channel leaves the others at their
     * defaults.
     */
    private static float[] calPlusValues_A = new float[11];
    private static float[] calPlusValues_B = new float[11];
    private static float[] calPlusValues_C = new float[11];
    private static float[] calPlusValues_D = new float[11];

    static {
        // Copying, rather than pointing at DEFAULT_CAL_PLUS_VALUE, keeps later writes from
        // changing the defaults or the other channels.
        System.arraycopy(DEFAULT_CAL_PLUS_VALUE, 0 , calPlusValues_A, 0, DEFAULT_CAL_PLUS_VALUE.length);
        System.arraycopy(DEFAULT_CAL_PLUS_VALUE, 0 , calPlusValues_B, 0,DEFAULT_CAL_PLUS_VALUE.length);
        System.arraycopy(DEFAULT_CAL_PLUS_VALUE, 0 , calPlusValues_C, 0,DEFAULT_CAL_PLUS_VALUE.length);
        System.arraycopy(DEFAULT_CAL_PLUS_VALUE, 0 , calPlusValues_D, 0,DEFAULT_CAL_PLUS_VALUE.length);
    }

    /**
     * Decodes the bytes with getOffsetPlus into slot index of the channel's offset table; channel
     * ids outside 0 to 3 are ignored, and an index outside 0 to 10 throws
     * ArrayIndexOutOfBoundsException.
     */
    public static void setVoltageOffsetOfChannel(int channelId, int index, byte low_low,
                                                 byte low_hei, byte hei_low, byte hei_hei) {
        switch (channelId) {
            case 0:
                offsetChannelA[index] = getOffsetPlus(low_low, low_hei, hei_low, hei_hei);
                break;
            case 1:
                offsetChannelB[index] = getOffsetPlus(low_low, low_hei, hei_low, hei_hei);
                break;
            case 2:
                offsetChannelC[index] = getOffsetPlus(low_low, low_hei, hei_low, hei_hei);
                break;
            case 3:
                offsetChannelD[index] = getOffsetPlus(low_low, low_hei, hei_low, hei_hei);
                break;
            default:
                break;
        }
    }

    /**
     * An unknown channel id returns 0, and a known one returns 0.0f until its slot has been set.
     */
    public static float getVoltageOffsetOfChannel(int channelId, int volIndex) {
        float val = 0;
        switch (channelId) {
            case 0:
                val = offsetChannelA[volIndex];
                break;
            case 1:
                val = offsetChannelB[volIndex];
                break;
            case 2:
                val = offsetChannelC[volIndex];
                break;
            case 3:
                val = offsetChannelD[volIndex];
                break;
            default:
                break;
        }
        return val;
    }

    /**
     * Same decoding as setVoltageOffsetOfChannel, but it overwrites the default plus value copied
     * in by the static block.
     */
    public static void setVoltagePlus(int channelId, int volIndex, byte low_low, byte low_hei,
                                      byte hei_low, byte hei_hei) {
        switch (channelId) {
            case 0:
                calPlusValues_A[volIndex] = getOffsetPlus(low_low, low_hei, hei_low, hei_hei);
                break;
            case 1:
                calPlusValues_B[volIndex] = getOffsetPlus(low_low, low_hei, hei_low, hei_hei);
                break;
            case 2:
                calPlusValues_C[volIndex] = getOffsetPlus(low_low, low_hei, hei_low, hei_hei);
                break;
            case 3:
                calPlusValues_D[volIndex] = getOffsetPlus(low_low, low_hei, hei_low, hei_hei);
                break;
            default:
                break;
        }
    }

    public static float getVoltagePlus(int channelId, int volIndex) {
        float val = 0;
        switch (channelId) {
            case 0:
                val = calPlusValues_A[volIndex];
                break;
            case 1:
                val = calPlusValues_B[volIndex];
                break;
            case 2:
                val = calPlusValues_C[volIndex];
                break;
            case 3:
                val = calPlusValues_D[volIndex];
                break;
            default:
                // Unknown channel ids read channel A here, unlike getVoltageOffsetOfChannel, which
                // returns 0.
                val = calPlusValues_A[volIndex];
                break;
        }
        return val;
    }

    /**
     * The short cast loses nothing because the largest offset address is 0xAC; unknown channel ids
     * fall back to channel A.
     */
    public static short getVoltageOffsetAddr(int channelId, int volIndex) {
        short val = 0;
        switch (channelId) {
            case 0:
                val = (short) OFFSET_CHANNEL_A_ADDR[volIndex];
                break;
            case 1:
                val = (short) OFFSET_CHANNEL_B_ADDR[volIndex];
                break;
            case 2:
                val = (short) OFFSET_CHANNEL_C_ADDR[volIndex];
                break;
            case 3:
                val = (short) OFFSET_CHANNEL_D_ADDR[volIndex];
                break;
            default:
                val = (short) OFFSET_CHANNEL_A_ADDR[volIndex];
                break;
        }
        return val;
    }

    /**
     * Largest value is 0x1AC, which also fits a short; unknown channel ids fall back to channel A.
     */
    public static short getVoltagePlusAddr(int channelId, int volIndex) {
        short val = 0;
        switch (channelId) {
            case 0:
                val = (short) PLUS_CHANNEL_A_ADDR[volIndex];
                break;
            case 1:
                val = (short) PLUS_CHANNEL_B_ADDR[volIndex];
                break;
            case 2:
                val = (short) PLUS_CHANNEL_C_ADDR[volIndex];
                break;
            case 3:
                val = (short) PLUS_CHANNEL_D_ADDR[volIndex];
                break;
            default:
                val = (short) PLUS_CHANNEL_A_ADDR[volIndex];
                break;
        }
        return val;
    }

    /**
     * Assembles a little-endian 32-bit value from four bytes and scales it down by ZOOM_OFFSET_PLUS.
     */
    private static float getOffsetPlus(byte low_low, byte low_hei, byte hei_low, byte hei_hei) {
        // Bytes A0 86 01 00 in low_low to hei_hei order give 0x000186A0 = 100000; if hei_hei has
        // its top bit set, the int is negative.
        int tmp = (hei_hei & 0xFF) << 24 | ((hei_low & 0xFF) << 16)
                | ((low_hei & 0xFF) << 8) | (low_low & 0xFF);
        // Float division keeps the fraction: 100000 becomes 1.0f, and all four bytes 0xFF give -1,
        // which becomes -0.00001f.
        return tmp / (float) ZOOM_OFFSET_PLUS;
    }
}
