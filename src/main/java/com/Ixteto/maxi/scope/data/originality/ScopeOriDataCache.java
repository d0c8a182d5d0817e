/*
 * Passes captured samples from a writing thread to drawing and decoding threads through one
 * monitor, cacheLockObj, over a normal-sample cache and a continuous cache. Writers wait in
 * waitIfFull while the cache is full or decoding runs, store the batch, recompute cacheStatus and
 * wake all waiters. Normal readers wait in waitIfEmpty, read, recompute status and wake the
 * writer. Continuous readers call getRcvLenByRunningContinuous, readRunningDataByContinuous and
 * readContinuousOverNotifyWrite in that order. Decoding pairs readDecodingData with
 * readDecodingDataOver, and notifyRequestNextData sets flags that let a blocked writer leave
 * without storing.
 */
package com.Ixteto.maxi.scope.data.originality;

import com.Ixteto.maxi.scope.data.graphEntity.NormalSampleModeBean;
import com.Ixteto.maxi.scope.data.usbData.ScopeAllData;

public class ScopeOriDataCache {
	/**
	 * EMPTY blocks readers in waitIfEmpty and FULL blocks writers in waitIfFull.
	 */
	private final int CACHE_STATUS_EMPTY = -1;
	private final int CACHE_STATUS_EXIST = 0;
	private final int CACHE_STATUS_FULL = 1;

	/**
	 * Starts EMPTY so readers block until the first write has run checkStatus.
	 */
	private int cacheStatus = CACHE_STATUS_EMPTY;
	private ScopeContinuousDataCache continuousCaches = null;
	private ScopeNormalDataCache normalCaches = null;

	private Object cacheLockObj = new Object();
	/**
	 * Open flags for channels 0 to 3, set through setChannelOpenStatus. checkStatus looks only at
	 * open channels, so with none open the status stays EMPTY and readers keep waiting.
	 */
	private boolean[] channelIsOpen = new boolean[4];
	/**
	 * The constructor's rwMode sets the first value. Continuous writes and requests set 1 and
	 * normal ones set 0, and readDecodingData only allows decoding when this is 0.
	 */
	private byte scopeReadMode = -1;

	public ScopeOriDataCache(byte rwMode) {
		normalCaches = new ScopeNormalDataCache();
		continuousCaches = new ScopeContinuousDataCache();
		scopeReadMode = rwMode;
	}

	public ScopeChannelContinuousDataCacheOutMaxMin[] getContinuousData() {
		return continuousCaches.getContinuousDataCaches();
	}

	public ScopeContinuousDataCache getScopeContinuousDataCache() {
		return continuousCaches;
	}
	
	

	/**
	 * Builds a fresh four-entry array, true where that channel's continuous cache reports data. It
	 * indexes entries 0 to 3, so the continuous cache array must hold at least four.
	 */
	public boolean[] getChannelExistData() {
		boolean[] channelExistData = new boolean[4];
		ScopeChannelContinuousDataCacheOutMaxMin[] continuousDataCaches = getContinuousData();
		for (int j = 0; j < 4; j++) {
			if (continuousDataCaches[j].channelExistData()) {
				channelExistData[j] = true;
			}
		}
		return channelExistData;
	}

	public boolean hasExistDataByChannelId(int channelId) {
		return getContinuousData()[channelId].channelExistData();
	}

	/**
	 * The normal cache is cleared while holding cacheLockObj, so no locked read or write of it is
	 * in progress at that moment.
	 */
	public void clearAllData() {
		synchronized (cacheLockObj) {
			normalCaches.clearAllData();
		}
		continuousCaches.clearAllData();
	}

	public void setChannelOpenStatus(int channelID, boolean isOpen) {
		channelIsOpen[channelID] = isOpen;
	}

	/**
	 * Set together by notifyRequestNextData. The write flag lets a writer already blocked in
	 * waitIfFull leave it and skip storing, and the read flag makes the next reader skip its read.
	 * forceDiscardData, set by readContinuousOverNotifyWrite, makes the next continuous write drop
	 * its batch.
	 */
	private boolean forceNotifyWriteData = false;
	private boolean forceNotifyReadData = false;
	boolean forceDiscardData = false;

	/**
	 * Switches the mode to match the request and wakes every waiter on cacheLockObj. A reader that
	 * gets past waitIfEmpty afterwards returns null or 0 instead of reading.
	 */
	public void notifyRequestNextData(boolean isContinuousMode) {
		synchronized (cacheLockObj) {
			forceNotifyWriteData = true;
			forceNotifyReadData = true;
			if (isContinuousMode) {
				scopeReadMode = 1;
			} else {
				scopeReadMode = 0;
			}
			cacheLockObjNotifyAll();
		}

	}

	public synchronized void setContinuousMaxPage(int timeBaseIndex,
			boolean isSingleChannel) {
		continuousCaches.setContinuousMaxPage(timeBaseIndex, isSingleChannel);
	}

	/**
	 * False while a reader is drawing; notifyReadDataFromHW wakes writers only when this is true
	 * and decoding is over.
	 */
	private boolean drawDataOver = true;

	/**
	 * Returns null when a forced request arrived, otherwise the next normal batch. The flag is
	 * cleared afterwards, so only one read is skipped per request. Status is recomputed before the
	 * writer is woken, so the writer sees the new count.
	 */
	public NormalSampleModeBean readRunningDataByNormalSample() {
		NormalSampleModeBean cacheData = null;
		synchronized (cacheLockObj) {
			waitIfEmpty();
			if (!forceNotifyReadData) {
				drawDataOver = false;
				cacheData = normalCaches.readNormalSampleData();
				checkStatus(0);
				drawDataOver = true;
				notifyReadDataFromHW();
			}
			forceNotifyReadData = false;
		}
		return cacheData;
	}

	/**
	 * Reads without waiting or updating status, for data stored by
	 * addNormalSamplePauseDataToCache.
	 */
	public NormalSampleModeBean readPauseDataByNormalSample() {
		synchronized (cacheLockObj) {
			NormalSampleModeBean cacheData = normalCaches
					.readNormalSampleData();
			return cacheData;
		}
	}

	/**
	 * First of the three continuous read calls: waits for data and returns the received length, or
	 * 0 after a forced request. drawDataOver stays false here, so writers are not woken until
	 * readContinuousOverNotifyWrite runs.
	 */
	public int getRcvLenByRunningContinuous() {
		synchronized (cacheLockObj) {
			waitIfEmpty();
			drawDataOver = false;
			int allDataLen = 0;
			if (!forceNotifyReadData) {
				allDataLen = continuousCaches.getRcvLenByRunningContinuous();
			}
			forceNotifyReadData = false;
			return allDataLen;
		}
	}

	/**
	 * Second call: fills useDataRcv from the continuous cache under the lock. It does not wait, so
	 * it relies on the earlier length call.
	 */
	public void readRunningDataByContinuous(float[][] useDataRcv,
			int specifyReadmaxCount, float xSpaceValue) {
		synchronized (cacheLockObj) {
			continuousCaches.readRunningDataByContinuous(useDataRcv,
					specifyReadmaxCount, xSpaceValue);
		}
	}

	/**
	 * Last call: with isForceDiscard set, the next continuous write drops its batch. Status is
	 * recomputed from the continuous cache before the writer is woken.
	 */
	public void readContinuousOverNotifyWrite(boolean isForceDiscard) {
		synchronized (cacheLockObj) {
			if (isForceDiscard) {
				forceDiscardData = true;
			}
			checkStatus(1);
			drawDataOver = true;
			notifyReadDataFromHW();
		}
	}

	/**
	 * Paused length read: no wait and no status change.
	 */
	public int getRcvLenByPauseContinuous() {
		synchronized (cacheLockObj) {
			int allDataLen = continuousCaches.getRcvLenByPauseContinuous();
			return allDataLen;
		}
	}

	public void readPauseDataByContinuous(float[][] useDataRcv,
			int specifyReadmaxCount, float xSpaceValue, int readStartIndex) {
		continuousCaches.readPauseDataByContinuous(useDataRcv,
				specifyReadmaxCount, xSpaceValue, readStartIndex);
	}

	/**
	 * The force flag is cleared before waiting, so only a notifyRequestNextData arriving during
	 * the wait skips the store. On a discard request the batch is dropped and status rechecked,
	 * but canProcessOther is not set and no waiter is woken. A failed save is printed and
	 * swallowed, and the status update and wake-up still run.
	 */
	public void addContinuousDataTo(byte[][] data, int[] valueRangeIndexArr,
			int offsetVoltage, int timeBaseIndex, byte[] channelStatus) {
		synchronized (cacheLockObj) {
			forceNotifyWriteData = false;
			waitIfFull();
			scopeReadMode = 1;
			if (forceDiscardData) {
				forceDiscardData = false;
				checkStatus(1);
				return;
			}
			if (!forceNotifyWriteData) {
				try {
					continuousCaches.saveContinuousUnreadedData(data,
							valueRangeIndexArr, offsetVoltage,
							timeBaseIndex, channelStatus);
				} catch (Exception e) {
					e.printStackTrace();
				}
				checkEveryChannelLengthIsEqual();
			}
			checkStatus(1);
			canProcessOther = true;
			notifyDrawAndOther();
			forceNotifyWriteData = false;
		}
	}

	/**
	 * Same order as addContinuousDataTo but for the normal cache, with mode 0 and no discard path.
	 * Setting canProcessOther lets one waiting readDecodingData proceed.
	 */
	public void addNormalSampleDataToCache(ScopeAllData scopeAllData, float[][] rcvSampleDataFloat, byte[][] data,
			int[] valueRangeIndexArr, int offsetVoltage, int timeBaseIndex,
			byte[] channelStatus, long startTimeNs, long endTimeNs,
			short rcvOriginalSampleLengthKB, boolean isSampleData, float xSpace,
			boolean isTriggerData, short dataPxWidth) {
		synchronized (cacheLockObj) {
			forceNotifyWriteData = false;
			waitIfFull();
			scopeReadMode = 0;
			if (forceNotifyWriteData) {

			} else {
				normalCaches.addNormalSampleDataToCache(scopeAllData, rcvSampleDataFloat, data,
						valueRangeIndexArr, offsetVoltage, timeBaseIndex,
						channelStatus, startTimeNs, endTimeNs, rcvOriginalSampleLengthKB,
						isSampleData, xSpace, isTriggerData, dataPxWidth);
			}
			checkStatus(0);
			canProcessOther = true;
			notifyDrawAndOther();
			forceNotifyWriteData = false;
		}
	}

	/**
	 * Stores paused data without waiting or updating status; scopeReadMode is written before
	 * taking the lock.
	 */
	public void addNormalSamplePauseDataToCache(float[][] rcvSampleDataFloat, byte[][] data,
			int[] valueRangeIndexArr, int offsetVoltage, int timeBaseIndex,
			byte[] channelStatus, long startTimeNs, long endTimeNs,
			short rcvOriginalSampleLengthKB, boolean isSampleData, float xSpace,
			boolean isTriggerData, short dataPxWidth) {
		scopeReadMode = 0;
		synchronized (cacheLockObj) {
			normalCaches.addNormalSampleDataToCache(null, rcvSampleDataFloat, data, valueRangeIndexArr,
					offsetVoltage, timeBaseIndex, channelStatus, startTimeNs,
					endTimeNs, rcvOriginalSampleLengthKB, isSampleData, xSpace,
					isTriggerData, dataPxWidth);
		}
	}

	private void checkEveryChannelLengthIsEqual() {
		continuousCaches.checkEveryChannelLengthIsEqual();
	}

	/**
	 * Updates cacheStatus from the unread count of the first open channel;
	 * 1 checks the continuous cache, 0 the normal cache.
	 */
	private void checkStatus(int dataFromType) {
		int count = -1;
		int preCount = -1;
		if (dataFromType == 1) {
			for (int firstIndex = 0; firstIndex < 4; firstIndex++) {
				if (channelIsOpen[firstIndex]) {
					count = continuousCaches
							.getUnreadedDataCount(firstIndex);
					if (preCount == -1) {
						preCount = count;
					}
				}
			}
		} else {
			for (int firstIndex = 0; firstIndex < 4; firstIndex++) {
				if (channelIsOpen[firstIndex]) {
					count = normalCaches.getUnreadedDataCount(firstIndex);
					if (preCount == -1) {
						preCount = count;
					}
				}
			}
		}

		// preCount holds the first open channel's unread count, or -1 when none is open. Both -1
		// and 0 give EMPTY, and any positive count gives FULL. Example: channels 1 and 3 open with
		// 2 and 0 unread give preCount 2, so FULL.
		if (preCount == -1) {
			cacheStatus = CACHE_STATUS_EMPTY;
		} else if (preCount <= 0) {
			cacheStatus = CACHE_STATUS_EMPTY;
		} else {
			if (preCount >= 1) {
				cacheStatus = CACHE_STATUS_FULL;
			} else {
				cacheStatus = CACHE_STATUS_EXIST;
			}
		}
	}

	/**
	 * An interrupt is printed and swallowed. Every caller waits in a loop, so the interrupted
	 * thread rechecks its condition and may wait again.
	 */
	private void cacheLockObjWait() {
		try {
			cacheLockObj.wait();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Calls notifyAll, like cacheLockObjNotifyAll. Both must run while cacheLockObj is held, which
	 * every shown caller does.
	 */
	private void cacheLockObjNotify() {

		try {
			cacheLockObj.notifyAll();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void cacheLockObjNotifyAll() {

		try {
			cacheLockObj.notifyAll();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Loops because notifyAll wakes readers and writers alike. A writer leaves when the cache is
	 * not full and no decoding runs, or at once when forceNotifyWriteData is set.
	 */
	private void waitIfFull() {
		while ((cacheStatus == CACHE_STATUS_FULL || otherProcessing) && !forceNotifyWriteData) {
			cacheLockObjWait();
		}
	}

	/**
	 * Only a write that changes cacheStatus ends this wait; the force flags do not.
	 */
	private void waitIfEmpty() {
		while (cacheStatus == CACHE_STATUS_EMPTY) {
			cacheLockObjWait();
		}
	}

	/**
	 * canProcessOther is set by each write that reaches its end and cleared by readDecodingData,
	 * so each decoding pass waits for a new write.
	 */
	private void waitIfNoCollectionOver() {
		while (!canProcessOther) {
			cacheLockObjWait();
		}
	}

	private void notifyDrawAndOther() {
		cacheLockObjNotifyAll();
	}

	/**
	 * Writers are woken only after both the draw and the decoding pass have finished; whichever
	 * finishes last sends the wake-up.
	 */
	private void notifyReadDataFromHW() {
		if (!drawDataOver || !otherProcessOver) {
			return;
		}
		cacheLockObjNotify();
	}

	public int curCacheDataIsNormalMode() {
		return scopeReadMode;
	}

	void syPrint(String value) {
		boolean show = false;
		if (show) {
			System.out.println(value);
		}
	}

	/**
	 * true recomputes status from the normal cache, false from the continuous cache.
	 */
	public void forceCheckReadWriteCacheStatus(boolean isNormal) {
		checkStatus(isNormal ? 0 : 1);
	}

	public boolean checkContinuousDataFull() {
		return continuousCaches.checkContinuousDataFull();
	}

	public boolean checkContinuousDataFirstPage() {
		return continuousCaches.dataReceiveFirstPage();
	}

	public int getCachePageCount() {
		return continuousCaches.getCachePageCount();
	}

	public byte[] getContinuousByteData(int channelId) {
		return continuousCaches.getContinuousByteData(channelId);
	}

	public float[] getContinuousFloatData(int channelId) {
		return continuousCaches.getContinuousFloatData(channelId);
	}

	public float[] getMeasureDataSingleMaxmin(int channelId) {
		return continuousCaches.getMeasureDataSimpleMaxmin(channelId);
	}

	/**
	 * canProcessOther means a write finished since the last decode check. otherProcessing blocks
	 * writers in waitIfFull, and otherProcessOver holds back notifyReadDataFromHW.
	 */
	private boolean canProcessOther = false;
	private boolean otherProcessOver = true;
	private boolean otherProcessing = false;

	/**
	 * Returns true and starts a decoding pass only when canDecoding is set and the cache is in
	 * normal mode; the caller must then call readDecodingDataOver. Returning false leaves writers
	 * unblocked.
	 */
	public boolean readDecodingData(boolean canDecoding) {
		synchronized (cacheLockObj) {
			waitIfNoCollectionOver();
			canProcessOther = false;
			if (canDecoding && scopeReadMode == 0) {
				otherProcessOver = false;
				otherProcessing = true;
				return true;
			} else {
				otherProcessOver = true;
				otherProcessing = false;
				return false;
			}
		}
	}

	/**
	 * Ends a decoding pass, unblocking writers and waking them if drawing is also over.
	 */
	public void readDecodingDataOver() {
		synchronized (cacheLockObj) {
			otherProcessOver = true;
			otherProcessing = false;
			notifyReadDataFromHW();
		}
	}
}
