/*
 * Mutable state for one digital item: an id plus open and shown flags; the fields are
 * package-private, so code in this package can skip the getters and setters.
 */
package com.Ixteto.maxi.scope.data.usbData;

public class DigitalStatus {
	int eDigitalID;
	boolean bOpen;
	boolean bShow;

	public int geteDigitalID() {
		return eDigitalID;
	}

	public void seteDigitalID(int eDigitalID) {
		this.eDigitalID = eDigitalID;
	}

	public boolean isbOpen() {
		return bOpen;
	}

	public void setbOpen(boolean bOpen) {
		this.bOpen = bOpen;
	}

	public boolean isbShow() {
		return bShow;
	}

	public void setbShow(boolean bShow) {
		this.bShow = bShow;
	}

}
