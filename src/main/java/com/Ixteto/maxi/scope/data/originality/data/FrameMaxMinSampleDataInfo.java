/*
 * Reads one frame's sample bytes from the ScopeCacheSampleSaveInstance cache into a 1024-byte
 * buffer that is allocated on first use and then reused. readFrameSampleDataInfo must succeed
 * before getFrameSampleDataInfo will return that buffer.
 */
package com.Ixteto.maxi.scope.data.originality.data;

import com.Ixteto.maxi.scope.data.originality.cacheEntity.ScopeCacheInfo;
import com.Ixteto.maxi.scope.data.originality.cacheEntity.ScopeCacheSampleSaveInstance;

import java.util.Vector;

public class FrameMaxMinSampleDataInfo
{
	private boolean hasReadSuccess = false;
	private int thisDataFrameId = -1;
	private byte[] readSampleDataArray = null;
	
	public FrameMaxMinSampleDataInfo()
	{
		
	}

	public boolean readFrameSampleDataInfo(Vector<ScopeCacheInfo> mScopeCacheSampleInfos , int frameIndex)
	{
		// An index past the end returns false but leaves the buffer and the success flag
		// unchanged, so the getter still returns the last successfully read data.
		if (mScopeCacheSampleInfos == null || frameIndex >= mScopeCacheSampleInfos.size())
		{
			return false;
		}

		if (!hasReadSuccess || thisDataFrameId != frameIndex
				|| readSampleDataArray == null)
		{
			if (readSampleDataArray == null)
			{
				readSampleDataArray = new byte[1024];
			}

			hasReadSuccess = ScopeCacheSampleSaveInstance.getInstance()
					.getScopeCahceSampleData(mScopeCacheSampleInfos.elementAt(frameIndex), readSampleDataArray);
		}
		return hasReadSuccess;
	}
	
	public byte[] getFrameSampleDataInfo()
	{
		// A failed later read clears the flag, so the getter returns null even though the buffer
		// still holds the older bytes.
		if (hasReadSuccess)
		{
			return readSampleDataArray;
		}
		return null;
	}
}
