/*
 * Loads the oscilloscope's setting tables from Android resources once, in the constructor, and
 * serves them through getters. These cover voltage names and values, trigger channels, slopes,
 * timebase names, measurement names and channel colors. model is static, so each construction
 * replaces it for all instances, and the static getModelLogogram needs at least one instance built
 * first. Getters that take an index handle range differently: some clamp to 0, others index
 * directly and throw on a bad index.
 */
package com.Ixteto.maxi.scope.util;

import android.content.Context;
import android.content.res.Resources;

import com.Ixteto.maxi.scope.R;
import com.Ixteto.maxi.scope.data.graphEntity.ScopeConfig;

import java.io.Serializable;

/**
 * 程序参数类,从资源中载入示波器的配置常量
 */
public class ScopeSettingConstant implements Serializable
{
    
    private static final long serialVersionUID = -2429214827812215513L;
    
    private String[] voltageName;
    
    private String[] frequencyName;
    
    private static String[] model;
    
    private String[] channelName;
    
    private String[] triggerMode;
    
    private String[] slope;
    
    private String[] slopeViewMode;
    
	private String[] mainTimebaseName;
	
	private String[] measureNamesNormal;

	private String[] measureNamesFFT;
	
	private int[] voltageValue;
	
	private int[] frequencyValue;
	 
	private int[] CHANNEL_COLOR;
	 
	Resources mResources;

	private String[] vAallStrings;

	
    public ScopeSettingConstant(Context context)
    {
        mResources = context.getResources();
        voltageName = mResources.getStringArray(R.array.scopeVoltageName);      
        model = mResources.getStringArray(R.array.scopeModel);
        channelName = mResources.getStringArray(R.array.triggerChannel);
        slope = mResources.getStringArray(R.array.triggerSlope);
        mainTimebaseName = mResources.getStringArray(R.array.mainTimebaseName);
		measureNamesNormal = mResources.getStringArray(R.array.measureName);
		measureNamesFFT = mResources.getStringArray(R.array.measureNameFFT);
		frequencyName 		=  new String[]{""};
		frequencyValue = mResources.getIntArray(R.array.scopeVoltageValue);
		voltageValue = mResources.getIntArray(R.array.scopeVoltageValue);
		// Four colors in A to D order, so getChannelColor accepts indices 0 to 3.
		CHANNEL_COLOR = new int[]{mResources.getColor(R.color.channel_A_color),mResources.getColor(R.color.channel_B_color),mResources.getColor(R.color.channel_C_color),mResources.getColor(R.color.channel_D_color)};
		triggerMode = mResources.getStringArray(R.array.trigger_left_popu_prompt1);
		slopeViewMode = mResources.getStringArray(R.array.trigger_view_mode);
		vAallStrings = mResources.getStringArray(R.array.scope_allVA);
    }
    
    /**
     * Case-insensitive linear search that returns the first match. With no match it returns the
     * last index, for example 4 for a five-entry array, and an empty array gives -1. A null vA
     * throws as soon as there is an element to compare.
     */
    public int getVAIndex(String vA)
    {
    	int index = vAallStrings.length - 1;
    	
		for (int index1 = 0; index1 < vAallStrings.length; index1++)
		{
			if (vA.equalsIgnoreCase(vAallStrings[index1]))
			{
				index = index1;
				break;
			}
		}
		
		return index;
    }
    
    public String[] getVoltageName()
    {
        return voltageName;
    }
    
    public String[] getFrequencyName()
    {
        return frequencyName;
    }
    
    public String[] getModel()
    {
        return model;
    }

    /**
     * Negative indices or indices at or above the length fall back to element 0; with three
     * models, index 5 returns model[0].
     */
    public static String getModelLogogram(int index)
    {
    	if (index >= model.length || index < 0)
    		return model[0];
        return model[index];
    }
    
    public String[] getChannel()
    {
        return channelName;
    }

    public String getChannelName(int channelIndex)
    {
        return channelName[channelIndex];
    }
    
    public String[] getSlope()
    {
        return slope;
    }

    public String[] getViewMode()
    {

        return slopeViewMode;
    }
    
    public String[] getMainTimebaseName()
    {
        return mainTimebaseName;
    }
    
    public int[] getFrequencyValue()
    {
        return frequencyValue;
    }
    
    /**
     * Indices at or above voltageName's length fall back to 0, but negative ones are not clamped.
     * The stored integer is divided by 1000, so 500 becomes 0.5f.
     */
    public float getVoltageValue(int index)
    {
    	if (index >= voltageName.length)
    		index = 0;
        return voltageValue[index] / 1000f;
    }
    
    public int getCurFrequencyValue(int index)
    {
    	if (index >= frequencyValue.length)
    		index = 0;
        return frequencyValue[index];
    }
    
    public int getChannelColor(int index)
    {
        return CHANNEL_COLOR[index];
    }

    /**
     * ScopeConfig.viewModel is read on every call, so the FFT list is returned only while it
     * equals 1.
     */
    public String[] getMeasureNames() 
    {
    	return ScopeConfig.viewModel == 1 ? measureNamesFFT : measureNamesNormal;
    }
    
    public String[] getTriggerMode()
    {
        return triggerMode;
    }
    
}
