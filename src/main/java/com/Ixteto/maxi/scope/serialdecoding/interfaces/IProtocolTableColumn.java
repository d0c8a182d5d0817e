/*
 * A decode table column's display format and whether it is shown by default, the same two values
 * TableDisplayFormat holds.
 */
package com.Ixteto.maxi.scope.serialdecoding.interfaces;

import com.Ixteto.maxi.scope.serialdecoding.enums.SerialDisplayFormat;

public interface IProtocolTableColumn {
    SerialDisplayFormat getDisplayFormat();

    boolean getShowByDefault();
}
