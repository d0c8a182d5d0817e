/*
 * Implements IScopeImp and switches on the ScopeConstant flags. open and disconnect reach the
 * ScopeControlNative singleton only when isCallback is true and isCallbackTest is false. send only
 * logs a hex dump of the data prefixed with 0x02, and returns false on every path. Both receive
 * overloads return 0. getSetParamStatus sends a status request tagged with a rolling mask, then
 * re-reads until ScopeCmdHelper confirms that mask or the retries run out.
 */
package com.Ixteto.maxi.scope.Communication;

import com.Ixteto.maxi.USB.ScopeControlNative;
import com.Ixteto.maxi.scope.util.HexBytesTools;
import com.Ixteto.maxi.scope.util.LogTool;
import com.Ixteto.maxi.scope.util.ScopeConstant;
import com.Ixteto.maxi.scope.util.StringUtils;

/**
 * IScopeImp 的实现，经 ScopeControlNative 打开和关闭 USB 设备
 */


public class ScopeImp implements IScopeImp {

	/**
	 * Rolling tag kept in the range 1..0x7D, so each status request can be matched to its reply.
	 */
	private byte paramStatusMask = 0;
	private final int MAX_AGAIN_GET_STATUS = 10;
	/**
	 * 获取配置参数命令的 可以多试几次，
	 */

	public synchronized boolean getSetParamStatus(byte[] statusReceive){
		boolean result=false;
		paramStatusMask++;
		// From 0x7D, the increment gives 0x7E, which the second branch resets to 1.
		if(paramStatusMask<0){
			paramStatusMask = 1;
		}else if(paramStatusMask>0x7D){
			paramStatusMask = 1;
		}
		/************发送查询状态指令************/
		LogTool.w("testRead", "dev_scope start"+"read"+"/getSetParamStatus方法");
        send(ScopeCmdHelper.getRequestStatusCmd(paramStatusMask));
        boolean $checkStatus = false;
		int $countStatus = 0;
		// 尝试多次读取
		do {
			// The first byte of the buffer is preset before each read.
			statusReceive[0] = 4;
			int res = receive(statusReceive);
			// A negative receive ends the query at once with false, with no further retries.
			if (res < 0) {
				return false;
			}
			$countStatus++;
			if($countStatus>1){
				LogTool.i("tag", "再次 读取 512  ！！！！！！！！！！ res:" + res);
			}
			// The loop keeps reading while the mask is unconfirmed and the count is at most 10, so
			// it does at most 11 reads.
			$checkStatus = ScopeCmdHelper.checkMaskFromGetStatus(statusReceive, paramStatusMask, $countStatus);
		}while (!$checkStatus&&$countStatus<= MAX_AGAIN_GET_STATUS);

		// Only the count decides the result: a count of 10 or less means the loop ended because
		// the mask was confirmed.
		if($countStatus> MAX_AGAIN_GET_STATUS){
			result=false;
		}else{
			result=true;
		}
		return result;
	}

    /**
     * 根据返回的参数判断是否,对应的命令配置成功
     */
    public boolean receiveParamStatus(byte[] statusReceive){
        LogTool.w("testRead", "dev_scope receiveParamStatus状态方法");
        statusReceive[0] = 4;
        int res = receive(statusReceive);
        // Any non-negative count, including 0, counts as success.
        return res<0?false:true;
    }

    @Override
    public boolean connect() {
        int con = -1;
        // con stays -1, so the result equals ScopeConstant.isCallback.
        return ScopeConstant.isCallback || con>=0;
    }

    @Override
    public boolean open(String usbNode) {

        int con = -1;
        boolean result = true;

        // In callback mode without test mode, the native device is opened. In test mode the result
        // is true with nothing opened. Outside callback mode con is still -1, so the result is
        // false.
        if(ScopeConstant.isCallback){
            if (!ScopeConstant.isCallbackTest) {
                LogTool.LogNotFor("cmd", "dev jniset openUsbDevice usbNode连接USB==" + usbNode);
                if(StringUtils.isEmpty(usbNode))return false;

                con = ScopeControlNative.getInstance().openUsbDevice(usbNode);
                LogTool.LogNotFor("cmd", "dev jniset openUsbDevice连接USB==" + con);
                // A native result of 0 or below counts as a failed open.
                if(con<1){
                    result = false;
                }
            }
        }else{
            if(con<0){
                result = false;
            }
        }

        return result;
    }

    @Override
    public boolean disconnect() {
        if(ScopeConstant.isCallback) {
            if (!ScopeConstant.isCallbackTest) {
                ScopeControlNative.getInstance().closeUsbDevice();
                LogTool.LogNotFor("cmd", "dev jniset closeUsbDevice断开USB");
            }
        }
        // Reports success in every mode.
        return true;
    }

    @Override
    public int receive(byte[] data) {
        LogTool.w("testRead", "dev_scope receive状态方法");
        // Both paths return 0, so callers always see zero bytes read.
        if(ScopeConstant.isCallback) {
                 return 0;
        }
            return 0;
    }

    @Override
    public boolean send(byte[] data) {



        // Empty data, or callback mode, returns false without logging. A null array throws at
        // data.length.
        if(data.length == 0 || ScopeConstant.isCallback){
            return false;
        }else{
            // Builds a 0x02-prefixed copy only for the hex log; the caller's array is not changed.
            byte[] tmp = new byte[data.length+1];
            tmp[0]=0x02;
            System.arraycopy(data, 0, tmp, 1, data.length);
            String string = HexBytesTools.bytesToHexString(tmp);
            LogTool.w("testRead", "dev_scope 发送数据="+string);

        }
        return false;
    }

    @Override
    public int receive(byte[] data, int timeOut) {
        if(!ScopeConstant.isCallback) {

            String string = HexBytesTools.bytesToHexString (data);
            LogTool.w("testRead", "dev_scope 读取电压数据="+string);
            if(ScopeConstant.isCallbackTest){
                // In test mode, every fourth byte is raised by 3 plus its index, with byte
                // wraparound: index 0 gets +3, index 4 gets +7. The loop stops after changing
                // index 104, which is 27 bytes when the buffer is that long.
                for ( int i = 0; i < data.length; i=i+4 )
                {
                    data[i] += 3 + i  ;
                    if(i>100)return 0;
                }
        }
        }
        return 0;
    }

}
