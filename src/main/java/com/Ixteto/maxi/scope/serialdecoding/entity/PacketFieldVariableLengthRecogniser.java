/*
 * Serializable pair of start and end pattern strings, set once in the constructor and exposed only
 * through getters, used to recognise the extent of a variable-length packet field.
 */
package com.Ixteto.maxi.scope.serialdecoding.entity;

import java.io.Serializable;

/**
 * @ClassName: PacketFieldVariableLengthRecogniser
 * @Description: 场数据变长识别器
 */
public class PacketFieldVariableLengthRecogniser implements Serializable {

    private static final long serialVersionUID = -1904396950120947881L;

    // 数据开始模式
    private String fieldStartPattern;

    // 数据结束模式
    private String fieldEndPattern;

    /**
     * @Description: 构造方法
     */
    public PacketFieldVariableLengthRecogniser(String fieldStartPattern, String fieldEndPattern) {
        // Either pattern may be null or empty; nothing is validated here, so readers of the
        // getters must handle those cases.
        this.fieldStartPattern = fieldStartPattern;
        this.fieldEndPattern = fieldEndPattern;
    }

    /**
     *  @Title:getFieldStartPattern
     *  @Description:获得fieldStartPattern中字段
     *  @return String
     */
    public String getFieldStartPattern() {
        return fieldStartPattern;
    }

    /**
     *  @Title:getFieldEndPattern
     *  @Description:获得fieldEndPattern中字段
     *  @return String
     */
    public String getFieldEndPattern() {
        return fieldEndPattern;
    }
}
