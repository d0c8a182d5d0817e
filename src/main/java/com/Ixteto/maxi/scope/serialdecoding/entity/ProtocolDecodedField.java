/*
 * Serializable pair of strings, a raw value and a changed value, for one decoded field; both can
 * be replaced together after construction through setProtocolDecodedField.
 */
package com.Ixteto.maxi.scope.serialdecoding.entity;

import java.io.Serializable;

/**
 * @ClassName: ProtocolDecodedField  
 * @Description:  协议解码场数据实体
 */
public class ProtocolDecodedField implements Serializable {

    private static final long serialVersionUID = 1204748627338797877L;

    private String raw;

    private String changed;

    /**
     *  @Title:getRaw
     *  @Description:获得raw中的字段
     *  @return String
     */
    public String getRaw() {
        return raw;
    }

    /**
     *  @Title:getChanged
     *  @Description:获得changed中的字段
     *  @return String
     */
    public String getChanged() {
        return changed;
    }

    /**
     * @Description:构造方法
     */
    public ProtocolDecodedField(String raw, String changed) {
        // The constructor delegates to the public setter, so construction and later updates assign
        // both fields the same way.
        setProtocolDecodedField(raw, changed);
    }

    /**
     *  @Title:setProtocolDecodedField
     *  @Description:设置协议解码场数据实体
     *  @return void
     */
    public void setProtocolDecodedField(String raw, String changed) {
        this.raw = raw;
        this.changed = changed;
    }

}
