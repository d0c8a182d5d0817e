/*
 * Shared static constants for serial decoding: text labels for standard result fields, numeric ids
 * for each protocol, channel codes and one array grouping protocol ids.
 */
package com.Ixteto.maxi.scope.serialdecoding.util;

import java.io.Serializable;

/**
 * All the protocol constants
 * 
 */
@SuppressWarnings("serial")
public class SerialDecodingConstants implements Serializable {

	public static final String FIELD_PACKETNAME = "Packet";

	public static final String FIELD_ERROR = "Error";

	public static final String FIELD_TIMEDIFF = "Packet Time";

	public static final String FIELD_TIMESTART = "Start Time";

	public static final String FIELD_TIMEEND = "End Time";

	public static final String FIELD_VOLTMIN = "Min Voltage";

	public static final String FIELD_VOLTMAX = "Max Voltage";

	public static final String FIELD_VOLTDIFF = "Voltage Delta";

	public static final String FIELD_BUFFERID = "Buffer Id";

	public static final String FIELD_BUFFER = "Buffer No.";

	public static final String FIELD_PACKETNUMBER = "No";

	/**
	 * CANHIGH and CANLOW are written in decimal but equal 0x1000 and 0x1001, so the ids run
	 * without gaps from 0x1000 to 0x1009.
	 */
	public static final int PROTOCOL_CANHIGH = 4096;

	public static final int PROTOCOL_CANLOW = 4097;

	public static final int PROTOCOL_FLEXRAY = 0x1002;

	public static final int PROTOCOL_I2C = 0x1003;

	public static final int PROTOCOL_LIN = 0x1004;

	public static final int PROTOCOL_UART_RS232 = 0x1005;

	public static final int PROTOCOL_SPI = 0x1009;

	public static final int PROTOCOL_SPI_CUSTOM = 0x1007;

	public static final int PROTOCOL_I2S = 0x1008;

	public static final int PROTOCOL_USB_SINGLE_ENDED = 0x1006;

	/**
	 * Channel codes are multiples of 0x10000 with zero low 16 bits, and every protocol id fits
	 * within those bits, so the two ranges never overlap.
	 */
	public static final int PROTOCOL_CHANNEL_A = 0x10000;

	public static final int PROTOCOL_CHANNEL_B = 0x20000;

	public static final int PROTOCOL_CHANNEL_C = 0x30000;

	public static final int PROTOCOL_CHANNEL_D = 0x40000;

	/**
	 * Lists nine of the ten protocol ids, leaving out PROTOCOL_SPI_CUSTOM, in an order unlike
	 * their numeric values.
	 */
	public static final int[] PROTOCOLPLUGIN_TYPES = { PROTOCOL_CANHIGH,
			PROTOCOL_CANLOW, PROTOCOL_LIN, PROTOCOL_FLEXRAY, PROTOCOL_UART_RS232,
			PROTOCOL_SPI, PROTOCOL_I2S, PROTOCOL_I2C, PROTOCOL_USB_SINGLE_ENDED };

	private static final long serialVersionUID = -4552699331180190927L;

}
