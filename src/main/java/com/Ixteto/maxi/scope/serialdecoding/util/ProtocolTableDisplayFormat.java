/*
 * Holds the settings of one column of a protocol results table: id, header, filter text, flags for
 * statistics, context menu, always-hidden and internal columns, plus visibility, width, position
 * and display format. Each of those last four is kept twice: once as a value fixed by the
 * constructor, and once as a change copy that starts equal to it. Only the change copy has a
 * setter, so edits can be staged while the constructed value can still be read back. Instances are
 * Serializable with a fixed version id.
 */
package com.Ixteto.maxi.scope.serialdecoding.util;

import com.Ixteto.maxi.scope.serialdecoding.enums.SerialDisplayFormat;

import java.io.Serializable;

@SuppressWarnings("serial")
public class ProtocolTableDisplayFormat implements Serializable {

	private String id;

	private String header;

	private boolean visibility;

	/**
	 * Pending copy of visibility; changeWidth, changeIndex and changeDisplayFormat pair with
	 * width, index and displayFormat in the same way.
	 */
	private boolean isChangeVisibility;

	private int width;

	private int changeWidth;

	private int index;

	private int changeIndex;

	private String filter;

	private boolean isStatisticsColumn;

	private SerialDisplayFormat displayFormat;

	private SerialDisplayFormat changeDisplayFormat;

	private boolean needsContextMenu;

	private boolean alwaysHidden;

	private boolean isInternal;

	/**
	 * Fixed stream id; changing it stops instances serialized earlier from being read back.
	 */
	private static final long serialVersionUID = 7293878936530715808L;

	/**
	 * No argument is checked, so a null id, header, filter or format is stored as given and
	 * returned by its getter.
	 */
	public ProtocolTableDisplayFormat(String id, String header,
			boolean visibility, int width, int index, String filter,
			boolean isStatisticsColumn, SerialDisplayFormat displayFormat,
			boolean needsContextMenu, boolean alwaysHidden, boolean isInternal) {
		this.id = id;
		this.header = header;
		this.visibility = visibility;
		this.isChangeVisibility = visibility;
		this.width = width;
		this.changeWidth = width;
		this.index = index;
		this.changeIndex = index;
		this.filter = filter;
		this.isStatisticsColumn = isStatisticsColumn;
		this.displayFormat = displayFormat;
		this.changeDisplayFormat = displayFormat;
		this.needsContextMenu = needsContextMenu;
		this.alwaysHidden = alwaysHidden;
		this.isInternal = isInternal;
	}

	public boolean isChangeVisibility() {
		return isChangeVisibility;
	}

	public void setChangeVisibility(boolean isChangeVisibility) {
		this.isChangeVisibility = isChangeVisibility;
	}

	public int getChangeWidth() {
		return changeWidth;
	}

	public void setChangeWidth(int changeWidth) {
		this.changeWidth = changeWidth;
	}

	public int getChangeIndex() {
		return changeIndex;
	}

	public void setChangeIndex(int changeIndex) {
		this.changeIndex = changeIndex;
	}

	public SerialDisplayFormat getChangeDisplayFormat() {
		return changeDisplayFormat;
	}

	public void setChangeDisplayFormat(SerialDisplayFormat changeDisplayFormat) {
		this.changeDisplayFormat = changeDisplayFormat;
	}

	public String getId() {
		return id;
	}

	public String getHeader() {
		return header;
	}

	public boolean isVisibility() {
		return visibility;
	}

	public int getWidth() {
		return width;
	}

	public int getIndex() {
		return index;
	}

	public String getFilter() {
		return filter;
	}

	public boolean isStatisticsColumn() {
		return isStatisticsColumn;
	}

	public SerialDisplayFormat getDisplayFormat() {
		return displayFormat;
	}

	public boolean isNeedsContextMenu() {
		return needsContextMenu;
	}

	public boolean isAlwaysHidden() {
		return alwaysHidden;
	}

	public boolean isInternal() {
		return isInternal;
	}
}
