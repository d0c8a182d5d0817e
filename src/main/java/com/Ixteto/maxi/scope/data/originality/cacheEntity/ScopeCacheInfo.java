/*
 * Records where one stored frame sits in a chunked byte cache: the chunk index and offset where it
 * starts, the chunk index and end offset where it stops, and its byte length. The save instances
 * fill all five fields in one call, and the readers use the start and the length.
 */
package com.Ixteto.maxi.scope.data.originality.cacheEntity;

public class ScopeCacheInfo {

	private short mStartArrayIndex = 0;
	private int mStartArrayPosition = 0;
	private short mEndArrayIndex = 0;
	private int mEndArrayPosition = 0;
	private int mScopeDataLength = 0;
	
	public void setScopeCacheInfo(short startIndex, int startPos, short endIndex, int endPos, int dataLen) 
	{
		mStartArrayIndex = startIndex;
		mStartArrayPosition = startPos;
		mEndArrayIndex = endIndex;
		mEndArrayPosition = endPos;
		mScopeDataLength = dataLen;
	}
	
	public short getStartArrayIndex() 
	{
		return mStartArrayIndex;
	}
	
	public int getStartArrayPosition() 
	{
		return mStartArrayPosition;
	}
	
	public short getEndArrayIndex() 
	{
		return mEndArrayIndex;
	}
	
	public int getEndArrayPosition() 
	{
		return mEndArrayPosition;
	}
	
	public int getScopeDataLength() 
	{
		return mScopeDataLength;
	}
	
}
