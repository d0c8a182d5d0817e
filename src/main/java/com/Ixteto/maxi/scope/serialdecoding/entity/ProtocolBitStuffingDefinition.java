/*
 * Serializable bit-stuffing rule holding two bit counts and a pattern-match flag, all set once by
 * the constructor and exposed only through getters, so an instance keeps its construction values.
 */
package com.Ixteto.maxi.scope.serialdecoding.entity;

import java.io.Serializable;

/**
 * @ClassName: ProtocolBitStuffingDefinition
 * @Description: 位塞入协议定义
 */
public class ProtocolBitStuffingDefinition implements Serializable {

    private static final long serialVersionUID = -3852009177257664441L;

    // 每隔多少位
    private int afterEveryBitCount;

    // 跳过位数
    private int skipBitCount;

    // 是否需要模式匹配
    private boolean needsPatternMatch;

    /**
     *  @Title:getAfterEveryBitCount
     *  @Description:获得afterEveryBitCount中的字段
     *  @return int
     */
    public int getAfterEveryBitCount() {
        return afterEveryBitCount;
    }

    /**
     *  @Title:getSkipBitCount
     *  @Description:获得skipBitCount中的字段
     *  @return int
     */
    public int getSkipBitCount() {
        return skipBitCount;
    }

    /**
     *  @Title:getNeedsPatternMatch
     *  @Description:获得needsPatternMatch中的字段
     *  @return boolean
     */
    public boolean getNeedsPatternMatch() {
        return needsPatternMatch;
    }

    /**
     * @Description: 构造方法
     */
    public ProtocolBitStuffingDefinition(int afterEveryBitCount, int skipBitCount,
            boolean needsPatternMatch) {
        // No range checks are made; zero or negative counts are stored as given, so code using
        // them as divisors or loop steps must guard against those values.
        this.afterEveryBitCount = afterEveryBitCount;
        this.skipBitCount = skipBitCount;
        this.needsPatternMatch = needsPatternMatch;
    }

}
