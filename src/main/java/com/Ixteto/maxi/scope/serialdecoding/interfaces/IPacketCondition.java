/*
 * A packet condition that reports its value's runtime class, the value itself and an
 * advanced-settings string.
 */
package com.Ixteto.maxi.scope.serialdecoding.interfaces;

public interface IPacketCondition {
    Class getType();

    Object getValue();

    String getShowInAdvancedSettings();
}
