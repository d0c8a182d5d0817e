/*
 * Declares four callbacks for delivering scope data: a whole data object, a counted list of USB
 * data packets, a count with a packet position, and a single reference packet.
 */
package com.Ixteto.maxi.scope.data.originality;

import com.Ixteto.maxi.USB.UsbScopeData;
import com.Ixteto.maxi.scope.data.usbData.ScopeAllData;

import java.util.ArrayList;

public interface IDataCallBack {
    void onReceiveDataCallBack(ScopeAllData scopeAllData);

    void onReceiveDataPage(int receiveCount, ArrayList<UsbScopeData> dataList);

    void callBackDetailData(int receiveCount, int receivedPackPosition);

    void callBackReferenceData(UsbScopeData ud);
}
