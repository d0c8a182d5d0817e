/*
 * Turns a protocol index into a decoder plugin and caches that plugin's settings in the maps and
 * values the decoder reads. Initialise picks a plugin through PROTOCOLPLUGIN_TYPES. Then init
 * reads the plugin in a fixed order: packet types and their fields come first, because the first
 * packet type is the fallback for packets that follow a start condition. After that come channel
 * setups, the bit-valid, start and end conditions, bit order, bit encoding, inversion and packet
 * length. Getters hand back the cached maps themselves, while several delegate to the plugin on
 * every call and need a successful Initialise first. setValue lets advanced-setup callers override
 * bit order, inversion and packet length after init.
 */
package com.Ixteto.maxi.scope.serialdecoding.decoders;

import com.Ixteto.maxi.scope.listener.ISerialDecodingAdvancedSetupSetterValue;
import com.Ixteto.maxi.scope.serialdecoding.abstracts.BaseProtocolPacketField;
import com.Ixteto.maxi.scope.serialdecoding.abstracts.BaseProtocolPlugin;
import com.Ixteto.maxi.scope.serialdecoding.abstracts.PacketCondition;
import com.Ixteto.maxi.scope.serialdecoding.entity.PacketValidity;
import com.Ixteto.maxi.scope.serialdecoding.entity.PatternCondition;
import com.Ixteto.maxi.scope.serialdecoding.entity.ProtocolBaudRate;
import com.Ixteto.maxi.scope.serialdecoding.entity.ProtocolBitEncoding;
import com.Ixteto.maxi.scope.serialdecoding.entity.ProtocolBitStuffingDefinition;
import com.Ixteto.maxi.scope.serialdecoding.entity.ProtocolBusBitOrder;
import com.Ixteto.maxi.scope.serialdecoding.entity.ProtocolChannelDefinition;
import com.Ixteto.maxi.scope.serialdecoding.entity.ProtocolDecodedField;
import com.Ixteto.maxi.scope.serialdecoding.entity.ProtocolInvertPacketSettings;
import com.Ixteto.maxi.scope.serialdecoding.entity.ProtocolPacketLengthRecogniser;
import com.Ixteto.maxi.scope.serialdecoding.entity.ProtocolReferenceChannelDefinition;
import com.Ixteto.maxi.scope.serialdecoding.entity.ProtocolTableColumn;
import com.Ixteto.maxi.scope.serialdecoding.enums.SerialBitEncoding;
import com.Ixteto.maxi.scope.serialdecoding.enums.SerialBitOrder;
import com.Ixteto.maxi.scope.serialdecoding.protocol.CANHigh;
import com.Ixteto.maxi.scope.serialdecoding.protocol.CANLow;
import com.Ixteto.maxi.scope.serialdecoding.protocol.FlexRay;
import com.Ixteto.maxi.scope.serialdecoding.protocol.I2C;
import com.Ixteto.maxi.scope.serialdecoding.protocol.I2S;
import com.Ixteto.maxi.scope.serialdecoding.protocol.LIN;
import com.Ixteto.maxi.scope.serialdecoding.protocol.SPI;
import com.Ixteto.maxi.scope.serialdecoding.protocol.UART;
import com.Ixteto.maxi.scope.serialdecoding.protocol.USB;
import com.Ixteto.maxi.scope.serialdecoding.util.SerialDecodingConstants;
import com.Ixteto.maxi.scope.util.LogTool;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SerialDecodingDefaultParameter implements ISerialDecodingAdvancedSetupSetterValue, Serializable {

    private static final long serialVersionUID = -9048759688968952038L;

    private static final String TAG = "SerialDecodingDefaultParameter";

    /**
     * Channel setups keyed by sequential position 0, 1, 2 in the plugin map's iteration order, not
     * by the plugin's channel key, which each setup keeps as its own index.
     */
    private HashMap<Integer, SerialDecodingSetup> mSerialSetupHashMap;

    private HashMap<Integer, PatternCondition> mBitValidConditions;

    private SerialBitOrder mBitOrder;

    private SerialBitEncoding mSerialBitEncoding;

    private BaseProtocolPlugin mProtocolPlugin;

    /**
     * Start, end and bit-valid conditions keep the plugin's integer keys, and only non-null
     * conditions are wrapped as PatternCondition.
     */
    private HashMap<Integer, PatternCondition> mPacketStartConditions;
    /**
     * Packet types that may follow a start condition; falls back to a one-item list holding the
     * first packet type when the plugin gives none.
     */
    private List<String> mPacketsFollowingStartConditions;
    /**
     * Every packet type from the plugin, with its possible successors and its fields in plugin
     * order.
     */
    private HashMap<String, NextPacketType> mPossibleNextPacket;
    private HashMap<Integer, PatternCondition> mPacketEndConditions;
    /**
     * Only packet types with at least one field that carries packet recognisers; types without any
     * are removed.
     */
    private HashMap<String, List<ProtocolPacketField>> mDataPacketFields;
    /**
     * Packet length in bits from the plugin's length recogniser; setPacketLength also compares
     * against the old value to find fields to resize.
     */
    private int mPacketLength;

    public HashMap<Integer, SerialDecodingSetup> getSerialSetupHashMap() {
        return mSerialSetupHashMap;
    }

    /**
     * Returns false when the index maps to no plugin or when any init step throws; steps that ran
     * before the failure leave their maps in place.
     */
    public boolean Initialise(int protocol) {
        this.mProtocolPlugin = newProtocolPluginInstance(protocol);
        if (this.mProtocolPlugin == null)
            return false;
        return init();
    }

    public BaseProtocolPlugin getProtocolPlugin() {
        return mProtocolPlugin;
    }

    /**
     * Returns 0 when no plugin is loaded or the plugin throws; the exception is only logged.
     */
    public int getPacketFieldLength(String packetTypeName, ProtocolDecodedField field) {
        int length = 0;
        if (mProtocolPlugin != null) {
            try {
                length = mProtocolPlugin.getPacketFieldLength(packetTypeName, field);
            } catch (Exception e) {
                LogTool.e(TAG, "Plugin Load failed,");
            }
        }
        return length;
    }

    /**
     * Delegates straight to the plugin, so it needs a successful Initialise first.
     */
    public PacketValidity getPacketValidity(HashMap<String, ProtocolDecodedField> dataPort) {
        return mProtocolPlugin.isValid(dataPort);
    }

    private boolean init() {
        boolean isSuccess = false;
        try {
            if (mProtocolPlugin != null) {
                // Packet types must be read first, because the first type becomes the fallback for
                // packets that follow a start condition.
                String item = getPacketTypeFromPlugin();
                setPacketsFollowingStartCondition(item, mProtocolPlugin);

                // Most of these steps dereference what the plugin returns, so a null map or
                // settings object throws here and init returns false; a missing packet length
                // recogniser is tolerated.
                setSerialSetupHashMap();
                setBitValidConditions();
                setPacketStartConditions();
                setPacketEndConditions();
                setBitOrder();
                setSerialBiteEncoding();
                setInvert();
                setPacketLengthRecogniser();

                isSuccess = true;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return isSuccess;
    }

    /**
     * Rebuilds the packet-type, field and table maps from scratch and returns the first packet
     * type in the plugin's order, or throws when the plugin lists none.
     */
    private String getPacketTypeFromPlugin() throws Exception {
        String firstPacketType = null;
        if (mProtocolPlugin == null) {
            return firstPacketType;
        }
        mPossibleNextPacket = new HashMap<String, NextPacketType>();
        mDataPacketFields = new HashMap<String, List<ProtocolPacketField>>();
        mTableHashMap = new HashMap<String, TableDisplayFormat>();
        firstPacketType = "";
        ArrayList<ProtocolTableColumn> tableColum = mProtocolPlugin.getTableColumns();
        for (ProtocolTableColumn protocolTableColumn : tableColum) {
            // Table columns are indexed by key so each field below can tell whether it feeds a
            // column.
            mTableHashMap.put(protocolTableColumn.getKey(),
                    new TableDisplayFormat(protocolTableColumn.getDisplayFormat(),
                            protocolTableColumn.getShowByDefault()));
        }

        List<String> packetTypeCounter = mProtocolPlugin.getPacketTypes();
        if (packetTypeCounter == null || packetTypeCounter.size() <= 0) {
            throw new Exception("No packet types returned from Plugin");
        }

        for (String item : packetTypeCounter) {
            // The map is empty only before the first put, so this picks the first listed type.
            if (mPossibleNextPacket.size() == 0) {
                firstPacketType = item;
            }
            NextPacketType nextPacket = new NextPacketType(item,
                    mProtocolPlugin.getPossibleNextPacketTypes(item));
            mPossibleNextPacket.put(item, nextPacket);
            mDataPacketFields.put(item, new ArrayList<ProtocolPacketField>());
            List<BaseProtocolPacketField> packetFields = mProtocolPlugin
                    .getPacketFields(item);
            // Fields are laid out back to back: with bit counts 1, 11 and 4 the start positions
            // are 0, 1 and 12.
            int currentBitPosition = 0;
            for (BaseProtocolPacketField field : packetFields) {
                String filedName = field.getFieldName();
                // A field is marked for appending when its name is a column key or appears in its
                // own mapped columns.
                boolean isNeedAppend = mTableHashMap.containsKey(filedName)
                        || (field.getMappedColumns() != null && field
                        .getMappedColumns().contains(filedName));
                ProtocolPacketField packetField = new ProtocolPacketField(
                        filedName, field.getBitCount(),
                        field.isInvolvedinStuffing(),
                        field.isDisplayInGraph(),
                        field.getPacketRecognisers(),
                        field.getLengthDependsOnField(),
                        field.getMappedColumns(),
                        field.getMappedField(), currentBitPosition,
                        field.getEndCondition(),
                        field.getInterspaceDefinition(),
                        field.getValidityDefinition(), isNeedAppend);
                currentBitPosition += field.getBitCount();
                nextPacket.getProtocolPacketFields().add(packetField);
                // Only fields that can recognise a packet are kept for packet matching.
                if (packetField.getPacketRecognisers() != null
                        && packetField.getPacketRecognisers().size() > 0) {
                    mDataPacketFields.get(item).add(packetField);
                }

            }

            if (mDataPacketFields.get(item).size() <= 0) {
                mDataPacketFields.remove(item);
            }
        }
        return firstPacketType;
    }



    /**
     * Uses the plugin's list when it has entries; otherwise a new list holding only the given
     * packet type, so the stored list is never empty after this runs.
     */
    private void setPacketsFollowingStartCondition(String item, BaseProtocolPlugin protocolPlugin) {
        mPacketsFollowingStartConditions = protocolPlugin.getPacketsFollowingStartCondition();
        if (mPacketsFollowingStartConditions == null || mPacketsFollowingStartConditions.size() <= 0) {
            mPacketsFollowingStartConditions = new ArrayList<String>();
            mPacketsFollowingStartConditions.add(item);
        }
    }

    /**
     * Entries are renumbered 0, 1, 2 in iteration order: channel keys 1 and 3 land at positions 0
     * and 1, in iteration order, and each setup still holds its original key.
     */
    private void setSerialSetupHashMap() {

        if (mProtocolPlugin != null) {
            mSerialSetupHashMap = new HashMap<>();

            HashMap<Integer, ProtocolChannelDefinition> hashMap = mProtocolPlugin.getChannelDetails();
            int index = 0;
            for (Map.Entry<Integer, ProtocolChannelDefinition> entry : hashMap.entrySet()) {
                SerialDecodingSetup serialDecodingSetup = new SerialDecodingSetup(entry.getKey(), entry.getValue().getDisplayName(), entry.getValue().isOptional(), entry.getValue().getThreshold1(), entry.getValue().getThreshold2());
                mSerialSetupHashMap.put(index, serialDecodingSetup);
                index++;
            }
        }
    }

    /**
     * Keys are kept as given and entries with a null condition are skipped, so a key present in
     * the plugin map can be missing here.
     */
    private void setBitValidConditions() {
        if (mProtocolPlugin != null) {
            HashMap<Integer, PacketCondition> hashMap = mProtocolPlugin.getBitValidConditions();
            mBitValidConditions = new HashMap<Integer, PatternCondition>();
            for (Map.Entry<Integer, PacketCondition> entry : hashMap.entrySet()) {
                PacketCondition condition = hashMap.get(entry.getKey());
                if (condition != null) {
                    mBitValidConditions.put(entry.getKey(), new PatternCondition(condition));
                }
            }

        }
    }
    /**
     * Column key to display format and default visibility, rebuilt each time
     * getPacketTypeFromPlugin runs.
     */
    private HashMap<String, TableDisplayFormat> mTableHashMap;

    public HashMap<Integer, PatternCondition> getBitValidConditions() {
        return mBitValidConditions;
    }

    /**
     * Same wrapping as the bit-valid conditions: keys kept, null conditions skipped.
     */
    private void setPacketStartConditions() {
        if (mProtocolPlugin != null) {
            HashMap<Integer, PacketCondition> hashMap = mProtocolPlugin.getPacketStartConditions();
            mPacketStartConditions = new HashMap<Integer, PatternCondition>();
            for (Map.Entry<Integer, PacketCondition> entry : hashMap.entrySet()) {
                PacketCondition condition = hashMap.get(entry.getKey());
                if (condition != null) {
                    mPacketStartConditions.put(entry.getKey(), new PatternCondition(condition));
                }
            }

        }
    }

    /**
     * Built the same way as the start conditions, from the plugin's end-condition map.
     */
    private void setPacketEndConditions() {
        if (mProtocolPlugin != null) {
            HashMap<Integer, PacketCondition> hashMap = mProtocolPlugin.getPacketEndConditions();
            mPacketEndConditions = new HashMap<Integer, PatternCondition>();
            for (Map.Entry<Integer, PacketCondition> entry : hashMap.entrySet()) {
                PacketCondition condition = hashMap.get(entry.getKey());
                if (condition != null) {
                    mPacketEndConditions.put(entry.getKey(), new PatternCondition(condition));
                }
            }

        }
    }

    public HashMap<Integer, PatternCondition> getPacketEndConditions() {
        return mPacketEndConditions;
    }

    /**
     * Takes the plugin's default; the public overload below replaces it afterwards, for example
     * through setValue.
     */
    private void setBitOrder() {
        if (mProtocolPlugin != null) {
            ProtocolBusBitOrder mProtocolBusBitOrder = mProtocolPlugin.getBusBitOrder();
            this.mBitOrder = mProtocolBusBitOrder.getBitOrder();
        }

    }

    public void setBitOrder(SerialBitOrder bitOrder) {
        this.mBitOrder = bitOrder;

    }

    /**
     * Returns null rather than throwing when no plugin is loaded; the baud rate and table column
     * getters below do the same.
     */
    public ProtocolBitStuffingDefinition getProtocolBitStuffingDefinition() {
        return mProtocolPlugin == null ? null : mProtocolPlugin.getBitStuffing();
    }

    public boolean isShowStartCondition() {
        return mProtocolPlugin == null ? false : mProtocolPlugin
                .isShowStartCondition();
    }

    public boolean isShowEndCondition() {
        return mProtocolPlugin == null ? false : mProtocolPlugin
                .isShowEndCondition();
    }

    public SerialBitOrder getSerialBitOrder() {
        return mBitOrder;
    }

    public SerialBitEncoding getSerialBitEncoding() {
        return mSerialBitEncoding;
    }

    public ProtocolBaudRate getProtocolBaudRate() {
        return mProtocolPlugin == null ? null : mProtocolPlugin.getBaudRate();
    }

    private void setSerialBiteEncoding() {
        if (mProtocolPlugin != null) {
            ProtocolBitEncoding mProtocolBitEncoding = mProtocolPlugin.getBitEncoding();
            this.mSerialBitEncoding = mProtocolBitEncoding.getBitEncoding();
        }
    }

    /**
     * Maps a position in PROTOCOLPLUGIN_TYPES to a new plugin. A negative or too-large index, or a
     * code outside these cases, gives null, which Initialise reports as false. Codes 4103 and 4105
     * both give SPI.
     */
    private BaseProtocolPlugin newProtocolPluginInstance(int protocol) {
        BaseProtocolPlugin baseProtocolPlugin = null;
        if (protocol >= 0 && SerialDecodingConstants.PROTOCOLPLUGIN_TYPES.length > protocol) {
            switch (SerialDecodingConstants.PROTOCOLPLUGIN_TYPES[protocol]) {
                case 4096:// High Speed CAN
                    baseProtocolPlugin = new CANHigh();
                    break;
                case 4097:// Low Speed CAN
                    baseProtocolPlugin = new CANLow();
                    break;
                case 4098:// FlexRay
                    baseProtocolPlugin = new FlexRay();
                    break;
                case 4099:// I2C
                    baseProtocolPlugin = new I2C();
                    break;
                case 4100:// LIN
                    baseProtocolPlugin = new LIN();
                    break;
                case 4101:// UART
                    baseProtocolPlugin = new UART();
                    break;
                case 4102:// USB
                    baseProtocolPlugin = new USB();
                    break;
                case 4103:// SPI
                    baseProtocolPlugin = new SPI();
                    break;
                case 4104:// I2S
                    baseProtocolPlugin = new I2S();
                    break;
                case 4105:
                    baseProtocolPlugin = new SPI();
                    break;
                default:
                    break;
            }
        }

        return baseProtocolPlugin;
    }

    /**
     * Any exception, including one from an unloaded plugin, is logged and yields null.
     */
    public ProtocolPacketLengthRecogniser getPacketLengthRecogniser() {
        ProtocolPacketLengthRecogniser recogniser = null;
        try {
            recogniser = mProtocolPlugin.getPacketLength();
        } catch (Exception e) {
            LogTool.e(TAG, "Plugin Load failed,");
        }
        return recogniser;
    }

    public HashMap<String, NextPacketType> getPossibleNextPacket() {
        return mPossibleNextPacket;
    }

    /**
     * Set from the plugin during init and changeable afterwards through setNeedsInverting or
     * setValue.
     */
    private boolean isNeedsInverting;

    /**
     * True only when the plugin defines a reference channel and marks it as a clock; needs a
     * loaded plugin.
     */
    public boolean isClock() {
        ProtocolReferenceChannelDefinition definiton = mProtocolPlugin.getReferenceChannelDefinition();
        return definiton != null && definiton.isClock();
    }

    public HashMap<String, List<ProtocolPacketField>> getProtocolPacketField() {
        return mDataPacketFields;
    }

    /**
     * Reads the plugin on each call rather than returning the list stored during init.
     */
    public List<String> getPacketsFollowingStartCondition() {
        return this.mProtocolPlugin.getPacketsFollowingStartCondition();
    }

    public HashMap<Integer, PatternCondition> getPacketStartConditions() {
        return mPacketStartConditions;
    }

    public SerialBitOrder getBitOrder() {
        return mBitOrder;
    }

    public ArrayList<ProtocolTableColumn> getTableColumns() {
        return mProtocolPlugin == null ? null : mProtocolPlugin.getTableColumns();
    }

    public boolean isShowPacketNameInGraph() {
        return mProtocolPlugin.isShowPacketNamesInGraph();
    }

    /**
     * Decided from the name prefix alone, not from the loaded plugin: "SPI Mode 0" gives true,
     * "UART" gives false, and null or empty gives false.
     */
    public boolean isShowOnlyValues(String protocolName) {
        boolean isShowOnlyValues = protocolName != null && !"".equals(protocolName) && (protocolName
                .startsWith("RS232") || protocolName.startsWith("SPI")
                || protocolName.startsWith("I2S") || protocolName
                .startsWith("LIN"));

        return isShowOnlyValues;
    }

    /**
     * Resizes only packet types made of a single field whose length still equals the current
     * packet length, then stores the new length, so the check must run before the assignment. With
     * a stored length of 8, setPacketLength(16) turns a lone field of length 8 into 16. A lone
     * field of length 9 or any multi-field type is left alone.
     */
    public void setPacketLength(int length) {
        HashMap<String, NextPacketType> hashMap = getPossibleNextPacket();
        for (Map.Entry<String, NextPacketType> entry : hashMap.entrySet()) {

            List<ProtocolPacketField> list = entry.getValue().getProtocolPacketFields();
            for (ProtocolPacketField mProtocolPacketField : list) {
                if (list.size() == 1 && mProtocolPacketField.getFieldLength() == mPacketLength) {
                    mProtocolPacketField.setFieldLength(length);
                }
            }
        }
        this.mPacketLength = length;
    }

    /**
     * With no recogniser the previous length is kept, which is 0 on a fresh instance.
     */
    private void setPacketLengthRecogniser() {
        ProtocolPacketLengthRecogniser recogniser = getPacketLengthRecogniser();
        if (recogniser != null) {
            this.mPacketLength = recogniser.getBitCount();
        }
    }

    public int getPacketLength() {
        return mPacketLength;
    }

    public void setNeedsInverting(boolean isInvert) {
        isNeedsInverting = isInvert;
    }

    public boolean isNeedsInverting() {
        return isNeedsInverting;
    }

    /**
     * Dereferences the plugin's invert settings, so a missing settings object throws back into
     * init.
     */
    private void setInvert() {
        ProtocolInvertPacketSettings protocolInvertPacketSettings = mProtocolPlugin.getInvertPacketBits();
        isNeedsInverting = protocolInvertPacketSettings.isInvert();
    }

    public BaseProtocolPlugin getBaseProtocolPlugin() {
        return mProtocolPlugin;
    }

    /**
     * Dispatches on info's field name; names other than the three handled below are ignored.
     */
    @Override
    public void setValue(SerialAdvancedSettingInfo info, Object obj, int position) {

        // A null object is still accepted when position is 0 or more, so the bus bit order can be
        // chosen from info's value list by index.
        if ((obj == null && position < 0) || info == null || info.getObjField() == null)
            return;

        if (info.getObjField().equals("BusBitOrder")) {
            if (obj != null) {
                setBitOrder((SerialBitOrder) obj);
            } else {
                if (position >= 0 && info.getValues() != null) {
                    // With a null value the position picks from info's value list, so that list
                    // must hold SerialBitOrder entries.
                    setBitOrder((SerialBitOrder) info.getValues()[position]);
                }
            }
        } else if (info.getObjField().equals("NeedsInverting")) {
            // Inversion and packet length need a non-null value; a null with a valid position
            // changes nothing for them.
            if (obj != null) {
                setNeedsInverting((Boolean) obj);
            }
        } else if (info.getObjField().equals("PacketLength")) {
            if (obj != null) {
                setPacketLength((Integer) obj);
            }
        }
    }
}
