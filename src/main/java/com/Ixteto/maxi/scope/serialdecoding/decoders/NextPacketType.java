/*
 * Describes one packet type by its name, the names of packets that may follow it, and its fields.
 * Fields are found by name in a linear search. The copy constructor shares the same list objects,
 * so a change made through either instance shows in both.
 */
package com.Ixteto.maxi.scope.serialdecoding.decoders;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class NextPacketType implements Serializable {

    private static final long serialVersionUID = -8074762760915249507L;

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

    public NextPacketType(String packName, List<String> followedBy) {
        this.packName = packName;
        this.nextPacket = followedBy;
        // The follower list is kept as passed in. The field list starts empty and is filled
        // through the getter.
        this.protocolPacketFields = new ArrayList<>();
    }

    public NextPacketType(NextPacketType clone) {
        this.packName = clone.packName;
        this.nextPacket = clone.nextPacket;
        this.protocolPacketFields = clone.protocolPacketFields;
    }

    /**
     * Returns the first field whose name equals fieldName, or null when none matches.
     */
    public ProtocolPacketField findProtocolPacketField(String fieldName) {
        for (ProtocolPacketField fieldData : protocolPacketFields) {
            if (fieldData.getFieldName().equals(fieldName)) {
                return fieldData;
            }
        }

        return null;
    }

}
