/*
 * Describes one protocol table column by its display format and whether it is shown by default;
 * both are fixed at construction and returned unchanged by the getters.
 */
package com.Ixteto.maxi.scope.serialdecoding.interfaces.impl;

import com.Ixteto.maxi.scope.serialdecoding.enums.SerialDisplayFormat;
import com.Ixteto.maxi.scope.serialdecoding.interfaces.IProtocolTableColumn;

import java.io.Serializable;

public class ProtocolTableColumn implements IProtocolTableColumn, Serializable {
    @Override
    public SerialDisplayFormat getDisplayFormat() {
        return displayFormat;
    }

    @Override
    public boolean getShowByDefault() {
        return showByDefault;
    }

    private SerialDisplayFormat displayFormat;
    private boolean showByDefault;

    public ProtocolTableColumn(SerialDisplayFormat DisplayFormat, boolean ShowByDefault) {
        displayFormat = DisplayFormat;
        showByDefault = ShowByDefault;
    }
}
