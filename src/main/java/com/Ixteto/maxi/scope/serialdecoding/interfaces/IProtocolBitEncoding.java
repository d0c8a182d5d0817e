/*
 * Supplies the serial bit encoding a protocol uses, as a single SerialBitEncoding value.
 */
package com.Ixteto.maxi.scope.serialdecoding.interfaces;

import com.Ixteto.maxi.scope.serialdecoding.enums.SerialBitEncoding;

public interface IProtocolBitEncoding {
    SerialBitEncoding getBitEncoding();
}
