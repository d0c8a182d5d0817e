/*
 * Fills a DecoderSettings with an automatically detected baud rate and thresholds, using captured
 * data for its channel from ScopeManager. autoDetection first clears the message. If data is
 * missing it picks a warning from the scope state, and if compareByteVoltage of the max and min
 * values returns 0 it warns of failure. Otherwise it runs baud-rate detection and a threshold pass
 * over each protocol setup, as the flags request. Results and warnings go only into the settings
 * object.
 */
package com.Ixteto.maxi.scope.serialdecoding.interfaces.impl;

import android.content.res.Resources;

import com.Ixteto.maxi.scope.R;
import com.Ixteto.maxi.scope.data.ScopeManager;
import com.Ixteto.maxi.scope.serialdecoding.decoders.DecoderSettings;
import com.Ixteto.maxi.scope.serialdecoding.decoders.ProtocolAutoDetectionEntity;
import com.Ixteto.maxi.scope.serialdecoding.decoders.ProtocolThresholdSetup;
import com.Ixteto.maxi.scope.serialdecoding.enums.AutoDetectionMessageType;
import com.Ixteto.maxi.scope.serialdecoding.interfaces.ISerialDecodingAutoDetection;
import com.Ixteto.maxi.scope.serialdecoding.util.SerialDecodingAutoDetectionUtil;
import com.Ixteto.maxi.scope.serialdecoding.util.SerialDecodingUtil;
import com.Ixteto.maxi.scope.util.LogTool;
import com.Ixteto.maxi.scope.util.ScopeUtil;

/**
 * 串口译码参数自动识别
 */
public class SerialDecodingAutoDetection implements ISerialDecodingAutoDetection {
    private static final long serialVersionUID = 7714874916882408169L;

    /**
     * Source of the localized message strings; nothing else here reads it.
     */
    private Resources mResources;

    public SerialDecodingAutoDetection(Resources resources) {
        this.mResources = resources;
    }

    @Override
    public void autoDetection(DecoderSettings protocolSetting, int thresholdIndexd, boolean isThreshold1,
                              boolean isBaudRate, boolean isAutoSetup) {
        // Cleared first so that a successful run leaves no message from an earlier one.
        protocolSetting.setBaudRateAutoDetectionMessageContent("");
        // Data for the settings' own channel feeds the baud rate and the first setup's threshold.
        int channelIndex = (protocolSetting.getChannelIndex());
        ProtocolAutoDetectionEntity entity = ScopeManager.getInstance().readDecodingAutoDetectionData(channelIndex);
        // Missing, empty or numerically rejected data ends detection with one warning.
        if (entity == null || entity.values == null || entity.values.length <= 0 ||
                !SerialDecodingUtil.checkFloatIsNumber(entity.mSampleTimeSpace)) {
            // Causes are checked in order: no connection, then continuous mode, otherwise a read
            // failure.
            if (!ScopeManager.getInstance().scopeIsConnet()) {
                protocolSetting.setBaudRateAutoDetectionMessageContent(mResources.getString(R.string.not_found_driver));
            } else if (ScopeManager.getInstance().isContinuousMode()) {
                protocolSetting.setBaudRateAutoDetectionMessageContent(mResources.getString(R.string.serial_decoding_does_not_support));
            } else {
                protocolSetting.setBaudRateAutoDetectionMessageContent(mResources.getString(R.string.read_review_data_error));
            }
            protocolSetting.setBaudRateAutoDetectionMessageType(AutoDetectionMessageType.Warning);
        } else {
            entity.getMaxOrMinValue(channelIndex);
            // A zero result here stops both baud-rate and threshold detection with a failure
            // warning.
            if (ScopeUtil.compareByteVoltage(entity.maxHei, entity.maxLow, entity.minHei, entity.minLow) == 0) {
                protocolSetting.setBaudRateAutoDetectionMessageContent(mResources.getString(R.string.auto_detect_param_failed));
                protocolSetting.setBaudRateAutoDetectionMessageType(AutoDetectionMessageType.Warning);
            } else {
                // Baud rate runs for a baud-rate or auto-setup request; the two entity calls come
                // first, and detection then reads only the sample interval and entity.list.
                if (isBaudRate || isAutoSetup) {
                    entity.getStandardDeviation(channelIndex);
                    entity.getEdgePos(50, channelIndex);
                    // 只需要传递采样间隔和采样数据两个参数
                    float baudRate = SerialDecodingAutoDetectionUtil.autoDetectionBaudRate(entity.mSampleTimeSpace, entity.list);
                    // An invalid result leaves the stored baud rate unchanged and sets a warning.
                    if (!SerialDecodingUtil.checkFloatIsNumber(baudRate)) {
                        protocolSetting.setBaudRateAutoDetectionMessageContent(mResources.getString(R.string.auto_detect_param_failed));
                        protocolSetting.setBaudRateAutoDetectionMessageType(AutoDetectionMessageType.Warning);
                    } else {
                        protocolSetting.setBaudRate(baudRate);
                    }
                }
                // Thresholds are skipped only when isBaudRate is set without isAutoSetup or
                // isThreshold1; with all three flags false they still run.
                if (isAutoSetup || isThreshold1 || (!isAutoSetup && !isThreshold1 && !isBaudRate)) {
                    int size = protocolSetting.getProtocolSettings().size();
                    boolean isThreshold2;
                    ProtocolThresholdSetup serialDecodingProtocolSetting;
                    if (size > 0) {
                        for (int i = 0; i < size; i++) {
                            // hasData is read from the current entity: setup 0 uses the settings'
                            // channel, and a later setup uses its own channel only if a reread
                            // happened on the step before.
                            if (entity.hasData) {
                                serialDecodingProtocolSetting = protocolSetting.getProtocolSettings().get(i);
                                // A null setup is logged and skipped without a reread, so the next
                                // setup keeps this entity.
                                if (serialDecodingProtocolSetting == null) {
                                    LogTool.w("autoDetection()", "ProtocolDecodingSetting=" + serialDecodingProtocolSetting);
                                    continue;
                                }
                                isThreshold2 = serialDecodingProtocolSetting.isThreshold2Configured();
                                // Passes the entity's midValue together with the setup index and
                                // its threshold-2 flag; results are written into protocolSetting.
                                SerialDecodingAutoDetectionUtil.autoDetectThreshold(protocolSetting, entity.midValue, channelIndex, isAutoSetup, isThreshold1, i, isThreshold2);
                                // With thresholdIndexd -1 and several setups, data is reread from
                                // the channel of the next setup.
                                if (size > 1 && thresholdIndexd == -1 && i + 1 < size) {
                                    ProtocolThresholdSetup nextSetting = protocolSetting.getProtocolSettings().get(i + 1);
                                    if (nextSetting != null) {
                                        entity = ScopeManager.getInstance().readDecodingAutoDetectionData(nextSetting.getChannelIndex());
                                        // A null reread ends the loop, as no data is left to use.
                                        if (entity == null) {
                                            LogTool.w("autoDetection()", "entity=" + entity);
                                            break;
                                        }
                                        // Only the max and min values are refreshed for the reread
                                        // data; the standard deviation and edge calls are not
                                        // repeated.
                                        entity.getMaxOrMinValue(nextSetting.getChannelIndex());
                                    }
                                }
                            } else {
                                // Without data this setup is only logged; no reread happens, so
                                // later setups see the same entity.
                                LogTool.w("autoDetection()", "entity.values=" + entity.values);
                            }
                        }
                    }
                }
            }
        }
    }
}
