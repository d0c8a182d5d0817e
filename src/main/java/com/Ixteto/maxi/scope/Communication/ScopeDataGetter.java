/*
 * Runs the scope's read exchanges over the IScopeImp passed to the constructor. Each read method
 * works the same way: it may first send a debug-info configuration command, then sends a
 * sample/read configuration command built by ScopeCmdHelper, then receives into the caller's
 * buffer. Each send and its receive sit inside one synchronized block on obj, so another thread's
 * command cannot fall between them. Results come back either as a length, with a full buffer
 * reported as 1, or as a boolean that is true only for a full buffer.
 */
package com.Ixteto.maxi.scope.Communication;

import com.Ixteto.maxi.scope.data.graphEntity.RcvSmapleConfig;
import com.Ixteto.maxi.scope.util.LogTool;

import java.io.Serializable;

/**
 * 取数据的方法类
 */


public class ScopeDataGetter implements Serializable{

	private static final long serialVersionUID = 2824273563827214588L;
	/**
	 * Shared lock for every exchange in this class, so a command and the receive that answers it
	 * run as one unit.
	 */
	private final Object obj = new Object();

    /**
     * Set once by the constructor; every send and receive in this class goes through it.
     */
    private IScopeImp mScopeImp = null;
	
	public ScopeDataGetter(IScopeImp scopeImp){
		this.mScopeImp = scopeImp;
	}


    // 初始化连续地址
    public final short[] continuousAddr = new short[]{0x0000, 0x2000, 0x4000, 0x6000};
    /**
	 * 获取调试信息的信息地址
	 */
	synchronized public void sendConfigDebugForContinuous(){
		synchronized (obj) {
            LogTool.w("testRead", "dev_scope start"+"read"+"sendConfigDebugForContinuous方法");
            mScopeImp.send(ScopeCmdHelper.getConfigDebugInfoCmd(continuousAddr));
        }
	}

	/**
	 * 通用连续数据接收
	 * @return 读满时为1，否则为读取的长度
	 */
	public int receiveContinuous(byte[] receiveData, byte channelIndex, byte pageStart) {
		synchronized(obj){
			// Continuous reads use fixed arguments: original length and sample count 100, sample
			// space low 0x2000, high 0, both offsets 0. Only the page number varies, taken from
			// pageStart.
			sendReadCmd(channelIndex, (short)100, (short)0x2000 ,
					(short)0x0000, (short)100 ,(short)0x0000, (short)0x0000 , (short)pageStart);
			// The first byte is preset before receive, with the same value used by the other read
			// methods of this class.
			receiveData[0] = 6;
            int len = 0;
            len = mScopeImp.receive(receiveData, 0);
            // A full read is reported as 1, not the length.
            if (len == receiveData.length) {
                // A transport that reads exactly one byte also yields 1, so callers see the same
                // value as for a full read.
                len = 1;
            }
            return len;
		}
	}

	
	/**
	 * 接收一般回传参数
	 * @return 读满时为1，否则为读取的长度
	 */
	synchronized public int receiveNormalSampleData(byte channelIndex,RcvSmapleConfig rcvSmapleConfig,byte[] rcvData,short[][]
			normalReadDebugInfos){
		// Order matters: the debug-info command goes first, then the sample and read command, then
		// the receive.
		synchronized (obj) {
			LogTool.w("testRead", "dev_scope start"+"read"+"receiveNormalSampleData方法");
             //发送情况
             mScopeImp.send(ScopeCmdHelper.getConfigDebugInfoCmd(normalReadDebugInfos));
             //发起采样和读声明
			sendReadCmd(channelIndex, rcvSmapleConfig.getRcvOriginalSampleLengthKB(), rcvSmapleConfig.getScopeSmapleSpaceLow(),
					rcvSmapleConfig.getScopeSmapleSpaceHeight(), rcvSmapleConfig.getRcvSampleCountKB(),
					rcvSmapleConfig.getPointOffsetPositionLow(), rcvSmapleConfig.getPointOffsetPositionHeight(), (short)0x0000);
			// A 1024-byte buffer that receives 1024 bytes gives 1; one that receives 300 bytes
			// gives 300.
			rcvData[0] = 6;
            int len = 0;
            len = mScopeImp.receive(rcvData,0);
            if (len == rcvData.length) {
                len = 1;
            }
            return len;
		}

	}
	
	
	/**
	 * 接收无发起采样命令的一般回传参数
	 * @return 是否读满了接收缓冲
	 */
	
	synchronized public boolean receiveNormalNoSampleData(byte channelIndex,int dataRcvLenKb,int offsetLow ,int offsetHigh,
														  byte[] rcvData,short[][]
			normalReadDebugInfos){
		synchronized (obj) {
			LogTool.w("testRead", "dev_scope start"+"read"+"receiveNormalNoSampleData方法");
             //发送情况
             mScopeImp.send(ScopeCmdHelper.getConfigDebugInfoCmd(normalReadDebugInfos));
			// The int arguments are narrowed to short, so values outside the short range wrap; for
			// example 40000 becomes -25536.
			sendReadCmd(channelIndex, (short)dataRcvLenKb, (short)0x2000, (short)0x0000, (short)dataRcvLenKb, (short)offsetLow , (short)offsetHigh, (short)0x0000);
			rcvData[0] = 6;
            int readLen = mScopeImp.receive(rcvData,0);
            // True only when the transport fills the whole buffer; a shorter or negative count
            // gives false.
            return readLen == rcvData.length;

        }
	}
	
	/**
	 * 完全无采样的 接收
	 */
	public boolean receiveNormalNoSampleAllData(byte channelIndex,short cacheLength,byte[] rcvData,short[][]normalReadDebugInfos){
		synchronized (obj) {
			LogTool.w("testRead", "dev_scope start"+"read"+"receiveNormalNoSampleAllData方法");
             //发送情况
             mScopeImp.send(ScopeCmdHelper.getConfigDebugInfoCmd(normalReadDebugInfos));
			// cacheLength serves as both the original length and the sample count, and offsets and
			// page are all zero.
			sendReadCmd(channelIndex, cacheLength, (short)0x2000, (short)0x0000, cacheLength, (short)0x0000 ,(short)0x0000, (short)0x0000);
			rcvData[0] = 6;
            int readLen = mScopeImp.receive(rcvData,0);
            return readLen == rcvData.length;
        }
	}
	
	
	/**
	 * 开始采样并发送读的指令
	 */
	private boolean sendReadCmd(  byte channelId, short rcvOriginalSampleLengthKB, short scopeSmapleSpaceLow, short scopeSmapleSpaceHeight,
							 short rcvSampleCount, short pointOffsetPositionLow, short pointOffsetPositionHeight, short pageNum) {

        LogTool.w("testRead", "dev_scope start"+"read"+"// sendReadCmd方法");
        // Returns the transport's send result, which the read methods in this class do not check
        // before receiving.
        return mScopeImp.send( ScopeCmdHelper.getReadSampleConfigCmd(channelId,rcvOriginalSampleLengthKB,scopeSmapleSpaceLow
       ,scopeSmapleSpaceHeight,rcvSampleCount,pointOffsetPositionLow,pointOffsetPositionHeight,pageNum));
	
	}


	/**
	 * 当接受超时的时候调用该方法，目前只打印日志
	 */
	public void rcvTimeOut(){
			// Only prints a line; nothing is sent to the device.
			System.out.println("发送强制中断指令 interruptRead");
	}

}
