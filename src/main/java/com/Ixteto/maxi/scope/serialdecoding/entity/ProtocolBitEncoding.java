/*
 * Serializable wrapper around a single SerialBitEncoding value, set in the constructor and read
 * through its getter; there is no setter, so it is fixed after construction.
 */
package com.Ixteto.maxi.scope.serialdecoding.entity;

import com.Ixteto.maxi.scope.serialdecoding.enums.SerialBitEncoding;

import java.io.Serializable;

/**
 * @ClassName: ProtocolBitEncoding
 * @Description: 编码方式定义
 */
public class ProtocolBitEncoding implements Serializable {
    private static final long serialVersionUID = 8967128405360359080L;

    // 编码类型
    private SerialBitEncoding bitEncoding;

    /**
     *  @Title:getBitEncoding
     *  @Description:获得bitEncoding中字段
     *  @return SerialBitEncoding
     */
    public SerialBitEncoding getBitEncoding() {
        return bitEncoding;
    }

    /**
     * @Description:构造方法
     */
    public ProtocolBitEncoding(SerialBitEncoding bitEncoding) {
        // A null encoding is accepted and later returned unchanged by getBitEncoding.
        this.bitEncoding = bitEncoding;
    }

}
