/*
 * Holds one scope channel's serial-protocol decoding configuration and runs decoding for that
 * channel. The constructor records the channel, then setProtocolName and setProtocolIndex choose a
 * protocol, and initialiseProtocol loads the plugin defaults through
 * SerialDecodingDefaultParameter into threshold beans and per-line ProtocolThresholdSetup entries.
 * decoderProcess converts the ruler times, processChannelData wraps each selected trace row in a
 * ChannelDatas slot and passes them to PacketGenerator.decodingBit, and decodingPacket(int,
 * callback, int) then builds packets, trims the shared decoded-packet map and reports it to the
 * callback. decodingPacket returns false until decoderProcess has created the generator, so the
 * calls must come in that order.
 */
package com.Ixteto.maxi.scope.serialdecoding.decoders;

import android.annotation.SuppressLint;

import com.Ixteto.maxi.scope.R;
import com.Ixteto.maxi.scope.data.ScopeManager;
import com.Ixteto.maxi.scope.data.graphEntity.ScopeConfig;
import com.Ixteto.maxi.scope.listener.ISerialDecodingAdvancedSetupSetterValue;
import com.Ixteto.maxi.scope.serialdecoding.abstracts.BaseProtocolPacketField;
import com.Ixteto.maxi.scope.serialdecoding.abstracts.BaseProtocolPlugin;
import com.Ixteto.maxi.scope.serialdecoding.abstracts.PacketCondition;
import com.Ixteto.maxi.scope.serialdecoding.entity.PacketValidity;
import com.Ixteto.maxi.scope.serialdecoding.entity.PatternCondition;
import com.Ixteto.maxi.scope.serialdecoding.entity.ProtocolBaudRate;
import com.Ixteto.maxi.scope.serialdecoding.entity.ProtocolBitStuffingDefinition;
import com.Ixteto.maxi.scope.serialdecoding.entity.ProtocolBusBitOrder;
import com.Ixteto.maxi.scope.serialdecoding.entity.ProtocolDecodedField;
import com.Ixteto.maxi.scope.serialdecoding.entity.ProtocolInvertPacketSettings;
import com.Ixteto.maxi.scope.serialdecoding.entity.ProtocolPacketLengthRecogniser;
import com.Ixteto.maxi.scope.serialdecoding.entity.ProtocolTableColumn;
import com.Ixteto.maxi.scope.serialdecoding.entity.ThresholdBean;
import com.Ixteto.maxi.scope.serialdecoding.enums.AdvancedSetupViewType;
import com.Ixteto.maxi.scope.serialdecoding.enums.AutoDetectionMessageType;
import com.Ixteto.maxi.scope.serialdecoding.enums.ProtocolDecodingScope;
import com.Ixteto.maxi.scope.serialdecoding.enums.SerialBitEncoding;
import com.Ixteto.maxi.scope.serialdecoding.enums.SerialBitOrder;
import com.Ixteto.maxi.scope.serialdecoding.enums.SerialDisplayFormat;
import com.Ixteto.maxi.scope.serialdecoding.enums.SignalEdge;
import com.Ixteto.maxi.scope.serialdecoding.enums.SignalLevel;
import com.Ixteto.maxi.scope.serialdecoding.interfaces.SerialDecoderDisplayProcessListener;
import com.Ixteto.maxi.scope.util.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Lint's UseSparseArrays warning is silenced because several maps here are HashMaps keyed by
 * Integer. Implementing the setter interface lets this object be the target of its own
 * advanced-setup items, which setValue handles.
 */
@SuppressLint("UseSparseArrays")
public class DecoderSettings implements ISerialDecodingAdvancedSetupSetterValue,
		Serializable {

	/**
	 * Fixed stream identifier that Java serialization compares when reading an instance back.
	 * Changing it makes instances written with the old value unreadable.
	 */
	private static final long serialVersionUID = 513757984035281279L;
	// ----Channel Configure info
	/**
	 * Index of current decoding instance in main activity list.
	 */
	private int mIndex;

	/**
	 * channel name
	 */
	private String mChannelName;

	/**
	 * Channel index(in the scope).
	 */
	private int mChannelIndex;

	/**
	 * indicate the channel is open or not
	 */
	private boolean isChannelOpen;

	/**
	 * channel voltage range
	 */
	private float mcCannelVoltageRanage;

	/**
	 * is Math channel or not
	 */
	private boolean isMathChannel;

	// Protocol Configure information

	/**
	 * Index of protocol in main activity list of protocols.
	 */
	private int mProtocolIndex = -1;

	/**
	 * Whether this protocol is enabled for the specified channel.
	 */
	private boolean mProtocolEnabled = false;

	/**
	 * Protocol name.
	 */
	private String mProtocolName;

	/**
	 * Display protocol name.
	 */
	private String displayProtocolName;

	/**
	 * Seeded in initialiseProtocol from the default parameter for the current protocol name, and
	 * later changed through setValue with the "ShowOnlyValues" field.
	 */
	private boolean isShowOnlyValues;

	// Whether to show the protocol in the table.
	private boolean showInTable = true;

	// Whether to show the protocol in the graph.
	private boolean showInGraph = true;

	// Decoding Scope.
	private ProtocolDecodingScope mProtocolDecodingScope = ProtocolDecodingScope.WholeTrace;

	// Indicate whether auto-detect threshold configure item is selected.
	private boolean isAutoDetectionThreshold = false;

	// Type of baud rate auto detection message used for auto device selection.
	private AutoDetectionMessageType baudRateAutoDetectionMessageType;

	// Content of baud rate auto detection message used for auto device
	// selection.
	private String baudRateAutoDetectionMessageContent;

	/**
	 * Set to true at the end of each decodingPacket(int, callback, int) call, on success and on
	 * failure. Nothing in this class sets it back to false except an explicit setProcessOver call.
	 */
	private boolean isProcessOver;

	// encoding of decoding Packets which shown in the table.
	private SerialDisplayFormat showInTableEncoding = SerialDisplayFormat.Hex;

	// encoding of decoding Packets which shown in the Graph.
	private SerialDisplayFormat showInGraphEncoding = SerialDisplayFormat.Hex;

	/**
	 * Decoding Data of Corresponding to PacketNo
	 */
	private ConcurrentHashMap<Integer, PacketFieldDecoder> mDecodedPacketDatas = null;

	/**
	 * Changed DecodedPacket Data Length
	 */
	private int mDecodedPacketDataLength = 0;

	/**
	 * Whether there is a change in the decode packet display format in the
	 * table.
	 */
	private boolean isChangeDisplayFormatInTable = false;

	/**
	 * Whether there is a change in the decode packet display format in the
	 * graph.
	 */
	private boolean isChangeDisplayFormatInGraph = false;

	/**
	 * One entry per signal line of the protocol, keyed by the key of the defaults' serial-setup
	 * map. processChannelData uses each key as an index into mChannelDatas, so the keys must lie
	 * between 0 and size - 1. resetProtocol replaces the map with a new, empty one.
	 */
	private HashMap<Integer, ProtocolThresholdSetup> mProtocolThresholdSetup;

	/**
	 * Stays null until initAdvancedSetupInfo builds it, and addAdvancedSetupItem appends to it.
	 */
	private List<SerialAdvancedSettingInfo> advancedSettings = null;

	/**
	 * --Threshold1 Value,
	 **/
	private ThresholdBean threshold1 = null;

	/**
	 * --Threshold2 Value,
	 **/
	private ThresholdBean threshold2 = null;

	/**
	 * --Decode IO Value,
	 **/
	private ThresholdBean decodeIo = null;

	/**
	 * --Decode SLK Value,
	 **/
	private ThresholdBean decodeSLK = null;

	/**
	 * --Decode SEL Value,
	 **/
	private ThresholdBean decodeSel = null;

	/**
	 * --Decode A Value,
	 **/
	private ThresholdBean decodeA = null;

	/**
	 * --Decode B Value,
	 **/
	private ThresholdBean decodeB = null;

	/**
	 * Key of the threshold entry that processChannelData is handling at the moment, used as the
	 * slot number in mChannelDatas.
	 */
	private int mThresholdIndex;

	/**
	 * Starts as the plugin's default in initDefautData. setBaudRate and setmProtocolBaudRateValue
	 * overwrite it.
	 */
	private float mProtocolBaudRateValue;

	/**
	 * Ordinal of the table display format. initDefautData sets only this index from the plugin, so
	 * it can differ from showInTableEncoding until setShowInTableEncoding runs.
	 */
	private int showInTableEncodingIndex = 0;

	private int showInGraphEncodingIndex = 0;

	/**
	 * Source of all plugin-defined defaults. Many getters below forward straight to it.
	 */
	private SerialDecodingDefaultParameter mProtocolDefaultParameter;

	/**
	 * Stays null until initialiseProtocol runs, and resetProtocol sets it back to null. getSpeed
	 * dereferences it without a check.
	 */
	private ProtocolBaudRate mProtocolBaudRate;

	/**
	 * initAdvaced replaces this with a new instance each time a protocol is initialised.
	 */
	private SerialAdvancedSetJniInfo serialAdvancedSetJniInfo = new SerialAdvancedSetJniInfo();

	/**
	 * Size of the decoded-packet map, captured after a successful decode and before the map is
	 * trimmed.
	 */
	private int mDecodeDataSize;

	private ProtocolThresholdSetup mThresholdSetTemp;

	/**
	 * Sample positions of the two rulers when the scope is BetweenRulers. Otherwise both are -1.
	 */
	private int mRodmanStartIndex, mRodmanEndIndex;

	/**
	 * Threshold beans that the current protocol index uses. initThreshold refills the list.
	 */
	private ArrayList<ThresholdBean> tresholdeanList = new ArrayList<ThresholdBean>();

	/**
	 * One ChannelDatas slot per threshold entry. Slots are reused across calls while the number of
	 * entries stays the same.
	 */
	private ChannelDatas[] mChannelDatas = null;

	/**
	 * Created lazily by the first processChannelData call that reaches the decoding step. Until
	 * then decodingPacket(int, int) returns false.
	 */
	private PacketGenerator mPacketGenerator;

	/**
	 * Result of the last packet-decoding run. processChannelData clears it before new bit decoding
	 * starts.
	 */
	private boolean decodingEnabled = false;

	/**
	 * Leaves mProtocolIndex at -1, so initialiseProtocol does nothing until setProtocolIndex
	 * supplies a non-negative index. Both maps are created here so that the getters and decoding
	 * code never see null maps.
	 */
	public DecoderSettings(int index, int channelIndex, String channelName,
			boolean isChannelOpen, float cannelVoltageRanage,
			boolean isMathChannel) {
		mProtocolThresholdSetup = new HashMap<Integer, ProtocolThresholdSetup>();
		setChannelStatus(index, channelIndex, channelName, isChannelOpen,
				cannelVoltageRanage, isMathChannel);
		mProtocolDefaultParameter = new SerialDecodingDefaultParameter();
		mDecodedPacketDatas = new ConcurrentHashMap<Integer, PacketFieldDecoder>();
	}

	/**
	 * Overwrites the channel identity only. displayProtocolName, built from mChannelName in
	 * setProtocolName, is not rebuilt here.
	 */
	public void setChannelStatus(int index, int channelIndex,
			String channelName, boolean isChannelOpen,
			float cannelVoltageRanage, boolean isMathChannel) {
		mIndex = index;
		mChannelIndex = channelIndex;
		mChannelName = channelName;
		this.isChannelOpen = isChannelOpen;
		this.mcCannelVoltageRanage = cannelVoltageRanage;
		this.isMathChannel = isMathChannel;
	}

	public float getChannelVolRange() {

		return this.mcCannelVoltageRanage;
	}

	public String getChannelName() {
		return mChannelName;
	}

	public boolean isChannelOpen() {
		return isChannelOpen;
	}

	public void setChannelOpen(boolean isOpen) {
		this.isChannelOpen = isOpen;
	}

	public int getChannelIndex() {
		return mChannelIndex;
	}

	public boolean isMathChannel() {
		return isMathChannel;
	}

	/**
	 * Runs only when both the channel and protocol indices are non-negative; otherwise it returns
	 * false and changes nothing. The default parameter must be initialised first, because
	 * initDefautData reads its plugin and initProtocolThresholdSetup reads its serial-setup map.
	 * The later steps run even when Initialise returns false. The show-only-values lookup uses
	 * mProtocolName, so setProtocolName should come before this call.
	 */
	public boolean initialiseProtocol() {

		boolean result = false;
		if (mChannelIndex >= 0 && mProtocolIndex >= 0) {

			result = mProtocolDefaultParameter.Initialise(mProtocolIndex);
			this.isShowOnlyValues = mProtocolDefaultParameter
					.isShowOnlyValues(mProtocolName);
			this.mProtocolBaudRate = mProtocolDefaultParameter
					.getProtocolBaudRate();
			initDefautData();
			initProtocolThresholdSetup();
		}

		return result;

	}

	/**
	 * initThreshold must run first because it replaces all seven beans. Only after that are they
	 * seeded with the plugin's default values.
	 */
	private void initDefautData() {
		BaseProtocolPlugin protocolPlugin = this.mProtocolDefaultParameter
				.getProtocolPlugin();
		initThreshold();
		threshold1.setThresholdData(protocolPlugin.getDecodeThreshold1());
		threshold2.setThresholdData(protocolPlugin.getDecodeThreshold2());
		decodeIo.setThresholdData(protocolPlugin.getDecodeIo());
		decodeSLK.setThresholdData(protocolPlugin.getDecodeSLK());
		decodeSel.setThresholdData(protocolPlugin.getDecodeSel());
		decodeA.setThresholdData(protocolPlugin.getDecodeA());
		decodeB.setThresholdData(protocolPlugin.getDecodeB());
		showInTableEncodingIndex = protocolPlugin
				.getDecodeShowInTableEncodingIndex();
		showInGraphEncodingIndex = protocolPlugin
				.getDecodeShowInGraphEncodingIndex();
		mProtocolBaudRateValue = protocolPlugin.getDecodeProtocolBaudRateValue();
		initAdvaced();
	}
	
	/**
	 * Starts from fresh JNI settings on every protocol initialisation. Only protocol index 2 gets
	 * a non-default advanced edge value, which is 2.
	 */
	private void initAdvaced() {
		serialAdvancedSetJniInfo = new SerialAdvancedSetJniInfo();
		switch (mProtocolIndex) {
		case 2:
			serialAdvancedSetJniInfo.setDecode_advanced_edge(2);
			break;
		default:
			break;
		}
	}

	/**
	 * Each bean gets this channel and its own type number from 0 to 6. The switch below then picks
	 * which beans the protocol uses: indices 5 and 6 take IO, SLK and SEL; 7 takes threshold1 and
	 * SLK; 8 takes A and B; any other index, including -1, takes threshold1 alone.
	 */
	private void initThreshold() {
		this.threshold1 = new ThresholdBean(mChannelIndex, "", 0);
		this.threshold2 = new ThresholdBean(mChannelIndex, "", 1);
		this.decodeIo = new ThresholdBean(mChannelIndex, "", 2);
		this.decodeSLK = new ThresholdBean(mChannelIndex, "", 3);
		this.decodeSel = new ThresholdBean(mChannelIndex, "", 4);
		this.decodeA = new ThresholdBean(mChannelIndex, "", 5);
		this.decodeB = new ThresholdBean(mChannelIndex, "", 6);
		// Clears the list instead of replacing it, so any reference to the list held elsewhere
		// sees the new contents.
		if (tresholdeanList != null) {
			tresholdeanList.clear();
		} else {
			tresholdeanList = new ArrayList<ThresholdBean>();
		}

		switch (mProtocolIndex) {
		case 5:
			tresholdeanList.add(decodeIo);
			tresholdeanList.add(decodeSLK);
			tresholdeanList.add(decodeSel);
			break;
		case 6:
			tresholdeanList.add(decodeIo);
			tresholdeanList.add(decodeSLK);
			tresholdeanList.add(decodeSel);
			break;
		case 7:
			tresholdeanList.add(threshold1);
			tresholdeanList.add(decodeSLK);
			break;
		case 8:
			tresholdeanList.add(decodeA);
			tresholdeanList.add(decodeB);
			break;
		default:
			tresholdeanList.add(threshold1);
			break;
		}
	}

	/**
	 * Sets threshold1 property value.
	 * 
	 * @param threshold
	 */
	public void setThreshold1(int ThresholdSettingIndex, float threshold) {
		// The bean is always updated, and it must exist, which initialiseProtocol ensures. The
		// per-line setup changes only when the key exists; an unknown key is silently ignored for
		// that part.
		threshold1.setThresholdData(threshold);
		if (mProtocolThresholdSetup.containsKey(ThresholdSettingIndex)) {
			mProtocolThresholdSetup.get(ThresholdSettingIndex)
					.setThreshold1(threshold);
		}
	}

	/**
	 * Sets threshold2 property value.
	 * 
	 * @param threshold
	 */
	public void setThreshold2(int ThresholdSettingIndex, float threshold) {
		// Works the same way as setThreshold1, but on the second bean and the second threshold
		// value.
		threshold2.setThresholdData(threshold);
		if (mProtocolThresholdSetup.containsKey(ThresholdSettingIndex)) {
			mProtocolThresholdSetup.get(ThresholdSettingIndex)
					.setThreshold2(threshold);
		}
	}

	/**
	 * Sets whether threshold2 value is configured.
	 * 
	 * @param isThreshold2Configured
	 */
	public void setThreshold2Configured(int ThresholdSettingIndex,
			boolean isThreshold2Configured) {
		// Only the per-line setup has this flag, so an unknown key changes nothing at all.
		if (mProtocolThresholdSetup.containsKey(ThresholdSettingIndex)) {
			mProtocolThresholdSetup.get(ThresholdSettingIndex)
					.setThreshold2Configured(isThreshold2Configured);
		}
	}

	/**
	 * Sets isAutoDetectionThreshold property value.
	 * 
	 * @param autoDetectionThreshold
	 *            : isAutoDetectionThreshold.
	 */
	public void setAutoDetectionThreshold(int ThresholdSettingIndex,
			boolean autoDetectionThreshold) {
		// The class-wide flag changes even when the key is unknown and no per-line setup is
		// touched.
		isAutoDetectionThreshold = autoDetectionThreshold;
		if (mProtocolThresholdSetup.containsKey(ThresholdSettingIndex)) {
			mProtocolThresholdSetup.get(ThresholdSettingIndex)
					.setAutoDetectionThreshold(autoDetectionThreshold);
		}
	}

	/**
	 * Adds one ProtocolThresholdSetup per entry of the defaults' serial-setup map. The counter i
	 * follows iteration order and becomes the setup's own index. The map is not cleared first, so
	 * re-initialising replaces entries with matching keys and leaves other keys in place.
	 */
	private void initProtocolThresholdSetup() {
		int i = 0;
		ProtocolThresholdSetup protocolThresholdSet;

		// Initialises threshold settings using protocol default parameters.
		HashMap<Integer, SerialDecodingSetup> serialSetupHashMap = this.mProtocolDefaultParameter
				.getSerialSetupHashMap();
		Iterator<Map.Entry<Integer, SerialDecodingSetup>> iter = serialSetupHashMap
				.entrySet().iterator();
		while (iter.hasNext()) {
			Map.Entry<Integer, SerialDecodingSetup> pair = (Map.Entry<Integer, SerialDecodingSetup>) iter
					.next();
			SerialDecodingSetup serialDecodingSetup = pair.getValue();
			protocolThresholdSet = new ProtocolThresholdSetup(i);
			protocolThresholdSet.setMessageType(AutoDetectionMessageType.None);
			protocolThresholdSet.setSelectedForDecoding(true);
			protocolThresholdSet.setThreshold1(serialDecodingSetup
					.getThreshold1());
			protocolThresholdSet.setThreshold2(serialDecodingSetup
					.getThreshold2());
			// Auto detection is on only when both default thresholds are NaN. The class-wide flag
			// ends with the value from the last entry visited.
			isAutoDetectionThreshold = Float.isNaN(serialDecodingSetup
					.getThreshold1())
					&& Float.isNaN(serialDecodingSetup.getThreshold2());
			protocolThresholdSet
					.setAutoDetectionThreshold(isAutoDetectionThreshold);
			// The protocol's first line (index 0) is the scope channel this decoder is set on, as
			// ProtocolSettingFragment.setThresholdList names it.
			protocolThresholdSet.setChannelIndex(i == 0 ? mChannelIndex : pair.getKey());
			// threshold2 counts as configured whenever its default is not NaN. processChannelData
			// passes threshold1's bytes in place of threshold2's when it is not configured.
			protocolThresholdSet
					.setThreshold2Configured(!Float
							.isNaN(serialDecodingSetup.getThreshold2()));
			protocolThresholdSet.setDisplayName(serialDecodingSetup
					.getDisplayName());
			// Stored under the defaults' key, not under i. For example, the first entry visited,
			// with key 0 and mChannelIndex 3, is stored at key 0 with channel index 3.
			mProtocolThresholdSetup.put(pair.getKey(), protocolThresholdSet);
			i++;
		}
	}

	/**
	 * Returns null for a key with no setup.
	 */
	public ProtocolThresholdSetup getProtocolSetting(int channlIndex) {
		if (mProtocolThresholdSetup.containsKey(channlIndex))
			return mProtocolThresholdSetup.get(channlIndex);
		return null;
	}

	/**
	 * Returns the live map. After resetProtocol a caller still holding this reference keeps the
	 * old map.
	 */
	public HashMap<Integer, ProtocolThresholdSetup> getProtocolSettings() {
		return this.mProtocolThresholdSetup;
	}

	/**
	 * The change flag is true only when the format differs from the stored one, and a repeat call
	 * clears it. For example, Hex to Ascii sets it true; setting Ascii again sets it false.
	 */
	public void setShowInTableEncoding(SerialDisplayFormat showInTableEncoding) {
		showInTableEncodingIndex = showInTableEncoding.ordinal();
		if (this.showInTableEncoding != showInTableEncoding) {
			this.showInTableEncoding = showInTableEncoding;
			isChangeDisplayFormatInTable = true;
		} else {
			this.isChangeDisplayFormatInTable = false;
		}
	}

	/**
	 * Follows the same rule as the table format: the graph flag is true only on an actual change.
	 */
	public void setShowInGraphEncoding(SerialDisplayFormat showInGraphEncoding) {
		showInGraphEncodingIndex = showInGraphEncoding.ordinal();
		if (this.showInGraphEncoding != showInGraphEncoding) {
			this.showInGraphEncoding = showInGraphEncoding;
			isChangeDisplayFormatInGraph = true;
		} else {
			this.isChangeDisplayFormatInGraph = false;
		}

	}

	/**
	 * Keeps the old object's channel index and fixed-rate flag but replaces the object with a new
	 * one. Before initialiseProtocol, when the object is null, only the float value is stored.
	 */
	public void setBaudRate(float value) {
		this.mProtocolBaudRateValue = value;
		if (mProtocolBaudRate != null) {
			ProtocolBaudRate pbaudRate = new ProtocolBaudRate(
					mProtocolBaudRate.getBaudRateChannelIndex(), value,
					mProtocolBaudRate.isFixedBaudRate());
			this.mProtocolBaudRate = pbaudRate;
		}
	}

	public SerialDisplayFormat getShowInTableEncoding() {
		return this.showInTableEncoding;
	}

	public SerialDisplayFormat getShowInGraphEncoding() {
		return this.showInGraphEncoding;
	}

	/**
	 * A null or empty name is ignored and the previous name stays. Otherwise the display name
	 * becomes the protocol name, " - ", then the channel name; for example "UART" on "CH1" gives
	 * "UART - CH1".
	 */
	public void setProtocolName(String protocolName) {
		if (!"".equals(protocolName) && protocolName != null) {
			mProtocolName = protocolName;
			displayProtocolName = protocolName + " - " + mChannelName;
		}
	}

	/**
	 * A negative index clears the whole protocol configuration. A non-negative index is only
	 * stored, and initialiseProtocol must run to load its defaults.
	 */
	public void setProtocolIndex(int protocolIndex) {
		this.mProtocolIndex = protocolIndex;
		if (protocolIndex < 0) {
			resetProtocol();
		}

	}

	/**
	 * Clears protocol identity, display flags, auto-detection data, advanced items, per-line
	 * setups and the baud rate. The threshold beans, encoding indices, decoded packets and
	 * mChannelDatas are left as they are.
	 */
	private void resetProtocol() {
		mProtocolName = "";
		mProtocolIndex = -1;
		mProtocolEnabled = false;
		showInTable = true;
		showInGraph = true;
		displayProtocolName = "";
		showInTableEncoding = SerialDisplayFormat.Hex;
		showInGraphEncoding = SerialDisplayFormat.Hex;
		baudRateAutoDetectionMessageType = null;
		baudRateAutoDetectionMessageContent = "";
		if (this.advancedSettings != null)
			this.advancedSettings.clear();
		this.mProtocolThresholdSetup = new HashMap<Integer, ProtocolThresholdSetup>();
		this.mProtocolBaudRate = null;
		this.isAutoDetectionThreshold = false;
	}

	public void setProtocolEnabled(boolean enabled) {
		mProtocolEnabled = enabled;
	}

	public boolean isProtocolEnabled() {
		return mProtocolEnabled;
	}

	public void setShowInTable(boolean showInTable) {
		this.showInTable = showInTable;
	}

	public void setShowInGraph(boolean showInGraph) {
		this.showInGraph = showInGraph;
	}

	public String getDisplayProtocolName() {
		return this.displayProtocolName;
	}

	public void setDisplayProtocolName(String displayProtocolName) {
		this.displayProtocolName = displayProtocolName;
	}

	public boolean isShowInGraph() {
		return this.showInGraph;
	}

	public boolean isShowInTable() {
		return showInTable;
	}

	public AutoDetectionMessageType getBaudRateAutoDetectionMessageType() {
		return this.baudRateAutoDetectionMessageType;
	}

	public void setBaudRateAutoDetectionMessageType(
			AutoDetectionMessageType baudRateAutoDetectionMessageType) {
		this.baudRateAutoDetectionMessageType = baudRateAutoDetectionMessageType;
	}

	public String getBaudRateAutoDetectionMessageContent() {
		return baudRateAutoDetectionMessageContent;
	}

	public void setBaudRateAutoDetectionMessageContent(
			String baudRateAutoDetectionMessageContent) {
		this.baudRateAutoDetectionMessageContent = baudRateAutoDetectionMessageContent;
	}

	public ProtocolBaudRate getProtocolBaudRate() {
		return this.mProtocolBaudRate;
	}

	public int getProtocolIndex() {
		return this.mProtocolIndex;
	}

	public SerialDecodingDefaultParameter getSerialDecodingDefaultParameter() {
		return mProtocolDefaultParameter;
	}

	public boolean isAutoDetectionThreshold() {
		return isAutoDetectionThreshold;
	}

	public String getProtocolName() {
		return mProtocolName;
	}

	public boolean isChangeDisplayFormatInTable() {
		return isChangeDisplayFormatInTable;
	}

	public boolean isChangeDisplayFormatInGraph() {
		return isChangeDisplayFormatInGraph;
	}

	public int getSerialDecodingIndex() {
		return mIndex;
	}

	/**
	 * Stored on the default parameter, which getBitOrder reads back.
	 */
	public void setSerialBitOrder(SerialBitOrder serialBitOrder) {
		mProtocolDefaultParameter.setBitOrder(serialBitOrder);
	}

	public void setProtocolDecodingScope(ProtocolDecodingScope protocolScope) {
		mProtocolDecodingScope = protocolScope;
	}

	public ProtocolDecodingScope getProtocolDecodingScope() {
		return mProtocolDecodingScope;
	}

	public void setShowOnlyValues(boolean isShowOnlyValues) {

		this.isShowOnlyValues = isShowOnlyValues;
	}

	public boolean isShowOnlyValues() {

		return isShowOnlyValues;
	}

	public void setNeedsInverting(boolean isNeedsInverting) {
		mProtocolDefaultParameter.setNeedsInverting(isNeedsInverting);
	}

	// Adds advanced setup items for the elements of the protocol plugin.
	private void initAdvancedSetupInfo() {
		// A new list is built on every call, so items from an earlier call are dropped.
		this.advancedSettings = new ArrayList<SerialAdvancedSettingInfo>();

		// The enum constant arrays become the choice lists for "Next" items. setValue indexes into
		// such a list with the selected position.
		SignalEdge[] signalEdges = SignalEdge.values();
		SignalLevel[] signalLevels = SignalLevel.values();
		SerialBitOrder[] serialBitOrders = SerialBitOrder.values();

		// Use protocol default parameter to get BusBitOrder.
		ProtocolBusBitOrder busBitOrder = this.mProtocolDefaultParameter
				.getBaseProtocolPlugin().getBusBitOrder();
		// An item appears only when the plugin defines the element. addAdvancedSetupItem also
		// drops any item whose resource ID is not positive.
		if (busBitOrder != null)
			addAdvancedSetupItem("BusBitOrder",
					mProtocolDefaultParameter.getBitOrder(),
					busBitOrder.getShowInAdvancedSettings(),
					mProtocolDefaultParameter,
					AdvancedSetupViewType.AdvancedTypeNext, serialBitOrders);
		// Use protocol default parameter to get NeedsInverting.
		ProtocolInvertPacketSettings invertPacketBits = this.mProtocolDefaultParameter
				.getBaseProtocolPlugin().getInvertPacketBits();
		if (invertPacketBits != null)
			addAdvancedSetupItem("NeedsInverting",
					mProtocolDefaultParameter.isNeedsInverting(),
					invertPacketBits.getShowInAdvSetupResID(),
					mProtocolDefaultParameter,
					AdvancedSetupViewType.AdvancedTypeChecked, null);
		// Use protocol default parameter to get PacketCondition.
		HashMap<Integer, PacketCondition> packetValidConditionsDic = this.mProtocolDefaultParameter
				.getBaseProtocolPlugin().getBitValidConditions();
		// The plugin's map supplies only the resource IDs. The values shown come from the default
		// parameter's map, and the two maps are matched by key.
		if (packetValidConditionsDic != null) {
			HashMap<Integer, PatternCondition> packetValidConditions = this.mProtocolDefaultParameter
					.getBitValidConditions();
			for (Map.Entry<Integer, PatternCondition> item : packetValidConditions
					.entrySet()) {
				// Stays 0 when the plugin has no condition for this key. addAdvancedSetupItem then
				// drops the item.
				int key = 0;
				PatternCondition patternCondition = item.getValue();
				if (packetValidConditionsDic != null
						&& packetValidConditionsDic.containsKey(item.getKey()))
					key = packetValidConditionsDic.get(item.getKey())
							.getShowInAdvSetupResID();
				// The condition value's type picks the editor: SignalEdge and SignalLevel get a
				// choice list, a String gets a text edit. A value of any other type produces no
				// item.
				if (patternCondition.getConditionValue() instanceof SignalEdge)
					addAdvancedSetupItem("PacketCondition",
							patternCondition.getConditionValue(), key,
							item.getValue(),
							AdvancedSetupViewType.AdvancedTypeNext,
							signalEdges);
				else if (patternCondition.getConditionValue() instanceof SignalLevel)
					addAdvancedSetupItem("PacketCondition",
							patternCondition.getConditionValue(), key,
							item.getValue(),
							AdvancedSetupViewType.AdvancedTypeNext,
							signalLevels);
				else if (patternCondition.getConditionValue() instanceof String)
					addAdvancedSetupItem("PacketCondition",
							patternCondition.getConditionValue(), key,
							patternCondition,
							AdvancedSetupViewType.AdvancedTypeEdit, null);
			}
		}
		// Use protocol default parameter to get PacketStartConditions.
		HashMap<Integer, PacketCondition> packetStartConditionDic = this.mProtocolDefaultParameter
				.getBaseProtocolPlugin().getPacketStartConditions();
		// Start conditions follow the same rules as the valid conditions above: resource IDs come
		// from the plugin, values come from the default parameter.
		if (packetStartConditionDic != null) {
			for (Map.Entry<Integer, PatternCondition> item : mProtocolDefaultParameter
					.getPacketStartConditions().entrySet()) {
				int key = 0;
				PatternCondition patternCondition = item.getValue();
				if (packetStartConditionDic != null
						&& packetStartConditionDic.containsKey(item.getKey()))
					key = packetStartConditionDic.get(item.getKey())
							.getShowInAdvSetupResID();
				if (item.getValue().getConditionValue() instanceof SignalEdge)
					addAdvancedSetupItem("PacketCondition",
							patternCondition.getConditionValue(), key,
							item.getValue(),
							AdvancedSetupViewType.AdvancedTypeNext,
							signalEdges);
				else if (item.getValue().getConditionValue() instanceof SignalLevel)
					addAdvancedSetupItem("PacketCondition",
							patternCondition.getConditionValue(), key,
							item.getValue(),
							AdvancedSetupViewType.AdvancedTypeNext,
							signalLevels);
				else if (item.getValue().getConditionValue() instanceof String)
					addAdvancedSetupItem("PacketCondition",
							patternCondition.getConditionValue(), key,
							item.getValue(),
							AdvancedSetupViewType.AdvancedTypeEdit, null);
			}
		}
		// Use protocol default parameter to get PacketEndCondition.
		HashMap<Integer, PacketCondition> packetEndConditionDic = this.mProtocolDefaultParameter
				.getBaseProtocolPlugin().getPacketEndConditions();
		// End conditions follow the same rules, with the PatternCondition itself as the target of
		// the item.
		if (packetEndConditionDic != null) {
			for (Map.Entry<Integer, PatternCondition> item : mProtocolDefaultParameter
					.getPacketEndConditions().entrySet()) {
				int key = 0;
				PatternCondition patternCondition = item.getValue();
				if (packetEndConditionDic != null
						&& packetEndConditionDic.containsKey(item.getKey()))
					key = packetEndConditionDic.get(item.getKey())
							.getShowInAdvSetupResID();
				if (patternCondition.getConditionValue() instanceof SignalEdge)
					addAdvancedSetupItem("PacketCondition",
							patternCondition.getConditionValue(), key,
							patternCondition,
							AdvancedSetupViewType.AdvancedTypeNext,
							signalEdges);
				else if (patternCondition.getConditionValue() instanceof SignalLevel)
					addAdvancedSetupItem("PacketCondition",
							patternCondition.getConditionValue(), key,
							patternCondition,
							AdvancedSetupViewType.AdvancedTypeNext,
							signalLevels);
				else if (patternCondition.getConditionValue() instanceof String)
					addAdvancedSetupItem("PacketCondition",
							patternCondition.getConditionValue(), key,
							patternCondition,
							AdvancedSetupViewType.AdvancedTypeEdit, null);
			}
		}

		// Use protocol default parameter to get PacketLength.
		ProtocolPacketLengthRecogniser packetLength = this.mProtocolDefaultParameter
				.getBaseProtocolPlugin().getPacketLength();
		// Added only when the plugin has a packet-length recogniser. Its current value comes from
		// the default parameter.
		if (packetLength != null)
			addAdvancedSetupItem("PacketLength",
					mProtocolDefaultParameter.getPacketLength(),
					packetLength.getShowInAdvSetupResID(),
					mProtocolDefaultParameter,
					AdvancedSetupViewType.AdvancedTypeEdit, null);

		// Use protocol default parameter to get field length of each packet.
		HashMap<String, NextPacketType> possibleNextPackets = this.mProtocolDefaultParameter
				.getPossibleNextPacket();
		// The map is iterated without a null check, so the default parameter must return a map
		// here. Each field of each possible next packet gets an editable length item.
		for (Map.Entry<String, NextPacketType> packetName : possibleNextPackets
				.entrySet()) {
			List<ProtocolPacketField> protocolPacketFields = packetName
					.getValue().getProtocolPacketFields();
			for (ProtocolPacketField protocolPacketField : protocolPacketFields) {
				int resId = getFieldAdvResId(packetName.getValue()
						.getPackName(), protocolPacketField.getFieldName());
				addAdvancedSetupItem("FieldLength",
						protocolPacketField.getFieldLength(), resId,
						protocolPacketField,
						AdvancedSetupViewType.AdvancedTypeEdit, null);
			}

		}
	}

	/**
	 * Adds the two items that target this object, which setValue knows how to handle.
	 * advancedSettings must already exist, and only initAdvancedSetupInfo creates it.
	 */
	private void initAdvancedScopeSetupInfo() {
		// Set ProtocolDecodingScope.
		ProtocolDecodingScope[] scopes = ProtocolDecodingScope.values();
		addAdvancedSetupItem("ProtocolDecodingScope", mProtocolDecodingScope,
				R.string.serialDecoding_decoding_graph_section, this,
				AdvancedSetupViewType.AdvancedTypeNext, scopes);

		// Set ShowOnlyValues.
		addAdvancedSetupItem("ShowOnlyValues", isShowOnlyValues,
				R.string.serialDecoding_show_only_values_in_graph, this,
				AdvancedSetupViewType.AdvancedTypeChecked, null);
	}

	/**
	 * Returns the resource ID of the first plugin field in the named packet whose name matches. It
	 * returns 0 when the packet has no fields or no name matches, which makes addAdvancedSetupItem
	 * skip the item.
	 */
	private int getFieldAdvResId(String packetName, String fillName) {
		List<BaseProtocolPacketField> packetFields = this.mProtocolDefaultParameter
				.getBaseProtocolPlugin().getPacketFields(packetName);
		if (packetFields != null) {
			for (BaseProtocolPacketField field : packetFields) {
				// Field names are compared by their text, so equal names in distinct String
				// instances match.
				if (fillName != null ? fillName.equals(field.getFieldName())
						: field.getFieldName() == null) {
					return field.getShowInAdvancedSettings();
				}
			}
		}
		return 0;
	}

	private void addAdvancedSetupItem(String objField, Object text,
			int textResID, ISerialDecodingAdvancedSetupSetterValue obj,
			AdvancedSetupViewType viewType, Enum<?>[] values) {
		// An item is kept only when it has a target, a non-empty field name and a positive
		// resource ID.
		if (obj != null && !StringUtils.isEmpty(objField) && textResID > 0) {
			SerialAdvancedSettingInfo item = new SerialAdvancedSettingInfo(
					objField, text, obj, textResID, values, viewType);
			advancedSettings.add(item);
		}
	}

	public List<SerialAdvancedSettingInfo> getAdvancedSetupItems() {
		return advancedSettings;
	}

	@Override
	public void setValue(SerialAdvancedSettingInfo item, Object newValue,
			int selectedItemForValue) {
		// A call passes only when there is either a new value or a non-negative selection index,
		// together with an item that has a field name. For the decoding scope, an explicit value
		// wins over the index into item.getValues().
		if ((newValue != null || selectedItemForValue >= 0) && item != null
				&& item.getObjField() != null) {
			// For the scope, an explicit value wins; otherwise the selection indexes
			// item.getValues(). For example, selection 1 against ProtocolDecodingScope.values()
			// picks the second constant. The cast fails if newValue is not a
			// ProtocolDecodingScope.
			if (item.getObjField().equals("ProtocolDecodingScope")) {
				if (newValue != null)
					setProtocolDecodingScope((ProtocolDecodingScope) newValue);
				else if (selectedItemForValue >= 0 && item.getValues() != null)
					setProtocolDecodingScope((ProtocolDecodingScope) item
							.getValues()[selectedItemForValue]);
			} else if (item.getObjField().equals("ShowOnlyValues")) {
				// This field takes only an explicit Boolean; a selection index alone is ignored.
				// Field names other than these two are ignored.
				if (newValue != null)
					setShowOnlyValues((Boolean) newValue);
			}
		}
	}

	public float getSpeed() {
		// Returns 10^9 divided by the baud-rate speed. The int product 1000000000 fits within int
		// range. For example, a speed of 9600 gives about 104166.7. A NaN, zero or negative speed
		// returns 0. initialiseProtocol must have set mProtocolBaudRate first.
		if (!Float.isNaN(getProtocolBaudRate().getSpeed())
				&& getProtocolBaudRate().getSpeed() > 0)
			return (1000 * 1000 * 1000) / getProtocolBaudRate().getSpeed();
		else
			return 0;
	}

	public int getPacketLength() {
		return this.mProtocolDefaultParameter.getPacketLength();
	}

	public int getPacketFieldLength(String packetName, ProtocolDecodedField field) {
		int length = 0;
		if (this.mProtocolDefaultParameter != null) {
			// Any exception from the default parameter is printed and swallowed, and the length
			// then stays 0.
			try {
				length = this.mProtocolDefaultParameter.getPacketFieldLength(
						packetName, field);
			} catch (Exception e) {
				System.out.println("Plugin Load failed");
				e.printStackTrace();
			}
		}
		return length;
	}

	public SerialDisplayFormat getDisplayFormatInGraph() {
		return this.getShowInGraphEncoding();
	}

	public boolean showPacketNamesInGraph() {
		return this.mProtocolDefaultParameter.isShowPacketNameInGraph();
	}

	public List<String> getPacketsFollowingStartCondition() {
		return this.mProtocolDefaultParameter
				.getPacketsFollowingStartCondition();

	}

	/**
	 * Returns null for a packet number that has no decoder.
	 */
	public PacketFieldDecoder getPacketFieldDecoder(int mDecodeKey) {
		if (mDecodedPacketDatas.containsKey(mDecodeKey))
			return this.mDecodedPacketDatas.get(mDecodeKey);
		return null;
	}

	public boolean isShowStartCondition() {
		return this.mProtocolDefaultParameter.isShowStartCondition();
	}

	public boolean isShowEndCondition() {
		return this.mProtocolDefaultParameter.isShowEndCondition();
	}

	public HashMap<String, NextPacketType> getPossibleNextPacket() {
		return this.mProtocolDefaultParameter.getPossibleNextPacket();
	}

	public boolean isNeedsInverting() {
		return this.mProtocolDefaultParameter.isNeedsInverting();
	}

	public boolean decodedPacketDataContainsKey(int key) {
		return mDecodedPacketDatas.containsKey(key);
	}

	public void addPacketDecoders(int key, PacketFieldDecoder packetFieldDecoder) {
		// A null decoder is ignored. An existing key is overwritten.
		if (packetFieldDecoder != null && this.mDecodedPacketDatas != null)
			this.mDecodedPacketDatas.put(key, packetFieldDecoder);
	}

	public SerialBitOrder getBitOrder() {
		return this.mProtocolDefaultParameter.getBitOrder();
	}

	public PacketValidity getPacketValidity(HashMap<String, ProtocolDecodedField> packetFieldValues) {
		return this.mProtocolDefaultParameter
				.getPacketValidity(packetFieldValues);
	}

	public void setDecodedPacketDataLength(int size) {
		this.mDecodedPacketDataLength = size;
	}

	public HashMap<Integer, SerialDecodingSetup> getSerialSetupHashMap() {
		return this.mProtocolDefaultParameter.getSerialSetupHashMap();
	}

	public HashMap<Integer, PatternCondition> getPacketStartConditions() {
		return this.mProtocolDefaultParameter.getPacketStartConditions();

	}

	public HashMap<String, List<ProtocolPacketField>> getProtocolPacketField() {
		return this.mProtocolDefaultParameter.getProtocolPacketField();
	}

	public boolean isClock() {
		return this.mProtocolDefaultParameter.isClock();
	}

	public SerialBitEncoding getSerialBitEncoding() {
		return this.mProtocolDefaultParameter.getSerialBitEncoding();
	}

	public ProtocolBitStuffingDefinition getProtocolBitStuffingDefinition() {
		return this.mProtocolDefaultParameter
				.getProtocolBitStuffingDefinition();
	}

	public boolean isProcessOver() {
		return isProcessOver;
	}

	/**
	 * get decoded packets info
	 * 
	 * @return
	 */
	public ConcurrentHashMap<Integer, PacketFieldDecoder> getDecodingPacketDatas() {
		return this.mDecodedPacketDatas;
	}

	/**
	 * get decoded packet Length.
	 * 
	 * @return
	 */
	public int getDecodedPacketDataLength() {
		return this.mDecodedPacketDataLength;
	}

	public ArrayList<ProtocolTableColumn> getTableColumns() {
		return this.mProtocolDefaultParameter.getTableColumns();
	}

	public SerialDisplayFormat getDisplayFormatInTable() {
		return this.getShowInTableEncoding();
	}

	public void setProcessOver(boolean isProcessOver) {
		this.isProcessOver = isProcessOver;
	}

	/**
	 * decoding Process.
	 * 
	 * @param channelIndex
	 * @param length
	 * @return
	 */
	public boolean decodingPacket(int channelIndex, int length) {
		// Returns false until processChannelData has created the generator, and
		// decodingPacket(int, callback, int) treats false as failure.
		if (this.mPacketGenerator == null)
			return false;
		return this.mPacketGenerator.protocolDecoding(channelIndex, length);
	}

	public int getSize() {
		return this.mDecodedPacketDatas.size();
	}

	/**
	 * clean decoded data when remove packets.
	 * 
	 * @param length
	 */
	public void remove(int length) {
		// Removes every entry whose key is greater than length. For example, keys 0 to 9 with
		// length 6 keep keys 0 to 6. ConcurrentHashMap's weakly consistent iterator allows removal
		// while iterating.
		for (Map.Entry<Integer, PacketFieldDecoder> entry : this.mDecodedPacketDatas
				.entrySet()) {
			if (entry.getKey() > length) {
				this.mDecodedPacketDatas.remove(entry.getKey());
			}
		}
	}

	/**
	 * protocol decoding and decoded data packaging
	 * 
	 * @param startIndex
	 * @param mTraceArray
	 * @param length
	 * @param resolution
	 */
	public void decoderProcess(int startIndex, byte[][] mTraceArray, int length,
			float resolution, boolean isRecentlyDraw, int[] indexArray, long start, long end) {

		// Nothing is decoded, and the ruler indices keep their old values, when the protocol is
		// disabled or the channel is closed.
		if (!mProtocolEnabled || !isChannelOpen)
			return;
		if (this.mProtocolDecodingScope == ProtocolDecodingScope.BetweenRulers) {
			// Swaps the ruler times so start is not after end. For example, start 500 and end 200
			// become 200 and 500 before conversion.
			if (start > end) {
				long tmp = start;
				start = end;
				end = tmp;
			}

			// Converts each time to a trace position with the current main timebase and
			// single-channel mode.
			this.mRodmanStartIndex = ScopeConfig.getPositionByTime(start, ScopeManager.getInstance().getMainTimebaseIndex()
					, ScopeManager.getInstance().isSingleChannel());
			this.mRodmanEndIndex = ScopeConfig.getPositionByTime(end, ScopeManager.getInstance().getMainTimebaseIndex()
					, ScopeManager.getInstance().isSingleChannel());
		} else {
			// -1 for both positions is what processChannelData receives when the scope is the
			// whole trace.
			this.mRodmanStartIndex = -1;
			this.mRodmanEndIndex = -1;
		}

		processChannelData(this.mRodmanStartIndex, this.mRodmanEndIndex,
				isRecentlyDraw, startIndex, mTraceArray, length, resolution,
				indexArray);
	}

	/**
	 * processChannelData
	 * 
	 * @param rodmanStartTime
	 * @param rodmanEnd
	 * @param isDrawRecentImage
	 * @param startIndex
	 * @param mTraceArray
	 * @param length
	 * @param resolution
	 * @param indexArray
	 */
	private void processChannelData(int rodmanStartTime, int rodmanEnd,
			boolean isDrawRecentImage, int startIndex, byte[][] mTraceArray,
			int length, float resolution, int[] indexArray) {
		// The array is rebuilt only when the number of threshold entries changes, and rebuilding
		// drops every existing ChannelDatas.
		if (this.mChannelDatas == null
				|| this.mChannelDatas.length != this.mProtocolThresholdSetup
						.size()) {
			this.mChannelDatas = new ChannelDatas[this.mProtocolThresholdSetup
					.size()];
		}
		for (Map.Entry<Integer, ProtocolThresholdSetup> entry : this.mProtocolThresholdSetup
				.entrySet()) {

			this.mThresholdSetTemp = entry.getValue();
			this.mThresholdIndex = entry.getKey();

			// Looks for the trace row whose index equals the entry's channel index. The row must
			// be non-null and the entry selected for decoding; a channel index of -1 never
			// matches.
			for (int i = 0; i < mTraceArray.length; i++) {

				if (mTraceArray[i] != null && this.mThresholdSetTemp != null
						&& this.mThresholdSetTemp.getChannelIndex() != -1
						&& i == this.mThresholdSetTemp.getChannelIndex()
						&& this.mThresholdSetTemp.isSelectedForDecoding()) {

					// The entry's thresholds are adjusted using this row's value from indexArray
					// before their byte arrays are read.
					if (this.mThresholdSetTemp.isTransformThreashold()) {
						this.mThresholdSetTemp.transformThreashold(indexArray[i]);
					}

					// An existing slot is refilled in place; an empty slot gets a new
					// ChannelDatas. Either way, threshold1's bytes also serve as the second
					// threshold when threshold2 is not configured.
					if (this.mChannelDatas[this.mThresholdIndex] != null) {
						this.mChannelDatas[this.mThresholdIndex].setChannelDatas(
								rodmanStartTime, rodmanEnd, startIndex,
								mTraceArray[i], length, resolution,
								this.mThresholdSetTemp.getThreshold1ByteArray(),
								this.mThresholdSetTemp.isThreshold2Configured() ? this.mThresholdSetTemp
										.getThreshold2ByteArray()
										: this.mThresholdSetTemp
												.getThreshold1ByteArray(),
								i, indexArray[i]);
					} else {
						this.mChannelDatas[this.mThresholdIndex] = new ChannelDatas(
								rodmanStartTime, rodmanEnd, startIndex,
								mTraceArray[i], length, resolution,
								this.mThresholdSetTemp.getThreshold1ByteArray(),
								this.mThresholdSetTemp.isThreshold2Configured() ? this.mThresholdSetTemp
										.getThreshold2ByteArray()
										: this.mThresholdSetTemp
												.getThreshold1ByteArray(), i, indexArray[i]);
					}
					// Only the first matching row is used for each entry. Entries with no match
					// keep whatever their slot held from an earlier call.
					break;
				}

			}

		}

		this.decodingEnabled = false;
		if (this.mChannelDatas != null) {
			// The generator, and its initialisation with arguments 1 and 1, happen only on first
			// creation. If initialisation reports failure, this call returns before any bit
			// decoding.
			if (this.mPacketGenerator == null) {
				this.mPacketGenerator = new PacketGenerator(this);
				if (!this.mPacketGenerator.initIDecoderProcess(1, 1))
					return;
			}
			// A fresh drawing resets the stored packet length to 0. The next decodingPacket call
			// then clears the whole map unless the length has been set again in between.
			if (isDrawRecentImage) {
				this.mDecodedPacketDataLength = 0;
			}
			this.mPacketGenerator.decodingBit(this.mChannelDatas,
					isDrawRecentImage);
		}
	}

	/**
	 * the packet decoded
	 * 
	 * @param maxPackets
	 * @param callback
	 * @param index
	 */
	public void decodingPacket(int maxPackets,
			SerialDecoderDisplayProcessListener callback, int index) {

		// With the protocol disabled, nothing is reported and isProcessOver is not set.
		if (!isProtocolEnabled()) {
			return;
		}
		// Always decodes this decoder's own channel. The index argument only decides which
		// callbacks treat the result as the current channel.
		this.decodingEnabled = decodingPacket(this.mChannelIndex, maxPackets);

		if (this.decodingEnabled) {
			// decodingPacket succeed.
			this.mDecodeDataSize = getSize();
			// The generator is cleared after each successful decode, but the decoded-packet map is
			// kept.
			this.mPacketGenerator.clear();
			// A stored length of 0 or less empties the map. A map larger than the stored length is
			// trimmed; for example, length 5 with 9 packets calls remove(6), which keeps keys up
			// to 6.
			if (this.mDecodedPacketDataLength <= 0) {
				this.mDecodedPacketDatas.clear();
			} else if (this.mDecodeDataSize > this.mDecodedPacketDataLength) {
				this.remove(this.mDecodedPacketDataLength + 1);
			}
			if (callback != null) {
				// Table data is sent only for the matching channel. Graph data is always sent,
				// with a flag saying whether this is that channel.
				if (index == mChannelIndex) {// Refresh table log when protocol
												// decoding finished
					callback.setTableData(this.mChannelIndex,
							this.mDecodedPacketDataLength,
							this.mDecodedPacketDatas);
				}
				callback.setGraphData(index == this.mChannelIndex,
						this.mDecodedPacketDatas, this.mDecodedPacketDataLength,
						this.mChannelIndex);
			}

		} else {
			// decodingPacket failed.
			if (callback != null) {
				// On failure the callbacks get a length of 0 and no map, so their displays are
				// emptied.
				if (index == mChannelIndex) {// Refresh table log when protocol
												// decoding finished
					callback.setTableData(this.mChannelIndex, 0, null);
				}
				callback.setGraphData(index == this.mChannelIndex, null, 0,
						this.mChannelIndex);
			}

		}

		// Marks processing finished on both the success path and the failure path.
		setProcessOver(true);
	}

	public ThresholdBean getThreshold1() {
		return threshold1;
	}

	/**
	 * Replacing a bean here does not update tresholdeanList, which keeps the beans from the last
	 * initThreshold call.
	 */
	public void setThreshold1(ThresholdBean threshold1) {
		this.threshold1 = threshold1;
	}

	public ThresholdBean getThreshold2() {
		return threshold2;
	}

	public void setThreshold2(ThresholdBean threshold2) {
		this.threshold2 = threshold2;
	}

	public ThresholdBean getDecodeIo() {
		return decodeIo;
	}

	public void setDecodeIo(ThresholdBean decodeIo) {
		this.decodeIo = decodeIo;
	}

	public ThresholdBean getDecodeSLK() {
		return decodeSLK;
	}

	public void setDecodeSLK(ThresholdBean decodeSLK) {
		this.decodeSLK = decodeSLK;
	}

	public ThresholdBean getDecodeSel() {
		return decodeSel;
	}

	public void setDecodeSel(ThresholdBean decodeSel) {
		this.decodeSel = decodeSel;
	}

	public ThresholdBean getDecodeA() {
		return decodeA;
	}

	public void setDecodeA(ThresholdBean decodeA) {
		this.decodeA = decodeA;
	}

	public ThresholdBean getDecodeB() {
		return decodeB;
	}

	public void setDecodeB(ThresholdBean decodeB) {
		this.decodeB = decodeB;
	}

	public int getShowInTableEncodingIndex() {
		return showInTableEncodingIndex;
	}

	/**
	 * Stores only the index; the format enum and its change flag are not touched.
	 */
	public void setShowInTableEncodingIndex(int showInTableEncodingIndex) {
		this.showInTableEncodingIndex = showInTableEncodingIndex;
	}

	public int getShowInGraphEncodingIndex() {
		return showInGraphEncodingIndex;
	}

	public void setShowInGraphEncodingIndex(int showInGraphEncodingIndex) {
		this.showInGraphEncodingIndex = showInGraphEncodingIndex;
	}

	public float getmProtocolBaudRateValue() {
		return mProtocolBaudRateValue;
	}

	/**
	 * Unlike setBaudRate, this does not rebuild mProtocolBaudRate, so getSpeed still uses the old
	 * speed.
	 */
	public void setmProtocolBaudRateValue(float mProtocolBaudRateValue) {
		this.mProtocolBaudRateValue = mProtocolBaudRateValue;
	}

	/**
	 * @return the serialAdvancedSetJniInfo
	 */
	public SerialAdvancedSetJniInfo getSerialAdvancedSetJniInfo() {
		return serialAdvancedSetJniInfo;
	}

	/**
	 * @param serialAdvancedSetJniInfo
	 *            the serialAdvancedSetJniInfo to set
	 */
	public void setSerialAdvancedSetJniInfo(
			SerialAdvancedSetJniInfo serialAdvancedSetJniInfo) {
		// The next initialiseProtocol replaces this object through initAdvaced.
		this.serialAdvancedSetJniInfo = serialAdvancedSetJniInfo;
	}

}
