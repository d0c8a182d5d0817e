/*
 * Lays out an oscilloscope display and keeps its traces, axes, trigger marker and measurement
 * panel in step. The inflated layout supplies a grid surface, a frame of trace views, a row of Y
 * labels, a trigger drag view and a ruler view. Each trace lives in listGraph, and its Y limits
 * live in graphInfos at the same index, because traces are appended to both lists together and
 * removed from both at the same index. setGraphData routes each data frame to normal or continuous
 * drawing and then pushes measurement values. Touch callbacks move or zoom the shared X range or
 * the selected trace's Y range, then notify listeners, the ruler, the trigger view and the decoder
 * overlays. setInitInfo must run before anything that reads the X range.
 */
package com.Ixteto.maxi.scope.UI;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.Ixteto.maxi.USB.UsbScopeData;
import com.Ixteto.maxi.scope.R;
import com.Ixteto.maxi.scope.UI.graph.logic.Coordinate_X;
import com.Ixteto.maxi.scope.UI.graph.logic.GraphCoordInfo;
import com.Ixteto.maxi.scope.UI.graph.logic.MeasureChannelModel;
import com.Ixteto.maxi.scope.data.ScopeManager;
import com.Ixteto.maxi.scope.data.graphEntity.ProbeInfo;
import com.Ixteto.maxi.scope.data.graphEntity.ProbeRangeInfo;
import com.Ixteto.maxi.scope.data.graphEntity.ScopeConfig;
import com.Ixteto.maxi.scope.data.graphEntity.ScopeData;
import com.Ixteto.maxi.scope.data.graphEntity.SignalInfo;
import com.Ixteto.maxi.scope.data.save.ReferenceDataReviewManager;
import com.Ixteto.maxi.scope.data.save.entity.ScopeChannelInfo;
import com.Ixteto.maxi.scope.data.usbData.MeasureData;
import com.Ixteto.maxi.scope.data.usbData.ScopeAllData;
import com.Ixteto.maxi.scope.data.usbData.UsbScopeMathData;
import com.Ixteto.maxi.scope.listener.CoorMaxMinShowTimeChangeListener;
import com.Ixteto.maxi.scope.listener.IDecodInfoProcess;
import com.Ixteto.maxi.scope.listener.MeasureCountChangeListener;
import com.Ixteto.maxi.scope.listener.MoveListener;
import com.Ixteto.maxi.scope.listener.PauseDataReceiveListener;
import com.Ixteto.maxi.scope.listener.ScopeSampleConfigChangeListener;
import com.Ixteto.maxi.scope.listener.ScopeSurfaceViewListener;
import com.Ixteto.maxi.scope.listener.TimeTriggerMoveListener;
import com.Ixteto.maxi.scope.listener.TriggerLevelMoveListener;
import com.Ixteto.maxi.scope.listener.YCoordinateSelectedListener;
import com.Ixteto.maxi.scope.mesurements.MeasureConstant;
import com.Ixteto.maxi.scope.mesurements.MeasureMents;
import com.Ixteto.maxi.scope.mesurements.util.MeasureUtil;
import com.Ixteto.maxi.scope.serialdecoding.decoders.DecoderSettings;
import com.Ixteto.maxi.scope.serialdecoding.decoders.PacketFieldDecoder;
import com.Ixteto.maxi.scope.serialdecoding.interfaces.SerialDecoderDisplayProcessListener;
import com.Ixteto.maxi.scope.util.LogTool;
import com.Ixteto.maxi.scope.util.ScopeConstant;
import com.Ixteto.maxi.scope.util.ScopeUtil;
import com.Ixteto.maxi.scope.util.Utils;
import com.Ixteto.maxi.scope.util.WindowUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 坐标系
 */
public class Coordinates extends LinearLayout implements MeasureCountChangeListener, TriggerLevelMoveListener, ScopeSurfaceViewListener, TimeTriggerMoveListener, IDecodInfoProcess {
	/**
	 * Left margin in pixels given to each Y label added at run time; it is read once from a
	 * dimension resource in the constructor.
	 */
	private final int yCoordMarginLeft;
	private Context context ;
	/**
	 * This view is added to graphGroup before any trace, so it is child 0 there. That is why the
	 * loops over graphGroup's children start at 1.
	 */
	private ScopeViewCoor mScopeViewCoor;
	private ScopeSurfaceView surfaceCoor ;
	private FrameLayout graphGroup ;
	private ChartOscMeasureView measureView;
	private LinearLayout yCoordViewGroup ;
	/**
	 * Trace views in the order they were added. Index i here always pairs with graphInfos.get(i).
	 */
	private ArrayList<ScopeGraph> listGraph = new ArrayList<ScopeGraph>() ;
    /**
     * Y limits and zoom state per trace, kept parallel to listGraph by addGraph and removeGraph.
     */
    private ArrayList<GraphCoordInfo> graphInfos = new ArrayList<GraphCoordInfo>();
	/**
	 * Lock shared by addGraph, clearAllGraph, removeGraph and the reference-data methods, so the
	 * two parallel lists change together.
	 */
	private Object graphObj = new Object();
	/**
	 * Trace whose Y label is selected, or NULL. Vertical moves and zooms act only on this type.
	 */
	private ScopeConstant.GraphType curSelectType = ScopeConstant.GraphType.NULL;
	private ScopeSampleConfigChangeListener scopeSampleConfigChangeListener;
	/**
	 * Stays null until the first setInitInfo call. getStartTime, the X moves and the draw paths
	 * all dereference it.
	 */
	private Coordinate_X coordinate_X_info ;
	/**
	 * Plot width in pixels as last recorded by coordinatesChange. It stays 0 until the surface
	 * first reports a redraw, and it is the width passed to the sample-config listener.
	 */
	private int xCoordinateWidth = 0;
	private MoveListener moveListener;
	private CoorMaxMinShowTimeChangeListener maxMinShowTimeChangeListener;
    private boolean isTriggerOpen = false;
    private boolean isSingleFlag = false;
    /**
     * Measurement models most recently read for a channel in calculateMeasureChannel.
     */
    private MeasureChannelModel[] measureModels = null;
    private ArrayList<SerialDecoderGraph> mDecoderListGraph = new ArrayList<SerialDecoderGraph>();
    /**
     * Lock guarding mDecoderListGraph and the matching decoder views in graphGroup.
     */
    private Object mDecoderGraphObj = new Object();
    /**
     * Mirrors the trigger view's visibility. It starts false, so the constructor hides the trigger
     * view.
     */
    private boolean showTriggerLevel = false;
    /**
     * Channel the trigger level follows. Only setTriggerVotageFromEditView reassigns it, and only
     * for channel ids 0 to 3.
     */
    private ScopeConstant.GraphType  triggerType = ScopeConstant.GraphType.GRAPH_ID_CHANNEL_A;
    private boolean isTriggerRising = true;
    /**
     * While true, getPacketFieldDecoder returns null, so decoded packets are only picked while
     * stopped.
     */
    private boolean isRunningStatus = false;
    //缓存
    private float[] triggerVotageValue = new float[4];
    /**
     * Scratch copy of the current channel's Y samples. drawNormalSampleNoSampleData reallocates it
     * per channel and sets it back to null after use.
     */
    private float[] graphDatas = null;
    /**
     * Kept from the last setGraphData call. When true, setYCoordinate skips the mode-1 shift of
     * the lower limit.
     */
    private boolean isResetY = false;
    private int channelDataLen;

    public Coordinates(Context context) {
		this(context, null);
	}

	public Coordinates(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * Inflation must come before the findViewById calls. Once the constructor returns, the trace
	 * frame, measure panel, Y label row, trigger view and ruler are all wired.
	 */
	public Coordinates(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context ;
		// Attaches the layout directly to this LinearLayout (attachToRoot true), so its ids
		// resolve through this view.
		LayoutInflater.from(context).inflate(R.layout.coordinate_view, this, true);
		surfaceCoor = (ScopeSurfaceView)findViewById(R.id.surfaceCoordinate);
		graphGroup = (FrameLayout)findViewById(R.id.chartWindow);
		measureView = (ChartOscMeasureView)findViewById(R.id.chartOscMeasureView);
		measureView.setMeasureCountChangeListener(this);
		yCoordViewGroup = (LinearLayout)findViewById(R.id.yCoordinateGroup);
		yCoordMarginLeft = (int) getResources().getDimension(R.dimen.pixel_density_2_dp);
		// Created here rather than in XML and added to graphGroup before any trace, which makes it
		// child 0 of the frame.
		mScopeViewCoor = new ScopeViewCoor(getContext());
		mScopeViewCoor.setScopeSurfaceViewListener(this);
		graphGroup.addView(mScopeViewCoor);
		triggerTouchView = (TriggerTouchView)findViewById(R.id.drag_scale_view);
		triggerTouchView.setTriggerLevelMoveListener(this);
		// showTriggerLevel is still false at this point, so the trigger view starts hidden until
		// openTrigger(true, ...) is called.
		setTriggerLevelStatus();
		mYRodmanView = (YRodmanView)findViewById(R.id.rodman_view);
		initDetailView();
	}

    /**
     * On the Ultra device both the detail panel and its open button are removed from layout. On
     * other devices the button only shows the panel, and setDetailLayoutGone hides it again.
     */
    private void initDetailView() {
        detailLayout = (DetailLayout) findViewById(R.id.detailLayout1);
        detail_open_btn = (ImageView) findViewById(R.id.detail_open_btn);

        if (Utils.isMaxiSysUltra()) {
            detailLayout.setVisibility(GONE);
            detail_open_btn.setVisibility(GONE);
        } else {
            detail_open_btn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    detailLayout.setVisibility(View.VISIBLE);
                }
            });
        }
    }

    public void setDetailLayoutGone(MotionEvent event) {
        // Hides the panel only for touches to the left of its left edge. With a 1920 px screen and
        // a 400 px wide panel, a touch at x=1500 hides it and one at x=1600 does not.
        if(event.getX() < WindowUtils.dm.widthPixels - detailLayout.getWidth()){
            detailLayout.setVisibility(GONE);
        }
    }

	public DetailLayout getDetailLayout() {
		return detailLayout;
	}

	public void setScopeSampleConfigChangeListener(
			ScopeSampleConfigChangeListener scopeSampleConfigChangeListener) {
		this.scopeSampleConfigChangeListener = scopeSampleConfigChangeListener;
	}
	
	public void setCoorMaxMinShowTimeChangeListener(
			CoorMaxMinShowTimeChangeListener maxMinShowTimeChangeListener){
		this.maxMinShowTimeChangeListener = maxMinShowTimeChangeListener;
	}

	public void setInitInfo(long[] timebaseValue){
		// The Coordinate_X object is created once; later calls only replace its timebase values,
		// so listeners of the same instance keep working.
		if(coordinate_X_info == null){
			coordinate_X_info = new Coordinate_X(timebaseValue);
		}
		coordinate_X_info.setXTimeValue(timebaseValue);
	}

    public void setMoveListener(MoveListener moveTriggerListener) {
        this.moveListener = moveTriggerListener;
    }

    public long getTriggerTime() {
        // Falls back to 100 only when the trigger view has not been found yet.
        return triggerTouchView != null ? triggerTouchView.getCruTriggerTime() : 100;
    }

    public void setTriggerTime(long triggerTime) {
        triggerTouchView.setCruTriiggerTime(triggerTime);
    }

    //当前X坐标的起始时间
    public long getStartTime() {
        // Left edge of the visible X range, read straight from the shared X model.
        return coordinate_X_info.getMinShowCoorX();
    }

    public long getEndTime() {
        return coordinate_X_info.getMaxShowCoorX();
    }

    public ScopeConstant.GraphType getCurrentIndex(){
        return curSelectType;
    }

	public void setMainTimebaseIndex(int index,int maxCachePage){
		// The visible range is captured before the reset so the listeners below fire only when the
		// new timebase actually changes the shown range.
		long preMin = getShowXMinTime();
		long preMax = getShowXMaxTime();
		coordinate_X_info.setSelectMainTimebaseIndex(index,maxCachePage);//将坐标系重置
		drawX();//重绘X坐标值

		if(preMin != getShowXMinTime() || preMax != getShowXMaxTime()){
            if(triggerTouchView !=null) {
                // The trigger time is recomputed from the new start, span and pixel width before
                // listeners hear of the change, so they read the updated trigger position.
                long triggerTime = triggerTouchView.getTriggerTimeByStartEndTime(coordinate_X_info.getMinShowCoorX(), getShowXTimeLength(), getXCoordinateWidth());
                setTriggerTime(triggerTime);
            }


			// Type code 3 marks a timebase change for the sample-config listener. Other callers
			// send 1 for a drag, 2 for a pinch, 4 for a width change and 5 for a reset.
			long min = getShowXMinTime();
			long max = getShowXMaxTime();
			if(scopeSampleConfigChangeListener != null){
				int type = 3;
				scopeSampleConfigChangeListener.scopeSampleConfigChange(min, max, xCoordinateWidth,type);
			}
			if(maxMinShowTimeChangeListener!=null){
				maxMinShowTimeChangeListener.maxMinShowTimeChange(min, max, coordinate_X_info.getAllDataTime());
			}
			//触发时间的变化
            mYRodmanView.setMaxMinTime(max, min, true);
            // Both views take the range as max first, then min. true is passed here, while gesture
            // moves pass false.
            if(triggerTouchView !=null) {
                triggerTouchView.setMaxMinTime(max, min, true);
            }
		}
	}
    
    //添加一条线
    public void addGraph(ScopeConstant.GraphType graphType, float limitValue, int color, int resZeroImg,
    		ScopeChannelInfo scopeChannelInfo,SignalInfo chanel, float... FFTMaxMin) {
    	// Holds graphObj so that listGraph, graphInfos and the frame's children change as one
    	// unit. A type that already has a trace is ignored, so each type has at most one trace.
    	synchronized(graphObj){
    		LogTool.LogNotFor("Coordinates", "sendMathChannelData addGraph");
    		if(getGraphIndex(graphType) == -1) {
            	ScopeGraph sg = new ScopeGraph(getContext(), graphType, color);
    	    	LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
    	    			LinearLayout.LayoutParams.MATCH_PARENT) ;
    	    	sg.setLayoutParams(lp) ;
    	    	    	    	   
			    // The limits default to -1..1 and are kept for a math channel whose probe info is
			    // null.
			    float maxValue = 1 ;
			    float minValue = -1 ;
   	    	    int mode=0;
				if(scopeChannelInfo != null){
					mode = scopeChannelInfo.getChannelModel();
				}
				// When both sources are given, the SignalInfo model overrides the saved channel
				// model.
				if(chanel!=null){
					mode = chanel.getModel();
				}
				if(!graphType.isMathChannel()){
					float valueMaxProbeInfoValue,valueMinProbeInfoValue;
					// A reference trace takes its limits from the saved channel's probe range.
					// Mode 1 lifts the lower limit by the upper one: a range of -5..5 becomes
					// 0..5.
					if(graphType == ScopeConstant.GraphType.GRAPH_ID_REFERENCE_DATA){
						ProbeInfo probeInfo = scopeChannelInfo.getProbeInfo();
						ProbeRangeInfo probeRangeInfo = probeInfo.getProbeRangeInfos().get(scopeChannelInfo.getVoltageRangeIndex());
						valueMaxProbeInfoValue = probeRangeInfo.getValueMaxNoUnit();
						valueMinProbeInfoValue = probeRangeInfo.getValueMinNoUnit();
						if(mode == 1){
							maxValue = valueMaxProbeInfoValue;
							minValue = valueMinProbeInfoValue+valueMaxProbeInfoValue;
						}else {
							maxValue = valueMaxProbeInfoValue;
							minValue = valueMinProbeInfoValue;
						}

						// Saved range index 0 ignores the probe table and uses a symmetric span
						// around the stored voltage. A value of 2 gives -2..2, which overrides the
						// mode-1 shift above.
						if(scopeChannelInfo.getVoltageRangeIndex() == 0){
							maxValue = scopeChannelInfo.getVoltageRangeValue();
							minValue = -maxValue;
							if(scopeChannelInfo.getChannelModel() == 1){
							}
						}

						if(valueMinProbeInfoValue<0 && (scopeChannelInfo.getChannelModel()==1)){
						}
					}else{
						// A live channel reads its probe and selected range index from
						// ScopeManager and applies the same mode-1 shift.
						ProbeInfo probeInfo = ScopeManager.getInstance().getChannelInfo(graphType.getChannelIndex()).getProbeInfo();
						SignalInfo signalInfo = ScopeManager.getInstance().getChannelInfo(graphType.getChannelIndex());

						ProbeRangeInfo probeRangeInfo = probeInfo.getProbeRangeInfos().get(signalInfo.getValueIndex());
						valueMaxProbeInfoValue = probeRangeInfo.getValueMaxNoUnit();
						valueMinProbeInfoValue = probeRangeInfo.getValueMinNoUnit();
						if(mode == 1){
							maxValue = valueMaxProbeInfoValue;
							minValue = valueMinProbeInfoValue+valueMaxProbeInfoValue;
						}else {
							maxValue = valueMaxProbeInfoValue;
							minValue = valueMinProbeInfoValue;
						}
					}


				}else{
    	    	    // A math trace uses the probe's current math max and min, as the
    	    	    // setYCoordinate paths also do.
    	    	    ProbeInfo probeInfo = ScopeManager.getInstance().getMathChannel(graphType.getChannelIndex()).getProbeInfo();
                    LogTool.LogNotFor("Coordinates", "sendMathChannelData addGraph ="+probeInfo);
    	    	    if(probeInfo!=null){
						maxValue = probeInfo.getCruMathValueMax();
						minValue = probeInfo.getCruMathValueMin();
    	    	    }
    	    	}
				// In spectrum view, at least two extra values replace the limits, with index 0 as
				// the max and index 1 as the min.
				if(ScopeConfig.viewModel == 1){
					if (FFTMaxMin != null && FFTMaxMin.length > 1){
						maxValue = FFTMaxMin[0];
						minValue = FFTMaxMin[1];
					}
				}

    	    	// The trace gets the limits before its GraphCoordInfo is built from the plot's
    	    	// current height.
    	    	sg.setLastYValue(minValue, maxValue,false);
                GraphCoordInfo gci = new GraphCoordInfo(graphType, maxValue, minValue, mScopeViewCoor.getHeight(), FFTMaxMin);
    	    	listGraph.add(sg) ;

                // A failure while setting limits, the ruler or the trigger is only logged, so the
                // label and the trace view are still added below.
                try {
                    gci.setGraphLimitValue(maxValue, minValue, FFTMaxMin);
                    mYRodmanView.setMaxMinVoltage(maxValue, minValue, true);
                    //触发
                    if (isTriggerOpen && graphType == triggerType && ScopeConfig.viewModel == 0) {
                        // The trigger marker is rescaled only in time view, when the trigger is on
                        // and this is the trigger channel.
                        triggerTouchView.setVoltageMaxMin(maxValue, minValue);
                    }
                } catch (Exception B) {
                    LogTool.LogNotFor("Coordinates", "sendMathChannelData setVoltageMaxMin e=" + B);
                }

                // The label is set up before graphInfos gets the entry. setYCoordinateValue reads
                // the passed gci directly, not the list.
                addYCoordinate(gci, color, resZeroImg);
                graphInfos.add(gci);
    	    	graphGroup.addView(sg) ;
    		}
    	}
    }

	public void setGraphData(ScopeData data,int viewMode,boolean isNotClickNext,boolean isResetY) {
        // Stored for the next setYCoordinate call rather than used during this draw.
        this.isResetY = isResetY;
		int dataFromType = data.getCurDataFromType();
		// Data type 0 is a normal acquisition frame; any other value is drawn as continuous data.
		if (dataFromType == 0) {
			//在这里画一条普通采集模式下的数据线
			drawNormalSampleData(data,viewMode);
		} else{
            //连续数据画图
            drawContinuousDataCallBack(data);
		}
        // Measurement values are pushed for both data types once the traces are drawn.
        drawMeasureView(data,isNotClickNext);//give data to measureview,be used to dispay data that measure value;
	}

	/**
	 * Does nothing when isNotClickNext is false. Otherwise it walks channels 0 to 3 and gives each
	 * measurement shown for an open channel the first matching value from the frame, or "--" when
	 * no entry matches.
	 */
	private void drawMeasureView(ScopeData scopeData,boolean isNotClickNext){
		if (isNotClickNext) {
            ScopeAllData scopeAllData = scopeData.getScopeAllData();
            if (scopeAllData != null) {
            	ArrayList<MeasureData> measureDatas = scopeAllData.getMeasureDataArrayList();
				// Channel slots are fixed at four here. A null SignalInfo is treated as open
				// rather than skipped.
				for (int j = 0; j < 4; j++) {
					SignalInfo signalInfo = ScopeManager.getInstance().getChannelInfo(j);
					if (signalInfo!=null) {//限定当前为打开状态
						if (!signalInfo.isOpen()) {
							continue;
						}
					}
					MeasureChannelModel[] measureChannelModels = measureView.getMeasureModelByIndex(j);
					if (measureChannelModels == null) {
						continue;
					}
                    for (MeasureChannelModel measureChannelModel : measureChannelModels) {
                        if (measureChannelModel == null) {
                            continue;
                        }
                        // The panel's model and the frame's entries are compared through the same
                        // type code built from channel index and measure index.
                        int measureType = MeasureChannelModel.getMeasureType(measureChannelModel.getChannelIndex(), measureChannelModel.getMeasureIndex());
                        String value = "--";
						if (measureDatas != null && measureDatas.size() > 0) {//判断返回数组是否为空和大小
							for (int i = 0; i < measureDatas.size()&&i < measureDatas.size(); i++) {
								MeasureData measureData = measureDatas.get(i);
								if (measureData == null) {
									continue;
								}
								int measureTypeJni = MeasureChannelModel.getMeasureType(measureData.getChannelIndex(), measureData.getMeasureIndex());
								if (measureType == measureTypeJni ) {
									value = measureData.getMeasureValue();
									Log.i("Coordinates", "--drawMeasureView--: "+value+"--i--:"+i);
									break;
								}
							}
						}
                        setMeasureChannel(measureType,value);
                    }
                }
            }
        }
	}
	
    /**
     * Returns the common length of the non-null rows among the first four, ignoring zero-length
     * rows, or -1 when two non-empty rows differ. Lengths 100, null, 0, 100 give 100; lengths 100
     * and 50 give -1; all null gives 0.
     */
    private int getEveryChannelLength(float[][] data){
    	
    	int preLength = 0,thisLen = 0;
    	for (int i = 0; i < 4; i++){
    		if (data[i] != null){
    			thisLen = data[i].length;
    			if (preLength == 0){
    				preLength = thisLen;
    			}else if (thisLen != 0){
    				if (preLength != thisLen){
    					return -1;
    				}
    			}
    		}
    	}
    	
    	return preLength;
    }

    /**
     * The per-channel data list defaults to empty, so a failed fetch draws nothing. Each channel
     * in the frame that has a trace gets its samples, total count and measured max and min.
     */
    private void drawContinuousDataCallBack(ScopeData data){
        ArrayList<UsbScopeData> usbScopeDatas = new ArrayList<UsbScopeData>();
        // Any exception while reading the frame's data is swallowed and leaves the empty list in
        // place.
        try {
            usbScopeDatas = data.getScopeAllData().getUsbScopeDatas();
        } catch (Exception e) {

        }

        ScopeManager scopeManager = ScopeManager.getInstance();
        if(scopeManager!=null) {
            int size = data.getChannelSize();
            for (int i = 0; i < size; i++) {
                int index = getGraphIndex(data.getGraphType(i)); //当前画的是哪个通道的数据
                if (index != -1 && usbScopeDatas != null && i < usbScopeDatas.size()) {
                    // usbScopeDatas is indexed by channel position in data, not by graph index. A
                    // channel it lacks (it stays empty if fetching failed) is not drawn.
                    int maxSum = usbScopeDatas.get(i).getTotal();
                    float[] dataY = usbScopeDatas.get(i).getData();
                    ScopeGraph scopeGraph = listGraph.get(index);
                    scopeGraph.setGraphDataFromContinuous(dataY, maxSum);
                    scopeGraph.setRealityMaxValue(getMaxAndMinValue(dataY));

                    // Math traces are redrawn after channel A and again after channel B, so a
                    // frame holding both drives two math redraws.
                    if (data.getGraphType(i).equals(ScopeConstant.GraphType.GRAPH_ID_CHANNEL_A) ||
                            data.getGraphType(i).equals(ScopeConstant.GraphType.GRAPH_ID_CHANNEL_B)) {
                        List<ScopeGraph> mathChannelList = getMathChannelGraph();
                        if (mathChannelList != null && mathChannelList.size() > 0) {
                            drawMathChannel(data, mathChannelList,(byte)1);
                        }
                    }
                }
            }
        }
    }
    
    /**
     * Copies up to four channel rows out of the frame, then gives each channel that has a trace
     * its row, using 2048 as the total count in callback mode and 0 otherwise.
     */
    private void drawContinuousData(ScopeData data){
        float[][] channelDrawData = new float[4][];
        // The frame fills the four-slot array; slots it has no data for stay null and are skipped
        // below.
        data.getChannelDataForShow(channelDrawData);

        ArrayList<UsbScopeData> usbScopeDatas = new ArrayList<UsbScopeData>();
        // Per-channel callback data is fetched only in callback mode; otherwise the list stays
        // empty.
        if(ScopeConstant.isCallback){
        	try {
        		usbScopeDatas = data.getScopeAllData().getUsbScopeDatas();
			} catch (Exception e) {
			}
        }

        LogTool.LogFor("tag", "ScopeData 复制数据channelDrawData="+channelDrawData);
        ScopeManager scopeManager = ScopeManager.getInstance();
        if(scopeManager!=null) {
            // The A and B probe multipliers are read once per frame and passed to the local math
            // computations below.
            float zoomMultipleA = scopeManager.getChannelInfo(ScopeConstant.GraphType.GRAPH_ID_CHANNEL_A.getChannelIndex())
                    .getProbeInfo().getProbeValue();
            float zoomMultipleB = scopeManager.getChannelInfo(ScopeConstant.GraphType.GRAPH_ID_CHANNEL_B.getChannelIndex())
                    .getProbeInfo().getProbeValue();

            int size = data.getChannelSize();
            for (int i = 0; i < size; i++) {
                int index = getGraphIndex(data.getGraphType(i)); //当前画的是哪个通道的数据
                if (index != -1 && channelDrawData[i] != null) {
                    int channelDataLen;
                    if(channelDrawData[i] == null){
                        channelDataLen = 0;
                    }else {
                        channelDataLen = channelDrawData[i].length;
                    }
                    if(graphDatas == null || channelDataLen != graphDatas.length){
                        graphDatas = new float[channelDataLen];
                    }
                    if (channelDataLen > 0 && channelDrawData[i] != null) {
                        int length = channelDrawData[i].length;
                    }
                    // Callback mode uses a fixed total of 2048 samples; otherwise 0 is passed.
                    int maxSum = 0;
                    if (ScopeConstant.isCallback){
                    	maxSum = 2048;
                    }
                    listGraph.get(index).setGraphDataFromContinuous(channelDrawData[i], maxSum);
                    if (data.checkContinuousDataFull()) {
                        listGraph.get(index).setRealityMaxValue(getMaxAndMinValue(graphDatas));
                    }


                    // After A or B, math traces are refreshed either from the callback math
                    // results or by combining the A and B trace data in place.
                    if (data.getGraphType(i).equals(ScopeConstant.GraphType.GRAPH_ID_CHANNEL_A) ||
                            data.getGraphType(i).equals(ScopeConstant.GraphType.GRAPH_ID_CHANNEL_B)) {
                        float[] dataA = getChannelGraphData(ScopeConstant.GraphType.GRAPH_ID_CHANNEL_A);
                        float[] dataB = getChannelGraphData(ScopeConstant.GraphType.GRAPH_ID_CHANNEL_B);
                        List<ScopeGraph> mathChannelList = getMathChannelGraph();
                        if (ScopeConstant.isCallback) {
                            drawMathChannel(data, mathChannelList, (byte) 1);
                        } else {
                            for (int j = 0; j < mathChannelList.size(); j++) {
                                setMathCalGraphDataFromContinuous(mathChannelList.get(j), dataA, dataB, zoomMultipleA, zoomMultipleB);
                            }
                        }
                    }
                }
            }
        }
    }

	//普通采集模式画图
    private void drawNormalSampleData(ScopeData data,int viewMode) {
    	// Only callback mode draws here, and every branch goes through
    	// drawNormalSampleNoSampleData. The decoder overlays are moved to the current X range
    	// whether or not anything was drawn.
    	int coorTimeBaseIndex = coordinate_X_info.getCurTimeBaseIndex();
    	if (ScopeConstant.isCallback){
    		if (viewMode == 1){
    	        drawNormalSampleNoSampleData(data,viewMode);
    		} else if (coorTimeBaseIndex >5 && coorTimeBaseIndex<8){
                drawNormalSampleNoSampleData(data,viewMode);
    		} else{
    			drawNormalSampleNoSampleData(data,viewMode);
    		}
    	}
    	moveXForDecoderGraph(getShowXMinTime(),getShowXMaxTime());
    }

    //画不用经过算法处理的数据
    private void drawNormalSampleNoSampleData(ScopeData data,int viewMode){
        long coorStartTime = coordinate_X_info.getMinShowCoorX();
        long coorEndTime = coordinate_X_info.getMaxShowCoorX();
        for (int i = 0; i < 4; i++) {

            // Slot i of the frame is matched to a trace by the frame's graph type, not by list
            // position.
            int index = getGraphIndex(data.getGraphType(i));
            if (index != -1) {
                UsbScopeData usbScopeData = null;
                try {
                	usbScopeData = data.getScopeAllData().getUsbScopeDatas().get(i);
				} catch (Exception e) {
				}
                // A slot without per-channel data ends the whole call, so later channels in this
                // frame are not drawn.
                if (usbScopeData == null) {
                    return;
                }
                float[] dataXDraw = null;
                // In spectrum view the Y axis is first rescaled to this frame's max and min. X and
                // Y are then copied over the length of the X array, so Y must hold at least that
                // many points.
                if (ScopeConfig.viewModel == 1) {
                	float[] FFTMaxMin = new float[2];
                	FFTMaxMin[0] = usbScopeData.getMax();
                	FFTMaxMin[1] = usbScopeData.getMin();
                    setYCoordinate(data.getGraphType(i), 100, true, FFTMaxMin);

                    float[] dataX = usbScopeData.getDataX();
                    float[] tempdataY = usbScopeData.getData();
                    if (dataX != null && dataX.length > 0) {
                        dataXDraw = new float[dataX.length];
                        System.arraycopy(dataX, 0, dataXDraw, 0, dataX.length);
                        graphDatas = new float[dataX.length];
                        System.arraycopy(tempdataY, 0, graphDatas, 0, dataX.length);
                    }
                } else {
                    // In time view only the first ptNum points are copied. The frame is dropped
                    // when ptNum exceeds the data length, which would otherwise overflow the copy.
                    float[] dataY = usbScopeData.getData();
                    int length = usbScopeData.getPtNum();
                    if (dataY != null && length > dataY.length) {
                        return;
                    }
                    graphDatas = new float[length];
                    System.arraycopy(dataY, 0, graphDatas, 0, length);
                }

                // dataXDraw stays null in time view, and the graph receives the start and end
                // times right after.
                ScopeGraph scopeGraph = listGraph.get(index);
                scopeGraph.setGraphDataFromReadModelNormalSample(dataXDraw, graphDatas, 0,
                        true, 0, (short) 0, viewMode);

                scopeGraph.setLastXValue(coorStartTime, coorEndTime);
                if (graphDatas != null && graphDatas.length >= 1) {
                    scopeGraph.setRealityMaxValue(getMaxAndMinValue(graphDatas));
                    graphDatas = null;

                    // graphDatas is cleared before the math pass, so the next channel always
                    // starts with a fresh buffer.
                    if (data.getGraphType(i).equals(ScopeConstant.GraphType.GRAPH_ID_CHANNEL_A) ||
                            data.getGraphType(i).equals(ScopeConstant.GraphType.GRAPH_ID_CHANNEL_B) ||
                            data.getGraphType(i).equals(ScopeConstant.GraphType.GRAPH_ID_CHANNEL_D) ||
                            data.getGraphType(i).equals(ScopeConstant.GraphType.GRAPH_ID_CHANNEL_C)) {
                        List<ScopeGraph> mathChannelList = getMathChannelGraph();
                        if (ScopeConstant.isCallback && mathChannelList != null && mathChannelList.size() > 0) {
                            drawMathChannel(data, mathChannelList, (byte)0);
                        }
                    }
                }
            }
        }
    }

    /**
     * Thins srcData into dData, taking every (sampleSapce/2+1)th sample until dData is full. With
     * sampleSapce 4 the step is 3, so src[0], src[3], src[6] go to d[0], d[1], d[2].
     */
    private void readSampleData(float[] srcData,float[] dData,int sampleSapce){
    	int sampleSapceNow = sampleSapce/2+1;
    	for(int i = 0; i < srcData.length; i+=sampleSapceNow){
    		int j = i / sampleSapceNow;
    		if (j==dData.length) break;
    		dData[j] = srcData[i];
    		}
    	}
    
    /**
     * Draws only in callback mode, from the frame's math results. readMode is passed on as the
     * data source type: 0 from normal frames, 1 from continuous frames.
     */
    private void drawMathChannel(ScopeData scopeData, List<ScopeGraph> mathChannelList,byte readMode) {

		// In other modes the method returns without drawing.
		if(ScopeConstant.isCallback){
			ScopeAllData scopeAllData = scopeData.getScopeAllData();
			if(scopeAllData == null){
				return ;
			} 
            ArrayList<UsbScopeMathData> aMathDatas = scopeAllData.getUsbScopeMathDatas();
            if(aMathDatas == null || aMathDatas.size() < 1){
                return ;
            }
            // Math graphs are matched to results by math ID.
            for (int j = 0; j < mathChannelList.size(); j++) {
                // Each math trace takes the first result whose math ID equals the trace type's
                // index; traces with no matching result are skipped this frame.
                ScopeGraph scopeGraph = mathChannelList.get(j);
                UsbScopeMathData usbScopeMathData = null;
                boolean isHave = false;
                for (int i = 0; i < aMathDatas.size(); i++) {
					usbScopeMathData = aMathDatas.get(i);
                    ScopeConstant.GraphType graphType = scopeGraph.getGraphType();
                    if (usbScopeMathData.getMathID()== graphType.getIndex()) {
                        isHave = true;
                        break;
                    }
                }
                if (!isHave) {
                	continue;
				}
                float[] FFTMaxMin ;
                FFTMaxMin = new float[2];
                FFTMaxMin[0] = usbScopeMathData.getMax();
                FFTMaxMin[1] = usbScopeMathData.getMin();
                //如果当前是频谱图根据计算值修改X，Y轴比例尺
                if (ScopeConfig.viewModel == 1) {
                    // In spectrum view the stored limits, the trace's Y and X ranges and its label
                    // are all reset to this result's max and min before the data is applied.
                    int listIndex = getListIndexFromChannelIndex(scopeGraph.getGraphType());
                    if (listIndex != -1) {
                        GraphCoordInfo gci = graphInfos.get(listIndex);
                        gci.setGraphLimitValue(0,0,FFTMaxMin);
                    }

                    long coorStartTime = coordinate_X_info.getMinShowCoorX();
                    long coorEndTime = coordinate_X_info.getMaxShowCoorX();
                    if (scopeGraph != null) {
                        scopeGraph.setLastYValue(FFTMaxMin[1],FFTMaxMin[0],true);
                        scopeGraph.setLastXValue(coorStartTime, coorEndTime);
                    }
                    setYCoordinate(scopeGraph.getGraphType(), 100, true, FFTMaxMin);
                }
                // In spectrum view X and Y are copied only when there are more than three X
                // points; otherwise both stay null. In time view the result's data array is passed
                // as is.
                if(usbScopeMathData!=null){
					float[] floatData = null;
					float[] floatDataX = null;
                    if (ScopeConfig.viewModel == 1) {
                        float[] dataX = usbScopeMathData.getDataX();
                        float[] tempdataY = usbScopeMathData.getData();
                        if (dataX != null&&dataX.length>3) {
                            floatDataX = new float[dataX.length];
                            System.arraycopy(dataX,0,floatDataX,0,dataX.length);
                            floatData = new float[dataX.length];
                            System.arraycopy(tempdataY,0,floatData,0,dataX.length);
                        }
                    } else {
						floatData = usbScopeMathData.getData();
                    }
                    setMathCallBackType(scopeGraph, floatDataX, floatData, readMode, true, 0, (short)0,usbScopeMathData.getTotal());
                }
            }
        }
    }
	
	public ArrayList<ScopeGraph> getGraphList() {
		return listGraph;
	}
	
	/**
	 * Returns Float.MIN_VALUE, the smallest positive float rather than the most negative one, when
	 * no trace shows the type.
	 */
	public float getAbsMaxValue(ScopeConstant.GraphType graphType){
		for(int i = 0; i < listGraph.size(); i++){
			if(listGraph.get(i).isExistGraph(graphType)){
				return listGraph.get(i).getRealityAbsMaxValue();
			}
		}
		// Sentinel for a missing type; getMaxValue below uses the same value.
		return Float.MIN_VALUE;
	}

	public float getMaxValue(ScopeConstant.GraphType graphType) {
		for(int i = 0; i < listGraph.size(); i++){
			if(listGraph.get(i).isExistGraph(graphType)){
				return listGraph.get(i).getMaxValue();
			}
		}
		return Float.MIN_VALUE;
	}
	
	public float getMinValue(ScopeConstant.GraphType graphType) {
		for(int i = 0; i < listGraph.size(); i++){
			if(listGraph.get(i).isExistGraph(graphType)){
				return listGraph.get(i).getMinValue();
			}
		}
		// Float.MAX_VALUE is the sentinel when no trace shows the type.
		return Float.MAX_VALUE;
	}

    /**
     * Scans the whole array for its max and min through MeasureMents.
     */
    public float[] getMaxAndMinValue(float[] data) {
        return MeasureMents.getMaxOrMinValue(data, 0, data.length, null);
    }
	 	
	/**
	 * Picks the operation from the first type the trace shows. An inversion needs only its own
	 * channel; the binary operations need both A and B data, and otherwise nothing is drawn. All
	 * calls use source type 1 with sampling off.
	 */
	public void setMathCalGraphDataFromContinuous(ScopeGraph scopeGraph,float[] dataA,float[] dataB,float aZoomLevel,float bZoomLevel) {
		if (scopeGraph.isExistGraph(ScopeConstant.GraphType.GRAPH_ID_TURNOVER_A)) {
			if (dataA != null) {
				scopeGraph.turnOverGraph(dataA,1,false,0,aZoomLevel,(short)0);
			}
		} else if (scopeGraph.isExistGraph(ScopeConstant.GraphType.GRAPH_ID_TURNOVER_B)) {
			if (dataB != null) {
				scopeGraph.turnOverGraph(dataB,1,false,0,bZoomLevel,(short)0);
			}
		} else if (scopeGraph.isExistGraph(ScopeConstant.GraphType.GRAPH_ID_A_ADD_B)) {
			if (dataA != null && dataB != null) {
				scopeGraph.graphAdd(dataA, dataB,1,false,0,aZoomLevel,bZoomLevel,(short)0);
			}
		}else if (scopeGraph.isExistGraph(ScopeConstant.GraphType.GRAPH_ID_A_SUB_B)) {
			if (dataA != null && dataB != null) {
				scopeGraph.graphSubtract(dataA, dataB,1,false,0,aZoomLevel,bZoomLevel,(short)0);
			}
		}else if (scopeGraph.isExistGraph(ScopeConstant.GraphType.GRAPH_ID_A_MULTIPLY_B)) {
			if (dataA != null && dataB != null) {
				scopeGraph.graphAMultiplyB(dataA, dataB,1,false,0,aZoomLevel,bZoomLevel,(short)0);
			}
		}else if (scopeGraph.isExistGraph(ScopeConstant.GraphType.GRAPH_ID_A_DIVIDE_B)) {
			if (dataA != null && dataB != null) {
				scopeGraph.graphADivideB(dataA, dataB,1,false,0,aZoomLevel,bZoomLevel,(short)0);
			}
		}
	}
    //给到算法库返回数据的类型
    public void setMathCallBackType(ScopeGraph scopeGraph, float[] floatMathDataX, float[] floatMathData, int dataFromType, boolean isNoSample, int everyPageValidCount, short dataPxWidth,int total){
        scopeGraph.graphMathCallBackType(floatMathDataX,floatMathData,dataFromType,isNoSample, everyPageValidCount,dataPxWidth,total);
	}


	public void setMathCalGraphDataFromReadModelNormalSample(ScopeGraph scopeGraph,
			float[] dataA,float[] dataB,int dataFromType,boolean isNoSample, int everyPageValidCount
            ,float aZoomLevel,float bZoomLevel,short dataPxWidth) {
		// Same dispatch as the continuous version but with the caller's source type, sampling
		// flag, page count and pixel width.
		if (scopeGraph.isExistGraph(ScopeConstant.GraphType.GRAPH_ID_TURNOVER_A)) {
			if (dataA != null) {
				scopeGraph.turnOverGraph(dataA,dataFromType,isNoSample,everyPageValidCount,aZoomLevel,dataPxWidth);
			}
		} else if (scopeGraph.isExistGraph(ScopeConstant.GraphType.GRAPH_ID_TURNOVER_B)) {
			if (dataB != null) {
				scopeGraph.turnOverGraph(dataB,dataFromType,isNoSample,everyPageValidCount,bZoomLevel,dataPxWidth);
			}
		} else if (scopeGraph.isExistGraph(ScopeConstant.GraphType.GRAPH_ID_A_ADD_B) || scopeGraph.isExistGraph(ScopeConstant.GraphType.GRAPH_ID_A_POW_B) ||
				scopeGraph.isExistGraph(ScopeConstant.GraphType.GRAPH_ID_Sqrt) ||
				scopeGraph.isExistGraph(ScopeConstant.GraphType.GRAPH_ID_Abs) ||
				scopeGraph.isExistGraph(ScopeConstant.GraphType.GRAPH_ID_A_Sin) ||
				scopeGraph.isExistGraph(ScopeConstant.GraphType.GRAPH_ID_A_Cos) ||
				scopeGraph.isExistGraph(ScopeConstant.GraphType.GRAPH_ID_A_Tan)) {
			// Add, power, square root, abs, sin, cos and tan all go through graphAdd with both
			// channels present.
			if (dataA != null && dataB != null) {
				scopeGraph.graphAdd(dataA, dataB,dataFromType,isNoSample,everyPageValidCount,aZoomLevel,bZoomLevel,dataPxWidth);
			}
		}
		else if (scopeGraph.isExistGraph(ScopeConstant.GraphType.GRAPH_ID_A_SUB_B)) {
			if (dataA != null && dataB != null) {
				scopeGraph.graphSubtract(dataA, dataB,dataFromType,isNoSample,everyPageValidCount,aZoomLevel,bZoomLevel,dataPxWidth);
			}
		}else if (scopeGraph.isExistGraph(ScopeConstant.GraphType.GRAPH_ID_A_MULTIPLY_B)) {
			if (dataA != null && dataB != null) {
				scopeGraph.graphAMultiplyB(dataA, dataB,dataFromType,isNoSample,everyPageValidCount,aZoomLevel,bZoomLevel,dataPxWidth);
			}
		}else if (scopeGraph.isExistGraph(ScopeConstant.GraphType.GRAPH_ID_A_DIVIDE_B)) {
			if (dataA != null && dataB != null) {
				scopeGraph.graphADivideB(dataA, dataB,dataFromType,isNoSample,everyPageValidCount,aZoomLevel,bZoomLevel,dataPxWidth);
			}
		}else if (scopeGraph.isExistGraph(ScopeConstant.GraphType.GRAPH_ID_A_POW_B) && dataA != null && dataB != null) {
			scopeGraph.graphAMultiplyB(dataA, dataB,dataFromType,isNoSample,everyPageValidCount,aZoomLevel,bZoomLevel,dataPxWidth);
		}
	}

	//判断当前图线时候有AB两个通道被打开
	public boolean isOpenOfAB(){
		// Counts traces showing A or B. Because addGraph allows one trace per type, a count of two
		// means both channels are open.
		int openCount = 0;
		for(int i = 0; i < listGraph.size(); i++){
			if(listGraph.get(i).isExistGraph(ScopeConstant.GraphType.GRAPH_ID_CHANNEL_A) ||
					listGraph.get(i).isExistGraph(ScopeConstant.GraphType.GRAPH_ID_CHANNEL_B)){
				openCount++;
			}
		}
		return openCount == 2 ;
	}
	
	/**
	 * Returns the raw data of the first trace showing the type that has an inner graph, or null.
	 */
	public float[] getChannelGraphData(ScopeConstant.GraphType graphType){
		for(int i = 0,size = listGraph.size(); i < size; i++){
			if(listGraph.get(i).isExistGraph(graphType) && listGraph.get(i).getGraph() != null){
				return listGraph.get(i).getGraph().getGraphData();
			}
		}
		return null;
	}

	/**
	 * One list is reused and refilled on every call, so a result from an earlier call changes when
	 * the method is called again.
	 */
	private List<ScopeGraph> mathListGraph;
	public List<ScopeGraph> getMathChannelGraph(){
		// Any trace that shows none of channels A to D is treated as a math trace.
		if(mathListGraph == null){
			mathListGraph = new ArrayList<ScopeGraph>();
		}else{
			mathListGraph.clear();
		}
		ScopeGraph scopeGraph;
		for(int i = 0,size = listGraph.size(); i < size; i++){
			scopeGraph = listGraph.get(i);
			if(!scopeGraph.isExistGraph(ScopeConstant.GraphType.GRAPH_ID_CHANNEL_A) 
					&& !scopeGraph.isExistGraph(ScopeConstant.GraphType.GRAPH_ID_CHANNEL_B)
					&& !scopeGraph.isExistGraph(ScopeConstant.GraphType.GRAPH_ID_CHANNEL_C)
					&& !scopeGraph.isExistGraph(ScopeConstant.GraphType.GRAPH_ID_CHANNEL_D)){
				mathListGraph.add(scopeGraph);
			}
		}
		return mathListGraph;
	}


	//连续模式 set放值
	public void setContinuousModeGraphData(int index, float[] graphDatas) {
		// Only the upper bound is checked. The data count is fixed at 2060.
		if (index < listGraph.size()) {
			listGraph.get(index).setGraphDataFromContinuous(graphDatas, 2060);//第二个参数我写死确定数据量
		}
	}

	/**
	 * clear all the graph
	 */
	public void clearAllGraph(boolean clearReferenceData) {

		// The reference trace keeps its data unless clearReferenceData is true; every other trace
		// is cleared.
		synchronized (graphObj) {
            int size =listGraph.size();
            ScopeGraph sg;
			for (int i = 0; i < size; i++) {
				sg = listGraph.get(i);
                if(sg.getGraphType() == ScopeConstant.GraphType.GRAPH_ID_REFERENCE_DATA){
                	if(clearReferenceData) sg.clearGraph();
                }else{
                	sg.clearGraph();
                }
			}

		}
	}
	
	/**
	 * @param graphType
	 */
	public void removeGraph(ScopeConstant.GraphType graphType){
		// Removes the trace view, both parallel list entries at the same index and the type's Y
		// label under graphObj. Any decoder overlay for the type is removed afterwards, even when
		// there was no trace.
		ScopeGraph scopeGraph=null;
		int size;
		int cIndex;
        LogTool.LogNotFor("Coordinates", "sendMathChannelDataremoveGraph");
		synchronized(graphObj) {
			int listIndex = getGraphIndex(graphType);
			if(listIndex!=-1){
				size = graphGroup.getChildCount(); 
				cIndex = -1;
				// The scan starts at child 1 because child 0 is mScopeViewCoor.
				for(int i=1;i<size;i++){
					View v = graphGroup.getChildAt(i);
					if(v instanceof ScopeGraph){
						scopeGraph = (ScopeGraph)v;
						if(scopeGraph.isExistGraph(graphType)){
							cIndex = i;
							break;
						}
					}
				}
				// The same list index is removed from both lists so that listGraph and graphInfos
				// stay paired.
				graphGroup.removeViewAt(cIndex);				
				listGraph.remove(listIndex);
				graphInfos.remove(listIndex);
				removeYCoordinate(graphType);
				
			}
		}
		//关闭当前的解码
		removeDecoderGraph(graphType);
	}

	
	/**
	 * 在X坐标变动的时候调用
	 * @param isChangeXCoordNum:x坐标的个数变化了
	 */
	private boolean drawCoordinate(boolean isChangeXCoordNum){
		// The surface returns true when it redrew; coordinatesChange only resizes the X model in
		// that case.
		return surfaceCoor.drawCoordinate(isChangeXCoordNum);
	}

	/**
	 * Synchronized on this instance; it passes the X model's current label values to the surface.
	 */
	private synchronized void drawX() {
		surfaceCoor.drawX(coordinate_X_info.getAllXShowCoor());
	}

	/**
	 * Fills the Y label for the trace's type with the shown limits and probe info, chosen from the
	 * math, reference or live channel source. A color or image of -1 keeps the current one, and
	 * the label is always made visible.
	 */
	private void setYCoordinateValue(GraphCoordInfo gci, int color, int resZeroImg,boolean isChangeDiv){
		int index = -1;
		int count = yCoordViewGroup.getChildCount(); 

		for(int i=0;i<count;i++){
			YCoordinate yd = (YCoordinate)yCoordViewGroup.getChildAt(i);
			if(yd.hasGraphType(gci.getGraphType())){
				index = i;
				break;
			}
		}
				
		if(index>=0 && index < yCoordViewGroup.getChildCount()){			
			YCoordinate yd = (YCoordinate)yCoordViewGroup.getChildAt(index);
			int channelId = yd.getGraphType().getChannelIndex();
			ProbeInfo probeInfo;
			// The probe source matches the one changeGraphSelect uses, so the label and the ruler
			// show the same units.
			if(gci.getGraphType().isMathChannel()){
				probeInfo =	ScopeManager.getInstance().getMathChannel(channelId).getProbeInfo();	
			}
			else{
				if(gci.getGraphType() == ScopeConstant.GraphType.GRAPH_ID_REFERENCE_DATA){
					probeInfo = ReferenceDataReviewManager.getInstance().getChannelInfo().getProbeInfo();
				}else{
					probeInfo =	ScopeManager.getInstance().getChannelInfo(channelId).getProbeInfo();
				}
			}
			
			// Errors from the label update are swallowed, and the color and visibility are still
			// applied.
			try {				
				yd.setMinMaxMidValue(gci.getMaxShowCoorY(), gci.getMinShowCoorY(),probeInfo,gci.getGraphType().getChannelName(),isChangeDiv);
			} catch (Exception e) {
			}
			
			if(color != -1){
				yd.initSelectColor(color);
			}
			if(resZeroImg!=-1){
				yd.setResZeroImage(resZeroImg);
			}		
			
			// set the label visible
			yd.setVisibility(VISIBLE);			
		}
	}

    /**
     * Returns 0 when no label shows the type. setYCoordinate treats 0 as "keep the default
     * limits".
     */
    public float getZeroY(GraphCoordInfo gci) {
        float zeroY = 0;
        int count = yCoordViewGroup.getChildCount();
        YCoordinate yd = null;

        // yd is reset to null after each miss, so it is non-null after the loop only on a match.
        // getMiddleValue and getYCoordnateY use the same pattern.
        for (int i = 0; i < count; i++) {
            yd = (YCoordinate) yCoordViewGroup.getChildAt(i);
            if (yd.hasGraphType(gci.getGraphType())) {
                break;
            }
            yd = null;
        }

        if (yd != null) {
            zeroY = yd.getZeroY();
        }
        return zeroY;
    }
    
    public float getMiddleValue(GraphCoordInfo gci) {
    	float zeroY = 0;
        int count = yCoordViewGroup.getChildCount();
        YCoordinate yd = null;

        for (int i = 0; i < count; i++) {
            yd = (YCoordinate) yCoordViewGroup.getChildAt(i);
            if (yd.hasGraphType(gci.getGraphType())) {
                break;
            }
            yd = null;
        }
        
        if (yd != null) {
            zeroY = yd.getMiddleValue();
        }
        return zeroY;
    }
    
    /**
     * Label height in pixels, or 0 when the type has no label.
     */
    public int getYCoordnateY(GraphCoordInfo gci) {
   	 	int height = 0;
        int count = yCoordViewGroup.getChildCount();
        YCoordinate yd = null;

        for (int i = 0; i < count; i++) {
            yd = (YCoordinate) yCoordViewGroup.getChildAt(i);
            if (yd.hasGraphType(gci.getGraphType())) {
                break;
            }
            yd = null;
        }
        if (yd != null) {
    	   height = yd.getYHeight();
        }
       return height;
    }

	/**
	 * 包含添加已有的通道进行更新，添加新的y通道填值并显示
	 * @param gci 最小的数，最大的数，该通道图形的数值个数
	 * @param color
	 * @param resZeroImg
	 */
	private void addYCoordinate(GraphCoordInfo gci, int color, int resZeroImg) {
		// The label row ends with four fixed labels for channels A to D; labels for other types
		// are inserted before them, at index 0. Nothing happens when the row holds fewer than 4 or
		// more than 8 children, which allows at most four extra labels.
		int count = yCoordViewGroup.getChildCount();
		if(count<4 || count >8){
			return;
		}

		// A channel index of -1 or 4 and up marks a type without a fixed label, such as a math or
		// reference trace.
		int staticIndex = gci.getGraphType().getChannelIndex();
		if(staticIndex == -1 || staticIndex >= 4){
			boolean needAddNewYCoor = true;
			// Only the first four positions need checking, since inserted labels push the fixed
			// ones to the end.
			for(int i=4;i<count;i++){
				YCoordinate yd = (YCoordinate)yCoordViewGroup.getChildAt(i);
				if(yd.hasGraphType(gci.getGraphType())){
					needAddNewYCoor = false;
					break;
				}
			}
			
			if(needAddNewYCoor){
				YCoordinate yd = new YCoordinate(context);
				yd.setGraphType(gci.getGraphType());
				yd.setYCoordinateSelectedListener(new YCoordinateSelectedListener() {
					
					@Override
					public void selectedCoordinate(ScopeConstant.GraphType graphType,boolean ifBefore) {
						
						// Tapping an inserted label selects only in time view. With ifBefore set
						// it selects the visible label just to its left, or itself when it is
						// leftmost. Selecting the same type twice deselects it.
						if(ScopeConfig.viewModel == 0){
							if(ifBefore){
								List<YCoordinate> ycList = new ArrayList<YCoordinate>();
					    		ScopeConstant.GraphType g = null;
								for(int i=0;i<yCoordViewGroup.getChildCount();i++){
									if(yCoordViewGroup.getChildAt(i).getVisibility() == View.VISIBLE){
										ycList.add((YCoordinate)yCoordViewGroup.getChildAt(i));
									}
								}
								for(int j=0;j<ycList.size();j++){
									if(ycList.get(j).getGraphType() == graphType && j!=0){
										g = ycList.get(j-1).getGraphType();
										break;
									}
								}
								if(g==null){
									
									setSelectedChannel(graphType);
									return;
								}
								setSelectedChannel(g);
							}else{
								setSelectedChannel(graphType);
							}
						}
					}
				});
		    	LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
		    			LinearLayout.LayoutParams.WRAP_CONTENT,
		    			LinearLayout.LayoutParams.MATCH_PARENT) ;
		    	lp.setMargins(yCoordMarginLeft, 0, 0, 0);
				// Insertion at index 0 places the newest extra label leftmost and moves the fixed
				// labels one position right.
				yCoordViewGroup.addView(yd,0,lp);
			}
		}
		else{
			 // A fixed label sits at its channel index plus the number of inserted labels. With
			 // two inserted labels, channel C (index 2) is child 4.
			 int dynamicCount = count -4;
			 YCoordinate yd = (YCoordinate)yCoordViewGroup.getChildAt(staticIndex + dynamicCount);
			 yd.setYCoordinateSelectedListener(new YCoordinateSelectedListener() {
				
				@Override
                public void selectedCoordinate(ScopeConstant.GraphType graphType,boolean ifBefore) {
					// With ifBefore set, the left neighbour of a fixed label is chosen among
					// visible fixed labels first; the leftmost visible fixed label hands selection
					// to the visible label just before the fixed block.
					if(ifBefore){
						// before selected 
						List<YCoordinate> ydList = new ArrayList<YCoordinate>();
			    		// ydList holds the visible labels among the last four (the fixed ones);
			    		// ycListall holds every visible label.
			    		List<YCoordinate> ycListall = new ArrayList<YCoordinate>();
			    		ScopeConstant.GraphType g = null;
						for(int i=yCoordViewGroup.getChildCount() - 4;i<=yCoordViewGroup.getChildCount() - 1;i++){
							if(yCoordViewGroup.getChildAt(i).getVisibility() == View.VISIBLE)
							ydList.add((YCoordinate)yCoordViewGroup.getChildAt(i)); 
						}
						for(int j=0;j<yCoordViewGroup.getChildCount();j++){
							if(yCoordViewGroup.getChildAt(j).getVisibility() == View.VISIBLE)
							ycListall.add((YCoordinate)yCoordViewGroup.getChildAt(j)); 
						}
						
						// When only fixed labels are visible, the left neighbour is picked, or the
						// label itself when it is leftmost.
						if(ydList.size() == ycListall.size()){
							YCoordinate ycBefor = null;
							
				    		for(int j=0;j<ydList.size();j++){
				    			if(ydList.get(j).getGraphType() == graphType && j!=0){
				    				ycBefor = ydList.get(j-1);
				    				g = ycBefor.getGraphType();
				    				break;
				    			}
				    		}
				    		if(g==null){
				    			setSelectedChannel(graphType);
				    			return;
				    		}
							setSelectedChannel(g);
							return;
						}
						
						// When the tapped label is not the leftmost visible fixed one, its left
						// neighbour among the visible fixed labels is selected.
						YCoordinate yLeft = ydList.get(0);
						if(yLeft.getGraphType() != graphType){
							g = null;
							for(int i=1;i<ydList.size();i++){
								if(ydList.get(i).getGraphType() == graphType){
									g = ydList.get(i-1).getGraphType();
									break;
								}
							}
							setSelectedChannel(g);
							return;
						}
						
					    // The leftmost fixed label hands selection to the last visible label
					    // before the fixed block. With visible labels [M1, M2, A, B] and fixed [A,
					    // B], the index is 4-2-1=1, which is M2.
					    YCoordinate yRight= ycListall.get((ycListall.size() - ydList.size() -1));
				   		setSelectedChannel(yRight.getGraphType());
					}else{
						setSelectedChannel(graphType);
					}
					
				}
			});
			
			yd.setGraphType(gci.getGraphType());
			yd.setVisibility(VISIBLE);
		}
		
		setYCoordinateValue(gci, color, resZeroImg,true);
	}
	
	/**
	 * 取消选择电压
	 */
	public void cancelSelected(){
		// Clears every label's selection, then runs the no-selection path that releases the ruler
		// and vertical gestures.
		for(int i=0;i<yCoordViewGroup.getChildCount();i++){
			YCoordinate yc = (YCoordinate)yCoordViewGroup.getChildAt(i);
			yc.setSelectStatus(false);
		}
		changeGraphSelect(false, ScopeConstant.GraphType.NULL);
	}

    /**
     * 颜色选中、换图线颜色，mY暂定针对一个通道
     */
    private void setSelectedChannel(ScopeConstant.GraphType graphType) {
        // Toggles the label and the trace of the type and deselects every other one. A second tap
        // on the same type therefore clears the selection.
        boolean hasSelect = false;
        int i;
        YCoordinate yc;
        for ( i = 0; i < yCoordViewGroup.getChildCount(); i++) {
            yc = (YCoordinate) yCoordViewGroup.getChildAt(i);
            // hasSelect ends as the toggled state of the matching label and decides which branch
            // changeGraphSelect takes.
            if (yc.equalGraphType(graphType)) {
                yc.setSelectStatus(!yc.hasSelected());
                hasSelect = yc.hasSelected();
            } else {
                yc.setSelectStatus(false);
            }
        }

        View v;
        ScopeGraph sg;
        // Starts at child 1 to skip the grid view at child 0.
        for ( i = 1; i < graphGroup.getChildCount(); i++) {
            v = graphGroup.getChildAt(i);
            if (v instanceof ScopeGraph) {
                sg = (ScopeGraph) v;
                if (sg.isExistGraph(graphType)) {
                    sg.setGraphSelected(!sg.getGraphSelectedStatus());
                } else {
                    sg.setGraphSelected(false);
                }
            }
        }
        changeGraphSelect(hasSelect, graphType);
    }

    /**
     * 内部通知当前选中标志
     */
    private void changeGraphSelect(boolean hasSelect, ScopeConstant.GraphType selectGraphType) {
        // On selection the ruler gets the trace's probe and shown limits, and vertical move and
        // zoom are enabled. If the type has no coordinate entry, curSelectType is still set but
        // the ruler and gestures are left unchanged.
        if (hasSelect) {
            curSelectType = selectGraphType;
            int listIndex = getListIndexFromChannelIndex(curSelectType);
            if (listIndex != -1) {
                GraphCoordInfo gci = graphInfos.get(listIndex);
                ProbeInfo probeInfo;
                int channelId = selectGraphType.getChannelIndex();
                if (gci.getGraphType().isMathChannel()) {
                    probeInfo =	ScopeManager.getInstance().getMathChannel(channelId).getProbeInfo();	
                } else {
                	if (gci.getGraphType() == ScopeConstant.GraphType.GRAPH_ID_REFERENCE_DATA) {
						probeInfo = ReferenceDataReviewManager.getInstance().getChannelInfo().getProbeInfo();
					}else{
						probeInfo = ScopeManager.getInstance().getChannelInfo(channelId).getProbeInfo();
					}
                }
                // The ruler takes the limits as max first, then min.
                mYRodmanView.selectChannel(probeInfo, gci.getMaxShowCoorY(),gci.getMinShowCoorY());
                mScopeViewCoor.setMoveZoomVertical(true);
            }
        } else {
            curSelectType = ScopeConstant.GraphType.NULL;
            mYRodmanView.cancleSelectChannel();
            mScopeViewCoor.setMoveZoomVertical(false);
        }
    }
	
	private void removeYCoordinate(ScopeConstant.GraphType graphType) {		
		// An extra label is removed from the row; a fixed A to D label is only hidden, so the
		// fixed block keeps four children.
		int staticIndex = graphType.getChannelIndex();
		int count = yCoordViewGroup.getChildCount(); 
		if(count<4 || count >8){
			return;
		}
				
		if(staticIndex == -1 || staticIndex >= 4){
			int existIndex = -1;
			for(int i=0;i<count;i++){
				YCoordinate yd = (YCoordinate)yCoordViewGroup.getChildAt(i);
				if(yd.hasGraphType(graphType)){
					existIndex = i;
					break;
				}
			}
			
			if(existIndex != -1){
				yCoordViewGroup.removeViewAt(existIndex);
			}
		}
		else{
			// Uses the same position rule as addYCoordinate: channel index plus the number of
			// inserted labels.
			int dynamicCount = count -4;		
			YCoordinate yd = (YCoordinate)yCoordViewGroup.getChildAt(staticIndex + dynamicCount);
			yd.setVisibility(GONE);
		}
	}

	public synchronized void coordinatesChange(boolean isChangeXCoordNum){
		// When the surface redraws, the X model takes the plot's new pixel width. The listener
		// gets type 4 only when that width differs from the stored one, for example 0 to 1200 on
		// the first layout.
		int preCoordinateWidth = xCoordinateWidth;
		if(drawCoordinate(isChangeXCoordNum)){
			coordinate_X_info.changeCoordWidth(mScopeViewCoor.getWidth());
			drawX();
			xCoordinateWidth = mScopeViewCoor.getWidth();
		}
		// On a call where the surface did not redraw, the width is unchanged and nothing is
		// reported.
		if(preCoordinateWidth!=xCoordinateWidth){
			long min = getShowXMinTime();
			long max = getShowXMaxTime();
			if(scopeSampleConfigChangeListener != null){
				int type = 4;
				scopeSampleConfigChangeListener.scopeSampleConfigChange(min, max, xCoordinateWidth,type);
			}
		}
	}
	
	/**
	 * 滑动移动X坐标
	 * 设置新的最小值并重绘
	 * @param movex
	 */
	@Override
	public void moveXGraph(float movex) {
		// Only runs with traces present, a non-zero drag and a listener that currently allows X
		// movement. The visible range is compared before and after, so listeners fire only on an
		// actual shift.
		if (listGraph.size() > 0 && movex != 0 && moveListener != null && moveListener.enableMoveXCoordinate()) {
			long preMin = getShowXMinTime();
			long preMax = getShowXMaxTime();
			LogTool.LogNotFor("Coordinates", "moveXGraph max min="+preMax+"//"+preMin);
			boolean isOverMax = false;
			long maxTime = coordinate_X_info.getMaxReallyCoorX();                   //X轴最大时间
            if(ScopeConfig.viewModel == 1){
				LogTool.LogNotFor("Coordinates", "moveXGraph2 max min="+getShowXMaxTime()+"//"+maxTime);
                // In spectrum view the overshoot test uses a tenth of the real maximum; with a
                // maximum of 1000 the view counts as past the end once the shown maximum exceeds
                // 100.
                if(getShowXMaxTime() > (maxTime/10)){
                    isOverMax = true;
                }
            }else{
				LogTool.LogNotFor("Coordinates", "moveXGraph3 max max10="+getShowXMaxTime()+"//"+maxTime);
                if(getShowXMaxTime()>maxTime){
                    isOverMax = true;
                }
            }
			// The X labels are redrawn only when the model reports a move.
			if(coordinate_X_info.moveBaseX(movex,isOverMax)){
				drawX();//底部X刻度坐标值变化
			}
			if( preMin != getShowXMinTime() || preMax != getShowXMaxTime() ){	
				long min = getShowXMinTime();
				long max = getShowXMaxTime();
				// Listeners, the ruler and the trigger view get the maximum clamped to the real
				// data end, while the X model keeps its own value.
				if(max>maxTime){
					max = maxTime;
				}
				if(scopeSampleConfigChangeListener != null){
					int type = 1;
					scopeSampleConfigChangeListener.scopeSampleConfigChange(min, max, xCoordinateWidth,type);
				}
				if(maxMinShowTimeChangeListener!=null){
					maxMinShowTimeChangeListener.maxMinShowTimeChange(min, max, coordinate_X_info.getAllDataTime());
				}
				//触发时间的变化
                mYRodmanView.setMaxMinTime(max, min, false);
				triggerTouchView.setMaxMinTime(max, min, false);
			}
		}
	}
	/**
	 * 滑动移动Y坐标
	 * 设置新的最小值并重绘
	 * @param movey
	 */
	@Override
	public boolean moveYGraph(float movey){
        // Returns false only for no traces or a zero move. Every other case returns true, even
        // when nothing moved, so the caller always treats the gesture as handled.
        Log.i("JWW","moveYGraph: "+movey);
		if(listGraph.size() <= 0 || movey == 0){
			return false;
		}

        int listIndex = getListIndexFromChannelIndex(curSelectType);
		if(listIndex!=-1){
			GraphCoordInfo gci = graphInfos.get(listIndex);
			float maxY = gci.getYLimitValue();
			// Stops upward moves once the shown minimum passes the limit and downward moves once
			// the shown maximum falls below its negative. With a limit of 5, moving up stops when
			// the minimum exceeds 5.
			if((movey>0) && (gci.getMinShowCoorY() > maxY)){
				return true;
			}
			else if((movey<0) && (gci.getMaxShowCoorY() < (-maxY))){
				return true;
			}

			// The plot height is filled in on the first move if it was 0 when the trace was added.
			if(gci.getCoordHeight() == 0){
				gci.setCoordHeight(getHeight());	
			}
			gci.moveBaseCoorY(movey);
			LogTool.LogNotFor("Coordinates", "moveYGraph=="+movey);

			ScopeGraph sg = listGraph.get(listIndex);
			sg.setLastYValue(gci.getMinShowCoorY(), gci.getMaxShowCoorY(),true);
			LogTool.LogNotFor("Coordinates", "moveYGraph2=="+gci.getMaxShowCoorY()+"//min="+gci.getMinShowCoorY());
			mYRodmanView.setMaxMinVoltage(gci.getMaxShowCoorY(), gci.getMinShowCoorY(), false);
			setYCoordinateValue(gci, -1, -1,true);

			if(isTriggerOpen && curSelectType == triggerType) {
                triggerTouchView.calculateY(gci.getMaxShowCoorY(), gci.getMinShowCoorY());
            }

			//移动的时候设置串口解码
			moveYForSerialGraph(gci.getMinShowCoorY(), gci.getMaxShowCoorY());
			// After a move the trace, ruler, label, trigger marker and the selected channel's
			// decoder overlay all take the new limits.
			return true;
		}
		else{
			return true;
		}
	}

    public void setYCoordinate(ScopeConstant.GraphType graphType, float value, boolean isChangeDiv, float... FFTMaxMin) {
		// Recomputes the Y limits of one trace from its current probe range and pushes them to the
		// trace, its stored limits, the ruler and its label. The value argument is only logged.
		int listIndex = getListIndexFromChannelIndex(graphType);
		if (listIndex != -1) {
			GraphCoordInfo gci = graphInfos.get(listIndex);
			ScopeGraph sg = listGraph.get(listIndex);

			float maxValue = 1;
			float minValue = -1;
			float valueMaxProbeInfoValue = 1;
			float valueMinProbeInfoValue = -1;
			if (!graphType.isMathChannel()) {
				ProbeInfo probeInfo = ScopeManager.getInstance().getChannelInfo(graphType.getChannelIndex()).getProbeInfo();
				SignalInfo signalInfo = ScopeManager.getInstance().getChannelInfo(graphType.getChannelIndex());
				int index = signalInfo.getValueIndex();
				// A range index past the probe table falls back to entry 1.
				if (signalInfo.getValueIndex() >= probeInfo.getProbeRangeInfos().size()) {
					index = 1;
				}
				ProbeRangeInfo probeRangeInfo = probeInfo.getProbeRangeInfos()
						.get(index);
				valueMaxProbeInfoValue = probeRangeInfo.getValueMaxNoUnit();
				valueMinProbeInfoValue = probeRangeInfo.getValueMinNoUnit();
				
				// Mode 1 lifts the lower limit by the upper one (-5..5 becomes 0..5) unless the
				// last frame asked for a Y reset.
				if (signalInfo.getModel() == 1 && !isResetY) {
					maxValue = valueMaxProbeInfoValue;
					minValue = valueMinProbeInfoValue+valueMaxProbeInfoValue;
				}else {
					maxValue = valueMaxProbeInfoValue;
					minValue = valueMinProbeInfoValue;
				}

				if(valueMinProbeInfoValue<0 && (signalInfo.getModel() == 1)){
				}
			}else{
				ProbeInfo probeInfo = ScopeManager.getInstance().getMathChannel(graphType.getChannelIndex()).getProbeInfo();
				if(probeInfo!=null){
					maxValue = probeInfo.getCruMathValueMax();
					minValue = probeInfo.getCruMathValueMin();
				}
			}	
			// Without a div change, a moved label keeps its zero at the same pixel: max =
			// span/height*zeroY and min = max - span. A 10 V span, a 400 px label and zeroY 100
			// give 2.5 and -7.5.
			if (isChangeDiv == false) {
				float zeroY = getZeroY(gci);
				float middleValue = getMiddleValue(gci);
				int height = 0;
				if (zeroY != 0  && gci.isHavemove()) {
					if (middleValue != 0) {
						height = getYCoordnateY(gci);
						maxValue = ((valueMaxProbeInfoValue - valueMinProbeInfoValue)/height)*zeroY;
						minValue = maxValue - (valueMaxProbeInfoValue - valueMinProbeInfoValue);
					}
				}
				LogTool.LogNotFor("YCoordinate", "changeDiv11 height==" + height + "/maxValue=" + maxValue+"value="+value);
			}
			// In spectrum view at least two extra values override everything above, with index 0
			// as the max and index 1 as the min.
			if(ScopeConfig.viewModel == 1){
				if (FFTMaxMin != null && FFTMaxMin.length > 1){
					maxValue = FFTMaxMin[0];
					minValue = FFTMaxMin[1];
				}
			}
            // The trace takes the limits as min then max; the stored info and the ruler take max
            // then min.
            sg.setLastYValue(minValue, maxValue,true);
			gci.setGraphLimitValue(maxValue, minValue, FFTMaxMin);

			mYRodmanView.setMaxMinVoltage(maxValue, minValue, true);
			setYCoordinateValue(gci, -1, -1,isChangeDiv);

			// In time view, with the trigger on this channel, the marker is rescaled, and any
			// threshold or end level outside the new limits is clamped into them.
			if (isTriggerOpen && graphType == triggerType && ScopeConfig.viewModel == 0) {
				triggerTouchView.setVoltageMaxMin(maxValue, minValue);

				//边界值
				float thresholdValue = ScopeManager.getInstance().getTriggerInfo().getfThresholdValue();
				// The clamp is stored even without a move listener; only the marker recalculation
				// and the command to the device need the listener.
				if (thresholdValue > maxValue) {
					ScopeManager.getInstance().getTriggerInfo().setfThresholdValue(maxValue);
					if (moveListener != null) {
						triggerTouchView.calculateY(maxValue, minValue);
						moveListener.triggerVoltageChange();
					}
				}
				if (thresholdValue < minValue) {
					ScopeManager.getInstance().getTriggerInfo().setfThresholdValue(minValue);
					if (moveListener != null) {
						triggerTouchView.calculateY(maxValue, minValue);
						moveListener.triggerVoltageChange();
					}
				}

				// The end level gets the same clamping as the threshold.
				float endValue = ScopeManager.getInstance().getTriggerInfo().getfEndValue();
				if (endValue > maxValue) {
					ScopeManager.getInstance().getTriggerInfo().setfEndValue(maxValue);
					if (moveListener != null) {
						triggerTouchView.calculateY(maxValue, minValue);
						moveListener.triggerVoltageChange();
					}
				}
				if (endValue < minValue) {
					ScopeManager.getInstance().getTriggerInfo().setfEndValue(minValue);
					if (moveListener != null) {
						triggerTouchView.calculateY(maxValue, minValue);
						moveListener.triggerVoltageChange();
					}
				}

			}
		}
	}

	public void setYCoordinate_2(ScopeConstant.GraphType graphType, float value, boolean isChangeDiv, boolean isDC, float... FFTMaxMin) {
		// Same as setYCoordinate, except that the lower-limit shift is chosen by isDC instead of
		// the channel model and the Y reset flag.
		int listIndex = getListIndexFromChannelIndex(graphType);
		if (listIndex != -1) {
			GraphCoordInfo gci = graphInfos.get(listIndex);
			ScopeGraph sg = listGraph.get(listIndex);

			float maxValue = 1;
			float minValue = -1;
			float valueMaxProbeInfoValue = 1;
			float valueMinProbeInfoValue = -1;
			if (!graphType.isMathChannel()) {
				ProbeInfo probeInfo = ScopeManager.getInstance().getChannelInfo(graphType.getChannelIndex()).getProbeInfo();
				SignalInfo signalInfo = ScopeManager.getInstance().getChannelInfo(graphType.getChannelIndex());
				int index = signalInfo.getValueIndex();
				if (signalInfo.getValueIndex() >= probeInfo.getProbeRangeInfos().size()) {
					index = 1;
				}
				ProbeRangeInfo probeRangeInfo = probeInfo.getProbeRangeInfos()
						.get(index);
				valueMaxProbeInfoValue = probeRangeInfo.getValueMaxNoUnit();
				valueMinProbeInfoValue = probeRangeInfo.getValueMinNoUnit();
				
				// With isDC set, a -5..5 probe range becomes 0..5; otherwise the range is used as
				// is.
				if (isDC) {
					maxValue = valueMaxProbeInfoValue;
					minValue = valueMinProbeInfoValue + valueMaxProbeInfoValue;
				} else {
					maxValue = valueMaxProbeInfoValue;
					minValue = valueMinProbeInfoValue;
				}

				if (valueMinProbeInfoValue < 0 && (signalInfo.getModel() == 1)) {
				}
			} else {
				ProbeInfo probeInfo = ScopeManager.getInstance().getMathChannel(graphType.getChannelIndex()).getProbeInfo();
				if (probeInfo != null) {
					maxValue = probeInfo.getCruMathValueMax();
					minValue = probeInfo.getCruMathValueMin();
				}
			}	
			if (isChangeDiv == false) {
				float zeroY = getZeroY(gci);
				float middleValue = getMiddleValue(gci);
				int height = 0;
				if (zeroY != 0  && gci.isHavemove()) {
					if (middleValue != 0) {
						height = getYCoordnateY(gci);
						maxValue = ((valueMaxProbeInfoValue - valueMinProbeInfoValue)/height)*zeroY;
						minValue = maxValue - (valueMaxProbeInfoValue - valueMinProbeInfoValue);
					}
				}
				LogTool.LogNotFor("YCoordinate", "changeDiv11 height==" + height + "/maxValue=" + maxValue+"value="+value);
			}
			if (ScopeConfig.viewModel == 1){
				if (FFTMaxMin != null && FFTMaxMin.length > 1){
					maxValue = FFTMaxMin[0];
					minValue = FFTMaxMin[1];
				}
			}
			sg.setLastYValue(minValue, maxValue,true);
			gci.setGraphLimitValue(maxValue, minValue, FFTMaxMin);
			
			mYRodmanView.setMaxMinVoltage(maxValue, minValue, true);
			setYCoordinateValue(gci, -1, -1,isChangeDiv);
			
			if (isTriggerOpen && graphType == triggerType && ScopeConfig.viewModel == 0) {
				triggerTouchView.setVoltageMaxMin(maxValue, minValue);
				
				//边界值
				float thresholdValue = ScopeManager.getInstance().getTriggerInfo().getfThresholdValue();
				if (thresholdValue > maxValue) {
					ScopeManager.getInstance().getTriggerInfo().setfThresholdValue(maxValue);
					if (moveListener != null) {
						triggerTouchView.calculateY(maxValue, minValue);
						moveListener.triggerVoltageChange();
					}
				}
				if (thresholdValue < minValue) {
					ScopeManager.getInstance().getTriggerInfo().setfThresholdValue(minValue);
					if (moveListener != null) {
						triggerTouchView.calculateY(maxValue, minValue);
						moveListener.triggerVoltageChange();
					}
				}
				
				float endValue = ScopeManager.getInstance().getTriggerInfo().getfEndValue();
				if (endValue > maxValue) {
					ScopeManager.getInstance().getTriggerInfo().setfEndValue(maxValue);
					if (moveListener != null) {
						triggerTouchView.calculateY(maxValue, minValue);
						moveListener.triggerVoltageChange();
					}
				}
				if (endValue < minValue) {
					ScopeManager.getInstance().getTriggerInfo().setfEndValue(minValue);
					if (moveListener != null) {
						triggerTouchView.calculateY(maxValue, minValue);
						moveListener.triggerVoltageChange();
					}
				}
				
			}
		}
	}

	/**
	 * @param graphType
	 * @return Y的范围的绝对值
	 */
	public float getRange(ScopeConstant.GraphType graphType) {
		// Returns the stored Y limit, or 0 when the type has no trace.
		int listIndex = getListIndexFromChannelIndex(graphType);
		float range = 0;
		if (listIndex != -1) {
			GraphCoordInfo gci = graphInfos.get(listIndex);
			range = gci.getYLimitValue();
		}
		return range;
	}
	
	private int getListIndexFromChannelIndex(ScopeConstant.GraphType graphType) {
		// Matches by channel name rather than by enum identity, and returns the first hit. The
		// index is valid for both listGraph and graphInfos.
		int listIndex = -1;
		if(graphInfos != null){
			GraphCoordInfo gci;
			for (int i = 0; i < graphInfos.size(); i++) {
				gci = graphInfos.get(i);
                // Types that share a channel name resolve to the same entry.
                if (gci.getGraphType().getChannelName().equals(graphType.getChannelName())) {
					listIndex = i;
					break;
				}
			}		
		}
		return listIndex;
	}
	
	/**
	 * X轴进入放大状态
	 * @param xDown1
	 * @param xDown2
	 */
	@Override
	public void startHorizontalGraph(float xDown1, float xDown2) {
		// Stores the finger start points in the X model for the zoom that follows.
		coordinate_X_info.startZoomHorizontalGraph(xDown1, xDown2);
	}
	
	/**
	 * X轴结束放大状态
	 */
	@Override
	public void endHorizontalGraph() {
		coordinate_X_info.endZoomHorizontalGraph();
	}
	
	/**
	 * 横向放大缩小
	 * @param xDown1
	 * @param xDown2
	 * @param xCoor1
	 * @param xCoor2
	 */
	@Override
	public void zoomHorizontalGraph(float xDown1, float xDown2,
			float xCoor1, float xCoor2) {
		
		// Any negative coordinate cancels the step, as does a missing trace or a zoom that has not
		// started.
		if (xDown1 < 0 || xDown2 < 0 || xCoor1 < 0 || xCoor2 < 0) {
			return;
		}
		if (listGraph.size() <= 0 || !coordinate_X_info.hasZoomHorizontal()) {
			return;
		}
		
		// 缩放两个手指需要出现交叉，否则就取消此次操作
		float downSpace = xDown1 - xDown2;
		float space = xCoor1 - xCoor2;
		// The fingers must keep their left-right order. Downs at 100 and 300 (-200) moving to 120
		// and 280 (-160) give a positive product and zoom; crossing or touching gives zero or less
		// and ends the zoom.
		if (downSpace * space <= 0.0f) {
			endHorizontalGraph();
		}
		else {
			long preMin = getShowXMinTime();
			long preMax = getShowXMaxTime();
			if(moveListener != null) {
				// The listener is only queried here; its answer does not gate the zoom.
				moveListener.enableMoveXCoordinate();
			}	
			coordinate_X_info.zoomHorizontalGraph(xDown1, xDown2, xCoor1, xCoor2, false);
			drawX();
			if( preMin != getShowXMinTime() || preMax != getShowXMaxTime() ){
				long min = getShowXMinTime();
				long max = getShowXMaxTime();
				if(scopeSampleConfigChangeListener != null){
					int type = 2;
					scopeSampleConfigChangeListener.scopeSampleConfigChange(min, max, xCoordinateWidth,type);
				}
				mYRodmanView.setMaxMinTime(max, min, false);
				triggerTouchView.setMaxMinTime(max, min, false);
			}
		}
	}

	/**
	 * Y轴进入放大状态
	 * @param yDown1
	 * @param yDown2
	 */
	@Override
	public void startVerticalGraph(float yDown1, float yDown2) {
		// Vertical zoom works on the selected trace only; with no selection nothing starts.
		int listIndex = getListIndexFromChannelIndex(curSelectType);
		if (listIndex != -1) {
			GraphCoordInfo gci = graphInfos.get(listIndex);
			gci.startZoomVerticalGraph(yDown1, yDown2);
		}
	}
	
	/**
	 * Y轴结束放大状态
	 */
	@Override
	public void endVerticalGraph() {
		int listIndex = getListIndexFromChannelIndex(curSelectType);
		if (listIndex != -1) {
			GraphCoordInfo gci = graphInfos.get(listIndex);
			gci.endZoomVerticalGraph();
		}
	}
	
	/**
	 * 纵向放大缩小
	 * @param yDown1
	 * @param yDown2
	 * @param yCoor1
	 * @param yCoor2
	 */
	@Override
	public void zoomVerticalGraph(float yDown1, float yDown2, float yCoor1,
			float yCoor2, boolean isZoom) {
		// Applies only to the selected trace and only after startVerticalGraph has armed it. The
		// same finger-order rule as horizontal zoom ends the gesture.
		if (yDown1 < 0 || yDown2 < 0 || yCoor1 < 0 || yCoor2 < 0) {
			return;
		}
		if (listGraph.size() <= 0) {
			return;
		}
		
		// 缩放两个手指需要出现交叉，否则就取消此次操作
		float downSpace = yDown1 - yDown2;
		float space = yCoor1 - yCoor2;
		// Crossed or touching fingers end the zoom instead of applying it.
		if (downSpace * space <= 0.0f) {
			endVerticalGraph();
		}
		else {
			float minYV;
			float maxYV;
			int listIndex = getListIndexFromChannelIndex(curSelectType);
			if (listIndex != -1) {
				GraphCoordInfo gci = graphInfos.get(listIndex);
				if (gci.hasZoomVertical()) {
					ScopeGraph sg = listGraph.get(listIndex);
					float realMaxYV = sg.getMaxValue();
					float realMinYV = sg.getMinValue();
					minYV = gci.getMinShowCoorY();
					maxYV = gci.getMaxShowCoorY();
					
					// The step is skipped when the shown span exceeds 200 times the data's real
					// span, or when it has shrunk below 0.001 (or 0.00001 for shown maxima under
					// 1).
					if (isZoom && Math.abs(maxYV - minYV)/Math.abs(realMaxYV - realMinYV) > 200) {
					}
					else if (!isZoom && Math.abs(maxYV) > 1 && Math.abs(maxYV - minYV) < 0.001) {
					}
					else if (!isZoom && Math.abs(maxYV) < 1 && Math.abs(maxYV - minYV) < 0.00001) {
					}
					else {
						gci.zoomVerticalGraph(yDown1, yDown2, yCoor1, yCoor2);
						// The trace is redrawn over the new limits, as are the ruler, labels,
						// trigger and decoder.
						sg.setLastYValue(gci.getMinShowCoorY(), gci.getMaxShowCoorY(),true);
            			// Each view receives the new limits from the zoom above.
            			mYRodmanView.setMaxMinVoltage(gci.getMaxShowCoorY(), gci.getMinShowCoorY(), false);
            			setYCoordinateValue(gci, -1, -1,true);
                        if (curSelectType == triggerType) {
                            triggerTouchView.calculateY(gci.getMaxShowCoorY(), gci.getMinShowCoorY());
                        }
                        //移动的时候设置串口解码
                        moveYForSerialGraph(gci.getMinShowCoorY(), gci.getMaxShowCoorY());
					}
				}
			}
		}
	}
	
	/**
	 * 重设触发时间
	 * @param triggerTime
	 */
	public void resetTriggerTime(long triggerTime) {
        // Same effect as setTriggerTime.
        triggerTouchView.setCruTriiggerTime(triggerTime);
	}

	/**
     * 重置X轴（左移、右移、缩放）
     */
    public void resetXZoomMoveBase() {
        // Clears the X move first, then the zoom, redraws, and reports type 5 only when the
        // visible range actually changed.
        long preMin = getShowXMinTime();
		long preMax = getShowXMaxTime();
    	coordinate_X_info.resetMoveBase();
        coordinate_X_info.resetZoom();
        drawX();
        
        if( preMin != getShowXMinTime() || preMax != getShowXMaxTime() ){
			long min = getShowXMinTime();
			long max = getShowXMaxTime();
        	if(scopeSampleConfigChangeListener != null){
        		int type = 5;
        		scopeSampleConfigChangeListener.scopeSampleConfigChange(min, max, xCoordinateWidth,type);
        	}
        	
        	if(maxMinShowTimeChangeListener!=null){
        		maxMinShowTimeChangeListener.maxMinShowTimeChange(min, max, coordinate_X_info.getAllDataTime());
        	}
        	//触发时间的变化
            mYRodmanView.setMaxMinTime(max, min, false);
			triggerTouchView.setMaxMinTime(max, min, false);
        }
    }

	private int getGraphIndex(ScopeConstant.GraphType type) {
    	// Matches by what the trace shows, unlike getListIndexFromChannelIndex, which compares
    	// channel names; both return an index into listGraph.
    	int size = listGraph.size();
    	int index = -1;
		for (int i = 0; i < size; i++) {
			if(listGraph.get(i).isExistGraph(type)) {
				index = i;
				break;
			}
		}
		return index;
	}
    
    /* 测量部分改变添加测量后，更新图形位置                                                 */

    @Override
    public void measureCountChange(final int measureCount) {
    	// The measurement panel is shown only while at least one measurement exists.
    	if(measureCount == 0){
    		if(measureView.getVisibility()!= View.GONE){
    			measureView.setVisibility(View.GONE);
    		}
    	}else{
    		if(measureView.getVisibility() != View.VISIBLE){
    			measureView.setVisibility(View.VISIBLE);
    		}
    	}
    }

	@Override
	public synchronized void remeasureCoordnate() {
		// The surface asks for a re-layout without a change in the number of X labels.
		coordinatesChange(false);
	}
	
	/* 
	 * 测量
	 * */
		
	public void addMeasureChannel(PauseDataReceiveListener listener,int channelIndex, int measureIndex, String name){
		// Toggles a measurement: an existing one of the same type is removed, and the call returns
		// without notifying the listener.
		int measureType = MeasureChannelModel.getMeasureType(channelIndex, measureIndex);
		MeasureChannelModel[] channelMeasureModels = measureView.getMeasureModelByIndex(channelIndex);
		
		int size = channelMeasureModels == null ? 0 : channelMeasureModels.length;
				
		for(int i=0;i<size;i++){
			if(channelMeasureModels[i] == null){
				continue;
			}
			if(channelMeasureModels[i].isThisModel(measureType)){
				measureView.removeMeasureChannel(measureType);
				return;
			}
		}
		
		// A new measurement shows "---" until values arrive, and the listener is told so that
		// paused data can be measured.
		measureType = measureView.addMeasureChannel(channelIndex, measureIndex, name);
		setMeasureChannel(measureType, "---");
		
		//调用暂停接口
		if (listener != null) {
			listener.receivePauseStatusMeasureData();
		}
	}
	
	public void calculateMeasureChannel(float[] sampleData, float[] originalData,
			boolean isSample, float sampleStep, float samplingTimeSpace,int everyPageValidCount,boolean isContinuous,
			SignalInfo info, boolean isFiltering,
			ConcurrentHashMap<Integer,String> mResult
			){
		
		// Does nothing without both arrays or when the channel has no measurements. Otherwise the
		// data is analysed once and each measurement is written into mResult with its unit, keyed
		// by measure channel type.
		if(sampleData == null || originalData == null){
			return;
		}
		measureModels = measureView.getMeasureModelByIndex(info.getChannelIndex());
		if(measureModels!=null){	
			//获取探头值
			float probeZoomValue = info.getProbeInfo().getProbeValue();
			// The max and min are computed first because analyzeData and each measurement read
			// them.
			float[] maxMin = MeasureMents.getMaxOrMinValue(sampleData, 0, sampleData.length, null);
			MeasureMents.analyzeData(sampleData, originalData, samplingTimeSpace, sampleStep,everyPageValidCount, isSample, isContinuous, isFiltering, maxMin);
			
			//保存列表结果
    		for(int i=0;i<measureModels.length;i++){
    			StringBuilder buffer = new StringBuilder();
    			int measureIndex = measureModels[i].getMeasureIndex();
    			float value = MeasureMents.measureMents(MeasureConstant.measureMath[measureIndex], maxMin);
    			MeasureMents.measureResultUnit(value,measureIndex,probeZoomValue,info.getProbeInfo().getProbeUnit(),buffer);
    			// Existing keys are overwritten, so mResult holds the latest value per
    			// measurement.
    			mResult.put(measureModels[i].getMeasureChannelType(), buffer.toString());
    		}
		}
	}
	
	public void setMeasureChannel(int measureType,String value){
		measureView.setMeasureValue(measureType, value);
	}

    /**
     * Ruler overlay; it takes the shown time and voltage limits and the decoder cursor times.
     */
    private  YRodmanView mYRodmanView;

    /**
     * Drag view for the trigger level and time; it is looked up in the constructor.
     */
    private  TriggerTouchView triggerTouchView;

    public void openTrigger(boolean open, boolean isSingleFlag) {
        // The flags are stored on every call; visibility changes only when the on or off state
        // actually flips.
        isTriggerOpen = open;
        this.isSingleFlag = isSingleFlag;

        if (!open) {
            if (showTriggerLevel) {
                showTriggerLevel = false;
                setTriggerLevelStatus();
            }
        } else {
            if (!showTriggerLevel) {
                showTriggerLevel = true;
                setTriggerLevelStatus();
            }
        }
    }

    private void setTriggerLevelStatus() {
        setTriggerLayoutVisible(showTriggerLevel ? View.VISIBLE : View.GONE);
    }

    public void setTriggerLayoutVisible(int visibility) {
        if (triggerTouchView != null) {
            triggerTouchView.setVisibility(visibility);
        }
    }

    public void setRunningStatus(boolean isRunning) {
         isRunningStatus = isRunning;
    }

	public void resetTriggerOffset() {
		// Resets each trace's horizontal offset to zero.
		for (ScopeGraph graph : listGraph) {
			graph.setOffset(0);
		}
	}

	@Override
	public void triggerMoveTo(int maxMove, float moveTo) {

		// Converts a drag position on the trigger channel into a voltage within the shown limits
		// and caches it per channel id. Nothing happens when the trigger type has no trace or no
		// channel index.
		int listIndex = getListIndexFromChannelIndex(triggerType);
		int channelId = triggerType.getChannelIndex();
		if (listIndex != -1 && channelId >= 0) {
			GraphCoordInfo gci = graphInfos.get(listIndex);
			float max = gci.getMaxShowCoorY();
			float min = gci.getMinShowCoorY();
			// The cached value is what getTriggerVotageValue returns for this channel.
			triggerVotageValue[channelId] = ScopeUtil.changeVoltageValue(max,min,moveTo, maxMove);

            ProbeInfo probeInfo = ScopeManager.getInstance().getChannelInfo(channelId).getProbeInfo();
            StringBuilder sb = new StringBuilder();
            MeasureUtil.unitConversion(triggerVotageValue[channelId], sb, false, probeInfo.getProbeUnit(), 2);

		}

	}
	//搜索后设置值改变坐标系；
	public void setTriggerVotageFromEditView(float ThresholdValue){
		// The trigger view is looked up lazily here as well, in case this runs before it is set.
		if (triggerTouchView == null) {
			triggerTouchView = (TriggerTouchView) findViewById(R.id.drag_scale_view);
			triggerTouchView.setTriggerLevelMoveListener(this);
		}
		// Channel ids outside 0..3 leave triggerType unchanged, and the cache write below is
		// skipped for them.
		int channelId = ScopeManager.getInstance().getTriggerInfo().getChannelId();
		// Maps the trigger channel id from ScopeManager onto a trace type: 0 to 3 are A to D.
		if (channelId == 0) {
			triggerType = ScopeConstant.GraphType.GRAPH_ID_CHANNEL_A;
		} else if (channelId == 1) {
			triggerType = ScopeConstant.GraphType.GRAPH_ID_CHANNEL_B;
		}else if (channelId == 2) {
			triggerType = ScopeConstant.GraphType.GRAPH_ID_CHANNEL_C;
		}else if (channelId == 3) {
			triggerType = ScopeConstant.GraphType.GRAPH_ID_CHANNEL_D;
		}
		int listIndex = getListIndexFromChannelIndex(triggerType);
		if (channelId >= 0 && channelId < triggerVotageValue.length) triggerVotageValue[channelId] = ThresholdValue;
		// The marker is repositioned only when the trigger channel has a trace.
		if (listIndex != -1 && channelId >= 0) {
			GraphCoordInfo gci = graphInfos.get(listIndex);
			float max = gci.getMaxShowCoorY();
			float min = gci.getMinShowCoorY();
			triggerTouchView.calculateY(max,min);
		}
	}

    public void clearMathChannelGraph(ScopeConstant.GraphType graphType) {
    	// Clearing A clears every math trace except the B inversion; clearing B clears every one
    	// except the A inversion. Any other type clears nothing.
    	List<ScopeGraph> mathList = getMathChannelGraph();
    	if (graphType == ScopeConstant.GraphType.GRAPH_ID_CHANNEL_A){
    		for (int i = 0; i < mathList.size(); i++) {
    			ScopeGraph sg = mathList.get(i);
    			if (!sg.isExistGraph(ScopeConstant.GraphType.GRAPH_ID_TURNOVER_B)) {
    				if (sg.getGraph() != null) {
    					sg.clearGraph();
					}
    				
    			}
    		}
    	} else if(graphType == ScopeConstant.GraphType.GRAPH_ID_CHANNEL_B){
    		for (int i = 0; i < mathList.size(); i++) {
    			ScopeGraph sg = mathList.get(i);
    			if (!sg.isExistGraph(ScopeConstant.GraphType.GRAPH_ID_TURNOVER_A)) {
    				if (sg.getGraph() != null) {
    					sg.clearGraph();
					}
    			}
    		}
    	}
    }
    
    public float getTriggerVotageValue (int index) {
    	// Index is a channel id 0 to 3; a slot reads 0 until triggerMoveTo or
    	// setTriggerVotageFromEditView writes it.
    	return triggerVotageValue[index];
    }

	
	public int getXCoordinateWidth() {
		return xCoordinateWidth;
	}

	public long getShowXTimeLength() {
		// Span of the visible X range in the X model's time units.
		return coordinate_X_info.getMaxShowCoorX() - coordinate_X_info.getMinShowCoorX();
	}
	public long getShowXMinTime(){
		return coordinate_X_info.getMinShowCoorX();
	}
	
	public long getShowXMaxTime(){
		return coordinate_X_info.getMaxShowCoorX();
	}	
	
	public long getRealXTimeLength(){
		// Span of the real data range, as opposed to the visible one above.
		return coordinate_X_info.getMaxReallyCoorX() - coordinate_X_info.getMinReallyCoorX();
	}	

	@Override
	public void sendTrigCmd() {
		// These three callbacks only forward trigger events to the move listener and do nothing
		// without one.
		if (moveListener != null) {
			moveListener.triggerVoltageChange(); //发送指令
		}
	}

	@Override
	public void triggerControlMove(final float x) {
		if (moveListener != null) {
			moveListener.triggerTimeChange(); // 发送指令
		}
	}

	@Override
	public void setTimeTriggerAtTouch() {
		if (moveListener != null) {
			moveListener.sendTimeTriggerCmd(); // 发送指令
		}
	}

	/**
	 * 清除指定通道的所有测量项
	 * @param channelIndex
	 */
	public void clearMeasureByChannel(int channelIndex){
		// Removes every measurement of the channel from the panel.
		MeasureChannelModel[] models = measureView.getMeasureModelByIndex(channelIndex);
		if(models == null || models.length == 0){
			return;
		}
		int type,len = models.length;
		for(int i=0;i<len;i++){
			type = models[i].getMeasureChannelType();
			measureView.removeMeasureChannel(type);
		}
	}
	public int getchannelDataLen(){
		return channelDataLen;
	}

	public ScopeSurfaceView getScopeSurfaceView() {
		return surfaceCoor;
	}
	
	public void setGraphReferenceData(int dataFromType,UsbScopeData usbScopeData, ScopeConstant.GraphType graphType, boolean isNoSample ,short dataPxWidth,double timeMultiple) {
		// Fills the trace of the given type from saved reference data under graphObj; unknown
		// types are ignored.
		synchronized (graphObj) {
				int index = getGraphIndex(graphType);
				if (index != -1) {
					ScopeGraph sg = listGraph.get(index);
					if (sg != null) {		
						sg.setGraphDataFromReferenceData(usbScopeData, dataFromType, isNoSample, dataPxWidth,timeMultiple);
					}
				}
		}
	}
	
	public void cleanGraphReferenceData() {

		// removeGraph takes graphObj again while it is already held here; Java monitors are
		// reentrant, so this does not block.
		synchronized (graphObj) {
				int index = getGraphIndex(ScopeConstant.GraphType.GRAPH_ID_REFERENCE_DATA);
				if (index < listGraph.size() && index >= 0) {
					ScopeGraph sg = listGraph.get(index);
					if (sg != null) {
						sg.clearGraph();
						// Clearing and then removing drops the reference trace, its list entries
						// and its label.
						removeGraph(ScopeConstant.GraphType.GRAPH_ID_REFERENCE_DATA);
					}
				}
			}
	}

	private DetailLayout detailLayout;
    private ImageView detail_open_btn;

	/**
	 * 设置标题和颜色
	 * @param settings
	 * @param graphType
	 * @param title
	 * @param maxShowY
	 * @param minShowY
	 * @param color
	 * @param listener
	 */
	public void addSerialDecoderGraph(DecoderSettings settings,ScopeConstant.GraphType graphType,String title
			,float maxShowY,float minShowY, int color,SerialDecoderDisplayProcessListener listener) {
		// Creates at most one decoder overlay per type, placed above the traces, and registers
		// this view as the ruler's packet source. Later calls only retitle it, reset its baseline
		// to the trace minimum and refit it to the given Y range and current X range.
		synchronized(mDecoderGraphObj) {
			SerialDecoderGraph sdg = getDecoderGraphByType(graphType);
			// The baseline is the trace's current minimum, or Float.MAX_VALUE when the type has no
			// trace.
			if (sdg == null) {
				sdg = new SerialDecoderGraph(settings,getContext(),title,getMinValue(graphType),graphType, color,listener);
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
				sdg.setLayoutParams(lp);
				//设置当前解码最大最小值
				sdg.setLastYValue(minShowY, maxShowY, false);
				//线条数据放入X坐标
				sdg.setLastXValue(getShowXMinTime(), getShowXMaxTime(),false);
				mDecoderListGraph.add(sdg);
				graphGroup.addView(sdg);

				// The ruler asks this view for decoded packets through getPacketFieldDecoder.
				mYRodmanView.setIDecodInfoProcess(this);
			} else {
				// An existing overlay keeps its view and list position and only its title and
				// scale change.
				sdg.setTiltle(title);
				sdg.setPoint(getMinValue(graphType));
				//设置当前解码最大最小值
				sdg.setLastYValue(minShowY, maxShowY, false);
				//线条数据放入X坐标
				sdg.setLastXValue(getShowXMinTime(), getShowXMaxTime(),false);
			}

		}
	}
	/**
	 * 取消串口解码，移除绘图和数据
	 */
	public void removeDecoderGraph(ScopeConstant.GraphType graphType)
	{
		// Removes the overlay's view from the frame and from the decoder list under the decoder
		// lock.
		synchronized(mDecoderGraphObj) {
			SerialDecoderGraph graph = getDecoderGraphByType(graphType);
			if (graph != null) {
				SerialDecoderGraph sg = null;
				int size = graphGroup.getChildCount();
				int cIndex = -1;
				// Scanning starts at child 1 because child 0 is the grid view.
				for(int i=1;i<size;i++) {
					View v = graphGroup.getChildAt(i);
					if(v instanceof SerialDecoderGraph){
						sg = (SerialDecoderGraph)v;
						if(sg.isExistGraph(graphType)){
							cIndex = i;
							break;
						}
					}
				}
				graphGroup.removeViewAt(cIndex);
				mDecoderListGraph.remove(graph);
			}
		}
	}

	/**
	 * Returns the first overlay for the type, or null.
	 */
	private SerialDecoderGraph getDecoderGraphByType(ScopeConstant.GraphType type) {
    	for (int i = 0; i < mDecoderListGraph.size(); i++) {
    		SerialDecoderGraph graph = mDecoderListGraph.get(i);
			if (graph != null && graph.isExistGraph(type)) {
				return graph;
			}
		}
		return null;
	}

	public void setGraphSerialDecodData(boolean isSelected,
										final ConcurrentHashMap<Integer,PacketFieldDecoder> listData,
										int effectiveLength,SignalInfo channel) {
		// Data for a channel without an overlay is ignored.
		synchronized(mDecoderGraphObj) {
			SerialDecoderGraph sdg = getDecoderGraphByType(channel.getGraphType());
			if (sdg != null) {
				sdg.setGraphData(isSelected,listData,effectiveLength);
			}
		}

	}

	public boolean moveYForSerialGraph(float minShowCoorY, float maxShowCoorY) {
		// Refits only the selected channel's overlay, but returns true whenever any overlay
		// exists.
		if (mDecoderListGraph.size() > 0) {
			SerialDecoderGraph sg = getDecoderGraphByType(curSelectType);
			if (sg != null) {
				sg.setPoint(getMinValue(curSelectType));
				sg.setLastYValue(minShowCoorY, maxShowCoorY,true);
			}
			// true means overlays exist, not that one was refit.
			return true;
		}
		return false;
	}

	public boolean moveXForDecoderGraph(long min, long max) {
		// Every overlay follows the same visible X range; the result is always true.
		for (int i = 0; i < mDecoderListGraph.size(); i++) {
			SerialDecoderGraph sg =  mDecoderListGraph.get(i);
			if (sg != null) {
				sg.setLastXValue(min, max,true);
			}
		}
		return true;
	}

	/**
	 * @param graphType
	 * @return 当前选中通道的最大最小值
	 */
	public float[] getCoorYShowRange(ScopeConstant.GraphType graphType) {
		// Returns {min, max} in that order, defaulting to {-1, 1} when the type has no trace.
		int listIndex = getListIndexFromChannelIndex(graphType);
		float min, max;
		max = 1;
		min = -1;
		if (listIndex != -1) {
			GraphCoordInfo gci = graphInfos.get(listIndex);
			if (gci != null) {
				max = gci.getMaxShowCoorY();
				min = gci.getMinShowCoorY();
			}
		}
		return new float[]{min,max};
	}

	public void setSerialDecodeGraphSelected(boolean flag, SignalInfo channel) {
		// Selects the overlay for the channel and deselects the rest. The ruler flag is written on
		// every pass, so the last overlay in the list decides its final value.
		for (int i = 0; i < mDecoderListGraph.size(); i++) {
			SerialDecoderGraph sg =  mDecoderListGraph.get(i);
			if (sg != null) {
				if (sg.getGraphType() == channel.getGraphType()) {
					sg.setSelected(flag);
					mYRodmanView.setSelected(flag);
				} else {
					sg.setSelected(false);
					mYRodmanView.setSelected(false);
				}
			}
		}
	}

	public void serialGraphReDraw() {

		// The ruler's serial selection is cleared before each overlay redraws.
		mYRodmanView.setSelectedSerial(false);
		for (SerialDecoderGraph it : mDecoderListGraph) {
			it.reDrawGraph();
		}
	}

	/**
	 * 获取屏幕上第一根选中解码竖线的时间timestamp
	 * @return
	 */
	public long getFirstTime() {
		// Long.MAX_VALUE means a cursor line is not placed. Returns the earlier of the two lines
		// (500 and 200 give 200), the single placed one, or the visible start when neither is
		// placed.
		if (mYRodmanView != null) {
			long firTime = mYRodmanView.getFirstTime();
			long sedTime = mYRodmanView.getSecondTime();
			if (firTime == Long.MAX_VALUE) {
				if (sedTime == Long.MAX_VALUE) {
					firTime = getShowXMinTime();
				} else {
					firTime = sedTime;
				}
			} else if (sedTime != Long.MAX_VALUE) {
				if (firTime > sedTime) {
					firTime = sedTime;
				}
			}
			return firTime;
		}
		return getShowXMinTime();
	}
	/**
	 * 获取屏幕上第二根选中解码竖线的时间timestamp
	 * @return
	 */
	public long getSecondTime() {
		// Returns the later cursor time, but falls back to the visible end if either line is
		// missing.
		if (mYRodmanView != null) {
			long firTime = mYRodmanView.getFirstTime();
			long sedTime = mYRodmanView.getSecondTime();
			if (sedTime == Long.MAX_VALUE || firTime == Long.MAX_VALUE) {
				return getShowXMaxTime();
			}
			if (firTime > sedTime) {
				return firTime;
			}
			return sedTime;
		}
		return getShowXMaxTime();
	}

	@Override
	public PacketFieldDecoder getPacketFieldDecoder(float x, float y) {
		// 非运行状态下取选中解码图中的数据包
		if (!isRunningStatus) {
            // Only the first selected overlay is asked for a packet at the touch point.
            for (int i = 0; i < mDecoderListGraph.size(); i++) {
                SerialDecoderGraph sg =  mDecoderListGraph.get(i);
                if (sg != null) {
                    if (sg.isSelected()) {
                        return sg.getPacketFieldDecoder(x,y);
                    }
                }
            }
        }
		return null;
	}

	public long getAllDataTime() {
		// Total data time held by the X model, the same value sent to the show-time listener.
		return coordinate_X_info.getAllDataTime();
	}

}
