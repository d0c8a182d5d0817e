/*
 * Packet condition whose value is a pattern string, plus a flag for whether the matched pattern is
 * included in the packet; the flag is set by the constructor and can later be changed through its
 * setter.
 */
package com.Ixteto.maxi.scope.serialdecoding.entity;

import com.Ixteto.maxi.scope.serialdecoding.abstracts.PacketCondition;

import java.io.Serializable;

/**
 * @ClassName: PacketSignalPatternCondition
 * @Description: 数据包信号模式条件
 */
public class PacketSignalPatternCondition extends PacketCondition implements Serializable {

    private static final long serialVersionUID = -4509819599906753088L;

    // 是否将模式包含到数据包中
    private boolean mIncludePatternInPacket;

    /**
     * @Description: 构造方法
     */
    public PacketSignalPatternCondition(String conditionValue,
            boolean includePatternInField, int showInAdvSetupResID) {
        // type, mConditionValue and mShowInAdvSetupResID are inherited from PacketCondition; type
        // takes the runtime class of the object.
        type = this.getClass();
        mConditionValue = conditionValue;
        // The constructor's includePatternInField argument feeds mIncludePatternInPacket;
        // PatternCondition copies this flag when it is built from an instance of this class.
        mIncludePatternInPacket = includePatternInField;
        mShowInAdvSetupResID = showInAdvSetupResID;
    }

    /**
     *  @Title:setIncludePatternInPacket
     *  @Description:设置mIncludePatternInPacket
     *  @return void
     */
    public void setIncludePatternInPacket(boolean includePatternInField) {
        this.mIncludePatternInPacket = includePatternInField;
    }

    /**
     * @Title: isIncludePatternInPacket
     * @Description:是否包含模式在数据包中
     * @return boolean
     */
    public boolean isIncludePatternInPacket() {
        return mIncludePatternInPacket;
    }
}
