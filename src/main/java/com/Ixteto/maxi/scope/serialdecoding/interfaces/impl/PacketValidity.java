/*
 * Plain result of a packet validity check, keeping the valid flag, error type and new packet name
 * in public fields that the getters return.
 */
package com.Ixteto.maxi.scope.serialdecoding.interfaces.impl;

import com.Ixteto.maxi.scope.serialdecoding.interfaces.IPacketValidity;

import java.io.Serializable;

public class PacketValidity implements IPacketValidity, Serializable {
    public boolean isValid;
    public String errorType;
    public String newPacketName;

    /**
     * Nothing ties the arguments together, so a valid result may still carry an error type, and
     * null strings are kept as given.
     */
    public PacketValidity(boolean isValid, String errorType, String newPacketName) {
        this.isValid = isValid;
        this.errorType = errorType;
        this.newPacketName = newPacketName;
    }


    @Override
    public boolean isValid() {
        return isValid;
    }

    @Override
    public String getErrorType() {
        return errorType;
    }

    @Override
    public String getNewPacketName() {
        return newPacketName;
    }
}
