/*
 * Builds the integer codes that identify a protocol decoder bound to an input channel. Each
 * protocol has a small id in the low bits, from 1 to 10, and each channel has a number from 1 to 4
 * shifted into bits 16 and up. OR-ing the two gives a combined code, and every channel-protocol
 * pair is also spelled out as a named constant. getProtocolPluginType builds the same codes from
 * zero-based positions in the two lookup arrays and returns -1 when a position is out of range.
 */
package com.Ixteto.maxi.scope.serialdecoding.util;

import com.Ixteto.maxi.scope.util.ScopeConstant;

import java.io.Serializable;

public class Constants extends ScopeConstant implements Serializable
{
    // Protocol types
    public static final int PROTOCOL_CANHIGH             = 0x00000001;
    /**
     * The ids rise in steps of one up to 0xA for SPI and all fit in the low 16 bits, so they never
     * overlap a channel value, and OR-ing one with a channel gives the same result as adding them.
     */
    public static final int PROTOCOL_CANLOW              = 0x00000002;
    public static final int PROTOCOL_FLEXRAY             = 0x00000003;
    public static final int PROTOCOL_I2C                 = 0x00000004;
    public static final int PROTOCOL_LIN                 = 0x00000005;
    public static final int PROTOCOL_UART_RS232          = 0x00000006;
    public static final int PROTOCOL_USB_SINGLE_ENDED    = 0x00000007;
    public static final int PROTOCOL_SPI_CUSTOM          = 0x00000008;
    public static final int PROTOCOL_I2S                 = 0x00000009;
    public static final int PROTOCOL_SPI                 = 0x0000000A;

    // Channel types, combined with a protocol type
    public static final int PROTOCOL_CHANNEL_A           = 0x00010000;
    /**
     * Example: CANHIGH on channel A is 0x00010000 | 0x00000001 = 0x00010001. To split a code,
     * value & 0xFFFF gives the protocol id and value >>> 16 gives the channel number.
     */
    public static final int PROTOCOL_CHANNEL_A_CANHIGH   = (PROTOCOL_CHANNEL_A | PROTOCOL_CANHIGH);
    public static final int PROTOCOL_CHANNEL_A_CANLOW    = (PROTOCOL_CHANNEL_A | PROTOCOL_CANLOW);
    public static final int PROTOCOL_CHANNEL_A_FLEXRAY   = (PROTOCOL_CHANNEL_A | PROTOCOL_FLEXRAY);
    public static final int PROTOCOL_CHANNEL_A_I2C       = (PROTOCOL_CHANNEL_A | PROTOCOL_I2C);
    public static final int PROTOCOL_CHANNEL_A_LIN       = (PROTOCOL_CHANNEL_A | PROTOCOL_LIN);
    public static final int PROTOCOL_CHANNEL_A_UART      = (PROTOCOL_CHANNEL_A | PROTOCOL_UART_RS232);
    public static final int PROTOCOL_CHANNEL_A_USB       = (PROTOCOL_CHANNEL_A | PROTOCOL_USB_SINGLE_ENDED);
    public static final int PROTOCOL_CHANNEL_A_SPI_CUSTOM= (PROTOCOL_CHANNEL_A | PROTOCOL_SPI_CUSTOM);
    public static final int PROTOCOL_CHANNEL_A_I2S       = (PROTOCOL_CHANNEL_A | PROTOCOL_I2S);
    public static final int PROTOCOL_CHANNEL_A_SPI       = (PROTOCOL_CHANNEL_A | PROTOCOL_SPI);

    /**
     * Channel B is number 2 in the upper half.
     */
    public static final int PROTOCOL_CHANNEL_B           = 0x00020000;
    public static final int PROTOCOL_CHANNEL_B_CANHIGH   = (PROTOCOL_CHANNEL_B | PROTOCOL_CANHIGH);
    public static final int PROTOCOL_CHANNEL_B_CANLOW    = (PROTOCOL_CHANNEL_B | PROTOCOL_CANLOW);
    public static final int PROTOCOL_CHANNEL_B_FLEXRAY   = (PROTOCOL_CHANNEL_B | PROTOCOL_FLEXRAY);
    public static final int PROTOCOL_CHANNEL_B_I2C       = (PROTOCOL_CHANNEL_B | PROTOCOL_I2C);
    public static final int PROTOCOL_CHANNEL_B_LIN       = (PROTOCOL_CHANNEL_B | PROTOCOL_LIN);
    public static final int PROTOCOL_CHANNEL_B_UART      = (PROTOCOL_CHANNEL_B | PROTOCOL_UART_RS232);
    public static final int PROTOCOL_CHANNEL_B_USB       = (PROTOCOL_CHANNEL_B | PROTOCOL_USB_SINGLE_ENDED);
    public static final int PROTOCOL_CHANNEL_B_SPI_CUSTOM= (PROTOCOL_CHANNEL_B | PROTOCOL_SPI_CUSTOM);
    public static final int PROTOCOL_CHANNEL_B_I2S       = (PROTOCOL_CHANNEL_B | PROTOCOL_I2S);
    public static final int PROTOCOL_CHANNEL_B_SPI       = (PROTOCOL_CHANNEL_B | PROTOCOL_SPI);

    /**
     * Channel C is number 3, which sets the same bits as A and B together. Read the channel by
     * comparing the whole upper half (value >>> 16 == 3), not by testing a single bit, because a
     * bit test for A would also match every C code.
     */
    public static final int PROTOCOL_CHANNEL_C           = 0x00030000;
    public static final int PROTOCOL_CHANNEL_C_CANHIGH   = (PROTOCOL_CHANNEL_C | PROTOCOL_CANHIGH);
    public static final int PROTOCOL_CHANNEL_C_CANLOW    = (PROTOCOL_CHANNEL_C | PROTOCOL_CANLOW);
    public static final int PROTOCOL_CHANNEL_C_FLEXRAY   = (PROTOCOL_CHANNEL_C | PROTOCOL_FLEXRAY);
    public static final int PROTOCOL_CHANNEL_C_I2C       = (PROTOCOL_CHANNEL_C | PROTOCOL_I2C);
    public static final int PROTOCOL_CHANNEL_C_LIN       = (PROTOCOL_CHANNEL_C | PROTOCOL_LIN);
    public static final int PROTOCOL_CHANNEL_C_UART      = (PROTOCOL_CHANNEL_C | PROTOCOL_UART_RS232);
    public static final int PROTOCOL_CHANNEL_C_USB       = (PROTOCOL_CHANNEL_C | PROTOCOL_USB_SINGLE_ENDED);
    public static final int PROTOCOL_CHANNEL_C_SPI_CUSTOM= (PROTOCOL_CHANNEL_C | PROTOCOL_SPI_CUSTOM);
    public static final int PROTOCOL_CHANNEL_C_I2S       = (PROTOCOL_CHANNEL_C | PROTOCOL_I2S);
    public static final int PROTOCOL_CHANNEL_C_SPI       = (PROTOCOL_CHANNEL_C | PROTOCOL_SPI);

    /**
     * Channel D is number 4 and has a bit of its own; for example, D with I2S gives 0x00040009.
     */
    public static final int PROTOCOL_CHANNEL_D           = 0x00040000;
    public static final int PROTOCOL_CHANNEL_D_CANHIGH   = (PROTOCOL_CHANNEL_D | PROTOCOL_CANHIGH);
    public static final int PROTOCOL_CHANNEL_D_CANLOW    = (PROTOCOL_CHANNEL_D | PROTOCOL_CANLOW);
    public static final int PROTOCOL_CHANNEL_D_FLEXRAY   = (PROTOCOL_CHANNEL_D | PROTOCOL_FLEXRAY);
    public static final int PROTOCOL_CHANNEL_D_I2C       = (PROTOCOL_CHANNEL_D | PROTOCOL_I2C);
    public static final int PROTOCOL_CHANNEL_D_LIN       = (PROTOCOL_CHANNEL_D | PROTOCOL_LIN);
    public static final int PROTOCOL_CHANNEL_D_UART      = (PROTOCOL_CHANNEL_D | PROTOCOL_UART_RS232);
    public static final int PROTOCOL_CHANNEL_D_USB       = (PROTOCOL_CHANNEL_D | PROTOCOL_USB_SINGLE_ENDED);
    public static final int PROTOCOL_CHANNEL_D_SPI_CUSTOM= (PROTOCOL_CHANNEL_D | PROTOCOL_SPI_CUSTOM);
    public static final int PROTOCOL_CHANNEL_D_I2S       = (PROTOCOL_CHANNEL_D | PROTOCOL_I2S);
    public static final int PROTOCOL_CHANNEL_D_SPI       = (PROTOCOL_CHANNEL_D | PROTOCOL_SPI);

    /**
     * A position in this array is the channelIndex that getProtocolPluginType accepts: 0 for A up
     * to 3 for D.
     */
    public static final int[] CHANNEL_TYPES = { PROTOCOL_CHANNEL_A, PROTOCOL_CHANNEL_B, PROTOCOL_CHANNEL_C, PROTOCOL_CHANNEL_D };
    /**
     * The ids are listed in order, so protocolIndex is always the protocol id minus one: index 3
     * holds I2C (4) and index 9 holds SPI (0xA).
     */
    public static final int[] PROTOCOLPLUGIN_TYPES = { PROTOCOL_CANHIGH, PROTOCOL_CANLOW, PROTOCOL_FLEXRAY, PROTOCOL_I2C,
            PROTOCOL_LIN, PROTOCOL_UART_RS232, PROTOCOL_USB_SINGLE_ENDED, PROTOCOL_SPI_CUSTOM, PROTOCOL_I2S, PROTOCOL_SPI };


    /**
     * Combines a channel and a protocol by their array positions. Example: channelIndex 2 and
     * protocolIndex 3 give 0x00030000 | 0x00000004 = 0x00030004, which equals
     * PROTOCOL_CHANNEL_C_I2C. A channelIndex of 4 or a protocolIndex of 10 fails the range test
     * and yields -1.
     */
    public static int getProtocolPluginType(int channelIndex, int protocolIndex)
    {
        // -1 is the failure result; every valid code is positive, so it can never be mistaken for
        // one.
        int protocolPluginType = -1;
        // Both indexes must be non-negative and below the length of their array.
        if ( (channelIndex >= 0) &&
                (protocolIndex >= 0) &&
                (channelIndex  >= 0 && channelIndex  < CHANNEL_TYPES.length) &&
                (channelIndex  >= 0 && protocolIndex < PROTOCOLPLUGIN_TYPES.length) )
        {
            protocolPluginType = CHANNEL_TYPES[channelIndex] | PROTOCOLPLUGIN_TYPES[protocolIndex];
        }

        return protocolPluginType;
    }
}
