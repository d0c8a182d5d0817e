/*
 * Describes a serial frame as an ordered list of named bit fields, configures how it is captured,
 * and checks decoded frames. The constructor first sets default decode settings, then the capture
 * setup on channel 0, then the table columns and the field list. getPacketFields hands that list
 * out for the packet type "Data". getPacketFieldLength works out the bit length of the Payload
 * from the decoded "PayLoad Length" value. isValid inspects the decoded field strings in a fixed
 * priority order and returns an error, a frame label, or null.
 */
package com.Ixteto.maxi.scope.serialdecoding.protocol;

import android.annotation.SuppressLint;

import com.Ixteto.maxi.scope.serialdecoding.abstracts.BaseProtocolPacketField;
import com.Ixteto.maxi.scope.serialdecoding.abstracts.BaseProtocolPlugin;
import com.Ixteto.maxi.scope.serialdecoding.entity.PacketFieldEndDefinition;
import com.Ixteto.maxi.scope.serialdecoding.entity.PacketSignalEdgeCondition;
import com.Ixteto.maxi.scope.serialdecoding.entity.PacketValidity;
import com.Ixteto.maxi.scope.serialdecoding.entity.ProtocolBaudRate;
import com.Ixteto.maxi.scope.serialdecoding.entity.ProtocolBitEncoding;
import com.Ixteto.maxi.scope.serialdecoding.entity.ProtocolBitStuffingDefinition;
import com.Ixteto.maxi.scope.serialdecoding.entity.ProtocolChannelDefinition;
import com.Ixteto.maxi.scope.serialdecoding.entity.ProtocolDecodedField;
import com.Ixteto.maxi.scope.serialdecoding.entity.ProtocolPacketField;
import com.Ixteto.maxi.scope.serialdecoding.entity.ProtocolTableColumn;
import com.Ixteto.maxi.scope.serialdecoding.enums.SerialBitEncoding;
import com.Ixteto.maxi.scope.serialdecoding.enums.SerialDisplayFormat;
import com.Ixteto.maxi.scope.serialdecoding.enums.SignalEdge;
import com.Ixteto.maxi.scope.util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The lint rule is suppressed because channelDetails and packetStartConditions are HashMaps keyed
 * by Integer.
 */
@SuppressLint("UseSparseArrays")
public class SPI extends BaseProtocolPlugin {

	private static final long serialVersionUID = -1143271645823936327L;

	/**
	 * Built once by setPacketFields; getPacketFields returns this same list instance, so a caller
	 * that changes it changes this plugin's definition.
	 */
	private List<BaseProtocolPacketField> dataPackets;

    public SPI() {
		initDefautData();

		this.protocol = "SPI";

		// Accepted baud range runs from 0 to 10,000,000.
		this.baudRate = new ProtocolBaudRate(0, 10000000, true);
		this.bitEncoding = new ProtocolBitEncoding(SerialBitEncoding.NRZL);    //编码方式
		this.bitStuffing = new ProtocolBitStuffingDefinition(8,2,false);

		this.channelDetails = new HashMap<Integer, ProtocolChannelDefinition>();
		// Only channel 0 is defined, and the packet start condition below refers to that same
		// channel.
		this.channelDetails.put(0, new ProtocolChannelDefinition("Data", false, 2.4e3f, Float.NaN));
		
		this.packetStartConditions = new HashMap<>();
		this.packetStartConditions.put(0, new PacketSignalEdgeCondition(SignalEdge.Falling, 0));

		List<String> types = new ArrayList<String>();
		types.add("Data");
		// packetTypes and packetsFollowingStartCondition are separate ArrayLists filled from
		// types, so changing one does not change the other.
		this.packetTypes = new ArrayList<String>();
		this.packetTypes.addAll(types);
		this.packetsFollowingStartCondition = new ArrayList<String>();
		this.packetsFollowingStartCondition.addAll(types);

		setTableColumns();
		setPacketFields();
	}
	
	/**
	 * Fills the inherited decode settings with fixed starting values; the constructor calls it
	 * first, and no later constructor step sets these fields.
	 */
	private void initDefautData() {
		this.decodeProtocolEnabled = true;
		this.decodeThreshold1 = 0;
		this.decodeThreshold2 = 0;
		this.decodeIo = -10;
		this.decodeSLK = -5;
		this.decodeSel = -5;
		this.decodeA = 0;
		this.decodeB = 0;
		this.decodeShowInTableEncodingIndex = 0;
		this.decodeShowInGraphEncodingIndex = 0;
		
		this.decodeProtocolBaudRateValue = 19200;
	}
	
	private void setTableColumns() {
		this.tableColumnsList = new ArrayList<ProtocolTableColumn>();

		// Three table columns, all shown in binary format: the data value and its start and end
		// times.
		this.tableColumnsList.add(new ProtocolTableColumn("data", SerialDisplayFormat.Binary, true));
		this.tableColumnsList.add(new ProtocolTableColumn("Start Time", SerialDisplayFormat.Binary, true));
		this.tableColumnsList.add(new ProtocolTableColumn("End Time", SerialDisplayFormat.Binary, true));
	}

	/**
	 * Field widths are in bits. TSS, Payload and DTS have length -1: TSS and DTS carry an end
	 * definition built from a list holding "1", and Payload names "PayLoad Length". The fixed
	 * widths from FSS through Cycle Count add up to 2+2+5+11+7+11+6 = 44 bits, and 26 more bits
	 * follow the Payload.
	 */
	private void setPacketFields() {
		this.dataPackets = new ArrayList<BaseProtocolPacketField>();
		
		List<String> tss = new ArrayList<String>();
		tss.add("1");
		this.dataPackets.add(new ProtocolPacketField("TSS", -1, false, false, null, null, null, null, new PacketFieldEndDefinition(tss, 25, false), null, null, null, 0));

		this.dataPackets.add(new ProtocolPacketField("FSS", 1, false, false, null, null, null, null, null, null, null, null, 0));
		this.dataPackets.add(new ProtocolPacketField("BSS", 2, false, false, null, null, null, null, null, null, null, null, 0));
		this.dataPackets.add(new ProtocolPacketField("Reserved Bit", 1, true, false, null, null, null, null, null, null, null, null, 0));
		this.dataPackets.add(new ProtocolPacketField("Payload Preamble Indicator", 1, true, false, null, null, null, null, null, null, null, null,0));
		this.dataPackets.add(new ProtocolPacketField("Null Frame Indicator", 1, true, false, null, null, null, null, null, null, null, null, 0));
		this.dataPackets.add(new ProtocolPacketField("Sync Frame Indicator", 1, true, false, null, null, null, null, null, null, null, null, 0));
		this.dataPackets.add(new ProtocolPacketField("Startup Frame Indicator", 1, true, false, null, null, null, null, null, null, null, null, 0));
		
		this.dataPackets.add(new ProtocolPacketField("Frame ID", 11, true, true, null, null, null, null, null, null, null,null,0));
		this.dataPackets.add(new ProtocolPacketField("PayLoad Length", 7, true, true, null, null, null, null, null, null, null, null, 0));
		this.dataPackets.add(new ProtocolPacketField("Header CRC", 11, true, true, null, null, null, null, null, null, null, null, 0));
		this.dataPackets.add(new ProtocolPacketField("Cycle Count", 6, true, true, null, null, null, null, null, null, null, null, 0));
		// The string "PayLoad Length" here matches the name that getPacketFieldLength handles.
		this.dataPackets.add(new ProtocolPacketField("Payload", -1, true, true, null, "PayLoad Length", null, null, null, null, null, null, 0)); 
		this.dataPackets.add(new ProtocolPacketField("Payload CRC", 24, true, false, null, null, null, null, null, null, null, null, 0));
		this.dataPackets.add(new ProtocolPacketField("FES", 2, false, false, null, null, null, null, null, null, null, null, 0));
		
		List<String> dts = new ArrayList<String>();
		dts.add("1");
		this.dataPackets.add(new ProtocolPacketField("DTS", -1, false, false, null, null, null, null, new PacketFieldEndDefinition(dts, -1, true), null, null, null, 0));
	}

	@Override
	public List<BaseProtocolPacketField> getPacketFields(String name) {
    	// Any name other than "Data" gets a new empty list, so unknown packet types have no
    	// fields.
    	return (name.equals("Data")) ? dataPackets : new ArrayList<BaseProtocolPacketField>();
    }
    
	@Override
	public int getPacketFieldLength(String name, ProtocolDecodedField field) {
		// Returns 0 for any name other than "PayLoad Length", and also for a null field or an
		// empty raw string.
		int out = 0;
		
		if ((!StringUtils.isEmpty(name)) && (field != null) && (!StringUtils.isEmpty(field.getRaw()))) {
			if ("PayLoad Length".equals(name)) {
				// The raw value is read as a base-2 string, so any character other than 0 or 1
				// makes Integer.valueOf throw NumberFormatException. For example, raw "0000101" is
				// 5, which gives 5 * 2 * 8 = 80 bits.
				int length = Integer.valueOf(field.getRaw(), 2);
				out = (length * 2) * 8;
			}
		}	
		
		return out;
	}

    @Override
    public void updateSettings(boolean invert, boolean byteSwaped) {
        
    }

	@Override
	public PacketValidity isValid(HashMap<String, ProtocolDecodedField> packet) {
		// Null means no check in this method found a problem or assigned a label. A missing key or
		// an empty decoded string skips that check.
		PacketValidity out = null;

		// A TSS that contains any '1' ends validation at once, before any other field is looked
		// at.
		if (packet.containsKey("TSS")) {
			if (!StringUtils.isEmpty(packet.get("TSS").getChanged())) {
				char find = '1';
				int index = packet.get("TSS").getChanged().indexOf(find);
				if (index != -1) { //TSS中包含1
					return new PacketValidity(false, "Error", "");
				}
			}
		}

		// Only the first matching branch runs. A frame with FSS "0" is reported as an FSS error
		// even if other fields are also wrong, and a frame with Null Frame Indicator "0" is
		// labelled "Null" even when its Sync indicator is "1".
		if (packet.containsKey("FSS") && !StringUtils.isEmpty(packet.get("FSS").getChanged())
				&& packet.get("FSS").getChanged().equals("0")) { //FSS为0
			out = new PacketValidity(false, "Error: FSS Invalid", "");
		} else if (packet.containsKey("BSS") && !StringUtils.isEmpty(packet.get("BSS").getChanged())
				&& !packet.get("BSS").getChanged().equals("10")) { //BSS不等于1后面加1个0
			out = new PacketValidity(false,"Error: BSS Invalid", "");
		} else if (packet.containsKey("Null Frame Indicator")
				&& !StringUtils.isEmpty(packet.get("Null Frame Indicator").getChanged())
				&& packet.get("Null Frame Indicator").getChanged().equals("0")) {
			// A Null, Sync or Startup frame is reported as valid and labelled, so its Frame ID and
			// FES are never checked.
			out = new PacketValidity(true, "", "Null");
		} else if (packet.containsKey("Sync Frame Indicator")
				&& !StringUtils.isEmpty(packet.get("Sync Frame Indicator").getChanged())
				&& packet.get("Sync Frame Indicator").getChanged().equals("1")) {
			out = new PacketValidity(true, "", "Sync");
		} else if (packet.containsKey("Startup Frame Indicator")
				&& !StringUtils.isEmpty(packet.get("Startup Frame Indicator").getChanged())
				&& packet.get("Startup Frame Indicator").getChanged().equals("1")) {
			out = new PacketValidity(true, "", "Startup");
		} else {
			// Frame ID and FES are checked only for frames that matched none of the branches
			// above.
			if (packet.containsKey("Frame ID")) {
				if (!StringUtils.isEmpty(packet.get("Frame ID").getChanged())) {
					char find = '1';
					int index = packet.get("Frame ID").getChanged().indexOf(find);
					// A Frame ID with no '1' (all zero) returns an error immediately, before FES
					// is looked at.
					if (index == -1) { //不包含1
						return new PacketValidity(false,"Error: FrameID Invalid", "");
					}
				}
			}

			if (packet.containsKey("FES")) {
				if (!StringUtils.isEmpty(packet.get("FES").getChanged())) {
					// FES must be exactly "01"; for example "11" or "0" sets the FES error. The
					// method still returns normally, so out holds the error.
					if (!packet.get("FES").getChanged().equals("01")) { //不等于字符串01
						out = new PacketValidity(false,"Error: FES Invalid", "");
					}
				}
			}
		}

		return out;
	}
}
