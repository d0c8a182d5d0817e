/*
 * Plain record of one saved scope history entry. It holds per-channel settings for channels A to D
 * in public fields, plus timebase, cache length, mode, id, file name, info text and save time. It
 * shares the InfSaveData type with ScopeReferenceData.
 */
package com.Ixteto.maxi.scope.data.save;

import com.Ixteto.maxi.scope.util.ScopeUtil;

public class ScopeSaveData implements InfSaveData{
	public int  channelAIsOpen;
	public int  channelBIsOpen;
	public int  channelCIsOpen;
	public int  channelDIsOpen;
	public int   timeBase;
	public int   plusValueAIndex;
	public int   plusValueBIndex;
	public int   plusValueCIndex;
	public int   plusValueDIndex;
	public int   probeIndexA;
	public int   probeIndexB;
	public int   probeIndexC;
	public int   probeIndexD;
	public int   voltageModeA;
	public int   voltageModeB;
	public int   voltageModeC;
	public int   voltageModeD;
	public int   votageValueIndexA;
	public int   votageValueIndexB;
	public int   votageValueIndexC;
	public int   votageValueIndexD;
	
	public float calPlusValues_A;
	public float calPlusValues_B;
	public float calPlusValues_C;
	public float calPlusValues_D;
	
	public float offsetChannelA;
	public float offsetChannelB;
	public float offsetChannelC;
	public float offsetChannelD;

	public int	cacheMaxMinLengthByte;
	public int continuumMode;
	public long id;
	public String fileName;
	public String infor;
	public String saveTime;
	public int isMulti;

    /**
     * Same folder layout as the reference data, but rooted at ScopeUtil.getScopeReviewDir(). The
     * result ends with a slash.
     */
    public String getSamplingFilePath() {
        return ScopeUtil.getScopeReviewDir() + fileName +"/"+"SAMPLING_DATA"+"/";
    }

    public String getOriginalFilePath() {
        return ScopeUtil.getScopeReviewDir() + fileName +"/"+"ORIGINAL_DATA"+"/";
    }
}
