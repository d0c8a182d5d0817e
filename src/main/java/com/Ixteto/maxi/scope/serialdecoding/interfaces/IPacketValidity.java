/*
 * The result of checking a decoded packet: whether it is valid, an error type when it is not, and
 * a new packet name.
 */
package com.Ixteto.maxi.scope.serialdecoding.interfaces;

public interface IPacketValidity {
    boolean isValid();

    String getErrorType();

    String getNewPacketName();
}
