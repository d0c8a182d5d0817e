/*
 * Declares two callbacks, each taking an int tag, for install progress and status.
 */
package com.Ixteto.maxi.scope.data.originality;

public interface IInstallCallBack {
	 void installProgress(int tag);
	 void installStatus(int tag);
}
