/*
 * Serializable description of how a packet field ends, made of a list of patterns, a maximum fixed
 * length and a flag for whether the matched pattern belongs to the field; values come from the
 * constructor and are read through getters, but the fields are public, so any code can also
 * reassign them directly.
 */
package com.Ixteto.maxi.scope.serialdecoding.entity;

import java.io.Serializable;
import java.util.List;

/**
 * @ClassName: PacketFieldEndDefinition
 * @Description: 场数据结束标识
 */
public class PacketFieldEndDefinition implements Serializable {

    private static final long serialVersionUID = 7703724754687954304L;

    /**
     * Holds the caller's list reference itself, so later changes to that list show through
     * getPatterns.
     */
    public List<String> patterns;

    public int maxFixedLength;

    public boolean includePatternInField;

    /**
     * @Description: 构造方法
     */
    public PacketFieldEndDefinition(List<String> patterns, int maxFixedLength, boolean includePatternInField) {
        // No null or range check is made; a null list or a negative length is stored as given.
        this.patterns = patterns;
        this.maxFixedLength = maxFixedLength;
        this.includePatternInField = includePatternInField;
    }

    /**
     * @Title:getPatterns
     * @Description:获得patterns中字段
     * @return List<String>
     */
    public List<String> getPatterns() {
        return patterns;
    }

    /**
     *  @Title:getMaxFixedLength
     *  @Description:获得maxFixedLength中字段
     *  @return int
     */
    public int getMaxFixedLength() {
        return maxFixedLength;
    }

    /**
     *  @Title:isIncludePatternInField
     *  @Description:获得isIncludePatternInField中字段
     *  @return boolean
     */
    public boolean isIncludePatternInField() {
        return includePatternInField;
    }

    
}
