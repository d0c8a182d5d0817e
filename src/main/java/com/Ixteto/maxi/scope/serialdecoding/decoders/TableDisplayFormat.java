/*
 * Pairs a table column's display format with whether that column is shown by default;
 * SerialDecodingDefaultParameter builds one per plugin table column, keyed by column key.
 */
package com.Ixteto.maxi.scope.serialdecoding.decoders;

import com.Ixteto.maxi.scope.serialdecoding.enums.SerialDisplayFormat;

import java.io.Serializable;

public class TableDisplayFormat implements Serializable {
	private static final long serialVersionUID = 4813627497305447056L;
	private SerialDisplayFormat displayFormat;
	private boolean showByDefault;

	public SerialDisplayFormat getSerialDisplayFormat() {
		return displayFormat;
	}

	public boolean isShowByDefault() {
		return showByDefault;
	}

	public TableDisplayFormat(SerialDisplayFormat serialDisplayFormat,
							  boolean showByDefault) {
		this.displayFormat = serialDisplayFormat;
		this.showByDefault = showByDefault;
	}

	/**
	 * Copies both values field by field; the format reference itself is shared, not duplicated.
	 */
	public TableDisplayFormat(TableDisplayFormat copyInstance) {
		this.displayFormat = copyInstance.displayFormat;
		this.showByDefault = copyInstance.showByDefault;
	}
}
