/*
 * Takes saved samples as floats or as raw bytes, each with its sample rate, and returns a boolean.
 */
package com.Ixteto.maxi.scope.listener;

/**
 * 
 * 用于离线分析时采样以及测量数据接收的监听
 *
 */
public interface SaveDataReceiveListener {
    
    public boolean receiveFloatData(float[][] sampleDataArray, int sampleRate);
    
    public boolean receiveAllSampleData(byte[][] sampleDataList, int sampleRate);
}
