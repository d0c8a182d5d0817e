package com.Ixteto.maxi.scope.serialdecoding.entity;

import com.Ixteto.maxi.scope.serialdecoding.abstracts.BaseProtocolPacketField;

import java.util.List;

/**
 * @ClassName: ProtocolPacketField  
 * @Description:  数据包协议实体
 */
public class ProtocolPacketField extends BaseProtocolPacketField {
    /**
     * Adds no state; all thirteen arguments go unchanged to BaseProtocolPacketField.
     */
    private static final long serialVersionUID = 1743022153216495183L;

    /**
     * @Description:构造函数
     * @param sName 字段名
     * @param iNumBits 字段长度
     * @param isBitstuffed
     * @param mDisplayInGraph
     * @param sRecognisers
     * @param sLengthDependsOnField
     * @param likeFields
     * @param mappedField
     * @param endConditionDefinition
     * @param interspaceDefinition
     * @param validityDefinition
     * @param mVariableLengthRecogniser
     * @param showInAdvSetupResID
     */
    public ProtocolPacketField(String sName, int iNumBits, boolean isBitstuffed,
            boolean mDisplayInGraph, List<String> sRecognisers, String sLengthDependsOnField,
            List<String> likeFields, String mappedField,
            PacketFieldEndDefinition endConditionDefinition,
            PacketFieldInterspaceDefinition interspaceDefinition,
            PacketFieldValidityDefinition validityDefinition,
            PacketFieldVariableLengthRecogniser mVariableLengthRecogniser,
            int showInAdvSetupResID) {
        // The argument order must match the base constructor exactly; several neighbouring
        // parameters share a type, so a swap would still compile and silently mix up values.
        super(sName, iNumBits, isBitstuffed, mDisplayInGraph, sRecognisers, sLengthDependsOnField,
                likeFields, mappedField, endConditionDefinition, interspaceDefinition,
                validityDefinition, mVariableLengthRecogniser, showInAdvSetupResID);
    }

}
