/*
 * Callback to the display side of decoding: it reports replay and running state, receives decoded
 * fields keyed by integer for the graph or table view, and takes a time selected in the graph for
 * the table.
 */
package com.Ixteto.maxi.scope.serialdecoding.interfaces;

import com.Ixteto.maxi.scope.serialdecoding.decoders.PacketFieldDecoder;

import java.util.concurrent.ConcurrentHashMap;

public interface SerialDecoderDisplayProcessListener {

    boolean checkReadModel(); //检查回看模式

    boolean checkScopeRunning();  //检查running状态

    void setGraphData(boolean isFull, ConcurrentHashMap<Integer, PacketFieldDecoder> packetFieldList, int screenStart, int screenWidth);

    void setTableData(int channelIndex, int currentRow, ConcurrentHashMap<Integer, PacketFieldDecoder> packetFieldList);

    void graphSelectedToTable(int containTime);

}
