/*
 * Contract for a bit decoder: initialise it with settings, call process repeatedly to fill a
 * caller-owned bit list, then finalise and dispose. isBitsFound reports whether edges were seen,
 * and the implementation shown needs initialise before process.
 */
package com.Ixteto.maxi.scope.serialdecoding.interfaces;

import com.Ixteto.maxi.scope.serialdecoding.decoders.ChannelDatas;
import com.Ixteto.maxi.scope.serialdecoding.decoders.DecoderSettings;
import com.Ixteto.maxi.scope.serialdecoding.decoders.SerialDecodingBit;

import java.util.List;

public interface IDecoderProcess {

    void dispose();

    boolean initialise(int bufferId, int bufferDisplayIndex, DecoderSettings decoderSetting);

    List<SerialDecodingBit> finalise();

    int process(ChannelDatas[] channelDatas, List<SerialDecodingBit> listBitInfo, boolean isFirst);

    boolean isBitsFound();

}
