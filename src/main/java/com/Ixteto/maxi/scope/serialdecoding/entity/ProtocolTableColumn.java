/*
 * Serializable description of one table column, holding a key, a SerialDisplayFormat and a
 * default-visibility flag; all three come from the constructor, and only the key can be changed
 * afterwards.
 */
package com.Ixteto.maxi.scope.serialdecoding.entity;

import com.Ixteto.maxi.scope.serialdecoding.enums.SerialDisplayFormat;

import java.io.Serializable;

/**
 * @ClassName: ProtocolTableColumn  
 * @Description:  协议表列实体
 */
public class ProtocolTableColumn implements Serializable {

    private static final long serialVersionUID = 4450887172695191082L;

    private String key;

    private SerialDisplayFormat displayFormat;

    private boolean showByDefault;

    /**
     *  @Title:getDisplayFormat
     *  @Description:获得displayFormat中字段
     *  @return SerialDisplayFormat
     */
    public SerialDisplayFormat getDisplayFormat() {
        return displayFormat;
    }

    /**
     *  @Title:getShowByDefault
     *  @Description:获得showByDefault中字段
     *  @return boolean
     */
    public boolean getShowByDefault() {
        return showByDefault;
    }

    /**
     *  @Title:getKey
     *  @Description:获得key值
     *  @return String
     */
    public String getKey() {
        return key;
    }

    /**
     *  @Title:setKey
     *  @Description:设置key值
     *  @return void
     */
    public void setKey(String key) {
        // Only the key can be replaced after construction; display format and default visibility
        // stay fixed.
        this.key = key;
    }

    /**
     * @Description:构造方法
     */
    public ProtocolTableColumn(String _key, SerialDisplayFormat _displayFormat,
            boolean _defaultVisibility) {
        // Arguments are stored as given, so a null key or format is kept and later returned by the
        // getters.
        key = _key;
        displayFormat = _displayFormat;
        showByDefault = _defaultVisibility;
    }

}
