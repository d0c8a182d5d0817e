/*
 * Supplies a packet field decoder for the X range startX to endX.
 */
package com.Ixteto.maxi.scope.listener;

import com.Ixteto.maxi.scope.serialdecoding.decoders.PacketFieldDecoder;

public interface IDecodInfoProcess {
	PacketFieldDecoder getPacketFieldDecoder(float startX, float endX);
}
