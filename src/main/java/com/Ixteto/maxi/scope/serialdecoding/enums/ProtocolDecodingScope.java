/*
 * Chooses whether decoding covers the whole trace or only the span between rulers.
 */
package com.Ixteto.maxi.scope.serialdecoding.enums;

/**
 * 协议译码选择范围
 */
public enum ProtocolDecodingScope {
    WholeTrace,
    BetweenRulers
}
