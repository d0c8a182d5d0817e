/*
 * Bit order of a serial word: least or most significant bit first.
 */
package com.Ixteto.maxi.scope.serialdecoding.enums;

/**
 * 串行比特顺序
 */
public enum SerialBitOrder {
    LSB,
    MSB,
}
