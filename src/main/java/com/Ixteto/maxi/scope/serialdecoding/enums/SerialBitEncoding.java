/*
 * The two line encodings, NRZL and NRZI, that serial decoding can be set to.
 */
package com.Ixteto.maxi.scope.serialdecoding.enums;

/**
 * 串行位编码
 */
public enum SerialBitEncoding {
    NRZL,
    NRZI,
}
