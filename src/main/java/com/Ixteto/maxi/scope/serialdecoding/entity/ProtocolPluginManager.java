/*
 * Holds each protocol slot's decoder settings under an integer key and decoding channel statuses
 * under string keys, and forwards calls to the settings they target. Each setter looks up the
 * settings by key, passes the value on and returns true, or returns false and changes nothing when
 * the key is unknown. startDecoding hands sampled data to the chosen settings in the same way.
 */
package com.Ixteto.maxi.scope.serialdecoding.entity;

import java.io.Serializable;
import java.util.HashMap;

public class ProtocolPluginManager implements Serializable {

	private static final long serialVersionUID = 1L;
    /**
     * Keyed by the index given to setDecodingSettings; a second call with the same index replaces
     * the entry.
     */
    private HashMap<Integer, DecoderSettings> settings = null;
    
    
    /**
     * Statuses keyed by string; setDecodingChannelStauts never stores a null key or a null status.
     */
    private HashMap<String, DecodingChannelStatus> decodingChannelStatus;

    public ProtocolPluginManager() {
        this.settings = new HashMap<Integer, DecoderSettings>();
        this.decodingChannelStatus = new HashMap<String, DecodingChannelStatus>();
    }
    
    public void setDecodingSettings(int index, DecoderSettings spi) {
    	
        this.settings.put(index, spi);  
        
    }  

    public void setDecodingChannelStauts(String key, DecodingChannelStatus status) {  
        if (key != null && status != null) { 
            decodingChannelStatus.put(key, status);  
        }  
    }  
    
    /**
     * Null when nothing was stored under the index.
     */
    public DecoderSettings getDecoderSetting(int index) {  
        if (settings.containsKey(index)) {  
            return settings.get(index);  
        }  
        return null;  
    }

    public DecodingChannelStatus getDecodingChannelStatus(String key) {  
        if (decodingChannelStatus.containsKey(key)) {  
            return decodingChannelStatus.get(key);  
        }  
        return null;  
    }  

    /**
     * Returns the map itself, so changes the caller makes to it change this manager's statuses.
     */
    public HashMap<String, DecodingChannelStatus> getDecodingChannelStatus() {  
        return(decodingChannelStatus);  
    }  

    /**
     * Does nothing for null data or an unknown index; sampleTimeSpace is passed on unchanged.
     */
    public void startDecoding(int index,  float[] data, float sampleTimeSpace) {
        if (data != null && settings.containsKey(index)) {             
            DecoderSettings pk = settings.get(index);  
        
            pk.startDecoding(data, sampleTimeSpace); 
        }  
    }  

    public boolean setThreshold1(int key,  float thresh) {  
        boolean done = false;  
        if (settings.containsKey(key)) {  
            DecoderSettings pk = settings.get(key);  
            pk.setThreshold1(thresh);  
            done = true;  
        }  
        return(done);
    }

    public boolean setThreshold2(int key,  float thresh) {  
        boolean done = false;  
        if (settings.containsKey(key)) {  
            DecoderSettings pk = settings.get(key);  
            pk.setThreshold2(thresh);  
            done = true;  
        }  
        return(done);  
    }  

    /**
     * The rate is forwarded as given; no range is checked here.
     */
    public boolean setBaudRate(int key,  float badrate) {  
        boolean done = false;  
        if (settings.containsKey(key)) {  
            DecoderSettings pk = settings.get(key);  
            pk.setBaudRate(badrate);  
            done = true;  
        }  
        return(done);  
    }

    public boolean setDisplayProtocolName(int key,  String name) {  
        boolean done = false;  
        if (settings.containsKey(key)) {  
            DecoderSettings pk = settings.get(key);  
            pk.setDisplayProtocolName(name);  
            done = true;  
        }  
        return(done);  
    }  

    public boolean setChannelName(int key,  String name) {  
        boolean done = false;  
        if (settings.containsKey(key)) {  
            DecoderSettings pk = settings.get(key);  
            pk.setChannelName(name);  
            done = true;  
        }  
        return(done);  
    }  

    /**
     * The given name is passed to the settings' setProtocolName, which also sets the display name.
     */
    public boolean setProtocolName(int key,  String name) {  
        boolean done = false;  
        if (settings.containsKey(key)) {  
            DecoderSettings pk = settings.get(key);  
            pk.setProtocolName(name);  
            done = true;  
        }  
        return(done);  
    }  

    public boolean setProtocolIndex(int key,  int index) {  
        boolean done = false;  
        if (settings.containsKey(key)) {  
            DecoderSettings pk = settings.get(key);  
            // The key is passed along with the index, so the settings also receive their own slot
            // number.
            pk.setProtocolIndex(key, index);  
            done = true;  
        }  
        return(done);  
    }  

    /**
     * Sets the settings' channel index to the key itself; the protocol index is left unchanged.
     */
    public boolean setProtocolIndex(int key) {  
        boolean done = false;  
        if (settings.containsKey(key)) {  
            DecoderSettings pk = settings.get(key); 
            pk.setChannelIndex(key);
            done = true;  
        }  
        return(done);
    }  

    public boolean setTreshold2Enabled(int key, boolean enabled) {  
        boolean done = false;  
        if (settings.containsKey(key)) {  
            DecoderSettings pk = settings.get(key);
            pk.setTreshold2Enabled(enabled);
            done = true;  
        }  
        return done;  
    }

    /**
     * The key is named index here but is looked up like every other setter's key.
     */
    public boolean setShowInTableEnabled(int index, boolean enabled) {  
        boolean done = false;  
        if (settings.containsKey(index)) {  
            DecoderSettings pk = settings.get(index);  
            pk.setShowInTable(enabled);
            done = true;  
        }  
        return(done);  
    }  

    public boolean setShowInGraphEnabled(int key, boolean enabled) {  
        boolean done = false;  
        if (settings.containsKey(key)) {  
            DecoderSettings pk = settings.get(key);  
            pk.setShowInGraph(enabled);
            done = true;  
        }  
        return(done);  
    }  
    
    public boolean setProtocolEnabled(int key, boolean enabled) {  
        boolean done = false;  
        if (settings.containsKey(key)) {  
            DecoderSettings pk = settings.get(key);  
            pk.setProtocolEnabled(enabled);
            done = true;  
        }  
        return(done);
    }
}
