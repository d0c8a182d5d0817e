/*
 * Marks a decoded bit as a start bit, a stop bit or neither; the bit decoder shown always passes
 * None.
 */
package com.Ixteto.maxi.scope.serialdecoding.enums;

/**
 * 启动停止位指示符
 */
public enum SerialStartStopIndicator {
    None,
    StartBit,
    StopBit,
}
