/*
 * Declares a single no-argument callback that implementers supply for adding a math channel.
 */
package com.Ixteto.maxi.scope.listener;

public interface MathChannelChangeListener {
    void addMathChannel();
}
