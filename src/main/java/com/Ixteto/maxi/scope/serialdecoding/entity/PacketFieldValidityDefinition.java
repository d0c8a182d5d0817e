/*
 * Serializable rule for field validity, holding a bit interval and a list of bit indices to
 * ignore; both come from the constructor and are read through getters, though the public fields
 * can also be reassigned directly.
 */
package com.Ixteto.maxi.scope.serialdecoding.entity;

import java.io.Serializable;
import java.util.List;

/**
 * @ClassName: PacketFieldValidityDefinition
 * @Description: 场数据有效性定义
 */
public class PacketFieldValidityDefinition implements Serializable {

    private static final long serialVersionUID = -8591804932098460044L;

    public int afterEveryBitSet;

    /**
     * Kept as the caller's list reference, so edits to that list after construction are seen here
     * too.
     */
    public List<Integer> ignoreBits;

    /**
     * @Description 构造方法
     */
    public PacketFieldValidityDefinition(int afterEveryBitSet, List<Integer> ignoreBits) {
        // Zero or negative intervals and a null ignore list are all accepted without checks.
        this.afterEveryBitSet = afterEveryBitSet;
        this.ignoreBits = ignoreBits;
    }

    /**
     * @Title:getAfterEveryBitSet
     * @Description:获得afterEveryBitSet中的字段
     * @return int
     */
    public int getAfterEveryBitSet() {
        return afterEveryBitSet;
    }

    /**
     * @Title:getIgnoreBits
     * @Description:获得ignoreBits中的字段
     * @return List<Integer>
     */
    public List<Integer> getIgnoreBits() {
        return ignoreBits;
    }
}
