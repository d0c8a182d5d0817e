/*
 * Severity of an auto-detection message; the detection code shown sets only Warning.
 */
package com.Ixteto.maxi.scope.serialdecoding.enums;

/**
 * 自动识别的消息类型
 */
public enum AutoDetectionMessageType {
    None, Information, Warning
}
