package com.Ixteto.maxi.scope.activity;
import android.content.Intent;
import android.os.Message;
import android.view.View;
import com.Ixteto.maxi.USB.UsbScopeData;
import com.Ixteto.maxi.scope.R;
import com.Ixteto.maxi.scope.UI.ChannelButton;
import com.Ixteto.maxi.scope.UI.Coordinates;
import com.Ixteto.maxi.scope.UI.dialog.ProbeDialog;
import com.Ixteto.maxi.scope.UI.popupwindow.TriggerPopupWindow;
import com.Ixteto.maxi.scope.data.FFTJniSet.FFTSetBean;
import com.Ixteto.maxi.scope.data.MathChannelManager;
import com.Ixteto.maxi.scope.data.ScopeManager;
import com.Ixteto.maxi.scope.data.graphEntity.ProbeInfo;
import com.Ixteto.maxi.scope.data.graphEntity.ScopeConfig;
import com.Ixteto.maxi.scope.data.graphEntity.ScopeData;
import com.Ixteto.maxi.scope.data.graphEntity.SignalInfo;
import com.Ixteto.maxi.scope.data.originality.IDataCallBack;
import com.Ixteto.maxi.scope.data.usbData.DigitalStatus;
import com.Ixteto.maxi.scope.data.usbData.UsbScopeMathData;
import com.Ixteto.maxi.scope.listener.AutoScaleSetOverListener;
import com.Ixteto.maxi.scope.listener.CoorMaxMinShowTimeChangeListener;
import com.Ixteto.maxi.scope.listener.MeasureRcvDataListener;
import com.Ixteto.maxi.scope.listener.RcvSmapleConfigNoSetListener;
import com.Ixteto.maxi.scope.listener.ReferenceDataLoadOverListener;
import com.Ixteto.maxi.scope.listener.RestartScopeListener;
import com.Ixteto.maxi.scope.listener.ScopeSampleConfigChangeListener;
import com.Ixteto.maxi.scope.listener.ScopeUSBConnectedChangeListener;
import com.Ixteto.maxi.scope.listener.SerialDecoderProcessListener;
import com.Ixteto.maxi.scope.serialdecoding.interfaces.SerialDecoderDisplayProcessListener;
import com.Ixteto.maxi.scope.threads.MyHandlerThread;
import com.Ixteto.maxi.scope.util.DateUtil;
import com.Ixteto.maxi.scope.util.FileUtil;
import com.Ixteto.maxi.scope.util.LogTool;
import com.Ixteto.maxi.scope.util.ScopeConstant;
import com.Ixteto.maxi.scope.util.ScopeSettingConstant;
import com.Ixteto.maxi.scope.util.ScopeUtil;
import com.Ixteto.maxi.scope.util.SharedPreference;
import com.Ixteto.maxi.scope.util.XlsFileTools;
import com.Ixteto.maxi.scope.util.pdf.PdfManager;
import com.Ixteto.maxi.scope.util.pdf.VehicleInfo;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;

/**
 * 示波器操作类
 */
public class ScopeManagerActivity extends ScopeActivityManagerBase implements View.OnClickListener, View.OnLongClickListener,
        AutoScaleSetOverListener, RcvSmapleConfigNoSetListener, ScopeSampleConfigChangeListener, MeasureRcvDataListener,
        CoorMaxMinShowTimeChangeListener, ProbeDialog.OnClickButtonListener, RestartScopeListener, ReferenceDataLoadOverListener, ScopeUSBConnectedChangeListener,
        SerialDecoderProcessListener, SerialDecoderDisplayProcessListener, TriggerPopupWindow.TrigCanCelOkListener ,IDataCallBack{
	/**
	 * Per-activity log tag, the simple class name.
	 */
	private String TAG = ScopeManagerActivity.class.getSimpleName();
	//示波器示波通道数据处理类
	private ScopeManager mScopeManager;

	//数据处理线程HandlerThread
	private MyHandlerThread mHandlerThread;
	//xy存储
	float[][] floatDataY;
	/**
	 * Sample axis shared by every row of floatDataY. saveTxt and saveXlsx index it with the same
	 * sample index as each channel's Y array, so it must be at least dataCount long.
	 */
	float[] floatDataX;


	//波形显示
	private Coordinates coor;
	//math相关
	private MathChannelManager mMathChannelManager;
	//保存类型
	private int saveType;
	//math
	private int[] mMathChannelId;
	private ScopeConstant.GraphType[] mChannelTypes;
	private ChannelButton[] mChannelButtons;

    //运行状态
	private boolean mIsRunningStatus;
	private boolean isRunToSetting;
	//是否启动
	private boolean isClickStart;
	//当前显示的波形绘图数据
	private ScopeData mCurDrawScopeData;


	private int pageIndex;
	//波形模式
	private int viewmode;

	FFTSetBean fftSetBeanCru;

	//math变化
	private boolean mathIsChange;
	private boolean mathIsChange26;
	//正被最小化
	private boolean isOnPause;
	private boolean isResetY;
	private ArrayList<DigitalStatus> digitalStatusList;
	/**
	 * Math channel selection taken from the settings result. Its index i picks mChannelTypes[i]
	 * and becomes the DigitalStatus id, so it must not be longer than mChannelTypes.
	 */
	boolean[] mathChannelSelect;

	/**
	 * Writes the shown data as text: a name row, a unit row, then one row per sample. floatDataX
	 * and floatDataY are cleared at the end, so they must be filled again before the next export.
	 */
	private void saveTxt() throws IOException {
		int dataCount;
		if (ScopeConfig.viewModel == 0) {
			//time
			dataCount = initXYData();
		} else {
			//fft
			dataCount = initXYDataFFT();
		}
		
		int floatY = floatDataY.length;
		// With no channel rows there is nothing to write, and no file is created.
		if (floatY < 1) return;
		//创建新的txt文件
		String filename = DateUtil.getDateTimeString(new Date())
				+ "-" + pageIndex + ".txt";
		StringBuffer stringBuffer = new StringBuffer();
		StringBuffer stringBuffer2 = new StringBuffer();

		String temp = getString(R.string.time_name);
		String space = getString(R.string.time_space);
		if (ScopeConfig.viewModel == 0) {
			append(stringBuffer2, "ms");
		} else {
			temp = getString(R.string.measure6);
			append(stringBuffer2, "HZ");
		}
		append(stringBuffer, temp);
		//得到当前显示通道对象
		boolean[] isCloses = getChannelCloseStatus();
		for (int i = 0; i < isCloses.length; i++) {
			if (!isCloses[i]) {
				// Channel index 0..3 becomes the letter A..D. Any higher index falls back to "A".
				String temp2 = "A";
				if (i == 0) {
					temp2 = "A";
				} else if (i == 1) {
					temp2 = "B";
				} else if (i == 2) {
					temp2 = "C";
				} else if (i == 3) {
					temp2 = "D";
				}
				append(stringBuffer, temp2);

				if (ScopeConfig.viewModel == 0) {
					// In time mode each open channel's unit comes from its probe. In FFT mode
					// every channel uses the single FFT unit from fftSetBeanCru, which must then
					// be non-null.
					append(stringBuffer2, ScopeManager.getInstance().getChannelInfo(i).getProbeInfo().getProbeUnit());
				} else {
					append(stringBuffer2, fftSetBeanCru.getUnitName());
				}
			}
		}
		stringBuffer.append("\n");
		stringBuffer2.append("\n");
		//写入文件头数据
		FileUtil.writeString(FileUtil.TXT_SAVE_PATHString + filename, stringBuffer.toString());
		FileUtil.writeString(FileUtil.TXT_SAVE_PATHString + filename, stringBuffer2.toString());

		int progress = 0;
		for (int i = 0; i < dataCount; i++) {
			StringBuffer buffer = new StringBuffer();
			//添加数据
			for (int j = 0; j < floatDataY.length; j++) {
				// Null or empty channel rows add no column. The X value is written only next to
				// row 0, so if row 0 is skipped the sample gets no X value.
				if (floatDataY[j] == null) continue;
				if (floatDataY[j].length < 1) continue;
				if (j == 0) {
					append(buffer, floatDataX[i] + "");
					append(buffer, floatDataY[j][i] + "");
				} else {
					append(buffer, floatDataY[j][i] + "");
				}
			}
			buffer.append("\n");
			FileUtil.writeString(FileUtil.TXT_SAVE_PATHString + filename, buffer.toString());
			// Progress percent comes from integer truncation. For example, with dataCount 2000, i
			// 999 gives 49. A message with what 86 goes out only when the percent changes, which
			// is about 100 messages and not one per row.
			int pro = (int) ((float) i / dataCount * 100);
			if (progress != pro) {
				Message message = new Message();
				message.what = 86;
				message.obj = pro + "";
				mUpdateUIHandler.sendMessage(message);
			}
			progress = pro;
		}
		floatDataX = null;
		floatDataY = null;
	}

	/**
	 * Spreadsheet export. The headers go in through addTimeAndChannel first, then XlsFileTools
	 * writes the samples and reports progress to mUpdateUIHandler.
	 */
	private void saveXlsx() throws Exception {
		int dataCount;
		if (ScopeConfig.viewModel == 0) {
			dataCount = initXYData();
		} else {
			dataCount = initXYDataFFT();
		}
		LogTool.LogNotFor(TAG, "saveXls==开始=2222");
		// Unlike saveTxt, this returns early on zero samples and does not check the channel count.
		if (dataCount < 1) return;
		//创建新的xls文件
		String filename = DateUtil.getDateTimeString(new Date())
				+ ".xls";
		LogTool.LogNotFor(TAG, "saveXls==开始=3333");
		//得到当前显示通道对象
		boolean[] isCloses = getChannelCloseStatus();
		addTimeAndChannel(filename);
		LogTool.LogNotFor(TAG, "saveXls==开始="+dataCount);
		XlsFileTools.saveXlsxFile(dataCount, filename, isCloses, floatDataX, floatDataY, mUpdateUIHandler);
		floatDataX = null;
		floatDataY = null;
		LogTool.e(TAG, "saveXls==结束");
	}

	/**
	 * Takes a screenshot into a PDF. If the capture fails, including on OutOfMemoryError after a
	 * gc request, no PDF is produced.
	 */
	private void savePdfPic() throws Exception {
		String filename = DateUtil.getDateTimeString(new Date())
				+ ".pdf";

		// 调取截图 并保存
		String shootFilePath = "";
		try {
			shootFilePath = FileUtil.shoot(this);
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
			System.gc();
			return;
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
		ArrayList<String> picPaths = new ArrayList<String>();
		picPaths.add(shootFilePath);
		VehicleInfo vehicleInfo = new VehicleInfo();
		PdfManager.getInstance(this).setFilePath(filename, picPaths, vehicleInfo);
		LogTool.LogNotFor(TAG, "savePdfPic==结束");
	}

    /**
     * Builds the PDF table header as a flat list. It holds the number label, the time or frequency
     * label, a letter for each open channel, then "/", the axis unit and one value unit for each
     * open channel.
     */
    private ArrayList<String> getPdfChanelNameAndUnit() {
		ArrayList<String> pdfPicData = new ArrayList<String>();
		pdfPicData.add(getString(R.string.number));
		//time
		String temp = getString(R.string.time_name);

		if (ScopeConfig.viewModel != 0) {//fft
			temp = getString(R.string.measure6);
		}
		pdfPicData.add(temp);

		//得到当前显示通道对象
		boolean[] isCloses = getChannelCloseStatus();
		int column = 1;
		String abc = "V";
		if (ScopeConfig.viewModel == 0) {
			//time
			abc = "V";
		} else {
			abc = fftSetBeanCru.getUnitName();
		}
		for (int i = 0; i < isCloses.length; i++) {
			if (!isCloses[i]) {
				String temp2 = "A";
				if (i == 0) {
					temp2 = "A";
				} else if (i == 1) {
					temp2 = "B";
				} else if (i == 2) {
					temp2 = "C";
				} else if (i == 3) {
					temp2 = "D";
				}

				pdfPicData.add(temp2);
				column++;
			}
		}
		pdfPicData.add("/");
		String abc2 = "ms";
		if (ScopeConfig.viewModel == 0) {
			//time
			abc2 = "ms";
		} else {
			abc2 = "HZ";
		}
		pdfPicData.add(abc2);
		for (int i = 0; i < isCloses.length; i++) {
			if (!isCloses[i]) {
				pdfPicData.add(abc);
			}
		}
		return pdfPicData;
    }

	/**
	 * Writes two header rows of the sheet. Column 0 holds the axis label and its unit, and columns
	 * 1.. hold the open channels in index order.
	 */
	private void addTimeAndChannel(String filename) {
		String temp = getString(R.string.time_name);
		if (ScopeConfig.viewModel != 0) {//fft
			temp = getString(R.string.measure6);
		}
		//添加时间表头
		XlsFileTools.saveXlsFile(FileUtil.Xls_SAVE_PATHString + filename, 0, 0, temp + "");

		temp = "ms";
		if (ScopeConfig.viewModel == 0) {
			//time
			temp = "ms";
		} else {
			temp = "HZ";
		}
		XlsFileTools.saveXlsFile(FileUtil.Xls_SAVE_PATHString + filename, 0, 1, temp + "");
		//得到当前显示通道对象
		boolean[] isCloses = getChannelCloseStatus();
		int column = 1;
		String abc = "V";
		if (ScopeConfig.viewModel == 0) {
			//time
			abc = "V";
		} else {
			abc = fftSetBeanCru.getUnitName();
		}
		for (int i = 0; i < isCloses.length; i++) {
			if (!isCloses[i]) {
				String temp2 = "A";
				if (i == 0) {
					temp2 = "A";
				} else if (i == 1) {
					temp2 = "B";
				} else if (i == 2) {
					temp2 = "C";
				} else if (i == 3) {
					temp2 = "D";
				}
				XlsFileTools.saveXlsFile(FileUtil.Xls_SAVE_PATHString + filename, column, 0, temp2 + "");
				XlsFileTools.saveXlsFile(FileUtil.Xls_SAVE_PATHString + filename, column, 1,
						ScopeManager.getInstance().getChannelInfo(i).getProbeInfo().getProbeUnit());
				column++;
			}
		}
	}

	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		// An empty result is ignored completely, so running is not resumed and no settings are
		// applied.
		if (data == null) return;
        // If the scope was running before opening settings and is still connected, capture
        // restarts. Otherwise the start flag is cleared.
        if (isRunToSetting && mScopeManager.scopeIsConnet()) {
			isClickStart = true;
			mIsRunningStatus = true;
            mIsRunningStatus = true;
            isOnPause = false;
            onStartStopButton(true, false);
            isRunToSetting = false;
        } else {
            isClickStart = false;
        }
        LogTool.LogNotFor(TAG, "onClick= onActivityResult requestCode" + requestCode);
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode){
			case 256:
				// Save request. It goes on only when the result code is 99, and the export runs on
				// the handler thread as message 32.
				if (resultCode != 99) break;
				if(data != null){
					saveType= 3;
					processDialog(getString(R.string.savedataheader),true,"0%");
					Message msg=mHandlerThread.obtainMessage();
					msg.setData(data.getExtras());
					msg.what=32;
					mHandlerThread.sendMessage(msg);
				}

				break;

			case 257:
				// Settings result. For all 4 channels it refreshes the Y axis, the button label
				// and the probe, then applies math, cache level, decoding and FFT changes.
				int cachePageLevel = data.getIntExtra("CACHE_PAGE_LEVEL", 0);
				//Y轴是否归位中心
				isResetY = data.getBooleanExtra("KEY_BUNDLE_DC_Y_ENABLE", false);
				for (int i = 0; i < 4; i++) {
					SignalInfo channelInfo = mScopeManager.getChannelInfo(i);
					int preProbe = channelInfo.getProbeInfo().getProbeIndex();

					// The Y axis is offset only for model 1 channels, and only when centering Y
					// was not requested.
					coor.setYCoordinate_2(channelInfo.getGraphType(), 1.0f, true,
							channelInfo.getModel() == 1 && !isResetY);
					// Probe index 0 leaves the button label unchanged.
					if (preProbe != 0) {
						if (SharedPreference.getInstance().getBoolean(this, SharedPreference.DIV_SET + channelInfo.getChannelName(), false)) {
							mChannelButtons[i].setButtonText(ScopeUtil.getDivChannelVoltageValues(channelInfo.getProbeInfo().getProbeRangeInfos().get(channelInfo.getValueIndex()).getValueMaxUnitValue(), channelInfo.
									getProbeInfo().getProbeUnit(), channelInfo.getModel() == 1 && !isResetY) + " " + ScopeSettingConstant.getModelLogogram(channelInfo.getModel()));
						} else {
							mChannelButtons[i].setButtonText(channelInfo.getProbeInfo().getProbeRangeInfos().get(channelInfo.getValueIndex()).getValueMaxUnitValue()
									+ "/" + ScopeSettingConstant.getModelLogogram(channelInfo.getModel()));
						}
					}
					changeABChannelRange(channelInfo);
					LogTool.LogNotFor(TAG, "onClick= onActivityResult requestCodesetSelectProbe");
					if (channelInfo.isProbeInfoIsChange()) {
						setSelectProbe(preProbe, i, channelInfo.getProbeInfo().getProbeName());
						channelInfo.setProbeInfoIsChange(false);
					}

					//所选探头不存在 取默认值
					ProbeInfo probeInfo = channelInfo.getProbeInfo();

					ProbeInfo probeInfoHas = ScopeManager.getInstance().getProbeInfoFromId(probeInfo.getProbeID());
					// If the chosen probe ID no longer resolves, the channel falls back to the
					// first known probe.
					if (probeInfoHas == null) {
						setSelectProbe(0, i, ScopeManager.getInstance().getProbeInfos().get(0).getProbeName());
						channelInfo.setProbeInfoIsChange(false);
					}
				}
				sendMathChannelData(data);

				// The cache level is stored only when ScopeUtil accepts it as a change. The buffer
				// is resized only if the cache length really changes.
				boolean change = ScopeUtil.setCachePageLevel(cachePageLevel);
        		if (change) {
        			ScopeConfig.setCachePageLevel(cachePageLevel);
					if (mScopeManager.cacheLenChangeOfCacheLevelChange()) {
						mScopeManager.changeCachePageLevel(mIsRunningStatus);
					}
        		}
        		if (ScopeConfig.viewModel == 0) {
					processSerialDecodingSetting();
				}
        		setFFTJniBean(data);
				break;
			case 258:
				resetScopeData(data);
				break;

			default:
				break;
		}
	}

	/**
	 * Only in view mode 1 are the FFT settings pushed to the detail view. Message 69 follows after
	 * 150 ms.
	 */
	public void setFFTJniBean(Intent data) {
		if(viewmode==1) {
			coor.getDetailLayout().setFFTData(fftSetBeanCru);
			mHandlerThread.sendEmptyMessageDelayed(69, 150);
		}
	}

	/**
	 * Reads the math selection from the result. If the extra is missing, nothing changes,
	 * including mathIsChange and the UI message.
	 */
	public void sendMathChannelData(Intent data) {
		mathChannelSelect = data.getBooleanArrayExtra("MATH_CHANNEL_SELECT");
		if (mathChannelSelect == null) return;
		mathIsChange = true;
		//得到用户选择的数据
		if (mMathChannelManager.changeMathChannel(mathChannelSelect)) {//math数据变化时候，所有Math数据停止显示
			LogTool.LogNotFor(TAG, "sendMathChannelData" + "changeMathChannel");
			mMathChannelManager.setMathChannel(mathChannelSelect);
			for (int i = 0; i < mathChannelSelect.length; i++) {
				closeMathChannel(mChannelTypes[i]);
			}

			//重新生成所选math通道的状态列表
			if (digitalStatusList == null) {
				digitalStatusList = new ArrayList<DigitalStatus>();
			}
			digitalStatusList.clear();
			for (int i = 0; i < mathChannelSelect.length; i++) {
				if (mathChannelSelect[i]) {
					DigitalStatus digitalStatus = new DigitalStatus();
					digitalStatus.seteDigitalID(i);
					digitalStatus.setbOpen(true);
					digitalStatus.setbShow(true);
					digitalStatusList.add(digitalStatus);
				}
			}
			LogTool.LogNotFor(TAG, "onClick= sendMathChannelData" + digitalStatusList.size());
			sendMessageJNiMethod();
		}
		mathIsChange26=false;
		mUpdateUIHandler.sendEmptyMessageDelayed(84,200);
	}

	public void sendMessageJNiMethod(){
		Message message = new Message();
		message.what = 66;
		message.obj = digitalStatusList;
		mHandlerThread.sendMessage(message);
	}

	/**
	 * Redraws the math traces from the current frame. It does nothing until sendMathChannelData
	 * has set both the selection and the change flag.
	 */
	public void openMathChannelData( ) throws Exception{
		LogTool.LogNotFor(TAG, "sendMathChannelData"+"openMathChannelData"+mathChannelSelect+"/mathIsChange="+mathIsChange);
		if (mathChannelSelect == null) return;
		if(!mathIsChange)return;
		for (int i = 0; i < mathChannelSelect.length; i++) {
			closeMathChannel(mChannelTypes[i]);
		}
		for (int i = 0; i < digitalStatusList.size(); i++) {
			DigitalStatus digitalStatus = digitalStatusList.get(i);
			float[] mathData = null;
			ArrayList<UsbScopeMathData> arrayList = mCurDrawScopeData.getScopeAllData().getUsbScopeMathDatas();
			// The i-th math result pairs with the i-th status entry. Missing or empty results are
			// skipped while they are still being computed.
			if (arrayList.size() > i) {
				mathData = mCurDrawScopeData.getScopeAllData().getUsbScopeMathDatas().get(i).getData();
			}
			//判断是否为空，为计算中
			if (mathData == null || mathData.length < 1) continue;
			String unit = "";
			float[] FFTMaxMin = new float[2];
			if (ScopeConfig.viewModel == 0) {
				//不能使用返回值，当为根号时候，需要真实值
				ScopeManager.getInstance().getMathProbeInfo(mScopeManager.getChannelInfo(0), mScopeManager.getChannelInfo(1)
						, mScopeManager.getChannelInfo(2), mScopeManager.getChannelInfo(3), mMathChannelId[digitalStatus.geteDigitalID()]);
			} else {
				//不能使用返回值，当为根号时候，需要真实值
				ScopeManager.getInstance().getMathProbeInfo(mScopeManager.getChannelInfo(0), mScopeManager.getChannelInfo(1)
						, mScopeManager.getChannelInfo(2), mScopeManager.getChannelInfo(3), mMathChannelId[digitalStatus.geteDigitalID()]);

				// In FFT mode the trace range takes its max and min from the same-index raw
				// channel of the frame.
				UsbScopeData usbScopeData = mCurDrawScopeData.getScopeAllData().getUsbScopeDatas().get(i);
				FFTMaxMin[0] = usbScopeData.getMax();
				FFTMaxMin[1] = usbScopeData.getMin();
			}
			if (digitalStatus.geteDigitalID() < 4) {
			}

			openMathChannel(mScopeManager.getChannelInfo(0), mScopeManager.getChannelInfo(1),
					mScopeManager.getChannelInfo(2), mScopeManager.getChannelInfo(3), 1.0f, FFTMaxMin, unit, mMathChannelId[digitalStatus.geteDigitalID()], digitalStatus.geteDigitalID());
		}
	}
}
