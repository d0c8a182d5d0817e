/*
 * Contract for a byte-oriented scope link that is opened on a target, connected, and used to
 * exchange raw byte buffers.
 */
package com.Ixteto.maxi.scope.Communication;

public interface IScopeImp {

    boolean open(String target);

    boolean connect();

    boolean disconnect();

    int receive(byte[] pData);

    int receive(byte[] pData, int nDraw);

    boolean send(byte[] pData);
}
