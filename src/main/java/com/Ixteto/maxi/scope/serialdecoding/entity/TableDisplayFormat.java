/*
 * Pairs a display format for a decode table column with a flag saying whether that column is shown
 * by default.
 */
package com.Ixteto.maxi.scope.serialdecoding.entity;

import com.Ixteto.maxi.scope.serialdecoding.enums.SerialDisplayFormat;

import java.io.Serializable;

public class TableDisplayFormat implements Serializable {
    public SerialDisplayFormat getSerialDisplayFormat() {
        return displayFormat;
    }

    private SerialDisplayFormat displayFormat;

    public boolean isShowByDefault() {
        return showByDefault;
    }

    private boolean showByDefault;

    public TableDisplayFormat(SerialDisplayFormat displayFormat, boolean showByDefault) {
        this.displayFormat = displayFormat;
        this.showByDefault = showByDefault;
    }

    /**
     * Copy constructor that takes both values from the given settings; a null argument throws
     * NullPointerException. The copy cannot be changed later because neither class has setters.
     */
    public TableDisplayFormat(TableDisplayFormat columnSettings) {
        this.displayFormat = columnSettings.displayFormat;
        this.showByDefault = columnSettings.showByDefault;
    }
}
