/*
 * Preallocates four lists of 489 receive buffers of 204800 bytes each, about 400 MB in all, and
 * copies continuous-mode pages into them by channel and page index. In single-channel mode lists A
 * and B form one long run for channels 0 and 1, and C and D one for channels 2 and 3; otherwise
 * each channel uses its own list. init must run before writes, and reads return the stored buffers
 * by the same mapping as writes.
 */
package com.Ixteto.maxi.scope.data.originality.data;

import java.util.Vector;

public class ContinuousCacheSaveInstance {
	private static ContinuousCacheSaveInstance instance = null;
	private Vector<byte[]> cacheRealListA = null;
	private Vector<byte[]> cacheRealListB = null;
	private Vector<byte[]> cacheRealListC = null;
	private Vector<byte[]> cacheRealListD = null;

	/**
	 * Pages per list; in single-channel mode two lists give 978 pages per channel pair.
	 */
	private final int MAX_CACHE_COUNT = 489;
	private final int SINGLE_MAX_RECV_BUF_LEN = 204800;// 200k
	private boolean initOver = false;
	private Object initObj = new Object();
	/**
	 * Must match the mode passed to addContinuousCache, or writes are ignored. Reads use it to
	 * choose the page mapping.
	 */
	private boolean mIsSingleChannel = true;

	/**
	 * Creates the shared instance on the first call.
	 */
	public static ContinuousCacheSaveInstance getInstance() {
		if (instance == null) {
			instance = new ContinuousCacheSaveInstance();
		}
		return instance;
	}

	public ContinuousCacheSaveInstance() {

	}

	/**
	 * 设置是否是单通道数据存储
	 */
	public void setSaveDataChannelMode(boolean isSingleChannel) {
		mIsSingleChannel = isSingleChannel;
	}

	/**
	 * Replaces all four lists and fills them with 1956 buffers in total. It sleeps 50 ms first and
	 * 10 ms at every twentieth page, 25 short pauses in all.
	 */
	public void init() {
		synchronized (initObj) {
			cacheRealListA = new Vector<byte[]>(10, 10);
			cacheRealListB = new Vector<byte[]>(10, 10);
			cacheRealListC = new Vector<byte[]>(10, 10);
			cacheRealListD = new Vector<byte[]>(10, 10);
			long time = System.currentTimeMillis();
			try {
				Thread.sleep(50);
				for (int i = 0; i < MAX_CACHE_COUNT; i++) {
					cacheRealListA.add(new byte[SINGLE_MAX_RECV_BUF_LEN]);
					cacheRealListB.add(new byte[SINGLE_MAX_RECV_BUF_LEN]);
					cacheRealListC.add(new byte[SINGLE_MAX_RECV_BUF_LEN]);
					cacheRealListD.add(new byte[SINGLE_MAX_RECV_BUF_LEN]);
					if (i % 20 == 0) {
						Thread.sleep(10);
					}
				}
			} catch (InterruptedException e) {
				initOver = false;
				e.printStackTrace();
			}
			long time2 = System.currentTimeMillis();
			initOver = true;
			System.out.println("ContinuousCacheSaveInstance init time:"
					+ (time2 - time));
		}
	}

	/**
	 * Runs only while initOver is false, adding buffers to the existing lists. It needs init to
	 * have created them.
	 */
	public void reload() {
		synchronized (initObj) {
			if (!initOver) {
				try {
					Thread.sleep(50);
					for (int i = 0; i < MAX_CACHE_COUNT; i++) {
						if (cacheRealListA.get(i) == null) {
							cacheRealListA.add(new byte[SINGLE_MAX_RECV_BUF_LEN]);
						}
						if (cacheRealListB.get(i) == null) {
							cacheRealListB.add(new byte[SINGLE_MAX_RECV_BUF_LEN]);
						}
						if (cacheRealListC.get(i) == null) {
							cacheRealListC.add(new byte[SINGLE_MAX_RECV_BUF_LEN]);
						}
						if (cacheRealListD.get(i) == null) {
							cacheRealListD.add(new byte[SINGLE_MAX_RECV_BUF_LEN]);
						}
						if (i % 20 == 0) {
							Thread.sleep(10);
						}
					}
				} catch (InterruptedException e) {
					initOver = false;
					e.printStackTrace();
				}
				initOver = true;
			}
		}
	}

	/**
	 * Drops the write when its mode differs from setSaveDataChannelMode, and tries reload first if
	 * allocation has not finished.
	 */
	public void addContinuousCache(int channelId, byte[] data, int insertIndex,
			boolean isSingleChannel) {
		if (mIsSingleChannel != isSingleChannel) {
			return;
		}
		if (!initOver) {
			System.out.println("要存储连续模式，但是内存还没申请完成");
			reload();
		}
		if (isSingleChannel) {
			addSingleContinuousCache(channelId, data, insertIndex);
		} else {
			addMultiContinuousCache(channelId, data, insertIndex);
		}
	}

	/**
	 * insertIndex counts pages across two lists: with A holding 489 pages, index 500 lands in B at
	 * 11. data must hold at least 204800 bytes. A channel id outside 0 to 3 leaves cache null, so
	 * arraycopy throws NullPointerException.
	 */
	private void addSingleContinuousCache(int channelId, byte[] data,
			int insertIndex) {
		byte[] cache = null;
		switch (channelId) {
		case 0:
		case 1: {
			int APage = cacheRealListA.size();

			if (insertIndex < APage) {
				cache = cacheRealListA.get(insertIndex);
			} else {
				cache = cacheRealListB.get(insertIndex - APage);
			}
		}
			break;
		case 2:
		case 3: {
			int BPage = cacheRealListC.size();
			if (insertIndex < cacheRealListC.size()) {
				cache = cacheRealListC.get(insertIndex);
			} else {
				cache = cacheRealListD.get(insertIndex - BPage);
			}
		}
			break;
		default:
			break;
		}
		System.arraycopy(data, 0, cache, 0, SINGLE_MAX_RECV_BUF_LEN);
	}

	/**
	 * insertIndex must be below the channel's list size, so each channel has at most 489 pages
	 * here.
	 */
	private void addMultiContinuousCache(int channelId, byte[] data,
			int insertIndex) {
		byte[] cache = null;
		switch (channelId) {
		case 0:
			cache = cacheRealListA.get(insertIndex);
			break;
		case 1:
			cache = cacheRealListB.get(insertIndex);
			break;
		case 2:
			cache = cacheRealListC.get(insertIndex);
			break;
		case 3:
			cache = cacheRealListD.get(insertIndex);
			break;
		default:
			break;
		}
		System.arraycopy(data, 0, cache, 0, SINGLE_MAX_RECV_BUF_LEN);
	}

	public boolean initIsOver() {
		return initOver;
	}

	/**
	 * Returns the stored buffer itself, so writes to it change the cache. The mapping matches the
	 * write methods.
	 */
	public byte[] getFrameContinuousDataByIndex(int channelId, int index) {
		return mIsSingleChannel ? getSingleContinuousCache(channelId, index)
				: getMultiContinuousCache(channelId, index);
	}

	private byte[] getSingleContinuousCache(int channelId, int frameIndex) {
		byte[] cache = null;
		switch (channelId) {
		case 0:
		case 1: {
			int APage = cacheRealListA.size();
			if (frameIndex < APage) {
				cache = cacheRealListA.get(frameIndex);
			} else {
				cache = cacheRealListB.get(frameIndex - APage);
			}
		}
			break;
		case 2:
		case 3: {
			int BPage = cacheRealListC.size();
			if (frameIndex < cacheRealListC.size()) {
				cache = cacheRealListC.get(frameIndex);
			} else {
				cache = cacheRealListD.get(frameIndex - BPage);
			}
		}
			break;
		default:
			break;
		}
		return cache;
	}

	private byte[] getMultiContinuousCache(int channelId, int frameIndex) {
		byte[] cache = null;
		switch (channelId) {
		case 0:
			cache = cacheRealListA.get(frameIndex);
			break;
		case 1:
			cache = cacheRealListB.get(frameIndex);
			break;
		case 2:
			cache = cacheRealListC.get(frameIndex);
			break;
		case 3:
			cache = cacheRealListD.get(frameIndex);
			break;
		default:
			break;
		}
		return cache;
	}
}
