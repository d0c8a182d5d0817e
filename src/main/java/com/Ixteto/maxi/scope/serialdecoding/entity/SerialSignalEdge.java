/*
 * Immutable record of one signal edge: when it happened, whether it rises or falls, and an integer
 * index, all set in the constructor and read through getters.
 */
package com.Ixteto.maxi.scope.serialdecoding.entity;

import com.Ixteto.maxi.scope.serialdecoding.enums.SignalEdgeType;

import java.io.Serializable;

public class SerialSignalEdge implements Serializable {
    public float getTime() {
        return time;
    }

    /***edge time*/
    private float time;

    public SignalEdgeType getSignalEdgeType() {
        return signalEdgeType;
    }

    /***up edge or down edge*/
    private SignalEdgeType signalEdgeType;

    public int getIndex() {
        return index;
    }

    private int index;

    /**
     * All three values are stored as given with no range or null check, so a null edge type stays
     * null.
     */
    public SerialSignalEdge(float time, SignalEdgeType signalEdgeType, int index) {
        this.time = time;
        this.signalEdgeType = signalEdgeType;
        this.index = index;
    }
}
