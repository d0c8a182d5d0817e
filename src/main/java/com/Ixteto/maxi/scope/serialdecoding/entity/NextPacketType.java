/*
 * Pairs a packet type name with the names of the packet types that may follow it and an ordered
 * list of its fields, which starts empty and is filled by the caller.
 */
package com.Ixteto.maxi.scope.serialdecoding.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class NextPacketType implements Serializable{
	private String packName;
	private List<String> nextPacket;
	
	private List<ProtocolPacketField> protocolPacketFields;
	
	public String getPackName() {
		return packName;
	}

	public List<String> getNextPacket() {
		return nextPacket;
	}
	

	public List<ProtocolPacketField> getProtocolPacketFields() {
		return protocolPacketFields;
	}

	public NextPacketType(String packName, List<String> nextPacket) {
		super();
		this.packName = packName;
		this.nextPacket = nextPacket;
		this.protocolPacketFields = new ArrayList<ProtocolPacketField>();
	}


	/**
	 * The copy shares the same list objects as the source, so fields added through either are seen
	 * by both.
	 */
	public NextPacketType(NextPacketType packetType){
		this.packName = packetType.packName;
		this.nextPacket = packetType.nextPacket;
		this.protocolPacketFields = packetType.protocolPacketFields;
	}
	
	/**
	 * Returns the first field whose name matches, or null when none does or the list is empty.
	 */
	public ProtocolPacketField getPacketField(String name){
		ProtocolPacketField packetField = null;
		for(ProtocolPacketField field : protocolPacketFields){
			if(field.getFieldName().equals(name)){
				packetField = field;
				break;
			}
		}
		return packetField;
	}

}
