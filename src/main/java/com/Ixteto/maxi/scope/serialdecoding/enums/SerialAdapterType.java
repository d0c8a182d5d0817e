package com.Ixteto.maxi.scope.serialdecoding.enums;

/**
 * 串口译码
 */
public enum SerialAdapterType {
    /**
     * noSelected is the value used when no view mode has been picked.
     */
    inGraph, // 图形中查看
    inTable, // 表格中查看
    protocol,// 协议验证
    advanced,// 高级设置
    noSelected, // 暂无选择
}
