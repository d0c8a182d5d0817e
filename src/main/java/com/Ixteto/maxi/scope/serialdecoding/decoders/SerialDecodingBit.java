/*
 * Records one decoded bit of a serial waveform: when it starts, its value, two voltage bytes and a
 * start/stop marker. The fields stay at their defaults (0 and null) until setSerialDecodingBit
 * fills all of them at once, and a later call can reuse the same instance for another bit.
 */
package com.Ixteto.maxi.scope.serialdecoding.decoders;

import com.Ixteto.maxi.scope.serialdecoding.enums.SerialStartStopIndicator;

import java.io.Serializable;

public class SerialDecodingBit implements Serializable{
		private static final long serialVersionUID = 3097477542825467353L;
		private float bitStartTime;
        private byte bitValue;// 0 or 1
        //Serial start/stop indicator
        private SerialStartStopIndicator serialStartStopIndicator;

        private byte dataVoltageLow;

        private byte dataVoltageHei;
        
        public float getBitStartTime() {
			return bitStartTime;
		}
        
		public byte getBitValue() {
			return bitValue;
		}
		
		public byte getDataVoltageLow() {
			return dataVoltageLow;
		}
		
		public byte getDataVoltageHei() {
			return dataVoltageHei;
		}
		
		public SerialStartStopIndicator getSerialStartStopIndicator(){
			return this.serialStartStopIndicator;
		}
        
        public void setSerialDecodingBit(float startTime,boolean greaterThanThreshold, byte dataVoltageLow,
				byte dataVoltageHei, SerialStartStopIndicator serialStartStopIndicator){
            this.bitStartTime = startTime;
            this.serialStartStopIndicator = serialStartStopIndicator;
            // The value comes only from the threshold comparison: true stores 1 and false stores
            // 0, so bitValue never holds anything else.
            this.bitValue = greaterThanThreshold ? (byte)1 : (byte)0;
            this.dataVoltageLow = dataVoltageLow;
            this.dataVoltageHei = dataVoltageHei;
            }
    }
