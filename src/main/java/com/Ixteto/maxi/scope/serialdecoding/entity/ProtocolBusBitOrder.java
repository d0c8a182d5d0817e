/*
 * Serializable pairing of a SerialBitOrder with an int resource id, both set by the constructor
 * and read back through getters.
 */
package com.Ixteto.maxi.scope.serialdecoding.entity;

import com.Ixteto.maxi.scope.serialdecoding.enums.SerialBitOrder;

import java.io.Serializable;

/**
 * @ClassName: ProtocolBusBitOrder  
 * @Description:  位序协议实体
 */
public class ProtocolBusBitOrder implements Serializable {

    private static final long serialVersionUID = -345822264026667203L;

    private SerialBitOrder bitOrder;

    private int showInAdvSetupResId;

    /**
     *  @Title:getBitOrder
     *  @Description:获得bitOrder中字段
     *  @return SerialBitOrder
     */
    public SerialBitOrder getBitOrder() {
        return bitOrder;
    }

    /**
     *  @Title:getShowInAdvancedSettings
     *  @Description:获得showInAdvSetupResId中字段
     *  @return int
     */
    public int getShowInAdvancedSettings() {
        // The getter's name differs from the field it returns, showInAdvSetupResId, so searches by
        // field name will not find this method.
        return showInAdvSetupResId;
    }

    /**
     * @Description: 构造方法
     */
    public ProtocolBusBitOrder(SerialBitOrder bitOrder, int showInAdvSetupResId) {
        this.bitOrder = bitOrder;
        this.showInAdvSetupResId = showInAdvSetupResId;
    }
}
