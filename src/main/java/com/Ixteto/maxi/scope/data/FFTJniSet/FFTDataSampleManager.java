/*
 * Thins FFT plot data so the number of points drawn fits the screen width, using one lazily
 * created shared instance. setParameter stores the screen size and scale, and getDataY must run
 * after it. getDataY keeps one point per step of roughly `flag` pixels of horizontal advance.
 * getDataX then returns the x values kept by that same pass. getData is separate: it keeps every
 * n-th sample of a large array.
 */
package com.Ixteto.maxi.scope.data.FFTJniSet;

import com.Ixteto.maxi.scope.util.LogTool;

import java.io.Serializable;
import java.util.ArrayList;

public class FFTDataSampleManager implements Serializable{
	private float width;
	private float maxY;
	private float diffY;
	private float graphHeight;
	private float maxX;
	private long diffX;

	private static FFTDataSampleManager fftDataSampleManager = null;
	private FFTDataSampleManager() {
	}
	public static FFTDataSampleManager getInstance() {
		if(fftDataSampleManager == null) {
			fftDataSampleManager = new FFTDataSampleManager();
		}
		return fftDataSampleManager;
	}
	
	/**
	 * These lists are cleared at the start of each getDataY call, so they hold only the latest points.
	 */
	ArrayList<Float> arraylistY = new ArrayList<Float>();
	ArrayList<Float> arraylistX = new ArrayList<Float>();
	
	public void setParameter(float screenWitdh,float maxX,float max,long diffX,float diff,float screenHeight) {
		this.width = screenWitdh;
		this.maxX = maxX;
		this.maxY = max;
		this.diffY = diff;
		this.diffX = diffX;
		this.graphHeight = screenHeight;
	}
	
	float[] floatDataY = null;
	float[] floatDataX = null;
	
	/**
	 * ratX is the pixel width of one point, and x adds it once per index. Index 0 is kept, and
	 * after that a point is kept once x has moved more than `flag` pixels past the last kept
	 * point. For example, width 800 with 1600 points gives ratX 0.5, so the points at i = 0, 3, 6
	 * and so on are kept. The loop reads graphData[i+1], so it stops before the last index. If
	 * graphData is shorter than datax, nothing is kept.
	 */
	public float[] getDataY(float[] datax,float[] graphData) {
		if (datax == null||graphData == null) {
			return null;
		}
		arraylistY.clear();
		arraylistX.clear();
		LogTool.LogFor("lyh_scope", "lyh_scope handle33333="+ graphData[0]);	
		long num = 0;
		int dataLen = datax.length;
		float rat = graphHeight/diffY;
		float ratX = width / datax.length;
		float x = 0;
		float xPrevious = 0;
		float YSampleMax = 0,YSampleMin = 0;
		float XSamepeNum = 1;
		int flag = 1;
		// Screens wider than 1000 pixels need at least a 2-pixel step between kept points.
		if (width > 1000) {
			flag = 2;
		}
		int iAdd = 1;
		for (int i = 0; i < dataLen - 1 && dataLen <= graphData.length && dataLen <= datax.length; i+=iAdd) {
			x += ratX;
			float y = (maxY - graphData[i]) * rat;
			if(i == 0) {
				YSampleMin = YSampleMax = y;
				xPrevious = 0;
			}
			float f = x + 2 * ratX;
			float YNext = (maxY - graphData[i+1])*rat;
			if(y > YSampleMax) {
				YSampleMax = y;
			}
			if(y < YSampleMin) {
				YSampleMin = y;
			}
			num ++ ;
			if(x-xPrevious > flag || i == 0 ) {
				if (XSamepeNum > 1f) {
					xPrevious = x;
					XSamepeNum = 0f;
				} else {
					xPrevious = x;
				}
				arraylistY.add(graphData[i]);
				arraylistX.add(datax[i]);
				
				YSampleMin = YSampleMax = YNext;
			} else {
				XSamepeNum += 1;
			}
		}
		floatDataY = changeToArray();
		return floatDataY;
	}
	
	/**
	 * If nothing was kept, this returns the array left from the previous call, or null on the
	 * first call.
	 */
	private float[] changeToArray() {
		if (arraylistY != null && arraylistY.size() > 0) {
			floatDataY = new float[arraylistY.size()];
			for (int i = 0; i < arraylistY.size(); i++) {
				floatDataY[i] = arraylistY.get(i);
			}
		}
		return floatDataY;
	}
	/**
	 * Reads the x values gathered by the latest getDataY call, so call it after getDataY.
	 */
	public float[] getDataX() {		
		if (arraylistX != null && arraylistX.size() > 0) {
			floatDataX = new float[arraylistX.size()];
			for (int i = 0; i < arraylistX.size(); i++) {
				floatDataX[i] = arraylistX.get(i);
			}
		}
		return floatDataX;
	}
	
	/**
	 * The stride is length/32768/2 + 1. Below 65536 samples the stride is 1, giving a full copy.
	 * With 100000 samples the stride is 2, so 50000 samples are kept.
	 */
	public float[] getData(float[] graphData){
		int sampleSapce = graphData.length/32768;
		int wave_length = graphData.length/(sampleSapce/2 + 1);
		float[] data = new float[wave_length];
		readSampleData(graphData, data, sampleSapce);
		
		return data;
	}

	private void readSampleData(float srcData[], float[] dData, int sampleSapce) {
		int sampleSapceNow = sampleSapce / 2 + 1;
		for (int i = 0; i < srcData.length; i += sampleSapceNow) {
			int j = i / sampleSapceNow;
			// Stops when the output is full. For example, 100001 samples with stride 2 give 50000
			// slots, but i reaches 100000.
			if (j == dData.length) {
				break;
			}
			dData[j] = srcData[i];
		}
	}
}
