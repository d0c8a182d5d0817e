/*
 * Holds one measurement shown for a channel: its channel index, measurement index, a combined type
 * code, a display name and the latest value string. getMeasureType builds the combined code from
 * the two indexes by looking each up in MeasureConstant and ORing the entries, and isThisModel
 * matches a model against such a code. setValue reports whether the stored text actually changed.
 */
package com.Ixteto.maxi.scope.UI.graph.logic;

import com.Ixteto.maxi.scope.mesurements.MeasureConstant;

/**
 * internal model of measure
 */
public class MeasureChannelModel
{
    private int channelIndex;//通道索引
    private int measureIndex;//测量符号枚举值
    /**
     * Expected to hold the result of getMeasureType for channelIndex and measureIndex, but nothing
     * here keeps the three fields in step; callers set each one separately.
     */
    private int measureChannelType;//上面两个枚举值合起来的值
    private String name;//测量符号名称
    private String strValue;//测量值

    public int getChannelIndex()
    {
        return channelIndex;
    }

    public void setChannelIndex(int channelIndex)
    {
        this.channelIndex = channelIndex;
    }

    public int getMeasureIndex()
    {
        return measureIndex;
    }

    public void setMeasureIndex(int measureIndex)
    {
        this.measureIndex = measureIndex;
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public String getValue()
    {
        return strValue;
    }

    /**
     * If changed, return true
     */
    public boolean setValue(String strValue)
    {

        boolean isChanged = true;
        // When the stored value is null the new text is always stored and true is returned, even
        // if the new text is also null; otherwise equal text returns false and leaves the field
        // untouched.
        if ( this.strValue != null && this.strValue.equals(strValue) )
        {
            isChanged = false;
        }
        else
            this.strValue = strValue;
        return isChanged;
    }

    public int getMeasureChannelType()
    {
        return measureChannelType;
    }

    public void setMeasureChannelType(int measureChannelType)
    {
        this.measureChannelType = measureChannelType;
    }

    /**
     * Plain equality on the combined code, so a -1 from getMeasureType only matches a model whose
     * type was also set to -1.
     */
    public boolean isThisModel(int otherMeasureChannelAndDomain)
    {
        return this.measureChannelType == otherMeasureChannelAndDomain;
    }

    public static int getMeasureType( int channelIdx, int winMeasId )
    {
        // Stays -1 when either index falls outside its MeasureConstant table, including negative
        // indexes.
        int measerChannelType = -1;
        if ((channelIdx >= 0 && channelIdx < MeasureConstant.CHANNEL_TYPES.length)
                && (winMeasId >= 0 && winMeasId < MeasureConstant.MEASURE_TYPES.length))
        {
            // ORs the channel table entry with the measure table entry to form one combined code.
            measerChannelType = MeasureConstant.CHANNEL_TYPES[channelIdx]
                    | MeasureConstant.MEASURE_TYPES[winMeasId];
        }
        return measerChannelType;
    }


}
