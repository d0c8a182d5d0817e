/*
 * Keeps two growable lists of fixed-size byte chunks, one for sample frames and one for order
 * frames, and writes frames into them back to back. A caller sizes the lists with
 * setSaveDataCacheLength and fills the two reusable buffers from getReuseSaveSampleByteArray and
 * getReuseOrderByteArray. It then calls addScopeSampleDataCache, which copies both buffers at the
 * write cursors and records each location in a ScopeCacheInfo. The getScopeCahce methods copy a
 * frame back from such a record, and every method that touches the lists or cursors does so inside
 * a block locked on initObj.
 */
package com.Ixteto.maxi.scope.data.originality.cacheEntity;

import java.util.Vector;

public class ScopeCacheSampleSaveInstance
{
	/**
	 * Each sample chunk is 1 MiB, exactly 1024 frames of 1024 bytes, and each order chunk is a
	 * quarter of that, 1024 frames of 256 bytes, so both cursors reach a chunk edge after the same
	 * frame.
	 */
	private final int EVERY_ADMEASURE_SAMPLE_BYTE_ARRY_SIZE = 1024 * 1024;
	private final int EVERY_ADMEASURE_ORDER_BYTE_ARRY_SIZE = EVERY_ADMEASURE_SAMPLE_BYTE_ARRY_SIZE / 4;
	public static final int EVERY_READ_FRAME_SAMPLE_BYTE_SIZE = 1024;
	public static final int EVERY_READ_FRAME_ORDER_BYTE_SIZE = 256;
	private static ScopeCacheSampleSaveInstance instance = null;
	
	private Object initObj =  new Object();
	private Vector<byte[]> cacheSampleList = null;
	private short mChannelArraySize = 0;
	private int mMaxChannelByteSampleCount = 0;
	private short mSaveSampleArrayIndex = 0;
	private int mSaveSamplePosition = 0;
	private byte[] mReuseSaveSampleByteArray = null;
	
	private Vector<byte[]> cacheMaxMinOrder = null;
	private short mOrderArraySize = 0;
	private int mMaxOrderCount = 0;
	private short mOrderSampleArrayIndex = 0;
	private int mOrderSamplePosition = 0;
	private byte[] mReuseOrderArray = null;
	
	public static ScopeCacheSampleSaveInstance getInstance()
	{
		if (instance == null)
		{
			instance = new ScopeCacheSampleSaveInstance();
		}
		return instance;
	}
	
	public ScopeCacheSampleSaveInstance() {
		super();
		initObj = new Object();
		cacheSampleList = null;
		mChannelArraySize = 0;
		mMaxChannelByteSampleCount = 0;
		mSaveSampleArrayIndex = 0;
		mSaveSamplePosition = 0;
		mReuseSaveSampleByteArray = null;
		cacheMaxMinOrder = null;
		mOrderArraySize = 0;
		mMaxOrderCount = 0;
		mOrderSampleArrayIndex = 0;
		mOrderSamplePosition = 0;
		mReuseOrderArray = null;
	}
	
	/**
	 * Lazily creates the single buffer that addScopeSampleDataCache copies from; callers fill this
	 * same array before each add, so it must be fetched before the first add.
	 */
	public byte[] getReuseSaveSampleByteArray()
	{
		if (mReuseSaveSampleByteArray == null)
		{
			mReuseSaveSampleByteArray = new byte[EVERY_READ_FRAME_SAMPLE_BYTE_SIZE];
		}
		return mReuseSaveSampleByteArray;
	}
	
	public byte[] getReuseOrderByteArray()
	{
		if (mReuseOrderArray == null)
		{
			mReuseOrderArray = new byte[EVERY_READ_FRAME_ORDER_BYTE_SIZE];
		}
		return mReuseOrderArray;
	}
	
	/**
	 * Grows both chunk lists to hold the requested span, never shrinking them, then rewinds every
	 * write cursor to chunk 0, offset 0.
	 */
	public void setSaveDataCacheLength(int cacheLengthByte, int openChannelCount)
	{
		synchronized (initObj) 
		{
			if (cacheSampleList == null)
			{
				cacheSampleList = new Vector<byte[]>(10, 10);
			}
			if (cacheMaxMinOrder == null)
			{
				cacheMaxMinOrder = new Vector<byte[]>(10, 10);
			}
			
			// Example: cacheLengthByte 400000 with 2 channels gives 400000*2*2/800 = 2000 order
			// bytes and 2000*4 = 8000 sample bytes; the division happens before the multiply by 4.
			int needSampleCount = cacheLengthByte * 2 * openChannelCount / 800 * 4;
			if (mMaxChannelByteSampleCount < needSampleCount)
			{
				int tmp = needSampleCount - mMaxChannelByteSampleCount;
				int tmpArraySize = 0;
				// Rounds the shortfall up to whole chunks: 8000 is not a multiple of 1048576, so
				// 8000/1048576 + 1 = 1 chunk is added.
				if (tmp % EVERY_ADMEASURE_SAMPLE_BYTE_ARRY_SIZE == 0)
				{
					tmpArraySize = tmp / EVERY_ADMEASURE_SAMPLE_BYTE_ARRY_SIZE;
				}
				else
				{
					tmpArraySize = tmp / EVERY_ADMEASURE_SAMPLE_BYTE_ARRY_SIZE + 1;
				}
				try 
				{
					for (int i = 0; i < tmpArraySize; i++)
					{
						cacheSampleList.add(new byte[EVERY_ADMEASURE_SAMPLE_BYTE_ARRY_SIZE]);
						if (i % 100 == 0)
						{
							Thread.sleep(10);
						}
					}
					mChannelArraySize += tmpArraySize;
					// Capacity comes from the chunk count, not the request, so that one chunk
					// yields 1048576 even though only 8000 bytes were asked for.
					mMaxChannelByteSampleCount = mChannelArraySize * EVERY_ADMEASURE_SAMPLE_BYTE_ARRY_SIZE;
				} catch (InterruptedException e) 
				{
					e.printStackTrace();
				}
			}
			
			int needOrderCount = cacheLengthByte * 2 * openChannelCount / 800;
			if (mMaxOrderCount < needOrderCount)
			{
				int tmp = needOrderCount - mMaxOrderCount;
				int tmpArraySize = 0;
				if (tmp % EVERY_ADMEASURE_ORDER_BYTE_ARRY_SIZE == 0)
				{
					tmpArraySize = tmp / EVERY_ADMEASURE_ORDER_BYTE_ARRY_SIZE;
				}
				else
				{
					tmpArraySize = tmp / EVERY_ADMEASURE_ORDER_BYTE_ARRY_SIZE + 1;
				}
				try 
				{
					for (int i = 0; i < tmpArraySize; i++)
					{
						cacheMaxMinOrder.add(new byte[EVERY_ADMEASURE_ORDER_BYTE_ARRY_SIZE]);
						if (i % 100 == 0)
						{
							Thread.sleep(10);
						}
					}
					mOrderArraySize += tmpArraySize;
					mMaxOrderCount = mOrderArraySize * EVERY_ADMEASURE_ORDER_BYTE_ARRY_SIZE;
				} catch (InterruptedException e) 
				{
					e.printStackTrace();
				}
			}
			
			// Because of this rewind, ScopeCacheInfo records made before a resize point into
			// chunks that new writes will overwrite.
			mSaveSampleArrayIndex = 0;
			mSaveSamplePosition = 0;
			mOrderSampleArrayIndex = 0;
			mOrderSamplePosition = 0;
		}
	}
	
	/**
	 * Only the cursors move and chunk contents stay, so the next add overwrites from chunk 0,
	 * offset 0.
	 */
	public void resetSaveCache()
	{
		synchronized (initObj) 
		{
			mSaveSampleArrayIndex = 0;
			mSaveSamplePosition = 0;
			mOrderSampleArrayIndex = 0;
			mOrderSamplePosition = 0;
		}
	}
	
	/**
	 * Appends the current contents of both reusable buffers and records their locations, writing
	 * nothing when either record is null. Both buffers must already exist and the lists must have
	 * been sized.
	 */
	public void addScopeSampleDataCache(ScopeCacheInfo sampleCacheInfo, ScopeCacheInfo orderCacheInfo)
	{
		synchronized (initObj) 
		{
			if (sampleCacheInfo != null && orderCacheInfo != null)
			{
				// Edge trace: after 1024 frames the cursor is at 1048576, so the next frame gets
				// thisSave 0 and nextSave 1024; nothing goes into the old chunk, and the record
				// starts at offset 1048576 of it.
				int size = mReuseSaveSampleByteArray.length;
				{
					// Uses > rather than >=, so a frame ending exactly on the chunk edge stays
					// in this chunk. The next chunk must exist, and the frame must not be
					// longer than one chunk.
					if (mSaveSamplePosition+size > EVERY_ADMEASURE_SAMPLE_BYTE_ARRY_SIZE)
					{
						int thisSave = EVERY_ADMEASURE_SAMPLE_BYTE_ARRY_SIZE - mSaveSamplePosition;
						int nextSave = size - thisSave;
						
						byte[] cache = cacheSampleList.get(mSaveSampleArrayIndex);
						System.arraycopy(mReuseSaveSampleByteArray, 0, cache, mSaveSamplePosition, thisSave);
						
						cache = cacheSampleList.get(mSaveSampleArrayIndex+1);
						System.arraycopy(mReuseSaveSampleByteArray, thisSave, cache, 0, nextSave);
						// Here the end position is the byte count written into the second chunk;
						// in the single-chunk branch it is start plus size, so both mark one past
						// the last byte.
						sampleCacheInfo.setScopeCacheInfo(mSaveSampleArrayIndex, mSaveSamplePosition, (short)(mSaveSampleArrayIndex+1), nextSave,size);
						mSaveSampleArrayIndex++;
						mSaveSamplePosition = nextSave;
					}
					else
					{
						byte[] cache = cacheSampleList.get(mSaveSampleArrayIndex);
						System.arraycopy(mReuseSaveSampleByteArray, 0, cache, mSaveSamplePosition, size);
						sampleCacheInfo.setScopeCacheInfo(mSaveSampleArrayIndex, mSaveSamplePosition, mSaveSampleArrayIndex, size+mSaveSamplePosition,size);
						mSaveSamplePosition += size;
					}
				}
				
				size = mReuseOrderArray.length;
				{
					if (mOrderSamplePosition+size > EVERY_ADMEASURE_ORDER_BYTE_ARRY_SIZE)
					{
						int thisSave = EVERY_ADMEASURE_ORDER_BYTE_ARRY_SIZE - mOrderSamplePosition;
						int nextSave = size - thisSave;
						
						byte[] cache = cacheMaxMinOrder.get(mOrderSampleArrayIndex);
						System.arraycopy(mReuseOrderArray, 0, cache, mOrderSamplePosition, thisSave);
						
						cache = cacheMaxMinOrder.get(mOrderSampleArrayIndex+1);
						System.arraycopy(mReuseOrderArray, thisSave, cache, 0, nextSave);
						orderCacheInfo.setScopeCacheInfo(mOrderSampleArrayIndex, mOrderSamplePosition, (short)(mOrderSampleArrayIndex+1), nextSave,size);
						mOrderSampleArrayIndex++;
						mOrderSamplePosition = nextSave;
					}
					else
					{
						byte[] cache = cacheMaxMinOrder.get(mOrderSampleArrayIndex);
						System.arraycopy(mReuseOrderArray, 0, cache, mOrderSamplePosition, size);
						orderCacheInfo.setScopeCacheInfo(mOrderSampleArrayIndex, mOrderSamplePosition, mOrderSampleArrayIndex, size+mOrderSamplePosition,size);
						mOrderSamplePosition += size;
					}
				}
				
			}
		}
	}
	
	/**
	 * Copies one sample frame back by its record and returns false, copying nothing, when the
	 * target is null or its length differs from the recorded length; the record itself must not be
	 * null.
	 */
	public boolean getScopeCahceSampleData(ScopeCacheInfo info, byte[] readByteArray)
	{
		synchronized (initObj) 
		{
			if (readByteArray != null && readByteArray.length == info.getScopeDataLength())
			{
				if (info.getStartArrayIndex() != info.getEndArrayIndex())
				{
					byte[] bytes = cacheSampleList.get(info.getStartArrayIndex());
					// Bytes left in the start chunk after the start offset; this is zero for a
					// frame that began exactly at the edge, and then all of it comes from the end
					// chunk.
					int size = EVERY_ADMEASURE_SAMPLE_BYTE_ARRY_SIZE - info.getStartArrayPosition();
					System.arraycopy(bytes, info.getStartArrayPosition(), readByteArray, 0, size);
					bytes = cacheSampleList.get(info.getEndArrayIndex());
					System.arraycopy(bytes, 0, readByteArray, size, info.getScopeDataLength() - size);
				}
				else
				{
					byte[] bytes = cacheSampleList.get(info.getStartArrayIndex());
					System.arraycopy(bytes, info.getStartArrayPosition(), readByteArray, 0, info.getScopeDataLength());
				}
				return true;
			}
			
		}
		
		return false;
	}
	
	/**
	 * Works like the sample read but against the order chunk list, whose chunks are 262144 bytes.
	 */
	public boolean getScopeCahceOderData(ScopeCacheInfo info, byte[] readByteArray)
	{
		synchronized (initObj) 
		{
			if (readByteArray != null && readByteArray.length == info.getScopeDataLength())
			{
				if (info.getStartArrayIndex() != info.getEndArrayIndex())
				{
					byte[] bytes = cacheMaxMinOrder.get(info.getStartArrayIndex());
					int size = EVERY_ADMEASURE_ORDER_BYTE_ARRY_SIZE - info.getStartArrayPosition();
					System.arraycopy(bytes, info.getStartArrayPosition(), readByteArray, 0, size);
					bytes = cacheMaxMinOrder.get(info.getEndArrayIndex());
					System.arraycopy(bytes, 0, readByteArray, size, info.getScopeDataLength() - size);
				}
				else
				{
					byte[] bytes = cacheMaxMinOrder.get(info.getStartArrayIndex());
					System.arraycopy(bytes, info.getStartArrayPosition(), readByteArray, 0, info.getScopeDataLength());
				}
				return true;
			}
			
		}
		
		return false;
	}
}
