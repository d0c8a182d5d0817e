/*
 * Holds the editable state of a packet condition: an untyped condition value and a flag for
 * including the pattern in the packet. It is built either from a PacketCondition, taking its value
 * and, for the pattern subclass only, its flag, or by copying another PatternCondition's flag.
 * Afterwards setValue, reached through ISerialDecodingAdvancedSetupSetterValue, replaces the
 * condition value from a settings item, taking either a direct value or an entry picked from the
 * item's list by position.
 */
package com.Ixteto.maxi.scope.serialdecoding.entity;

import com.Ixteto.maxi.scope.listener.ISerialDecodingAdvancedSetupSetterValue;
import com.Ixteto.maxi.scope.serialdecoding.abstracts.PacketCondition;
import com.Ixteto.maxi.scope.serialdecoding.decoders.SerialAdvancedSettingInfo;

import java.io.Serializable;

/**
 * @ClassName: PatternCondition
 */
public class PatternCondition implements ISerialDecodingAdvancedSetupSetterValue, Serializable {

    private static final long serialVersionUID = -6364366063235176788L;

    /**
     * Declared as Object because it may hold whatever PacketCondition.getValue returns, such as a
     * SignalEdge or a pattern String.
     */
    private Object mConditionValue;

    private boolean includePatternInPacket;

    public boolean isIncludePatternInPacket() {
        return includePatternInPacket;
    }

    /**
     * @Title:getConditionValue
     * @return Object
     */
    public Object getConditionValue() {
        return mConditionValue;
    }

    /**
     * @Title:setPacketCondition
     * @param packetCondition
     */
    public void setPacketCondition(Object packetCondition) {
        this.mConditionValue = packetCondition;
    }

    /**
     *  @Title:setIncludePatternInPacket
     *  @Description: 设置isIncludePatternInPacket
     *  @param includePatternInPacket
     *  @return void
     */
    public void setIncludePatternInPacket(boolean includePatternInPacket) {
        this.includePatternInPacket = includePatternInPacket;
    }

    /**
     * @Description: 构造方法
     */
    public PatternCondition(PacketCondition mPacketCondition) {
        // Calling getValue on a null argument throws NullPointerException here.
        mConditionValue = mPacketCondition.getValue();
        // Only PacketSignalPatternCondition carries the flag; for any other condition, such as an
        // edge condition, it keeps the default false.
        if (mPacketCondition instanceof PacketSignalPatternCondition) {
            includePatternInPacket =
                    ((PacketSignalPatternCondition)mPacketCondition).isIncludePatternInPacket();
        }
    }

    /**
     * @Description: 拷贝构造方法，只复制includePatternInPacket
     * @param mPattern
     */
    public PatternCondition(PatternCondition mPattern) {
        // Only the flag is copied, so mConditionValue stays null until setPacketCondition or
        // setValue assigns one.
        includePatternInPacket = mPattern.includePatternInPacket;
    }

    /**
     * Updates the condition value from one settings item and leaves the include flag untouched.
     */
    @Override
    public void setValue(SerialAdvancedSettingInfo item, Object value, int position) {
        // Ignores calls with no item, or with no value and no usable list position; position 0
        // with a null value selects the first list value.
        if ((value == null && position < 0) || item == null) {
            return;
        }

        // Only the item whose objField equals "PacketCondition" has any effect; the null test
        // comes first so equals is never called on null.
        if (item.getObjField() != null && item.getObjField().equals("PacketCondition")) {
            // A non-null direct value takes precedence over the list position.
            if (value != null) {
                setPacketCondition(value);
            } else {
                if (position >= 0 && item.getValues() != null) {
                    // The position indexes the item's value array, so position 2 stores values[2];
                    // a position at or past the array length throws
                    // ArrayIndexOutOfBoundsException.
                    setPacketCondition(item.getValues()[position]);
                }
            }
        }
    }
}
