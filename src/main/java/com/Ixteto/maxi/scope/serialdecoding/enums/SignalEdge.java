/*
 * Edge direction to match: rising, falling, or either one.
 */
package com.Ixteto.maxi.scope.serialdecoding.enums;

/**
 * 信号边缘
 */
public enum SignalEdge {
    RisingOrFalling,
    Rising,
    Falling,
}
