/*
 * Immutable holder for one protocol's bit encoding, set in the constructor and returned unchanged
 * by getBitEncoding.
 */
package com.Ixteto.maxi.scope.serialdecoding.interfaces.impl;

import com.Ixteto.maxi.scope.serialdecoding.enums.SerialBitEncoding;
import com.Ixteto.maxi.scope.serialdecoding.interfaces.IProtocolBitEncoding;

import java.io.Serializable;

public class ProtocolBitEncoding implements IProtocolBitEncoding, Serializable {
    @Override
    public SerialBitEncoding getBitEncoding() {
        return bitEncoding;
    }

    private SerialBitEncoding bitEncoding;

    public ProtocolBitEncoding(SerialBitEncoding bitEncoding) {
        this.bitEncoding = bitEncoding;
    }
}
