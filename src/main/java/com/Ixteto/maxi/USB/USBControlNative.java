package com.Ixteto.maxi.USB;

/**
 * Static facade over the native USB library; all device state lives on the native side, so every
 * method acts on one shared device.
 */
public class USBControlNative {
	private static Object   obj = new Object();
	static{
		// The shared C++ runtime is loaded before the JNI library, which links against it;
		// reversing the order fails the second load.
		System.loadLibrary("stlport_shared");
		System.loadLibrary("UsbDeviceJni");
		// Native logging starts off for every process that touches this class; call setLog to turn
		// it on.
		setLogSwitch(false);
	}
	
    public static void setLog(boolean isOpenLog){
    	setLogSwitch(isOpenLog);
    }
	    
	public static int construct(){
		return constructDevice();
	}
	
	public static int reset(){
		return resetUsbDevice();
	}
	
    public static int open(String usbNode){
    	return openUsbDevice(usbNode);
    }
      
    public static int close(){
    	return closeUsbDevice();
    }

    /**
     * Writes and both reads share one lock, so a read never overlaps a write or another read; a
     * null array throws before the lock is used.
     */
    public static int write(byte[] data){
    	synchronized(obj){
    		int res = writeToUsb(data, data.length);
    		return res;
    	}
    }
    
    public static int read(byte[] data){
    	synchronized(obj){
    		int res = readFromUsb(data,data.length);
    		return res;
    	}
    }
    /**
     * Not synchronized on purpose: it must run while a blocked read still holds the lock,
     * otherwise it could never reach the native side.
     */
    public static void  interruptRead(){
    	interruptReadUsb();
    }
    /**
     * The whole array length is passed as the packet length; the meaning of step is decided
     * natively.
     */
    public static int read(byte[] data, int step){
    	synchronized(obj){
		    return readFromUsbByStep(data, data.length, step);
    	}
    }
    
    public static void convertByteArrayToCharArray(byte[] byteArray, int byteArraySize, char[] charArray){
    	byteArrayToCharArray(byteArray, byteArraySize, charArray);
    }
    
    public static void convertByteArrayToFloatArray(byte[] byteArray, int byteArraySize, float[] floatArray){
    	 byteArrayToFloatArray(byteArray,byteArraySize,floatArray);
    }
    
    /**
     * Uses the full array length, so every element of floatArray is passed to the native
     * conversion.
     */
    public static void calculateVoltage(float[] floatArray, float g){
    	calculateVoltage(floatArray, floatArray.length, g);
    }
    
    //Get the USB connection status
    public static native boolean IsExist();
    
    //Set Jni layer's log print status
    private static native void setLogSwitch(boolean isOpenLog);
    
    //Create the operator for usb interface
    private static native int constructDevice();
    
    //Reset the usb state for this operator
    private static native int resetUsbDevice();
    
    //according the input param "serialnumber" to open the usb 
    private native static int openUsbDevice(String serialnumber);
        
    //Close the usb
    private native static int closeUsbDevice();

    //According the input param writeBuf to write data to the usb, and return the usb's state
    private native static int writeToUsb(byte[] writeBuf, int packetLen);
    
    //According to the input param read buf to read the data from the usb, and retuen the usb's state
    private native static int readFromUsb(byte[] readBuf, int packetLen);
    
    //According to the input param read buf and step to read data from the usb, and return the usb's state
    private native static int readFromUsbByStep(byte[] readBuf, int packetLen, int step);
        
    private static native void byteArrayToCharArray(byte[] byteArray, int byteArraySize, char[] charArray);
    
    private static native void byteArrayToFloatArray(byte[] byteArray, int byteArraySize, float[] floatArray);
    
    private static native void calculateVoltage(float[] floatArray, int floatLen,  float divvolt);
    
    private static native int interruptReadUsb();
}
