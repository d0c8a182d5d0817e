/*
 * Holds one channel's filter settings: channel name and index, an on/off flag, a frequency and a
 * unit index.
 */
package com.Ixteto.maxi.scope.UI.setting;

public class FilterBean {
    private String channelName;
     private int channelIndex;
     /**
      * A new filter starts switched off, with frequency 1 and unit index 0 until the setters
      * change them.
      */
     private boolean isOpen = false;
     private double frequency = 1;
     private int unitIndex;

     public int getChannelIndex() {
          return channelIndex;
     }

     public void setChannelIndex(int channelIndex) {
          this.channelIndex = channelIndex;
     }

     public boolean isOpen() {
          return isOpen;
     }

     public void setOpen(boolean open) {
          isOpen = open;
     }

     public double getFrequency() {
          return frequency;
     }

     public void setFrequency(double frequency) {
          this.frequency = frequency;
     }

     public String getChannelName() {
          return channelName;
     }

     public void setChannelName(String channelName) {
          this.channelName = channelName;
     }

     public int getUnitIndex() {
          return unitIndex;
     }

     public void setUnitIndex(int unitIndex) {
          this.unitIndex = unitIndex;
     }
}
