/*
 * Serializable reference-channel setting with a channel index and a clock flag, exposed only
 * through getters; with no constructor declared, both fields start at 0 and false and change only
 * through same-package code or deserialization.
 */
package com.Ixteto.maxi.scope.serialdecoding.entity;

import java.io.Serializable;

/**
 * @ClassName: ProtocolReferenceChannelDefinition  
 * @Description:  协议参考通道定义实体
 */
public class ProtocolReferenceChannelDefinition implements Serializable {

    private static final long serialVersionUID = -5182354790432286893L;

    int referenceChannelIndex;

    boolean isClock;

    /**
     *  @Title:getReferenceChannelIndex
     *  @Description:获得referenceChannelIndex中的字段
     *  @return int
     */
    public int getReferenceChannelIndex() {
        return referenceChannelIndex;
    }

    /**
     *  @Title:isClock
     *  @Description:获得isClock中的字段
     *  @return boolean
     */
    public boolean isClock() {
        return isClock;
    }

}
