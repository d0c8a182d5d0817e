package com.Ixteto.maxi.scope.serialdecoding.interfaces;

/**
 * 字段可变长度识别器（标记接口）
 */
public interface IPacketFieldVariableLengthRecogniser {
}
