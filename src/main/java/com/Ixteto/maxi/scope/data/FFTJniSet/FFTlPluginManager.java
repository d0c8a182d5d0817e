/*
 * Holds the current FFTSetBean in a lazily created single instance, so callers can share one
 * settings object; it is null until setFftSetBean runs.
 */
package com.Ixteto.maxi.scope.data.FFTJniSet;

import java.io.Serializable;

public class FFTlPluginManager implements Serializable{

	private FFTSetBean fftSetBean = null;

	private static FFTlPluginManager FFTlPluginInstance = null;
	
	private FFTlPluginManager() {}
	
	public static FFTlPluginManager getInstance(){
		if(FFTlPluginInstance == null){
			FFTlPluginInstance = new FFTlPluginManager();
		}
		return FFTlPluginInstance;
	}
	public FFTSetBean getFftSetBean() {
		return fftSetBean;
	}
	
	public void setFftSetBean(FFTSetBean fftSetBean) {
		this.fftSetBean = fftSetBean;
	}
}
