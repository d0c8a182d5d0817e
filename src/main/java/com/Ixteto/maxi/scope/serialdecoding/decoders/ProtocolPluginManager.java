/*
 * Keeps one shared registry of decoder settings keyed by an integer and forwards sampling work to
 * them. initProtocolManager must be called before getInstance, which otherwise returns null.
 * decoderProcess hands the raw sample buffers to every stored setting, and decodingPacket then
 * asks only the enabled ones to decode, each with the range index of its own channel and the
 * channel last passed to setSelectedChannelIndex.
 */
package com.Ixteto.maxi.scope.serialdecoding.decoders;

import com.Ixteto.maxi.scope.serialdecoding.interfaces.SerialDecoderDisplayProcessListener;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class ProtocolPluginManager  implements  Serializable  {

    private static final long serialVersionUID = 8939570929722582101L;

    /**
     * Created once by initProtocolManager; later calls keep the existing instance.
     */
    private static ProtocolPluginManager mProtocolPluginManager = null;

    private HashMap<Integer, DecoderSettings> settings = null;

    /**
     * Reused as the loop variable of both processing methods and still holds the last visited
     * setting after they return.
     */
    private DecoderSettings tempSetting = null;

    private int mCurrentselectedChannelIndex;

    private ProtocolPluginManager(){
        settings = new HashMap<Integer, DecoderSettings>();
    }

    public static void  initProtocolManager(){
        if(mProtocolPluginManager == null){
            mProtocolPluginManager = new ProtocolPluginManager();
        }
    }

    /**
     * Returns the live map, so changes made through it affect what the processing methods visit.
     */
    public HashMap<Integer, DecoderSettings> getDecoderSettings() {
        return settings;
    }

    public static ProtocolPluginManager getInstance (){
        return mProtocolPluginManager;
    }


    public void setDecodingSetting(int keyIndex , DecoderSettings setting){
        settings.put(keyIndex, setting);
    }

    public DecoderSettings getDecodingSettingByKey(int keyIndex){
        if(settings.containsKey(keyIndex)) {
            return settings.get(keyIndex);
        }
        return null;
    }

    /**
     * Linear scan of all settings; if several share the channel, the one returned depends on
     * HashMap iteration order, and null means none matched.
     */
    public DecoderSettings getDecodingSettingByChannelIndex(int channelIndex){
        for (Map.Entry<Integer, DecoderSettings> entry : settings.entrySet()) {
           if(entry.getValue().getChannelIndex()==channelIndex){
               return entry.getValue();
           }
        }
        return null;
    }

    public void removeDecodingSetting(int keyIndex){
        if(settings.containsKey(keyIndex)) {
            settings.remove(keyIndex);
        }
    }

    public void removeAllDecodingSetting(){
        if(settings != null){
            settings.clear();
        }
    }

    public void setProcessOver(boolean isProcessOver){
        for (Map.Entry<Integer, DecoderSettings> entry : settings.entrySet()) {
            entry.getValue().setProcessOver(isProcessOver);
        }
    }

    public void decoderProcess( int currentSamplePointAmount , byte[][] samplePointsArray ,
                                int peakArraySize , float sampleTimeSpace ,
                                boolean isRecord , int[] rangeIndex ,
                                long halfTriggerSamplePointAmount,
                                long totalSamplePointAmount){
        for (Map.Entry<Integer, DecoderSettings> entry : settings.entrySet()) {
            tempSetting = entry.getValue();
            if(tempSetting != null){
                tempSetting.decoderProcess(currentSamplePointAmount,samplePointsArray , peakArraySize ,sampleTimeSpace , isRecord , rangeIndex,halfTriggerSamplePointAmount ,totalSamplePointAmount);
            }
        }
    }

    public void decodingPacket( int[] rangeIndex ,SerialDecoderDisplayProcessListener listen ){
        for (Map.Entry<Integer, DecoderSettings> entry : settings.entrySet()) {
            tempSetting =entry.getValue();
            if(tempSetting != null && tempSetting.isProtocolEnabled()){
                // rangeIndex is indexed by channel, so it needs an entry for the channel of every
                // enabled setting or this throws ArrayIndexOutOfBoundsException.
                tempSetting.decodingPacket(rangeIndex[tempSetting.getChannelIndex()] ,listen , mCurrentselectedChannelIndex );
            }
        }
    }

    public void setSelectedChannelIndex(int selectedChannelIndex){
        this.mCurrentselectedChannelIndex = selectedChannelIndex;
    }

}
