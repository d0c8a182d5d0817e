package com.Ixteto.maxi.scope.serialdecoding.enums;

/**
 * 信号边缘类型
 */
public enum SignalEdgeType {
    /**
     * None comes first, so the ordinals differ from SignalEdge by one.
     */
    None, // 无(返回错误)
    RisingOrFalling,// 上升/下降
    Rising,// 上升
    Falling,// 下降
}
