/*
 * Reads one frame's original bytes from the ScopeCacheSaveInstance cache into a 204800-byte buffer
 * that is allocated on first use and then reused. readFrameOriginalDataInfo must succeed before
 * getFrameOriginalDataInfo will return that buffer.
 */
package com.Ixteto.maxi.scope.data.originality.data;

import com.Ixteto.maxi.scope.data.originality.cacheEntity.ScopeCacheInfo;
import com.Ixteto.maxi.scope.data.originality.cacheEntity.ScopeCacheSaveInstance;

import java.util.Vector;

public class FrameOriginalDataInfo
{
	private boolean hasReadSuccess = false;
	private int thisDataFrameId = -1;
	private byte[] readOriginalDataArray = null;
	
	public FrameOriginalDataInfo()
	{
		
	}

	public boolean readFrameOriginalDataInfo(Vector<ScopeCacheInfo> mScopeCacheInfos , int frameIndex)
	{
		// An index past the end returns false but leaves the buffer and the success flag
		// unchanged, so an earlier successful read stays visible.
		if (mScopeCacheInfos == null || frameIndex >= mScopeCacheInfos.size())
		{
			return false;
		}

		if (!hasReadSuccess || thisDataFrameId != frameIndex
				|| readOriginalDataArray == null)
		{
			if (readOriginalDataArray == null)
			{
				readOriginalDataArray = new byte[204800];
			}

			hasReadSuccess = ScopeCacheSaveInstance.getInstance()
					.getScopeCahceData(mScopeCacheInfos.elementAt(frameIndex), readOriginalDataArray);
		}
		return hasReadSuccess;
	}
	
	public byte[] getFrameOriginalDataInfo()
	{
		// A failed later read clears the flag, so the getter returns null even though the buffer
		// still holds the older bytes.
		if (hasReadSuccess)
		{
			return readOriginalDataArray;
		}
		return null;
	}
}
