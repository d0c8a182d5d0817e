/*
 * Records one signal edge: its time, its edge type and an index.
 */
package com.Ixteto.maxi.scope.serialdecoding.decoders;

import com.Ixteto.maxi.scope.serialdecoding.enums.SignalEdgeType;

import java.io.Serializable;

public class SerialSignalEdge implements Serializable {

    private static final long serialVersionUID = 8926100717929392313L;
    private float time;
    private SignalEdgeType signalEdgeType;
    private int index;

    public float getTime() {
        return time;
    }

    public SignalEdgeType getSignalEdgeType() {
        return signalEdgeType;
    }

    public int getIndex() {
        return index;
    }

    /**
     * Routes through setValueInfo so construction and refilling share one assignment path.
     */
    public SerialSignalEdge(float time, SignalEdgeType signalEdgeType, int index) {
        setValueInfo(time, signalEdgeType, index);
    }

    /**
     * Overwrites all three values at once with no checks, so an existing instance can be reused
     * for another edge.
     */
    public void setValueInfo(float time, SignalEdgeType signalEdgeType, int index) {
        this.time = time;
        this.signalEdgeType = signalEdgeType;
        this.index = index;
    }

}
