/*
 * Stores frames of any length back to back in a growable list of 20 MiB byte chunks and returns
 * each frame's location as a ScopeCacheInfo. setSaveDataCacheLength grows the list and rewinds the
 * cursor, addScopeDataCache appends, and getScopeCahceData copies a frame out by its record; all
 * three share the cursor and list under a lock on initObj.
 */
package com.Ixteto.maxi.scope.data.originality.cacheEntity;

import java.util.Vector;

public class ScopeCacheSaveInstance 
{
	public static final int EVERY_ADMEASURE_BYTE_ARRY_SIZE = 1024 * 1024 * 20;
	private static ScopeCacheSaveInstance instance = null;
	
	private Vector<byte[]> cacheRealList = null;
	private Object initObj =  new Object();
	private short mChannelArraySize = 0;
	private int mMaxChannelByteCount = 0;
	private short mSaveArrayIndex = 0;
	private int mSavePosition = 0;
	
	public static ScopeCacheSaveInstance getInstance()
	{
		if (instance == null)
		{
			instance = new ScopeCacheSaveInstance();
		}
		return instance;
	}
	
	public ScopeCacheSaveInstance() {
		super();
		cacheRealList = null;
		initObj = new Object();
		mChannelArraySize = 0;
		mMaxChannelByteCount = 0;
		mSaveArrayIndex = 0;
		mSavePosition = 0;
	}
	
	/**
	 * Grows the list to cover cacheLengthByte * 2 * openChannelCount bytes, rounded up to whole
	 * chunks, and never shrinks it. For example, 10000000 bytes with 2 channels needs 40000000;
	 * that is not a multiple of 20971520, so 1 + 1 = 2 chunks are added, giving a capacity of
	 * 41943040.
	 */
	public void setSaveDataCacheLength(int cacheLengthByte, int openChannelCount)
	{
		synchronized (initObj) 
		{
			if (cacheRealList == null)
			{
				cacheRealList = new Vector<byte[]>(10, 10);
			}
			
			int size = cacheLengthByte * 2 * openChannelCount;
			if (mMaxChannelByteCount < size)
			{
				int tmp = size - mMaxChannelByteCount;
				int tmpArraySize = 0;
				if (tmp % EVERY_ADMEASURE_BYTE_ARRY_SIZE == 0)
				{
					tmpArraySize = tmp / EVERY_ADMEASURE_BYTE_ARRY_SIZE;
				}
				else
				{
					tmpArraySize = tmp / EVERY_ADMEASURE_BYTE_ARRY_SIZE + 1;
				}
				try 
				{
					for (int i = 0; i < tmpArraySize; i++)
					{
						cacheRealList.add(new byte[EVERY_ADMEASURE_BYTE_ARRY_SIZE]);
						if (i % 100 == 0)
						{
							Thread.sleep(10);
						}
					}
					mChannelArraySize += tmpArraySize;
					mMaxChannelByteCount = mChannelArraySize * EVERY_ADMEASURE_BYTE_ARRY_SIZE;
				} catch (InterruptedException e) 
				{
					e.printStackTrace();
				}
			}
			System.out.println("setSaveDataCacheLength cacheLengthByte:" + cacheLengthByte + " openCount:" + openChannelCount + " arraySize:" + mChannelArraySize + " count:" + mMaxChannelByteCount);
			// The cursor returns to chunk 0 on every call, even when no chunk was added.
			mSaveArrayIndex = 0;
			mSavePosition = 0;
		}
	}

	public void resetSaveCache()
	{
		synchronized (initObj) 
		{
			mSaveArrayIndex = 0;
			mSavePosition = 0;
		}
	}
	
	/**
	 * Copies data at the cursor and fills cacheInfo, and writes nothing when cacheInfo is null. A
	 * frame crossing a chunk edge is split between the current and the next chunk, so data may be
	 * at most one chunk long and the next chunk must exist.
	 */
	public void addScopeDataCache(byte[] data, ScopeCacheInfo cacheInfo)
	{
		synchronized (initObj) 
		{
			if (cacheInfo != null)
			{
				int size = data.length;
				{
					// A frame that ends exactly on the edge stays in the current chunk, and the
					// next frame switches chunks.
					if (mSavePosition+size > EVERY_ADMEASURE_BYTE_ARRY_SIZE)
					{
						int thisSave = EVERY_ADMEASURE_BYTE_ARRY_SIZE - mSavePosition;
						int nextSave = size - thisSave;
						
						byte[] cache = cacheRealList.get(mSaveArrayIndex);
						System.arraycopy(data, 0, cache, mSavePosition, thisSave);
						
						cache = cacheRealList.get(mSaveArrayIndex+1);
						System.arraycopy(data, thisSave, cache, 0, nextSave);
						cacheInfo.setScopeCacheInfo(mSaveArrayIndex, mSavePosition, (short)(mSaveArrayIndex+1), nextSave,size);
						mSaveArrayIndex++;
						mSavePosition = nextSave;
					}
					else
					{
						byte[] cache = cacheRealList.get(mSaveArrayIndex);
						System.arraycopy(data, 0, cache, mSavePosition, size);
						cacheInfo.setScopeCacheInfo(mSaveArrayIndex, mSavePosition, mSaveArrayIndex, size+mSavePosition,size);
						mSavePosition += size;
					}
				}
			}
		}
	}
	
	/**
	 * Returns false when the target is null, its length differs from the recorded length, or a
	 * needed chunk is null or empty. A split frame is read as the tail of the start chunk, then
	 * the rest from offset 0 of the end chunk.
	 */
	public boolean getScopeCahceData(ScopeCacheInfo info, byte[] readByteArray)
	{
		synchronized (initObj) 
		{
			if (readByteArray != null && readByteArray.length == info.getScopeDataLength())
			{
				if (info.getStartArrayIndex() != info.getEndArrayIndex())
				{
					byte[] bytes = cacheRealList.get(info.getStartArrayIndex());
					if (bytes != null && bytes.length > 0)
					{
						int size = EVERY_ADMEASURE_BYTE_ARRY_SIZE - info.getStartArrayPosition();
						System.arraycopy(bytes, info.getStartArrayPosition(), readByteArray, 0, size);
					}
					else
					{
						return false;
					}
					
					bytes = cacheRealList.get(info.getEndArrayIndex());
					if (bytes != null && bytes.length > 0)
					{
						// The destination offset equals the byte count taken from the start chunk,
						// so the second copy continues where the first stopped.
						System.arraycopy(bytes, 0, readByteArray, 
								EVERY_ADMEASURE_BYTE_ARRY_SIZE - info.getStartArrayPosition(),
								info.getScopeDataLength() - (EVERY_ADMEASURE_BYTE_ARRY_SIZE - info.getStartArrayPosition()));
					}
					else
					{
						return false;
					}
				}
				else
				{
					byte[] bytes = cacheRealList.get(info.getStartArrayIndex());
					if (bytes != null && bytes.length > 0)
						System.arraycopy(bytes, info.getStartArrayPosition(), readByteArray, 0, info.getScopeDataLength());
					else
					{
						return false;
					}
				}
				return true;
			}
			
		}
		return false;
	}
}
