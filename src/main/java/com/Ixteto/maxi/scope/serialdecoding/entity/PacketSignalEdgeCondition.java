/*
 * Packet condition whose value is a SignalEdge, filling the fields it inherits from
 * PacketCondition in its only constructor.
 */
package com.Ixteto.maxi.scope.serialdecoding.entity;

import com.Ixteto.maxi.scope.serialdecoding.abstracts.PacketCondition;
import com.Ixteto.maxi.scope.serialdecoding.enums.SignalEdge;

import java.io.Serializable;

/**
 * @ClassName: PacketSignalEdgeCondition
 * @Description: 数据包信号边缘条件定义
 */
public class PacketSignalEdgeCondition extends PacketCondition implements Serializable {

    private static final long serialVersionUID = -4084996078440546578L;

    /**
     * @Description: 构造方法
     */
    public PacketSignalEdgeCondition(SignalEdge conditionValue, int showInAdvSetupResID) {
        // getClass() records the runtime class, so a subclass of this one would store its own
        // class as type.
        type = this.getClass();
        mConditionValue = conditionValue;
        mShowInAdvSetupResID = showInAdvSetupResID;
    }
}
