/*
 * Contract for detecting decoder parameters from captured data; the implementation shown writes
 * baud rate, thresholds and messages into the given DecoderSettings.
 */
package com.Ixteto.maxi.scope.serialdecoding.interfaces;

import com.Ixteto.maxi.scope.serialdecoding.decoders.DecoderSettings;

import java.io.Serializable;

/**
 * 串口译码自动识别接口
 */
public interface ISerialDecodingAutoDetection extends Serializable {
    void autoDetection(DecoderSettings protocolSetting, int thresholdIndexd, boolean isThreshold1, boolean isBaudRate, boolean isAutoSetup);
}
