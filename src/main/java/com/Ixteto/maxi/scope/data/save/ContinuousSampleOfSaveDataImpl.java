/*
 * Turns a saved continuous capture into per-pixel max and min pairs for drawing one channel.
 * getSampleOfSaveData stores the request in inherited fields, loads the per-channel lists of frame
 * summaries once, and derives the total length and duration. It then maps the time window to a
 * start point and a points-per-pixel step. Each pixel's byte range is located across 204800-byte
 * frames and reduced to a max and a min using the 4-byte summaries kept for every 800 raw bytes.
 * When the step is under 1600 points, partially covered blocks at the edges are measured exactly
 * from the raw frame file, and the resulting byte pairs are converted to voltages by ScopeUtil.
 */
package com.Ixteto.maxi.scope.data.save;

import com.Ixteto.maxi.scope.data.graphEntity.ScopeData;
import com.Ixteto.maxi.scope.util.FileUtil;
import com.Ixteto.maxi.scope.util.ScopeUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.Vector;

public class ContinuousSampleOfSaveDataImpl extends SampleOfSaveDataBase {

	private static final long serialVersionUID = -1861838295523752727L;

	// 缓存每帧的数据到内存
	private Vector<byte[]>[] mContinuousUseData = null;

	/**
	 * Total points of the channel, -1 until initContinuousData derives it from the frame count;
	 * the byte length is always twice this because each point is two little-endian bytes.
	 */
	private int mContinuousAllDataPointLen = -1;
	private int mContinuousAllDataPointLenByte = -1;
	FileData  fromFileDatas=null;
	/**
	 * Scratch values for getFrameContinuousDataByChannelId, overwritten on each file load.
	 */
	String dir = null;
	File rootDir = null;
	String filePath =null;
	File mFile=null;
	FileInputStream fis = null;
	private byte[] readBuffer=null;

	public ContinuousSampleOfSaveDataImpl(Object saveDataEntity) {
		super(saveDataEntity);
	}

	@Override
	public float[] getSampleOfSaveData(long startTime, long endTime,
			int channelIndex, int drawScreenWidth, float plusValues,
			float offsetChannel) {
		mStartTime = startTime; // ns
		mEndTime = endTime; // ns
		mChannelIndex = channelIndex;
		mCoorWindowWidth = drawScreenWidth;
		mCalPlusValues = plusValues;
		mOffsetChannel = offsetChannel;
		// Nothing is computed until the base class reports that initialization is over. Returns
		// null in that case, and also when the requested channel has no cached frames.
		if (isOverInit) {
			readContinuousData();
			if (mContinuousUseData == null || mContinuousUseData[mChannelIndex] == null) {
				return null;
			}
			getDrawDataFromContinuousData();
			return mDrawDatas;
		} else {
			return null;
		}
	}

	private void readContinuousData() {
		// The frame lists are fetched once and then kept for all later calls.
		if (mContinuousUseData == null) {
			mContinuousUseData = ScopeData.getContinuSaveData(mSampleFilePath);
		}

		if (mContinuousUseData != null) {
			initContinuousData();
		}
	}

	private void initContinuousData() {
		// Computed once, from the first requested channel that has data. Each cached frame stands
		// for 204800 raw bytes, so 3 frames give 3*204800/2 = 307200 points and 614400 bytes.
		// Resetting mDataAllTime forces the duration to be recomputed below.
		if (mContinuousAllDataPointLen == -1
				&& mContinuousUseData[mChannelIndex] != null) {
			mContinuousAllDataPointLen = (mContinuousUseData[mChannelIndex]
					.size()
					* 204800 / 2);
			mContinuousAllDataPointLenByte = mContinuousAllDataPointLen
					* 2;
			mDataAllTime = -1;
		}

		if (mDataAllTime == -1) {
			// getSamplingRateNS is used as points per nanosecond here and below, so points divided
			// by it gives the capture length in ns.
			mDataAllTime = (long) (mContinuousAllDataPointLen / getSamplingRateNS());
		}
	}

	/**
	 * 说明: 从连续采集数据中得到绘图数据 1、通过开始时间算出开时的下标 2、通过结束时间算出结束时的下标 3、绘图点的宽度用绘图总长去除于坐标系的宽度
	 * 4、得到绘图数据
	 */
	private void getDrawDataFromContinuousData() {
		long showPageTimeNs = mEndTime - mStartTime;
		// 得到有效数据的时间长度
		long dataValidTime = mDataAllTime - mStartTime;
		// Number of points from mStartTime to the end of the capture.
		int dataValidLengthPoint = (int) (dataValidTime * getSamplingRateNS());

		// 1、得到有效数据的开始时间
		// 2、判断波形右端的边界 确定数据的有效长度
		// 3、判断波形左端的边界 控制波形的宽度
		if (mDataAllTime < mStartTime) {
			mDrawDatas = null;
		} else {
			int realUseDataLengthPoint = 0;
			// Example with an 800-pixel window and a 10 ms page. If only 5 ms remain, the width
			// becomes 400 pixels and all remaining points are used. If 20 ms remain, the full
			// width is used and only the page's half of the remaining points is sampled.
			if (dataValidTime < showPageTimeNs) {
				mRealDrawWidth = (short) ((mCoorWindowWidth * dataValidTime) / showPageTimeNs);
				realUseDataLengthPoint = dataValidLengthPoint;
			} else if (dataValidTime == showPageTimeNs) {
				mRealDrawWidth = (short) mCoorWindowWidth;
				realUseDataLengthPoint = dataValidLengthPoint;
			} else {
				mRealDrawWidth = (short) mCoorWindowWidth;
				realUseDataLengthPoint = (int) (dataValidLengthPoint
						* showPageTimeNs / dataValidTime);
			}
			// 从右端取数据
			int startPosition = mContinuousAllDataPointLen
					- dataValidLengthPoint;
			// startPosition counts the valid points back from the end, which lands on the point at
			// mStartTime. The step is points per drawn pixel, so 10000 points over 400 pixels
			// gives 25.
			mSampleStepLength = (float) realUseDataLengthPoint / mRealDrawWidth;
			isSample = true;
			// A missing raw frame file aborts sampling and leaves mDrawDatas at its previous
			// value.
			try {
				// 采用新的波形 最大值和最小值之间做对调处理
				mDrawDatas = sampleNewMaxMinData(mRealDrawWidth,
						mSampleStepLength, startPosition);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		}
	}

	private float[] sampleNewMaxMinData(int sampleCount,
			float pointSampleSpace, int startIndex)
			throws FileNotFoundException {
		boolean compareFile=false;
		// 1600 points are 3200 bytes, about four 800-byte summary blocks. Below that, the partly
		// covered blocks at a pixel's edges are read exactly from the raw frame file instead of
		// using each whole block's summary.
		if(pointSampleSpace<1600.0F){
			compareFile=true;
		}
		// Four bytes per pixel: a max and a min value, each two little-endian bytes.
		byte[] tmpSamplePoint = new byte[sampleCount * 2 * 2];
		int saveCacheDataCount = mContinuousUseData[mChannelIndex].size();
		int count = 0;
		//加2倍  取最大值和最小值二点
		float sampleSpace=pointSampleSpace*2;
		int startByte = startIndex * 2;

		// 二维数组的长度和索引
		int[] positionStartByte = new int[] { 0, 0 };
		int[] positionEndByte = new int[] { 0, 0 };
		//得到最大值和最小值
		byte[] maxValue = new byte[2];
		byte[] minValue = new byte[2];
		for (int i = 0; i < sampleCount; i++) {
			// Each pixel covers its share of bytes. With 2.5 points per pixel (5 bytes) and
			// startByte 0, pixel 1 gives bytes 5..10, which are adjusted to 4..9 so the range
			// starts on a point's low byte and ends on a point's high byte.
			int sample_Start = (int) (i *sampleSpace)+ startByte;
			int end = (int) ((i + 1) *sampleSpace) + startByte;
			// 调整采样范围，将其设置为偶数，并且不包括最后一个字节(因为是多个字节计算成一个点)
			if (sample_Start % 2 != 0) {
				sample_Start--;
			}

			if (end % 2 == 0) {
				end--;
			}

			// Keeps at least one full point when rounding makes the range collapse.
			if (sample_Start >= end) {
				end = sample_Start + 1;
			}

			//超出数据范围则停止采样
			if (sample_Start < 0
					|| end > mContinuousAllDataPointLenByte - 1) {
				// The remaining pixels are dropped, and count records how many were filled, which
				// sizes the result.
				break;
			}

			// 计算开始的(长度,位置)
			getPointPositionByPosition(sample_Start, positionStartByte,
					saveCacheDataCount);
			// 计算结束的(长度,位置)
			getPointPositionByPosition(end, positionEndByte,
					saveCacheDataCount);

			// 获取采样范围内的最大值和最小值
			maxValue[0]=(byte)0x00;
			// The seeds are the extremes of a signed 16-bit value: max starts at 0x8000 (-32768)
			// and min at 0x7FFF (32767), so any sample replaces them.
			maxValue[1]=(byte)0x80;
			minValue[0]=(byte)0xff;
			minValue[1]=(byte)0x7f;
			 getMaxMinByteValue(positionStartByte, positionEndByte,maxValue,minValue,compareFile);
			 //是否需要对调 最大值与最小值
			 if((count*4-1)>=0 && tmpSamplePoint[count *4-1]<0&&(maxValue[1]>0&&minValue[1]<0) ){
				// When the previous pixel's last stored value is negative, this max's high byte is
				// positive and this min's high byte is negative, the min is written before the
				// max; otherwise the max comes first.
				tmpSamplePoint[count * 4] =minValue[0];
				tmpSamplePoint[count * 4 + 1] =minValue[1];
				tmpSamplePoint[count * 4 + 2] =maxValue[0];
				tmpSamplePoint[count * 4 + 3] =maxValue[1];
			}else{
				
				tmpSamplePoint[count * 4] = maxValue[0];
				tmpSamplePoint[count * 4 + 1] = maxValue[1];
				tmpSamplePoint[count * 4 + 2] =minValue[0];
				tmpSamplePoint[count * 4 + 3] =minValue[1];
			}

			count++;
		}

		// Two floats per filled pixel, converted from count*4 bytes using the gain and the channel
		// offset.
		float[] use = new float[count * 2];

		ScopeUtil.calculateStaticOffsetVoltage(tmpSamplePoint, count * 4,
				use, mCalPlusValues, mOffsetChannel);

		return use;
	}

	/*
	 * 根据位置(字节)得到帧的位置
	 */
	private void getPointPositionByPosition(int position, int[] pos,
			int saveCacheDataCount) {

		// Maps a global byte offset to {frame, offset in frame} using 204800-byte frames. Offset
		// 409700 gives {2, 100}, and an offset beyond the last frame leaves {-1, -1}.
		int getSamplePreCount = 0;
		pos[0] = -1;
		pos[1] = -1;

		for (int i = 0; i < saveCacheDataCount; i++) {
			if ((getSamplePreCount + 204800) > position) {
				pos[0] = i;
				pos[1] = position - getSamplePreCount;
				break;
			}

			getSamplePreCount += (204800);
		}
	}

	/*
	 * 得到最大值和最小值
	 */
	private void getMaxMinByteValue(int[] startPositionByte,
			int[] endPositionByte, byte[] maxValue, byte[] minValue,boolean compareFile) throws FileNotFoundException {
		// Frames before the end frame are scanned to byte 204800, and frames after the first start
		// at offset 0. isFirst is true only for the first frame, so later frames merge into its
		// result.
		int row = startPositionByte[0];
		int col = startPositionByte[1];
		int endPositon = 0;

		boolean isFirst = true;

		while (true) {
			if (row > endPositionByte[0]) {
				break;
			}

			if (row < endPositionByte[0]) {
				endPositon = 204800;
			} else {
				endPositon = endPositionByte[1];
			}

			findByteArrayMaxMin(row, col, endPositon, maxValue, minValue, isFirst,compareFile);

			isFirst = false;
			row++;
			col = 0;
		}
	}

	/*
	 * 比较二维数组(cacheDatas 一位表示帧 二维表示数据 小端模式 二个字节表示一个数据) 从startPositonByte到
	 * endPositionByte的值 找出起对应的最大值和最小值
	 * 
	 * @param frameIndex int 帧位置
	 * 
	 * @param startPositonByte int 帧内开始字节位置
	 * 
	 * @param endPositionByte int 帧内结束字节位置
	 * 
	 * @param maxValue byte[] two bytes
	 * 
	 * @param minValue byte[] two bytes
	 */
	private void findByteArrayMaxMin(int frameIndex, int startPositonByte,
			int endPositionByte, byte[] maxValue, byte[] minValue,
			boolean isFirst,boolean compareFile) throws FileNotFoundException {
		synchronized (mContinuousUseData) {

			// Each 4-byte entry summarizes 800 raw bytes as min low, min high, max low, max high,
			// so a 204800-byte frame has blocks 0 to 255.
			byte[] maxminCache = mContinuousUseData[mChannelIndex].get(frameIndex);
			//最大值与最小值之间按四位保存二个点
			int startIndex = startPositonByte/800;
			int endIndex = endPositionByte/800;
		
			//开始处理开始的2个点 是否需要到最原始的数据文件中去匹配最大值与最小值
			byte[] startMax=new byte[2];
			byte[] startMin=new byte[2];
			// A start inside a block, such as byte 1000 in block 1, is scanned exactly from the
			// raw file up to 1600 or to the range end, and that block is then skipped by the
			// summary loop. If the file cannot be read, the whole block's summary is used instead.
			if(startIndex*800!=startPositonByte&&compareFile){
				startMax[0]=(byte)0x00;
				startMax[1]=(byte)0x00;
				startMin[0]=(byte)0x00;
				startMin[1]=(byte)0x00;
				// The raw frame is reloaded only when the frame or the channel differs from the
				// last one loaded.
				if(fromFileDatas==null){
					fromFileDatas=	 new FileData();
					fromFileDatas.data=getFrameContinuousDataByChannelId(mOriginalFileName,frameIndex);
					fromFileDatas.frameIndex=frameIndex;
					fromFileDatas.channelIndex=mChannelIndex;
				}
				else{
					if(fromFileDatas.data==null||	fromFileDatas.frameIndex!=frameIndex||fromFileDatas.channelIndex!=mChannelIndex){
						fromFileDatas.data=null;
						fromFileDatas.data=getFrameContinuousDataByChannelId(mOriginalFileName,frameIndex);
						fromFileDatas.frameIndex=frameIndex;
						fromFileDatas.channelIndex=mChannelIndex;
					}
				}
					
				if(fromFileDatas.data!=null){
					int endPosition=(startIndex*800+800);
					endPosition=Math.min(endPosition, fromFileDatas.data.length);
					boolean isSearchOver=false;
					// If the range ends inside this same block, the raw scan covers all of it and
					// nothing is left to merge.
					if(endPosition>=endPositionByte)
					{
						endPosition=endPositionByte;
						isSearchOver=true;
					}
					getBytesArrayMaxMin(fromFileDatas.data, startPositonByte, endPosition, startMax, startMin);
					startIndex++;
					// compareByteArray orders signed 16-bit values, so a larger raw value replaces
					// the max and a smaller one replaces the min.
					if (compareByteArray(maxValue[1], maxValue[0], startMax[1],startMax[0]) < 0) {
						System.arraycopy(startMax, 0, maxValue, 0, 2);
					}
					if (compareByteArray(minValue[1], minValue[0], startMin[1],startMin[0]) > 0) {
						System.arraycopy(startMin, 0, minValue, 0, 2);
					}
					if(isSearchOver){
						return ;
					}
					// Stops the summary loop from overwriting the raw result with its first block.
					isFirst=false;
				}
				
			}
			//处理结束的2个点
			if(endIndex*800!=endPositionByte){
				//如果文件中的数据4个数字存一个值  数据点不会丢失
				if(compareFile){
					//开始处理结束的2个点
					byte[] endMax=new byte[2];
					byte[] endMin=new byte[2];
					endMax[0]=(byte)0x00;
					endMax[1]=(byte)0x00;
					endMin[0]=(byte)0x00;
					endMin[1]=(byte)0x00;
					if(fromFileDatas==null){
						fromFileDatas=	 new FileData();
						fromFileDatas.data=getFrameContinuousDataByChannelId(mOriginalFileName,frameIndex);
						fromFileDatas.frameIndex=frameIndex;
						fromFileDatas.channelIndex=mChannelIndex;
					}
					else{
						if(fromFileDatas.data==null||
								fromFileDatas.frameIndex!=frameIndex
								||fromFileDatas.channelIndex!=mChannelIndex){
							fromFileDatas.data=null;
							fromFileDatas.data=getFrameContinuousDataByChannelId(mOriginalFileName,frameIndex);
							fromFileDatas.frameIndex=frameIndex;
							fromFileDatas.channelIndex=mChannelIndex;
						}
					}
						
					if(fromFileDatas.data!=null){
						// The partial last block, from its boundary to endPositionByte, is scanned
						// exactly and then left out of the summary loop by the decrement below.
						getBytesArrayMaxMin(fromFileDatas.data, (endIndex*800), endPositionByte, endMax, endMin);
						if (compareByteArray(maxValue[1], maxValue[0], endMax[1],endMax[0]) < 0) {
							System.arraycopy(endMax, 0, maxValue, 0, 2);
						}
						if (compareByteArray(minValue[1], minValue[0], endMin[1],endMin[0]) > 0) {
							System.arraycopy(endMin, 0, minValue, 0, 2);
						}
						isFirst=false;
					}
					// This decrement also happens when the raw file was unavailable, so that block
					// then contributes nothing.
					endIndex--;
				}
			
			}else{
				//如果是末尾  最大值与最小值之间按四位保存二个点 所以多走一个字节
				endIndex--;
			}
			// An aligned end excludes the block that starts there. For a frame that is not the
			// last one, the end is 204800, which gives endIndex 256, and the decrement turns this
			// into the last block, 255. Without compareFile, an unaligned end keeps its block, so
			// that block's whole summary is merged.
			for (int i = startIndex; i <= endIndex; i++) {
				int thisEnd = (i + 1) * 800 ;
				int thisStartInd = i * 4;
				try {
					if (maxminCache.length == thisStartInd)
						thisStartInd = maxminCache.length;
					
					byte minLow = maxminCache[thisStartInd];
					byte minHei = maxminCache[thisStartInd + 1];
					byte maxLow = maxminCache[thisStartInd + 2];
					byte maxHei = maxminCache[thisStartInd + 3];
					
					// The first summary seeds max from bytes 2-3 and min from bytes 0-1, the
					// same as the later comparisons.
					if (isFirst) {
						maxValue[0] = maxLow;
						maxValue[1] = maxHei;
						minValue[0] = minLow;
						minValue[1] = minHei;
						isFirst = false;
						
					} else {
						// 最小值 先比较高位 后比较低位
						if (compareByteArray(minValue[1], minValue[0], minHei,
								minLow) > 0) {
							minValue[0] = minLow;
							minValue[1] = minHei;
						}
						
						// 最大值 先比较高位 后比较低位
						if (compareByteArray(maxValue[1], maxValue[0], maxHei,
								maxLow) < 0) {
							maxValue[0] = maxLow;
							maxValue[1] = maxHei;
						}

						// Stops once a block reaches the range end; the seeding block skips this
						// check.
						if (thisEnd >= endPositionByte) {
							break;
						}
					}

				} catch (Exception e) {
					// Any failure, such as an index past the summary array, ends this frame's scan
					// with the extremes found so far.
					e.printStackTrace();
					break;
				}
			}
			
		}
	}

	
	/*
	 * 对两个bytes数组 找出最大值和最小值 注：数据为小端模式 即二个字节组成一个值
	 */
	private void getBytesArrayMaxMin(byte[] datas, int start, int end,
			byte[] startMax, byte[] startMin) {
		short curDataHei = 0;
		short curDataLow = 0;
		byte preCacheDataLow = 0;
		byte preCacheDataHei = 0;
		short cacheDataMaxHei = 0;
		short cacheDataMaxLow = 0;
		short cacheDataMinHei = 0;
		short cacheDataMinLow = 0;
		boolean isFirst = true;

		// Steps two bytes at a time, so start must be a low byte and end at most datas.length. An
		// empty range leaves startMax and startMin as the caller's zeros.
		for (int i = start; i < end; i=i+2) {
			// 小端模式 数据转换
			preCacheDataLow = datas[i];
			preCacheDataHei = datas[i+1];
			// The high byte shifted into a short keeps its sign (0xFF becomes -256), while the low
			// byte stays in 0..255. Comparing the high part and then the low part therefore orders
			// values as signed 16-bit numbers.
			curDataHei = (short) ((preCacheDataHei & 0xFF) << 8);
			curDataLow = (short) (preCacheDataLow & 0xff);

			if (isFirst) {
				// 初始化最大值和最小值
				cacheDataMaxHei = curDataHei;
				cacheDataMaxLow = curDataLow;
				startMax[0] = preCacheDataLow;
				startMax[1] = preCacheDataHei;
				cacheDataMinHei = curDataHei;
				cacheDataMinLow = curDataLow;
				startMin[0] = preCacheDataLow;
				startMin[1] = preCacheDataHei;
				isFirst = false;
			} else {
				// 如果高位相同 则比较低位
				if (cacheDataMaxHei == curDataHei) {
					if (cacheDataMaxLow == curDataLow) {
						continue;
					} else if (cacheDataMaxLow < curDataLow) {
						cacheDataMaxHei = curDataHei;
						cacheDataMaxLow = curDataLow;
						startMax[0] = preCacheDataLow;
						startMax[1] = preCacheDataHei;
					} else if (checkMinCur(curDataLow, curDataHei,
							cacheDataMinLow, cacheDataMinHei)) {

						startMin[0] =preCacheDataLow;
						startMin[1] = preCacheDataHei;
						cacheDataMinLow = curDataLow;
						cacheDataMinHei = curDataHei;
					}
				}

				else if (cacheDataMaxHei < curDataHei) {
					cacheDataMaxHei = curDataHei;
					cacheDataMaxLow = curDataLow;
					startMax[0] = preCacheDataLow;
					startMax[1] = preCacheDataHei;
				} else if (checkMinCur(curDataLow, curDataHei, cacheDataMinLow,
						cacheDataMinHei)) {

					startMin[0] = preCacheDataLow;
					startMin[1] = preCacheDataHei;
					cacheDataMinLow = curDataLow;
					cacheDataMinHei = curDataHei;
				}
			}

		}
	}

	/*
	 * 检查高低位值 如果高位相等 则检查低位值 
	 */
	private boolean checkMinCur(short curIntDataLow, short curIntDataHei,
			short cacheIntDataLow, short cacheIntDataHei) {

		boolean isChange = false;
		// True when the current value is less than or equal to the cached min.
		if (cacheIntDataHei == curIntDataHei) {
			if (curIntDataLow == cacheIntDataLow || cacheIntDataLow > curIntDataLow) {
				isChange = true;
			}
		} else if (cacheIntDataHei > curIntDataHei) {
			isChange = true;
		}
		return isChange;
	}

	// 字节比较
	private int compareByte(byte x, byte y) {
		// Compares low bytes as unsigned: 0x7F against 0x80 returns -1, because a byte with its
		// sign bit set is the larger unsigned value.
		if (x == y)
			return 0;

		// 如果符号位相同
		if (((x ^ y) >= 0)) {
			return x - y;
		}

		// 符号不同 则按无符号比较 符号为1的值大
		return x >= 0 ? -1 : 1;
	}

	/*
	 * 字节数组的比较 首先比较高位(带符号) 如果相等 比较低位
	 * 
	 * @return int 负数 (高位数小),0 ,正数(高位数大)
	 */
	private int compareByteArray(byte xHei, byte xLow, byte yHei, byte yLow) {
		// 符号不同 则符号为1的值小
		if ((xHei ^ yHei) < 0) {
			return xHei < 0 ? -1 : 1;
		}

		if (xHei != yHei) {
			return xHei - yHei;
		}

		return compareByte(xLow, yLow);
	}

	
	public byte[] getFrameContinuousDataByChannelId(String rootPath,int frameIndex) throws FileNotFoundException
	{
		byte[] bs =null;
		// rootPath is joined directly to the frame number, so it must end with a separator; frame
		// 3 of channel 1 reads rootPath + "3/1.dat". Returns null when the folder or the file is
		// missing.
		dir = rootPath + frameIndex;
		 rootDir = new File(dir);
		if(rootDir.exists())
		{
			filePath = null;
			filePath = dir + "/" + mChannelIndex +".dat";
			mFile=new File(filePath);
			if(mFile.exists())
			{
				
				fis = new FileInputStream(mFile);
				long len = mFile.length();
				// The read buffer is reused when the next file has the same length.
				if(readBuffer == null || readBuffer.length != len)
				{
					readBuffer = new byte[(int) len];
				}
				bs = FileUtil.readByteArray(fis, readBuffer, len);

			}
		}
		return bs;
	}
	
	/**
	 * Holds the last raw frame loaded, with its frame and channel, so findByteArrayMaxMin can tell
	 * whether it needs to reload.
	 */
	private class FileData{
		private byte[] data;
		private int frameIndex;
		private int channelIndex;
	}

}
