/*
 * Serializable, constructor-only description of the spacing between packet fields, holding a bit
 * type, a fixed length and a bit interval to check at; the values are read back through getters
 * and have no setters, so an instance keeps its construction values.
 */
package com.Ixteto.maxi.scope.serialdecoding.entity;

import java.io.Serializable;

/**
 * @ClassName: PacketFieldInterspaceDefinition
 * @Description: 场间距定义
 */
public class PacketFieldInterspaceDefinition implements Serializable {

    private static final long serialVersionUID = 4700837436924186679L;

    // 位类型
    private short bitType;

    // 固定长度
    private int fixedLength;

    // 检查位数
    private int checkEveryNumBits;

    /**
     * @Description: 构造方法
     */
    public PacketFieldInterspaceDefinition(int bitType, int fixedLength, int checkEveryNumBits) {
        // The (short) cast keeps only the low 16 bits of the int, so 65537 becomes 1 and 40000
        // becomes -25536; callers must pass values that fit in a short.
        this.bitType = (short)bitType;
        this.fixedLength = fixedLength;
        this.checkEveryNumBits = checkEveryNumBits;
    }

    /**
     *  @Title:getBitType
     *  @Description:获得bitType中的字段
     *  @return short
     */
    public short getBitType() {
        return bitType;
    }

    /**
     *  @Title:getFixedLength
     *  @Description:获得fixedLength中的字段
     *  @return int
     */
    public int getFixedLength() {
        return fixedLength;
    }

    /**
     *  @Title:getCheckEveryNumBits
     *  @Description:获得checkEveryNumBits中字段
     *  @return int
     */
    public int getCheckEveryNumBits() {
        return checkEveryNumBits;
    }
}
