package com.Ixteto.maxi.scope.serialdecoding.enums;

/**
 * 工程单位类型
 */
public enum EngineeringUnitType {
    /**
     * Custom comes first, so its ordinal is 0; reordering shifts every stored ordinal.
     */
    Custom, // 自定义工程单位
    Volts, // 电压
    Amps, // 电流
    Hertz, // 频率
    Ohms, // 电阻
    Seconds, // 秒数
    Decibel, // 分贝
    Degrees, // 度
    BitsPerSecond, // 字节/s
    TimesPerDiv, // 格/周期
    Bytes, // 字节
}
