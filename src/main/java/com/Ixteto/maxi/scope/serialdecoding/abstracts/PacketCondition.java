package com.Ixteto.maxi.scope.serialdecoding.abstracts;

/**
 * Holds the value a start, end or bit-valid condition tests against. The value's runtime class is
 * recorded separately in type.
 */
public abstract class PacketCondition {
	protected Object mConditionValue;
	protected Class<?> type;
	protected int mShowInAdvSetupResID; // resource ID of Components to show in the advanced settings
	
	public Class<?> getType() {
		return type;
	}
	
	// Could be: PacketValidBit, PacketEdgeBit or BitASCIIValue
	public Object getValue() {
		return mConditionValue;
	}
	
	public int getShowInAdvSetupResID() {
		return mShowInAdvSetupResID;
	}
}
