/*
 * Reads one frame's order bytes from the ScopeCacheSampleSaveInstance cache into a 256-byte buffer
 * that is allocated on first use and then reused. readFrameOrderDataInfo must succeed before
 * getFrameOrderDataInfo will return that buffer.
 */
package com.Ixteto.maxi.scope.data.originality.data;

import com.Ixteto.maxi.scope.data.originality.cacheEntity.ScopeCacheInfo;
import com.Ixteto.maxi.scope.data.originality.cacheEntity.ScopeCacheSampleSaveInstance;

import java.util.Vector;

public class FrameMaxMinOrderInfo
{
	private boolean hasReadSuccess = false;
	private int thisDataFrameId = -1;
	private byte[] readOrderDataArray = null;
	
	public FrameMaxMinOrderInfo()
	{
		
	}

	public boolean readFrameOrderDataInfo(Vector<ScopeCacheInfo> mScopeCacheOrderInfos , int frameIndex)
	{
		// An index past the end returns false but leaves the buffer and the success flag
		// unchanged, so the getter still returns the last successfully read data.
		if (mScopeCacheOrderInfos == null || frameIndex >= mScopeCacheOrderInfos.size())
		{
			return false;
		}

		if (!hasReadSuccess || thisDataFrameId != frameIndex
				|| readOrderDataArray == null)
		{
			if (readOrderDataArray == null)
			{
				readOrderDataArray = new byte[256];
			}

			hasReadSuccess = ScopeCacheSampleSaveInstance.getInstance()
					.getScopeCahceOderData(mScopeCacheOrderInfos.elementAt(frameIndex), readOrderDataArray);
		}
		return hasReadSuccess;
	}
	
	public byte[] getFrameOrderDataInfo()
	{
		// A failed later read clears the flag, so the getter returns null even though the buffer
		// still holds the older bytes.
		if (hasReadSuccess)
		{
			return readOrderDataArray;
		}
		return null;
	}
}
