/*
 * Signal level to match: high, low, or either one.
 */
package com.Ixteto.maxi.scope.serialdecoding.enums;

/**
 * 信号电平
 */
public enum SignalLevel {
    HighOrLow,
    High,
    Low,
}
