/*
 * Outcome labels for a decoded packet: invalid, success, error or possible error.
 */
package com.Ixteto.maxi.scope.serialdecoding.enums;

/**
 * 串行数据包格式
 */
public enum SerialPacketValidity {
    Invalid,
    Success,
    Error,
    PossibleError,
}
