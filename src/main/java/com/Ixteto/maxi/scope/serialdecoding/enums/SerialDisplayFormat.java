/*
 * Formats a decoded field can be shown in, with None for no format.
 */
package com.Ixteto.maxi.scope.serialdecoding.enums;

/**
 * 字段显示格式
 */
public enum SerialDisplayFormat {
    None,
    Hex,
    Binary,
    ASCII,
    Decimal,
}
