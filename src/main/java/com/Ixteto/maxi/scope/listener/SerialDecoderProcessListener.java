/*
 * Hands raw byte samples, with rate, time base and frame parity settings, to a decoder index, or
 * decodes a list of indexes.
 */
package com.Ixteto.maxi.scope.listener;

/** 协议解码监听器*/
public interface SerialDecoderProcessListener {

	public void decoderProcess(int decoderIndex, byte[][] sampleData,
							   int sampleRate, float timeBase, boolean isFrameParity, int[] frameIndex);

	public void decodingPacket(int[] decodeIndexs);

}
