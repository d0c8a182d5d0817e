/*
 * Builds the byte commands sent to a four-channel acquisition board and reads register values back
 * out of its status replies. Each write is an 8-byte frame built by combinSingleSendCMD: start
 * marker 0x55 0xAA, a 16-bit register address, a 16-bit value, then end marker 0xAA 0x55. The
 * public builders fill parallel address and value arrays, and combinMoreSendCMD joins their frames
 * in array order. Readback goes the other way: getReadStatusFirstIndexBySendCmd maps a register
 * address to a byte offset in a status reply, and getReadStatusBySendCmd reads the two bytes found
 * there. A few commands are prebuilt once in static fields, and the same arrays are handed to
 * every caller.
 */
package com.Ixteto.maxi.scope.Communication;

import com.Ixteto.maxi.scope.util.ScopeConstant;
import com.Ixteto.maxi.scope.util.ScopeUtil;

public class ScopeCmdHelper {

	private final static boolean useTestMode = false;

	/**
	 * Frame start marker; every frame from combinSingleSendCMD begins with these two bytes and
	 * ends with CMD_END_HEAD.
	 */
	public final static byte[] CMD_START_HEAD = { (byte) 0x55, (byte) 0xaa };
	public final static byte[] CMD_END_HEAD = { (byte) 0xaa, (byte) 0x55 };
	public final static byte[] MY_USE_HEAD = { (byte) 0x77, (byte) 0x77 };
	
	/**
	 * Status register at 0x0000; it lies outside the 0x8000 range, so combinSingleSendCMD only
	 * builds a frame for it when isGetStatus is true.
	 */
	private final static short ADDR_BD_STATUS = 0x0000;
	
	private final static short ADDR_AFE_CONF = (short) 0x8001;
	private final static short ADDR_PGA_CONF = (short) 0x8002;
	private final static short ADDR_CH_SW = (short) 0x8003;
	private final static short ADDR_POWERUP = (short) 0x8004;
	private final static short ADDR_TRIG_CONF = (short) 0x8005;
	private final static short ADDR_TRIG_PATTERN = (short) 0x8006;
	private final static short ADDR_TSG_CONF = (short) 0x8024;
	private final static short ADDR_TEST_MODE = (short) 0x8023;
	private final static short ADDR_WRCH_STA = (short) 0x8020;
	private final static short ADDR_WRCH1_ADDR = (short) 0x8011;
	private final static short ADDR_WRCH2_ADDR = (short) 0x8014;
	private final static short ADDR_WRCH3_ADDR = (short) 0x8017;
	private final static short ADDR_WRCH4_ADDR = (short) 0x801A;
	private final static short ADDR_WRCH1_LEN = (short) 0x8013;
	private final static short ADDR_PRECH1_LEN_L = (short) 0x8012;
	private final static short ADDR_WRSTATUS_RST = (short) 0x803A;
	private final static short ADDR_MASK_CHECK = (short) 0x8015;
	private final static short ADDR_POWERUP_TEST = (short) 0x8040;
	private final static short ADDR_START_CONV = (short) 0x8010;
	private final static short ADDR_PRECH1_LEN_H = (short) 0x8031;
	private final static short ADDR_RDDAT_CONF = (short) 0x8030;
	private final static short ADDR_START_RD = (short) 0x8007;
	private final static short ADDR_DDR_RW_MODE = (short) 0x803B;
	private final static short ADDR_DDR_RD_BANK = (short) 0x803C;
	private final static short ADDR_RESAM_LOW = (short) 0x8021;
	private final static short ADDR_RESAM_HIGH = (short) 0x8022;
	private final static short ADDR_FLASH_ADDR_H = (short) 0x8070;
	private final static short ADDR_FLASH_ADDR_L = (short) 0x8071;
	private final static short ADDR_FLASH_RDATA_H = (short) 0x8074;
	private final static short ADDR_FLASH_RDATA_L = (short) 0x8075;
	private final static short ADDR_FLASH_STATUS = (short) 0x8076;
	private final static short ADDR_CORRECT_RDDDR_CH1_L = (short) 0x8080;
	private final static short ADDR_CORRECT_RDDDR_CH1_H = (short) 0x8081;
	private final static short ADDR_CORRECT_RDDDR_CH2_L = (short) 0x8082;
	private final static short ADDR_CORRECT_RDDDR_CH2_H = (short) 0x8083;
	private final static short ADDR_CORRECT_RDDDR_CH3_L = (short) 0x8084;
	private final static short ADDR_CORRECT_RDDDR_CH3_H = (short) 0x8085;
	private final static short ADDR_CORRECT_RDDDR_CH4_L = (short) 0x8086;
	private final static short ADDR_CORRECT_RDDDR_CH4_H = (short) 0x8087;

	private final static short ADDR_CORRECT_LOC_CH1_L = (short) 0x8025;
	private final static short ADDR_CORRECT_LOC_CH1_H = (short) 0x8026;
	
	private final static short ADDR_CORRECT_LOC_CH2_L = (short) 0x8027;
	private final static short ADDR_CORRECT_LOC_CH2_H = (short) 0x8028;
	private final static short ADDR_CORRECT_LOC_CH3_L = (short) 0x8029;
	private final static short ADDR_CORRECT_LOC_CH3_H = (short) 0x802a;
	private final static short ADDR_CORRECT_LOC_CH4_L = (short) 0x802b;
	private final static short ADDR_CORRECT_LOC_CH4_H = (short) 0x802c;

	/**
	 * 分别是地址为每页的读数据长度, 读写器件选择， 每页采样的样本数量， 板卡采样开始地址时间差段范围
	 */
	private final static short ADDR_RDDAT_LEN = (short) 0x8009;
	private final static short ADDR_COMPRESS_COF_L = (short) 0x8046;
	private final static short ADDR_COMPRESS_COF_H = (short) 0x8045;
	private final static short ADDR_PKT_LEN = (short) 0x8041;
	private final static short ADDR_READ_OFFSET_L = (short) 0x8048;
	private final static short ADDR_READ_OFFSET_H = (short) 0x8047;

	/**
	 * 用于回读
	 */
	public final static short[] ADDR_READ_DEBUG_L = new short[] { ADDR_CORRECT_LOC_CH1_L, ADDR_CORRECT_LOC_CH2_L,
			ADDR_CORRECT_LOC_CH3_L, ADDR_CORRECT_LOC_CH4_L };
	/**
	 * Per-channel readback addresses 0x8025–0x802C, indexed by channel 0–3 and used by
	 * getScopeDebugLowInfo and getScopeDebugHeiInfo; the write side uses the 0x8080–0x8087
	 * registers in ADDR_WRITE_DEBUG_L/H instead.
	 */
	public final static short[] ADDR_READ_DEBUG_H = new short[] { ADDR_CORRECT_LOC_CH1_H, ADDR_CORRECT_LOC_CH2_H,
			ADDR_CORRECT_LOC_CH3_H, ADDR_CORRECT_LOC_CH4_H };
	/**
	 * 用于读写
	 */
	private final static short[] ADDR_WRITE_DEBUG_L = new short[] { ADDR_CORRECT_RDDDR_CH1_L, ADDR_CORRECT_RDDDR_CH2_L,
			ADDR_CORRECT_RDDDR_CH3_L, ADDR_CORRECT_RDDDR_CH4_L };
	private final static short[] ADDR_WRITE_DEBUG_H = new short[] { ADDR_CORRECT_RDDDR_CH1_H, ADDR_CORRECT_RDDDR_CH2_H,
			ADDR_CORRECT_RDDDR_CH3_H, ADDR_CORRECT_RDDDR_CH4_H };

	/**
	 * Channel start-address registers indexed by channel number 0–3, so index i selects the
	 * register for channel i+1.
	 */
	private final static short[] ADDR_WRCHx_ADDR = new short[] { ADDR_WRCH1_ADDR,
			ADDR_WRCH2_ADDR, ADDR_WRCH3_ADDR, ADDR_WRCH4_ADDR };
	// 掩码要与状态变量要对应上, 不然会出bug
	private final static int SET_MASK_LOW_INDEX = getReadStatusFirstIndexBySendCmd(ADDR_MASK_CHECK);

	private final static short[] ADD_SERIAL = { 0x800, 0x804, 0x808 };

	/**
	 * Prebuilt write of 1 to 0x8010; every getCollectionCmd call returns this same array.
	 */
	private final static byte[] COLLECTION_CMD = combinSingleSendCMD(ADDR_START_CONV, (short) 0x0001);
	/**
	 * A 16-byte request: bytes 0–7 write the mask register 0x8015 and bytes 8–15 request the
	 * status register. The static block fills it, passing isGetStatus true for the status frame
	 * because address 0x0000 would otherwise give an empty array and the 8-byte copy would fail.
	 * getRequestStatusCmd later patches byte 4.
	 */
	private final static byte[] REQUEST_STATUS_CMD = new byte[16];
	/**
	 * Prebuilt write of 1 to 0x803A, shared by all getResetCmd callers.
	 */
	private final static byte[] RESET_CMD = combinSingleSendCMD(ADDR_WRSTATUS_RST, (short) 0x0001);

	static {
		// 设置掩码
		System.arraycopy(combinSingleSendCMD(ADDR_MASK_CHECK, (short) 0x0, false), 0, REQUEST_STATUS_CMD, 0, 8);
		// 获取状态
		System.arraycopy(combinSingleSendCMD(ADDR_BD_STATUS, (short) 0x0, true), 0, REQUEST_STATUS_CMD, 8, 8);
	}

	// ---------------------这里是初始化 ---------------------------

	/**
	 * @param openCount    开始通道数
	 * @param forceSend    是否强制发送
	 * @param forceSendValue	强制发送值
	 * @return
	 */
	public static byte[] getOpenPowerCmd(int openCount, boolean forceSend, short forceSendValue) {
		byte[] returndata;
		if (forceSend) {
			returndata = combinSingleSendCMD(ADDR_POWERUP, forceSendValue);
		} else {
			// Sets the lowest openCount bits: openCount 3 adds 4, 2 and 1 for 0x0007. Zero or a
			// negative count leaves 0, and 16 gives all ones.
			short value = 0;
			while (openCount > 0) {
				value += (1 << (--openCount));
			}
			returndata = combinSingleSendCMD(ADDR_POWERUP, value);
		}
		return returndata;
	}

	/**
	 * @param value
	 * @return
	 */
	public static byte[] getGlobleResetCmd(short value) {
		return combinSingleSendCMD(ADDR_POWERUP_TEST, value);
	}
	
	/**
	 * 配置信息
	 * @param couplings
	 * @param attenuationTypeInfo 衰减软件设置值, 会转换成正确的配置值
	 * @param plusInfo            增益
	 * @return
	 */
	public static byte[] getConfigCmd(byte[] couplings, byte[] attenuationTypeInfo, byte[] plusInfo) {
		// Frames go out in this order: AFE 0x8001, PGA 0x8002, 0x8024, then 0x8023 cleared to 0.
		short[] addresss = new short[4];
		short[] values = new short[4];

		addresss[0] = ADDR_AFE_CONF; // 0x8001
		values[0] = getAFE(couplings, attenuationTypeInfo);
		addresss[1] = ADDR_PGA_CONF;
		values[1] = getPGA(plusInfo);

		addresss[2] = ADDR_TSG_CONF;// 0x8024
		values[2] = 0x0201; // 参数特别注意, 否则采集没有及时开始或者没有满的信号
		addresss[3] = ADDR_TEST_MODE;// 0x8023
		values[3] = 0x0;

		return combinMoreSendCMD(addresss, values);
	}

	// -----------------------------这里是采集 --------------------------------------

	public static byte[] getTrigCmd(byte chId, byte trigger, byte trigType, short trigLevel, int precacheLen,
			boolean collection) {
		// Splits the 32-bit length into 16-bit halves: 0x00012345 gives low 0x2345 and high
		// 0x0001. The short cast drops the sign bits that >> 16 copies in for negative lengths.
		short lowPrecacheLen = (short) (precacheLen & 0x0000ffff);
		short hightPrecacheLen = (short) ((precacheLen & 0xffff0000) >> 16);

		short[] prechxAddr = new short[4];
		short[] prechxValue = new short[4];

		prechxAddr[0] = ADDR_PRECH1_LEN_L; //0x8012
		prechxAddr[1] = ADDR_PRECH1_LEN_H; //0x8031

		prechxValue[0] = lowPrecacheLen;
		prechxValue[1] = hightPrecacheLen;
		prechxAddr[2] = ADDR_TRIG_CONF;	//0x8005
		prechxValue[2] = getTrigSendValue(chId, trigger, trigType, trigLevel);

		// 设置触发模式
		prechxAddr[3] = ADDR_TRIG_PATTERN;
		prechxValue[3] = !collection ? (short) (0x0000) : (short) (0x0002);

		return combinMoreSendCMD(prechxAddr, prechxValue);
	}

	/**
	 * All-zero trigger: four frames carrying precache length 0, trigger register 0 and pattern 0.
	 */
	public static byte[] getCloseTrigCmd() {
		return getTrigCmd((byte) 0, (byte) 0, (byte) 0, (short) 0, (byte) 0, false);
	}
	
	/**
	 * 设置地址
	 * @param openState
	 * @param chAddrStart   channel sart
	 * @return
	 */
	public static byte[] getChangeChannelCmd(int[] openState, short[] chAddrStart) {
		byte lastState = 0;
		byte[] temp_byte = new byte[] { 0x01, 0x02, 0x04, 0x08 };
		int length = openState.length; // 获取通道长度
		int opennum = 0;
		// An openState entry other than -1 marks the channel open and sets its bit in lastState;
		// {0,-1,5,7} gives 0x0D with three open channels.
		for (int i = 0; i < length; i++) {
			if (openState[i] != -1) { //不为-1 打开
				opennum++;
				lastState |= (temp_byte[i]);
			}
		}

		// [+1是指8003(ch_sw)的值]
		short[] addresss2 = new short[opennum + 1];
		short[] values2 = new short[opennum + 1];
		int index = 0;

		// chAddrStart is consumed in open-channel order, not by channel number: for {0,-1,5,7},
		// entries 0, 1 and 2 go to the channel 1, 3 and 4 registers. The loop reads
		// openState[0..3], so it needs four entries, and chAddrStart needs one entry per open
		// channel.
		for (int i = 0; i < 4; i++) {
			if (openState[i] != -1) {
				addresss2[index] = ADDR_WRCHx_ADDR[i];
				values2[index] = chAddrStart[index];
				index++;
			}
		}
		// The channel switch frame goes last, after all address frames.
		addresss2[opennum] = ADDR_CH_SW;
		values2[opennum] = lastState;
		return combinMoreSendCMD(addresss2, values2);
	}

	public static byte[] getChannelAddrCmd(int[] openState, short[] chAddrStart) {
		// Sized by chAddrStart, not by the open count. If fewer channels are open, the leftover
		// slots keep address 0, which is outside 0x8000 and so adds no frame.
		short[] addresss = new short[chAddrStart.length];
		short[] values = new short[addresss.length];
		int index = 0;

		for (int i = 0; i < 4; i++) {
			// Stops once every chAddrStart entry is placed, so any further open channels are left
			// out.
			if (index >= addresss.length) {
				break;
			}

			if (openState[i] != -1) {
				addresss[index] = ADDR_WRCHx_ADDR[i];
				values[index] = chAddrStart[index];
				index++;
			}
		}

		return combinMoreSendCMD(addresss, values);
	}
	
	public static byte[] getCacheLenCmd(int[] openState, short cacheLen) {
	    int opennum = 0;
	    for (int i = 0; i < 4; i++) {
	        if (openState[i] != -1) {
	            opennum++;
	        }
	    }
	    
	    short[] addresss = new short[opennum];
	    short[] values = new short[addresss.length];
	    int index = 0;
	    
	    // Each open channel adds one frame for the same register 0x8013 with the same cacheLen, so
	    // three open channels give three identical 8-byte frames.
	    for (int i = 0; i < 4; i++) {
	        if (openState[i] != -1) {
	            addresss[index] = ADDR_WRCH1_LEN;
	            values[index] = cacheLen;
	            index++;
	        }
	    }
	    return combinMoreSendCMD(addresss, values);
	}

	/**
	 * 设置掩码
	 * @param limiteMask
	 * @return
	 */
	public static byte[] getRequestStatusCmd(byte limiteMask) {
		// Patches the first value byte of the mask frame in the shared array and returns that
		// array. Every caller holds the same bytes, and a later call changes them. Which half of
		// the value byte 4 holds depends on ScopeUtil's byte order.
		REQUEST_STATUS_CMD[4] = limiteMask;
		return REQUEST_STATUS_CMD;
	}

	/**
	 * 开始采集
	 * @return
	 */
	public static byte[] getCollectionCmd() {
		return COLLECTION_CMD;
	}

	/**
	 * @param everyReadLen
	 * @return
	 */
	public static byte[] getSetEveryReadLenCmd(short everyReadLen) {
		return combinSingleSendCMD(ADDR_RDDAT_LEN, everyReadLen);
	}

	/**
	 * @param sample
	 * @return
	 */
	public static byte[] getResamLowCmd(short sample) {
		return combinSingleSendCMD(ADDR_RESAM_LOW, sample);
	}

	/**
	 * @param sample
	 * @return
	 */
	public static byte[] getResamHeiCmd(short sample) {
		return combinSingleSendCMD(ADDR_RESAM_HIGH, sample);
	}

	/**
	 * @return
	 */
	public static byte[] getResetCmd() {
		return RESET_CMD;
	}

	public static byte[] getRWMode(byte mode) {
		// Mode 0x02 is sent as 0; every other mode is sent as given.
		return combinSingleSendCMD(ADDR_DDR_RW_MODE, (mode == 0x02) ? (byte) 0x00 : mode);
	}

	/**
	 * @param cmd  发送的命令缓存
	 * @param data 板卡返回的信息
	 * @return
	 */
	public static short getReadStatusBySendCmd(short cmd, byte[] data) {
		int readLowStart;
		short returnData = 0x0000;
		// Returns 0 for null data, for an offset past the end, or when fewer than two bytes remain
		// at the offset, so 0 can't be told apart from a real zero reading.
		if (data != null) {
			readLowStart = getReadStatusFirstIndexBySendCmd(cmd);
			if (readLowStart >= 0 && readLowStart < data.length - 1) {
				// The low byte sits at the offset and the high byte right after it; for 0x8005 the
				// offset is 10, so bytes 10 and 11 are read.
				byte lowValue = data[readLowStart];
				byte heiValue = data[readLowStart + 1];
				returnData = ScopeUtil.getShortValueFromByteArray(heiValue, lowValue);
			}
		}
		return returnData;
	}

	/**
	 * @param chId                       ddr通道
	 * @param rcvOriginalSampleLengthKB  每次读的长度
	 * @param scopeSmapleSpaceLow        采样间隔低位
	 * @param scopeSmapleSpaceHeight     采样间隔高位
	 * @param rcvSampleCount             每包样本数量
	 * @param pointOffsetPositionLow     读取偏移低位
	 * @param pointOffsetPositionHeight  读取偏移高位
	 * @param pageNum                    页号
	 * @return
	 */
	public static byte[] getReadSampleConfigCmd(byte chId, short rcvOriginalSampleLengthKB,
			short scopeSmapleSpaceLow, short scopeSmapleSpaceHeight, short rcvSampleCount,
			short pointOffsetPositionLow, short pointOffsetPositionHeight, short pageNum) {
		short[] addresss = new short[8];
		short[] values = new short[8];
		addresss[0] = ADDR_RDDAT_CONF; 
		// Channel in the high byte and page in the low byte: chId 1 with page 3 gives 0x0103. A
		// page above 255 carries into the channel byte.
		values[0] = (short) ((chId << 8) + pageNum);
		addresss[1] = ADDR_RDDAT_LEN;
		values[1] = rcvOriginalSampleLengthKB;
		addresss[2] = ADDR_COMPRESS_COF_H;
		values[2] = scopeSmapleSpaceHeight;
		addresss[3] = ADDR_COMPRESS_COF_L;
		values[3] = scopeSmapleSpaceLow;
		addresss[4] = ADDR_PKT_LEN;
		values[4] = rcvSampleCount;
		addresss[5] = ADDR_READ_OFFSET_H;
		values[5] = pointOffsetPositionHeight;
		addresss[6] = ADDR_READ_OFFSET_L;
		values[6] = pointOffsetPositionLow;
		// Frames go out in array order, so this start-read write follows every read setting above.
		addresss[7] = ADDR_START_RD;
		values[7] = 0x0000;

		return combinMoreSendCMD(addresss, values);
	}

	/**
	 * 触发数据组包  寄存器
	 * @param chId
	 * @param trigger
	 * @param trigType
	 * @param trigLevel
	 * @return
	 */
	public static short getTrigSendValue(byte chId, byte trigger, byte trigType, short trigLevel) {
		short returnLevel = 0x0000;
		// Layout: bits 14–15 channel, bit 13 trigger, bit 12 type, bits 0–11 level; chId 2,
		// trigger 1, type 0, level 0x800 gives 0xA800. Only the level is masked, so a trigger or
		// trigType above 1 spills into higher bits, and chId bits above 3 fall off the 16-bit
		// result.
		returnLevel |= (chId << 14);

		returnLevel |= (trigger << 13);
		returnLevel |= (trigType << 12);

		returnLevel |= ((short) (trigLevel & 0x0FFF));
		return returnLevel;
	}

	/**
	 * @param cumulativeLow
	 * @param cumulativeHei
	 * @return
	 */
	public static byte[] getOffsetPlusCmd(short cumulativeLow, short cumulativeHei) {
		short[] addresss = new short[3];
		short[] values = new short[3];

		addresss[0] = ADDR_FLASH_ADDR_L;
		addresss[1] = ADDR_FLASH_ADDR_H;
		addresss[2] = ADDR_FLASH_STATUS;

		values[0] = cumulativeLow;
		values[1] = cumulativeHei;
		// Frame order is flash address low, then high, then 1 into the flash status register
		// 0x8076.
		values[2] = 0x0001;
		return combinMoreSendCMD(addresss, values);
	}

	private static int getReadStatusFirstIndexBySendCmd(short cmd) {
		int readStart = 0;
		// 0x8010 is a special case mapped to offset 0x40 (64) instead of the 0x20 (32) the general
		// rule would give.
		if (cmd == ADDR_START_CONV) {
			readStart = 0x0040;
		} else {
			// Otherwise the offset is twice the address low byte, two bytes per register: 0x8031
			// gives 0x62 (98), and 0x0000 gives 0.
			cmd &= (0x00ff);
			readStart = cmd << 1;
		}

		return readStart;
	}

	/**
	 * 设置数字同步偏差
	 * @param debugInfo
	 * @return
	 */
	public static byte[] getConfigDebugInfoCmd(short[] debugInfo) {
		short[] addresss = new short[8];
		short[] values = new short[8];
		int temp;

		for (int i = 0; i < 4; i++) {
			addresss[i * 2] = ADDR_WRITE_DEBUG_L[i];
			addresss[i * 2 + 1] = ADDR_WRITE_DEBUG_H[i];
			// Each channel value is scaled by 1024 and split into 16-bit halves. 100 becomes
			// 102400 = 0x00019000, giving low 0x9000 and high 0x0001; -1 becomes 0xFFFFFC00,
			// giving low 0xFC00 and high 0xFFFF. debugInfo needs at least four entries.
			temp = (debugInfo[i] << 10);
			values[i * 2] = ((short) (temp & 0x0000ffff));
			values[i * 2 + 1] = ((short) ((temp & 0xffff0000) >> 16));
		}
		return combinMoreSendCMD(addresss, values);
	}

	/**
	 *  设置波形校准值
	 * @param debugInfo
	 * @return
	 */
	public static byte[] getConfigDebugInfoCmd(short[][] debugInfo) {
		short[] addresss = new short[8];
		short[] values = new short[8];

		// Rows are sent unscaled: debugInfo[i][0] goes to the channel's low register and
		// debugInfo[i][1] to its high register. Four rows of at least two entries are read.
		for (int i = 0; i < 4; i++) {
			addresss[i * 2] = ADDR_WRITE_DEBUG_L[i];
			addresss[i * 2 + 1] = ADDR_WRITE_DEBUG_H[i];
			values[i * 2] = debugInfo[i][0];
			values[i * 2 + 1] = debugInfo[i][1];
		}
		return combinMoreSendCMD(addresss, values);
	}

	/**
	 * @param address
	 * @param value
	 * @return
	 */
	private static byte[] combinSingleSendCMD(short address, short value) {
		return combinSingleSendCMD(address, value, false);
	}

	/**
	 * 将发送的信息组包成8单位能看的byte
	 * 寄存器
	 * @param address
	 * @param value
	 * @param isGetStatus  要读就true 不读就false
	 * @return 地址不在0x8000段且不读状态时返回空数组
	 */
	private static byte[] combinSingleSendCMD(short address, short value, boolean isGetStatus) {
		byte[] single_send_cmd;
		// Frames are built for any address in 0x8000–0x8FFF, or for any address at all when
		// isGetStatus is true. Other addresses yield an empty array, which combinMoreSendCMD then
		// adds as nothing.
		if (isGetStatus || (address & 0xf000) == 0x8000) {
			single_send_cmd = new byte[8];
			int index = 0;
			System.arraycopy(CMD_START_HEAD, 0, single_send_cmd, index, 2);
			index += 2;

			// Address and value bytes come from ScopeUtil.getByteArrayFromShortValue, so their
			// byte order follows that helper; the two-byte copy needs it to return at least two
			// bytes.
			byte[] addressBytes = getSendCmDByte(address);
			System.arraycopy(addressBytes, 0, single_send_cmd, index, 2);
			index += 2;

			byte[] valueBytes = getSendCmDByte(value);
			System.arraycopy(valueBytes, 0, single_send_cmd, index, 2);
			index += 2;

			System.arraycopy(CMD_END_HEAD, 0, single_send_cmd, index, 2);
			index += 2;
		} else {
			single_send_cmd = new byte[0];
		}

		return single_send_cmd;
	}

	private static byte[] combinMoreSendCMD(short[] address, short[] value) {
		byte[] more_send_cmd = null;
		int addressCount = address.length;//获取长度
		int valueCount = value.length;
		// Mismatched array lengths or empty arrays give an empty command rather than a partial
		// one.
		if (addressCount == valueCount && addressCount != 0) {
			// Frames are staged in a 512-byte buffer, room for 64 frames, and the result is
			// trimmed to the bytes written.
			byte[] temp = new byte[1024 >> 1];
			int current_index = 0;
			for (int index = 0; index < addressCount; index++) {
				byte[] result_byte = combinSingleSendCMD(address[index], value[index]);
				int current_length = result_byte.length;
				System.arraycopy(result_byte, 0, temp, current_index, current_length);
				current_index += current_length;
			}

			more_send_cmd = new byte[current_index];
			System.arraycopy(temp, 0, more_send_cmd, 0, current_index);
		} else {
			more_send_cmd = new byte[0];
		}
		return more_send_cmd;
	}

	private static byte[] getSendCmDByte(short cmd) {
		return ScopeUtil.getByteArrayFromShortValue(cmd);
	}

	// ----------------------------------------------------------
	//
	// ----------------------------------------------------------
	 
	public static short getAFE(byte[] couplings, byte[] attenuationTypeInfo) {
		byte coupling = 0x00;

		// Bit i is set for each nonzero coupling entry; with at most four entries this fills bits
		// 0–3.
		for (int i = 0; i < couplings.length; i++) {
			if (couplings[i] != 0) {
				coupling += (byte) (1 << i);
			}
		}
		
		byte attenuationCenti = 0x00;
		byte attenutaionTwo = 0x00;
		// Each channel sets its bit either in the nonzero group (shifted to bits 4–7) or in the
		// zero group (bits 8–11), never both.
		for (int i = 0; i < attenuationTypeInfo.length; i++) {
			if (attenuationTypeInfo[i] != 0) {
				attenuationCenti += (byte) (1 << i);
			} else {
				attenutaionTwo += (byte) (1 << i);
			}
		}

		// Example: couplings {1,0,0,1} give 0x9, and attenuation {1,0,1,1} gives 0xD and 0x2, so
		// the result is 0x9 + 0xD0 + 0x200 = 0x2D9. The fields only stay apart with four or fewer
		// entries.
		return (short) (coupling + (attenuationCenti << 4) + (attenutaionTwo << 8));
	}

	/**
	 * 每个通道的增益占4位
	 * 
	 * @param influenceInfo
	 * @return
	 */
	public static short getPGA(byte[] influenceInfo) {
		int returnInt = 0x0000;
		for (int i = 0; i < influenceInfo.length; i++) {
			// Each entry is added unmasked into its nibble, so {1,2,3,4} gives 0x4321; only values
			// 0–15 stay within their own 4 bits.
			returnInt += (influenceInfo[i] << (i * 4));
		}
		return (short) returnInt;
	}

	/**
	 * @param cpValueIndex  耦合方式
	 * @param couplings	获取
	 */
	public static void getCoupling(int[] cpValueIndex, byte[] couplings) {
		// Index 1 maps to 1, and every other index, including unknown ones, maps to 0; both arrays
		// need four entries.
		for (int i = 0; i < 4; i++) {
			if(cpValueIndex[i] == 0){
				// DC:0 AC:1.
				couplings[i] = 0;
			} else if (cpValueIndex[i] == 1) {
				couplings[i] = 1;
			} else {
				couplings[i] = 0;
			}
		}
	}

	/**
	 * 从存的值中变换成采集时的衰减级数
	 * @param CouplingValuesIndex  硬编的常量表
	 * @param attenuations     	   获取
	 * @param influenceInfo		   获取
	 */
	public static void getPlusAndAttenuationType(int[] CouplingValuesIndex, byte[] attenuations, byte[] influenceInfo) {
		for (int i = 0; i < 4; i++) {
			int cpValueIndex = CouplingValuesIndex[i];
			// Entries are 1-based indexes into the ScopeConstant tables, so an index of 0 reads
			// position -1 and throws.
			attenuations[i] = ScopeConstant.ATTENUATION[cpValueIndex-1];
			influenceInfo[i] = ScopeConstant.PLUS[cpValueIndex-1];
		}
	}

	// ----------------------------------------------------------
	//
	// ----------------------------------------------------------
	public static short getTriggerConfig(byte[] cmd) {
		// Each reader below takes a status reply and returns the 16-bit value at the offset
		// getReadStatusFirstIndexBySendCmd gives for its register, or 0 when that value can't be
		// read.
		return getReadStatusBySendCmd(ADDR_TRIG_CONF, cmd);
	}

	public static short getCollectionConfig(byte[] cmd) {
		// Reads at offset 64 because of the 0x8010 special case.
		return getReadStatusBySendCmd(ADDR_START_CONV, cmd);
	}

	public static short getRWModeConfig(byte[] cmd) {
		return getReadStatusBySendCmd(ADDR_DDR_RW_MODE, cmd);
	}

	public static short getReadPageConfig(byte[] cmd) {
		return getReadStatusBySendCmd(ADDR_DDR_RD_BANK, cmd);
	}

	public static short getChannelSwitchConfig(byte[] cmd) {
		return getReadStatusBySendCmd(ADDR_CH_SW, cmd);
	}

	public static short getAfeConfig(byte[] cmd) {
		return getReadStatusBySendCmd(ADDR_AFE_CONF, cmd);
	}

	public static short getPgaConfig(byte[] cmd) {
		return getReadStatusBySendCmd(ADDR_PGA_CONF, cmd);
	}

	public static short getCacheLengthConfig(byte[] cmd) {
		return getReadStatusBySendCmd(ADDR_WRCH1_LEN, cmd);
	}

	public static short getPreCacheLengthLowConfig(byte[] cmd) {
		return getReadStatusBySendCmd(ADDR_PRECH1_LEN_L, cmd);
	}

	public static short getPreCacheLengthHeiConfig(byte[] cmd) {
		return getReadStatusBySendCmd(ADDR_PRECH1_LEN_H, cmd);
	}

	public static short getResamHeiConfig(byte[] cmd) {
		return getReadStatusBySendCmd(ADDR_RESAM_HIGH, cmd);
	}

	public static short getResamLowConfig(byte[] cmd) {
		return getReadStatusBySendCmd(ADDR_RESAM_LOW, cmd);
	}

	/**
	 * @param status
	 * @param channelIndex
	 * @return
	 */
	public static short getScopeDebugLowInfo(byte[] status, int channelIndex) {
		// channelIndex 0–3 picks offset 74, 78, 82 or 86; the matching high halves from
		// getScopeDebugHeiInfo sit at 76, 80, 84 and 88.
		return getReadStatusBySendCmd(ADDR_READ_DEBUG_L[channelIndex], status);
	}

	/**
	 * @param status
	 * @param channelIndex
	 * @return
	 */
	public static short getScopeDebugHeiInfo(byte[] status, int channelIndex) {
		return getReadStatusBySendCmd(ADDR_READ_DEBUG_H[channelIndex], status);
	}

	public static boolean isUseOffsetPlusConfig(byte[] cmd) {
		// True only when the value read at offset 236 (register 0x8076) equals 0x0100.
		boolean isUseOffsetPlus = getReadStatusBySendCmd(ADDR_FLASH_STATUS, cmd) == (short) 0x0100;
		return isUseOffsetPlus;
	}

	public static int getOffsetPlusLowIndex() {
		// Offset 234 for 0x8075; the high half at 0x8074 maps to 232, just before it.
		return getReadStatusFirstIndexBySendCmd(ADDR_FLASH_RDATA_L);
	}

	public static int getOffsetPlusHeiIndex() {
		return getReadStatusFirstIndexBySendCmd(ADDR_FLASH_RDATA_H);
	}

	public static short getScopePowerUpConfig(byte[] cmd) {
		return getReadStatusBySendCmd(ADDR_POWERUP, cmd);
	}

	public static boolean checkMaskFromGetStatus(byte[] status, byte checkMask, int checkCount) {
		boolean result = true;

		if (status[SET_MASK_LOW_INDEX] != checkMask || checkCount != 1) {
			StringBuilder info = new StringBuilder();
		}

		// SET_MASK_LOW_INDEX is 42, derived from the same 0x8015 address that REQUEST_STATUS_CMD
		// writes, so the mask set by getRequestStatusCmd is compared at its readback position. The
		// result is simply whether that byte equals checkMask.
		result = status[SET_MASK_LOW_INDEX] == checkMask ? true : false;

		return result;
	}

	/**
	 * @return 获取 {0x800, 0x804, 0x808};
	 */
	public static short[] getSerialADDR() {
		// Returns the shared static array, so a caller that writes into it changes it for
		// everyone.
		return ADD_SERIAL;
	}

	/**
	 * @param serialNo 序列号
	 * @return 将序列号组包
	 */
	public static byte[] comSerialNoSendCMD(int serialNo) {
		// Returns the whole 512-byte buffer: the high-half frame in bytes 0–7, the low-half frame
		// in bytes 8–15 and zeros after. serialNo 0x00012345 sends 0x0001, then 0x2345.
		byte[] sendCMD = new byte[1024 >> 1];
		byte[] cmd;

		cmd = combinSingleSendCMD(ADDR_FLASH_ADDR_H, (short) (serialNo >> 16));
		System.arraycopy(cmd, 0, sendCMD, 0, cmd.length);

		cmd = combinSingleSendCMD(ADDR_FLASH_ADDR_L, (short) (serialNo));
		// The destination offset is cmd.length (8), which places the second frame right after the
		// first.
		System.arraycopy(cmd, 0, sendCMD, cmd.length, cmd.length);

		return sendCMD;
	}
	/**
	 *  读或写Flash
	 * @param readOrWrite
	 * @return 
	 */
	public static byte[] comFlashStatusSendCMD(short readOrWrite) {
		// Like comSerialNoSendCMD, the result is 512 bytes with one frame in bytes 0–7 and zeros
		// after.
		byte[] sendCMD = new byte[1024 >> 1];
		byte[] cmd;

		cmd = combinSingleSendCMD(ADDR_FLASH_STATUS, readOrWrite);
		System.arraycopy(cmd, 0, sendCMD, 0, cmd.length);

		return sendCMD;
	}
	/**
	 *  单个读写操作
	 * @param oldSendCMD
	 * @param readOrWrite
	 * @return
	 */
	public static byte[] comSinleStatusSendCMD(byte[] oldSendCMD, short readOrWrite) {
		byte[] cmd;
		// isGetStatus forces a frame even though 0x0000 is outside the 0x8000 range. The frame
		// overwrites the caller's first 8 bytes in place, so oldSendCMD needs at least 8 bytes,
		// and the same array is returned.
		cmd = combinSingleSendCMD(ADDR_BD_STATUS, readOrWrite, true);
		System.arraycopy(cmd, 0, oldSendCMD, 0, cmd.length);
		return oldSendCMD;
	}

}
