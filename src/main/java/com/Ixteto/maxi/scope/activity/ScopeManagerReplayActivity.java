/*
 * Replays a saved oscilloscope recording in a screen where most controls are disabled. initData
 * takes the saved-data record from the intent extras and, if the record has no channel list, loads
 * one from the database. setWidgets builds the channel buttons, opens the channels that were open
 * at save time and starts a worker handler thread. The worker creates a sampler object that
 * matches the save mode, reads the visible time window into mSampleData under a lock, and posts
 * WHAT_DRAW_GRAPH through mUpdateUIHandler; handleMsg then hands the arrays to the coordinate
 * view. Measurement requests follow the same route: raw data is read once into
 * measureOriginalData, results are collected in mResult, and a message tells the UI to show them.
 * finish stops the worker, drops every buffer and returns the record to the caller.
 */
package com.Ixteto.maxi.scope.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.Ixteto.maxi.scope.R;
import com.Ixteto.maxi.scope.UI.ChannelButton;
import com.Ixteto.maxi.scope.UI.Coordinates;
import com.Ixteto.maxi.scope.UI.ScopeGraph;
import com.Ixteto.maxi.scope.UI.ScopePageProgressBar;
import com.Ixteto.maxi.scope.UI.TitleButton;
import com.Ixteto.maxi.scope.UI.adapter.MeasureGridViewAdapter;
import com.Ixteto.maxi.scope.UI.adapter.PopupWindowAdapter;
import com.Ixteto.maxi.scope.UI.popupwindow.ChannelControlPopupWindow;
import com.Ixteto.maxi.scope.UI.popupwindow.MeasureChannelPopupWindow;
import com.Ixteto.maxi.scope.data.graphEntity.ScopeConfig;
import com.Ixteto.maxi.scope.data.graphEntity.SignalInfo;
import com.Ixteto.maxi.scope.data.save.ContinuousSampleOfSaveDataImpl;
import com.Ixteto.maxi.scope.data.save.ISampleOfSaveDataListener;
import com.Ixteto.maxi.scope.data.save.NormalSampleOfSaveDataImpl;
import com.Ixteto.maxi.scope.data.save.entity.ScopeChannelInfo;
import com.Ixteto.maxi.scope.data.save.entity.ScopeSaveData;
import com.Ixteto.maxi.scope.listener.CoorMaxMinShowTimeChangeListener;
import com.Ixteto.maxi.scope.listener.MoveListener;
import com.Ixteto.maxi.scope.listener.ScopeSampleConfigChangeListener;
import com.Ixteto.maxi.scope.store.db.ScopeDBOverseer;
import com.Ixteto.maxi.scope.store.db.statement.Alias;
import com.Ixteto.maxi.scope.store.db.statement.QueryStatement;
import com.Ixteto.maxi.scope.store.db.statement.Scoping;
import com.Ixteto.maxi.scope.store.db.statement.Statement;
import com.Ixteto.maxi.scope.threads.MyHandlerThread;
import com.Ixteto.maxi.scope.util.FileUtil;
import com.Ixteto.maxi.scope.util.LogTool;
import com.Ixteto.maxi.scope.util.ScopeConstant;
import com.Ixteto.maxi.scope.util.ScopeSettingConstant;
import com.Ixteto.maxi.scope.util.ScopeUtil;
import com.Ixteto.maxi.scope.util.StringUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Desc 示波器管理回放模式界面
 */

public class ScopeManagerReplayActivity extends ScopeActivityManagerBase implements View.OnClickListener,
        ScopeSampleConfigChangeListener, CoorMaxMinShowTimeChangeListener, MoveListener {

    private static final String TAG = "ScopeManagerReplayActivity";

    /**
     * 绘图
     */
    private final int WHAT_DRAW_GRAPH = 1;
    /**
     * 清除界面图像
     */
    private final int WHAT_CLEAR_GRAPH = 2;
    /**
     * 读取回放数据异常，关闭进度框
     */
    private final int WHAT_CLOSE_PROGRESS_EXCEPTION = 3;
    /**
     * 刷新测量值
     */
    private final int WHAT_SHOW_MEASURE_VALUE = 4;

    /**
     * 清除测量值
     */
    private final int WHAT_CLEAR_MEASURE_VALUE = 5;

    /**
     * 子线程回放处理
     */
    private final int WHAT_SUB_THREAD_REPLAY_PROCESS = 6;

    /**
     * 子线程测量信号处理
     */
    private final int WHAT_SUB_THREAD_MEASURE_PROCESS = 7;

    /**
     * 车型
     */
    private ImageButton carMenuButton;
    /**
     * 工具
     */
    private ImageButton toolsButton;
    /**
     * 打印
     */
    private ImageButton printButton;
    /**
     * 保存
     */
    private ImageButton saveButton;
    /**
     * 帮助
     */
    private ImageButton helpButton;
    /**
     * 分页进度条
     */
    private ScopePageProgressBar pagerProgressBar;
    /**
     * 主时基按键
     */
    private TitleButton buttonTimeBase;
    /**
     * 采样配置
     */
    private ScopeConfig scopeConfig;
    /**
     * 主时基范围列表
     */
    private String[] mainTimebaseList;
    /**
     * 波形绘图区域
     */
    private Coordinates coor;
    /**
     * 测量按键
     */
    private Button buttonMeasure;

    /**
     * 四个通道按键
     */
    private ChannelButton[] channelButtons = new ChannelButton[4];
    /**
     * 四个通道颜色值
     */
    private int[] channelsColor;
    /**
     * 弹出菜单
     */
    private PopupWindow popPrintWindow = null;
    /**
     * 打印图片id
     */
    private final int VIEW_ID_PRINT_PIC = 0;

    /**
     * Width in pixels of the print popup, read from a dimension resource in initData; it stays
     * zero until initData has run.
     */
    private int mSavePopWidth = 0;

    /**
     * Horizontal offset for showAsDropDown, read from a negative dimension resource, so the popup
     * is drawn shifted left of the print button.
     */
    private int mSavePopXOff = 0;

    /**
     * Language argument passed to ScopeUtil.printPicToPdf when the current page is printed.
     */
    private String softLanguage = null;
    /**
     * 是否第一次处理回放数据
     */
    private boolean isFirst;

    /**
     * 保存的数据信息
     */
    private ScopeSaveData saveDataInfo;

    boolean rcvingPauseStatusData = false;
    /**
     * 采样数据
     */
    private float[][] mSampleData = new float[4][];

    /**
     * 普通模式下保存的采样数据
     */
    private float[][] normalAllData = new float[4][];

    /**
     * Holds the first full read of each channel in continuous mode. readSampleData fills each slot
     * once and never overwrites it, and it serves as the display data for measurements. finish
     * clears it.
     */
    private float[][] continuSampleDatas = new float[4][];

    /**
     * 采样点间隔
     */
    private float sampleStepLength;
    /**
     * 获取采样数据的接口对象
     */
    private ISampleOfSaveDataListener mSampleOfSaveDataListener;

    /**
     * 是否第一次打开通道
     */
    private boolean isFirstOpenChannelAInOnWindowFocusChanged = true;

    /**
     * 通道信号信息
     */
    private SignalInfo[] channelInfos = new SignalInfo[4];

    /**
     * 进度框
     */
    private ProgressDialog progressDialog;
    /**
     * 测量数据
     */
    private float[][] measureOriginalData = null;

    /**
     * 读取文件的缓存
     */
    private byte[] readBuffer = new byte[8192];

    /**
     * 是否为采样模式
     */
    boolean isSample = false;

    /**
     * 子线程
     */
    private MyHandlerThread mHandlerThread = null;

    /**
     * Created on the first call to showMeasurePopWindow and reused afterwards, so measure
     * selections stay the same between popup showings; clearMeasureDataByCloseChannel edits its
     * selection state.
     */
    private MeasureGridViewAdapter mMeasureWindowAdapter;

    /**
     * Filled on the worker thread by coor.calculateMeasureChannel and read in handleMsg, so two
     * threads touch it; a concurrent map allows iteration while entries are being written.
     */
    private ConcurrentHashMap<Integer, String> mResult = new ConcurrentHashMap<Integer, String>();

    /**
     * Channel picked in the measure popup, or -1 until one is chosen. showMeasurePopWindow moves
     * it to the first open channel when it is -1 or points to a closed channel.
     */
    private int mRadioIndex = -1;

    /**
     * @description 是否支持移动X坐标
     * @return true 支持，false不支持
     */
    @Override
    public boolean enableMoveXCoordinate() {
        return true;
    }

    /**
     * Maps one of the four channel button ids to index 0 to 3 and toggles that channel.
     */
    private void clickOpenChannel(int viewId) {
        int channelIndex = 0;
        switch (viewId) {
        case R.id.cb_channel1:
            channelIndex = 0;
            break;
        case R.id.cb_channel2:
            channelIndex = 1;
            break;
        case R.id.cb_channel3:
            channelIndex = 2;
            break;
        case R.id.cb_channel4:
            channelIndex = 3;
            break;

        default:
            break;
        }

        if (channelIndex >= 0) {
            SignalInfo info = channelInfos[channelIndex];
            ChannelButton channelButton = channelButtons[channelIndex];
            channelButton.setIsSelected();

            // The current open flag sets the direction of the toggle: an open channel is closed
            // and its graph removed, and a closed one is opened and its graph added.
            if (info.isOpen()) {
                closeScopeChannel(channelIndex, info);
            } else {
                openScopeChannel(channelIndex, info);
            }
        }
    }

    private void closeScopeChannel(int channelIndex, SignalInfo info) {
        // Measure selections and results for the channel are cleared first, so no measurement is
        // left behind for a curve that is about to be removed.
        clearMeasureDataByCloseChannel(channelIndex);
        info.setOpenStatus(false);
        coor.removeGraph(info.getGraphType());
    }

    private void openScopeChannel(int channelIndex, SignalInfo info) {
        info.setOpenStatus(true);

        // Only registers the graph; its sample arrays are set later in handleMsg, by the graph's
        // position in coor.getGraphList.
        coor.addGraph(info.getGraphType(), info.getValue(), info.getColor(), info.getResZeroImg());
    }

    /**
     * Builds the one-item popup on the first call only. Each call after that toggles it between
     * shown and hidden below the print button.
     */
    private void popPrintWindow() {
        if (this.popPrintWindow == null) {

            ArrayList<String> nameList = new ArrayList<String>();
            ArrayList<Integer> picList = new ArrayList<Integer>();
            ArrayList<Integer> idList = new ArrayList<Integer>();
            nameList.add(getString(R.string.print_pic));

            picList.add(R.drawable.save_img);

            idList.add(VIEW_ID_PRINT_PIC);

            PopupWindowAdapter pwa = new PopupWindowAdapter(this, nameList, picList, idList);

            View view = LayoutInflater.from(this).inflate(R.layout.menu_popup_window, null);
            this.popPrintWindow = new PopupWindow(this);

            this.popPrintWindow.setContentView(view);
            this.popPrintWindow.setFocusable(true);
            this.popPrintWindow.setOutsideTouchable(true);
            this.popPrintWindow.setWidth(mSavePopWidth);

            this.popPrintWindow.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);

            // A transparent background drawable is set so that the focusable, outside-touchable
            // popup can be dismissed by touching outside it.
            this.popPrintWindow.setBackgroundDrawable(getResources().getDrawable(android.R.color.transparent));

            ListView listView = (ListView) view.findViewById(R.id.popList);

            listView.setAdapter(pwa);

            listView.setSelector(android.R.color.transparent);

            listView.setDividerHeight(8);

            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    // The id is compared with VIEW_ID_PRINT_PIC, the only id placed in idList, so
                    // the single row prints the page and then closes the popup.
                    switch ((int) id) {
                    case VIEW_ID_PRINT_PIC:
                        printCurPage();
                        popPrintWindow.dismiss();
                        break;

                    default:
                        break;
                    }

                }
            });

        }

        // The window was created above if it was missing, so this test always passes and the call
        // acts as a show/hide toggle.
        if (this.popPrintWindow != null) {
            if (this.popPrintWindow.isShowing()) {
                this.popPrintWindow.dismiss();
            } else {
                this.popPrintWindow.showAsDropDown(printButton, mSavePopXOff, 0);
            }
        }

    }

    /**
     * Takes a screenshot through FileUtil.shoot and sends it to PDF printing only when a path
     * comes back. An OutOfMemoryError is caught and a garbage collection is requested instead of
     * crashing.
     */
    private void printCurPage() {
        try {

            String picPath = FileUtil.shoot(this);

            if (!StringUtils.isEmpty(picPath)) {
                ScopeUtil.printPicToPdf(this, picPath, softLanguage);

            }
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            // 内存不足，主动回收资源
            System.gc();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取指定通道的文件数据
     * @param dir 通道存储文件夹
     * @throws FileNotFoundException
     */
    private void getNormalSaveData(String dir) throws FileNotFoundException {
        // Position i in the file listing is used as the channel index, so the listing order
        // decides which channel each file fills. Slots that already hold data are skipped, so each
        // channel is read at most once.
        byte[] readFileBuffer = null;
        FileInputStream fis = null;
        File[] files = FileUtil.getListFiles(dir);
        byte[] fileData = null;
        int dataBufLen = 0;
        if (files != null && files.length > 0) {
            for (int i = 0; i < files.length; i++) {
                if (measureOriginalData[i] == null) {
                    float[] voltageParameter = getVoltageParameter(i);
                    // The float array is sized at one value per four bytes of file length. The
                    // byte buffer is allocated again only when the next file's length differs from
                    // the current buffer.
                    dataBufLen = (int) files[i].length();
                    measureOriginalData[i] = new float[dataBufLen / 4];
                    if (readFileBuffer == null || readFileBuffer.length != dataBufLen) {
                        readFileBuffer = new byte[dataBufLen];
                    }
                    fileData = readFileBuffer;
                    fis = new FileInputStream(files[i]);
                    FileUtil.readByteArray(fis, fileData, dataBufLen);

                    ScopeUtil.calculateStaticOffsetVoltage(fileData, dataBufLen / 2, measureOriginalData[i],
                            voltageParameter[0], voltageParameter[1]);

                }
            }
        }
    }

    /**
     * 获取主时基配置列表
     * @return 主时基列表
     */
    private long[] getTimeBaseArr() {
        // Parses R.array.mainTimebaseValue into longs. Parsing stops at the first entry that is
        // not a number, so the rest stay 0; for example, entries "100","x","300" give [100, 0, 0].
        String[] timeBaseArr = mContext.getResources().getStringArray(R.array.mainTimebaseValue);
        int arrLen = timeBaseArr.length;
        long[] timeArr = new long[arrLen];

        for (int i = 0; i < arrLen; i++) {
            try {
                timeArr[i] = Long.parseLong(timeBaseArr[i]);
            } catch (NumberFormatException e) {
                break;
            }

        }

        return timeArr;
    }

    /**
     * 返回指定通道保存的增益值和偏移值
     * @param channelIndex 通道索引
     * @return [增益值, 偏移值]
     */
    private float[] getVoltageParameter(int channelIndex) {
        // Returns {gain, offset} from the first saved entry whose channel index matches. Null
        // entries are skipped, and both values stay 0 when no entry matches.
        float[] voltageRangeValues = new float[2];

        List<ScopeChannelInfo> channelInfolist = saveDataInfo.getChannelInfos();
        for (int i = 0; i < channelInfolist.size(); i++) {
            if (channelInfolist.get(i) != null && channelIndex == channelInfolist.get(i).getChannelIndex()) {
                voltageRangeValues[0] = channelInfolist.get(i).getPlusValue();
                voltageRangeValues[1] = channelInfolist.get(i).getOffsetValue();
                break;
            }
        }
        return voltageRangeValues;
    }

    /**
     * For each saved channel entry, builds its SignalInfo, button, probe text and voltage title,
     * and sets openedChannel to 1 or -1 by channel index. Slots for channels with no entry keep
     * the caller's initial value.
     */
    private void initChannelSwitch(int[] openedChannel) {
        int[] channelId = {R.id.cb_channel1, R.id.cb_channel2, R.id.cb_channel3, R.id.cb_channel4};
        ScopeConstant.GraphType[] graphTypes = ScopeConstant.GraphType.values();
        int[] channelImg = {R.drawable.lead_a, R.drawable.lead_b, R.drawable.lead_c, R.drawable.lead_d};

        List<ScopeChannelInfo> channelInfolist = saveDataInfo.getChannelInfos();
        for (int i = 0; i < channelInfolist.size(); i++) {
            ScopeChannelInfo scopeChannelInfo = channelInfolist.get(i);
            int channelIndex = scopeChannelInfo.getChannelIndex();
            // The graph type is chosen by the entry's position in the list, while the colour, zero
            // image and button are chosen by its stored channel index.
            channelInfos[channelIndex] = new SignalInfo(graphTypes[i], channelsColor[channelIndex], channelIndex,
                    channelImg[channelIndex]);

            channelInfos[channelIndex].setProbeInfo(scopeChannelInfo.getProbeInfo());
            channelInfos[channelIndex].setVoltage(scopeChannelInfo.getChannelModel(),
                    scopeChannelInfo.getVoltageRangeIndex(), scopeChannelInfo.getVoltageRangeValue());
            channelButtons[channelIndex] = (ChannelButton) findViewById(channelId[channelIndex]);
            channelButtons[channelIndex].setOnClickListener(this);

            setExploreText(channelIndex, scopeChannelInfo.getProbeInfo().getProbeIndex());
            String title = getVoltageText(scopeChannelInfo.getProbeInfo().getProbeIndex(),
                    scopeChannelInfo.getChannelModel(), scopeChannelInfo.getVoltageRangeIndex());

            String[] channelTitle = mResources.getStringArray(R.array.triggerChannel);
            // Channel buttons are made unclickable here, even though this activity is set as their
            // click listener just above.
            channelButtons[channelIndex].setButtonClickable(false);
            channelButtons[channelIndex].setButtonAndValue(channelTitle[channelIndex], title);

            if (scopeChannelInfo != null && scopeChannelInfo.getChannelOpen() == 1) {
                openedChannel[channelIndex] = 1;
            } else {
                openedChannel[channelIndex] = -1;
            }
        }

    }

    public void clearMeasureDataByCloseChannel(int channel) {
        if (mMeasureWindowAdapter != null) {
            // Walks backwards so that removing an entry does not shift entries that have not been
            // visited yet.
            for (int i = mMeasureWindowAdapter.isChiceItem.size() - 1; i >= 0; i--) {
                if (mMeasureWindowAdapter.isChiceItem.get(i).containsKey(channel)) {
                    mMeasureWindowAdapter.isChiceItem.remove(i);
                }
            }

            // Every true flag in this channel's Boolean array is reset to false, which deselects
            // all its measure items in the grid.
            for (int i = 0; i < mMeasureWindowAdapter.isChice.size(); i++) {
                if (mMeasureWindowAdapter.isChice.containsKey(channel)) {
                    Boolean[] isChice = mMeasureWindowAdapter.isChice.get(channel);
                    for (int j = 0; j < isChice.length; j++) {
                        if (isChice[j]) {
                            // true => false
                            isChice[j] = false;
                        }
                    }
                }
            }

            // The chart's measure values for the channel are cleared and the grid is redrawn.
            // Nothing happens before the adapter exists, that is, before the measure popup has
            // first been opened.
            coor.clearMeasureByChannel(channel);
            mMeasureWindowAdapter.notifyDataSetChanged();
        }
    }

    /**
     * @description 获取档位文本
     * @param probeIndex 探头索引
     * @param channelModel 通道模式
     * @param range 档位索引
     * @return String
     */
    public String getVoltageText(int probeIndex, int channelModel, int range) {
        // Builds text such as "<range name>/<model logogram>" from the probe's range table. The
        // row is chosen by channelModel and the column by range.
        String channelVoltage[][] = getChannelVoltageValues(probeIndex);

        // A range index past the end of the row falls back to index 1; for example, a row of 10
        // names with range 12 shows entry 1.
        if (range >= channelVoltage[channelModel].length) {
            range = 1;
        }
        String rangeText = channelVoltage[channelModel][range] + "/" + ScopeSettingConstant.getModelLogogram(channelModel);

        return rangeText;
    }

    @Override
    public void handleMsg(Message msg) {
        // Handles messages posted by the worker thread. Drawing and the progress dialog are
        // handled here, and measurement text is written into coor.
        switch (msg.what) {
        case WHAT_DRAW_GRAPH:
            // finish sets mSampleData to null, so a draw message that arrives after finish does
            // nothing.
            if (mSampleData == null || mSampleData.length == 0) {
                return;
            }

            // Locks the same array that readSampleData writes under, so a slot is not replaced
            // while it is being handed to the chart.
            synchronized (mSampleData) {
                List<ScopeGraph> graphList = coor.getGraphList();

                for (int i = 0; i < graphList.size(); i++) {
                    // Graph position i is matched to its channel through the graph type, because
                    // open graphs are not necessarily in channel order.
                    int channelIndex = graphList.get(i).getGraphType().getChannelIndex();

                    if (mSampleData[channelIndex] != null) {
                        if (channelInfos[channelIndex].isOpen()) {
                            if (saveDataInfo.getContinuumModel() == 1) {
                                coor.setContinuousModeGraphData(i, mSampleData[channelIndex]);
                            } else {
                                // When ScopeConstant.isCallback is set the draw flag is always
                                // true; otherwise it is the inverse of the isSample value most
                                // recently reported by the sampler.
                                if (ScopeConstant.isCallback) {
                                    coor.setNormalModeGraphData(i, mSampleData[channelIndex], 0,
                                            true, mSampleData[channelIndex].length);
                                } else {
                                    coor.setNormalModeGraphData(i, mSampleData[channelIndex], 0,
                                            !isSample, mSampleData[channelIndex].length);
                                }
                            }
                        }
                    }
                }
            }

            // The first successful draw closes the loading dialog opened in initWidgets.
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            break;

        case WHAT_CLEAR_GRAPH:
            coor.clearAllGraph(true);
            break;
        case WHAT_CLOSE_PROGRESS_EXCEPTION:
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            // A duration of 0 is Toast.LENGTH_SHORT.
            Toast.makeText(mContext, R.string.read_review_data_error, 0).show();
            break;

        case WHAT_SHOW_MEASURE_VALUE:
            if (mResult != null) {
                for (Map.Entry<Integer, String> entry : mResult.entrySet()) {
                    // Pushes every stored result to coor, keyed the same way
                    // calculateMeasureChannel stored it.
                    coor.setMeasureChannel(entry.getKey(), entry.getValue().toString());
                }
            }
            break;

        case WHAT_CLEAR_MEASURE_VALUE:
            if (mResult != null) {

                for (Map.Entry<Integer, String> entry : mResult.entrySet()) {
                    // Keeps the keys but replaces each shown value with "---".
                    coor.setMeasureChannel(entry.getKey(), "---");
                }
            }
            break;

        default:
            break;
        }

    }

    @Override
    public void initData() {
        scopeConfig = new ScopeConfig(mContext);
        mResources = getResources();

        // The record is the Parcelable sent under "key_ScopeSaveData"; finish returns it under the
        // same key.
        saveDataInfo = getIntent().getExtras().getParcelable("key_ScopeSaveData");
        // When the record has no channel list, it is loaded with a query that joins the
        // channel-info and probe-info tables on the save file name and the probe id. The overseer
        // is then released back to the pool.
        if (saveDataInfo != null && (saveDataInfo.getChannelInfos() == null || saveDataInfo.getChannelInfos().size() <= 0)) {
            Alias channelInfoAlias = new Alias("SCOPE_CHANNEL_INFO", "c");
            Alias probeAlias = new Alias("SCOPE_PROBE_INFO", "p");
            ScopeDBOverseer scopeDBOverseer = ScopeApplication.getInstance().getSQLiteDatabasePool().getScopeDBOverseer();
            Statement statement = QueryStatement.produce("*").from(channelInfoAlias, probeAlias).
                    where(new Scoping(channelInfoAlias, "SAVE_DATA_FILE_NAME")).eq(saveDataInfo.getFileName())
                    .and(new Scoping(channelInfoAlias, "PROBE_INFO_ID")).eq(new Scoping(probeAlias, "PROBE_ID"));
            List<ScopeChannelInfo> channelInfoList = scopeDBOverseer.getList(statement, ScopeChannelInfo.class);

            saveDataInfo.setChannelInfos(channelInfoList);
            ScopeApplication.getInstance().getSQLiteDatabasePool().releaseSQLiteDatabase(scopeDBOverseer);
        }

        // Colours are indexed by channel, 0 to 3 for A to D, and initChannelSwitch reads them by
        // stored channel index.
        channelsColor = new int[] {mResources.getColor(R.color.channel_A_color), mResources.getColor(R.color.channel_B_color),
                mResources.getColor(R.color.channel_C_color), mResources.getColor(R.color.channel_D_color)};

        mSavePopWidth = (int) getResources().getDimension(R.dimen.pixel_density_350_dp);
        mSavePopXOff = (int) getResources().getDimension(R.dimen.pixel_density_negative_126_dp);
    }

    @Override
    public void initWidgets() {
        // 初始化等待进度框
        progressDialog = new ProgressDialog(this);
        // Not cancelable, so it stays open until handleMsg dismisses it after the first draw or
        // when a read error is reported.
        progressDialog.setMessage(getText(R.string.loading_review_data));
        progressDialog.setCancelable(false);
        progressDialog.show();

        // The connection status, start, single, auto-scale and level controls are hidden on this
        // screen.
        findViewById(R.id.scope_connection_status_img_view).setVisibility(View.GONE);
        findViewById(R.id.button_start).setVisibility(View.GONE);

        buttonTimeBase = (TitleButton) findViewById(R.id.scope_bottom_main_timebase);
        buttonTimeBase.setTextColor(getResources().getColor(R.color.unUse_text_color));
        buttonMeasure = (Button) findViewById(R.id.scope_bottom_measure);
        buttonMeasure.setTextColor(getResources().getColor(R.color.button_text_color));
        findViewById(R.id.button_single).setVisibility(View.GONE);
        findViewById(R.id.button_autoScale).setVisibility(View.GONE);
        findViewById(R.id.scope_bottom_level).setVisibility(View.GONE);

        carMenuButton = (ImageButton) findViewById(R.id.car_menu);
        toolsButton = (ImageButton) findViewById(R.id.head_menu_tools);
        printButton = (ImageButton) findViewById(R.id.head_menu_print);
        saveButton = (ImageButton) findViewById(R.id.head_menu_save);
        helpButton = (ImageButton) findViewById(R.id.head_menu_help);

        pagerProgressBar = (ScopePageProgressBar) findViewById(R.id.pagerProgressBar);

        coor = (Coordinates) findViewById(R.id.demo_coordinate);
    }

    @Override
    public void maxMinShowTimeChange(long maxTime, long minTime, long curTime) {
        // Passes the visible window bounds and current time to the pager bar with -1 as the last
        // argument, then calls setVisibility(false) on it.
        pagerProgressBar.setPagePosition(maxTime, minTime, curTime, -1);
        pagerProgressBar.setVisibility(false);
    }

    /**
     * Runs on the worker thread. A channel is measured only when it is open and both its display
     * array and its raw array exist; other channels are skipped with a log line.
     */
    public void measureEntry(final float[][] normalData, final float[][] measureRawData, final int graphIndex,
            final boolean isContinuous) {
        if (normalData == null || measureRawData == null) {
            return;
        }

        for (int channelIndex = 0; channelIndex < 4; channelIndex++) {
            // 判断所有通道上的测量数据和显示数据是否存在
            if (measureRawData[channelIndex] == null || normalData[channelIndex] == null) {
                LogTool.i(TAG, "通道" + (channelIndex + 1) + "用于测量的数据不存在！");
                continue;
            }

            if (channelInfos[channelIndex].isOpen()) {
                // The value is 1E9 divided by the configured sampling rate; for example, a rate of
                // 1,000,000 gives 1000.
                float ut = 1E9F / scopeConfig.getSamplingRate();

                coor.calculateMeasureChannel(normalData[channelIndex] != null ? normalData[channelIndex]
                        : measureRawData[channelIndex], measureRawData[channelIndex], isSample, sampleStepLength, ut,
                        graphIndex, isContinuous, channelInfos[channelIndex], false, mResult);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The car menu, tools, save and help buttons also register this listener, but no case here
        // handles their ids, so their clicks fall through to the default.
        switch (v.getId()) {
        case R.id.scope_bottom_measure:
            showMeasurePopWindow(v);

            break;

        case R.id.cb_channel1:
        case R.id.cb_channel2:
        case R.id.cb_channel3:
        case R.id.cb_channel4:
            clickOpenChannel(v.getId());

            break;
        default:
            break;
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        // On regaining focus the coordinate view is told to recompute its layout; the null check
        // covers focus changes that happen before initWidgets.
        if (hasFocus && coor != null) {
            coor.coordinatesChange(true);
        }
    }

    @Override
    public void receivePauseStatusMeasureData() {
        // Hands the measurement to the worker thread; a request that arrives before setWidgets
        // creates the thread is dropped.
        if (mHandlerThread != null) {
            mHandlerThread.sendEmptyMessage(WHAT_SUB_THREAD_MEASURE_PROCESS);
        }
    }

    @Override
    public void scopeSampleConfigChange(long xCoorFirstPointTime, long xCoorLastPointTime, int mainTimebaseIndex,
            int sampleRate) {
        // A change to the visible window triggers a new read on the worker thread. While isFirst
        // is still set, the delayed initial message queued in setWidgets performs the read
        // instead.
        if (mHandlerThread != null && !isFirst) {
            mHandlerThread.sendEmptyMessage(WHAT_SUB_THREAD_REPLAY_PROCESS);
        }
    }

    @Override
    public void setContentView() {
        setContentView(R.layout.demo);
    }

    public void setExploreText(int channelId, int exploreIndex) {
        // The probe index selects the label from R.array.probeMarkOnButton, so it must be within
        // that array.
        String exploreText = getResources().getStringArray(R.array.probeMarkOnButton)[exploreIndex];

        channelButtons[channelId].setExploreText(exploreText);
    }

    @Override
    public void setListener() {
        buttonMeasure.setOnClickListener(this);
        carMenuButton.setOnClickListener(this);
        toolsButton.setOnClickListener(this);
        printButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The click only opens the popup; it is hidden by an item click or by a touch
                // outside it.
                if (popPrintWindow == null || !popPrintWindow.isShowing()) {
                    popPrintWindow();
                }

            }
        });
        saveButton.setOnClickListener(this);
        helpButton.setOnClickListener(this);
        coor.setMoveListener(this);
        coor.setCoorMaxMinShowTimeChangeListener(this);
        coor.setScopeSampleConfigChangeListener(this);
    }

    @Override
    public void setWidgets() {
        helpButton.setClickable(false);
        saveButton.setClickable(false);
        buttonMeasure.setClickable(true);

        buttonTimeBase.setClickable(false);
        carMenuButton.setClickable(false);
        toolsButton.setClickable(false);

        carMenuButton.setImageResource(R.drawable.car_icon_unuse);
        toolsButton.setImageResource(R.drawable.tools_icon_unuse);
        saveButton.setImageResource(R.drawable.save_icon_unuse);
        helpButton.setImageResource(R.drawable.help_icon_unuse);

        int[] openedChannel = {-1, -1, -1, -1};
        initChannelSwitch(openedChannel);
        scopeConfig.setMainTimebase(openedChannel, saveDataInfo.getTimeBaseIndex());

        mainTimebaseList = mResources.getStringArray(R.array.mainTimebaseName);
        if (mainTimebaseList != null && mainTimebaseList.length > 0) {
            buttonTimeBase.setSelctedIndex(scopeConfig.getMainTimebaseIndex());
            // The time base button shows the name at the index chosen by scopeConfig, which may
            // differ from the saved index passed in.
            buttonTimeBase.setContent(mainTimebaseList[scopeConfig.getMainTimebaseIndex()]);
        }

        if (coor != null && saveDataInfo != null) {
            coor.setInitInfo(getTimeBaseArr());
            coor.setMainTimebaseIndex(saveDataInfo.getTimeBaseIndex(), scopeConfig.getCachePageCount());
            coor.coordinatesChange(true);
            // 打开保存时处于打开状态的通道
            if (isFirstOpenChannelAInOnWindowFocusChanged) {
                isFirstOpenChannelAInOnWindowFocusChanged = false;
                List<ScopeChannelInfo> channelInfolist = saveDataInfo.getChannelInfos();
                int[] channelId = {R.id.cb_channel1, R.id.cb_channel2, R.id.cb_channel3, R.id.cb_channel4};
                for (int i = 0; i < channelInfolist.size(); i++) {
                    if (channelInfolist.get(i) != null && channelInfolist.get(i).getChannelOpen() == 1) {
                        // Each entry's list position chooses the button id, and clickOpenChannel
                        // toggles the channel from closed to open.
                        clickOpenChannel(channelId[i]);
                    }
                }
            }
        }

        // Makes the first replay message create the sampler before any data is read.
        isFirst = true;

        if (mHandlerThread == null) {
            // Worker callback. A replay message reads the window and posts a draw; the sampler is
            // created on the first message only, and reading stops there if creation fails. A
            // measure message loads raw data once, runs the measurements and posts
            // WHAT_SHOW_MEASURE_VALUE.
            mHandlerThread = MyHandlerThread.createHandlerThread(new Handler.Callback() {

                @Override
                public boolean handleMessage(Message msg) {
                    switch (msg.what) {
                    case WHAT_SUB_THREAD_REPLAY_PROCESS:
                        if (isFirst) {
                            isFirst = false;
                            if (!readData())
                                break;
                        }
                        readSampleData();
                        mUpdateUIHandler.sendEmptyMessage(WHAT_DRAW_GRAPH);
                        break;

                    case WHAT_SUB_THREAD_MEASURE_PROCESS:
                        if (saveDataInfo.getContinuumModel() == 1) {
                            if (measureOriginalData == null) {
                                measureOriginalData = readContinuousMeasureData();
                            }
                            measureEntry(continuSampleDatas, measureOriginalData, 0, true);
                        } else {
                            if (measureOriginalData == null) {
                                readNormalMeasureData();
                            }
                            measureEntry(normalAllData, measureOriginalData, 0, false);
                        }
                        mUpdateUIHandler.sendEmptyMessage(WHAT_SHOW_MEASURE_VALUE);
                        break;

                    default:
                        break;
                    }
                    return true;
                }
            }, "review_data_thread");
        }

        // The initial read is delayed by 500 ms. Because the thread is created only once, each
        // later call just queues another read.
        mHandlerThread.sendEmptyMessageDelayed(WHAT_SUB_THREAD_REPLAY_PROCESS, 500);
    }

    /**
     * Reads <dir>/<curFrame>/<m>.dat for m from 0 to 3 into a four-slot array, leaving a slot null
     * when its file is missing. Returns null when the frame directory does not exist.
     */
    public byte[][] getFrameContinuousData(String dir, int curFrame) {
        byte[][] arr_data = null;

        String curFrameDir = dir + "/" + curFrame;

        File fileDir = new File(curFrameDir);

        if (!fileDir.exists()) {
            return arr_data;
        }
        arr_data = new byte[4][];
        String filePath = null;
        for (int m = 0; m < 4; m++) {
            filePath = curFrameDir + "/" + m + ".dat";
            File file = new File(filePath);
            if (file.exists()) {
                arr_data[m] = FileUtil.readByteArray(filePath, readBuffer);
            }
        }

        return arr_data;
    }

    /**
     * Desc：返回连续模式下保存的最后一帧数据
     */
    public byte[][] getMeasureContinuousData(String dictionaryOfData) {
        File dir = new File(dictionaryOfData);
        if (!dir.exists()) {
            return null;
        }

        String[] frameFiles = dir.list();
        if (frameFiles == null || frameFiles.length == 0) {
            return null;
        }

        // The last frame index is the entry count minus one, which assumes frames are named 0 to
        // n-1; for example, 5 entries select frame "4".
        int curFrame = frameFiles.length - 1;
        byte[][] frameData = getFrameContinuousData(dictionaryOfData, curFrame);

        return frameData;
    }

    /**
     * @description 根据探头索引返回档位文本数组
     * @param probeIndex 探头索引
     * @return String[][]
     */
    public String[][] getChannelVoltageValues(int probeIndex) {
        // Rows 0 and 1 hold the same range list for the probe, and row 2 is a single empty string.
        // For a probe index outside 0 to 6, rows 0 and 1 stay null.
        String voltageValues[][] = new String[3][];
        switch (probeIndex) {
        case 0:
            voltageValues[0] = mResources.getStringArray(R.array.scopeVoltageName);
            voltageValues[1] = mResources.getStringArray(R.array.scopeVoltageName);
            break;
        case 1:
            voltageValues[0] = mResources.getStringArray(R.array.scopeVoltageNameX10);
            voltageValues[1] = mResources.getStringArray(R.array.scopeVoltageNameX10);
            break;
        case 2:
            voltageValues[0] = mResources.getStringArray(R.array.scopeVoltageAttenuator);
            voltageValues[1] = mResources.getStringArray(R.array.scopeVoltageAttenuator);
            break;
        case 3:
            voltageValues[0] = mResources.getStringArray(R.array.scopeCurrentClamp20A);
            voltageValues[1] = mResources.getStringArray(R.array.scopeCurrentClamp20A);
            break;
        case 4:
            voltageValues[0] = mResources.getStringArray(R.array.scopeCurrentClamp65A);
            voltageValues[1] = mResources.getStringArray(R.array.scopeCurrentClamp65A);
            break;
        case 5:
            voltageValues[0] = mResources.getStringArray(R.array.scopeCurrentClamp200A);
            voltageValues[1] = mResources.getStringArray(R.array.scopeCurrentClamp200A);
            break;
        case 6:
            voltageValues[0] = mResources.getStringArray(R.array.scopeCurrentClamp650A);
            voltageValues[1] = mResources.getStringArray(R.array.scopeCurrentClamp650A);
            break;

        default:
            break;
        }

        voltageValues[2] = new String[] {""};

        return voltageValues;
    }

    /**
     * 根据保存模式创建读取保存数据的接口对象
     */
    private boolean readData() {
        try {
            if (saveDataInfo == null) {
                mUpdateUIHandler.sendEmptyMessage(WHAT_CLOSE_PROGRESS_EXCEPTION);
                return false;
            }

            if (ScopeConstant.isCallback) {
                mSampleOfSaveDataListener = new NormalSampleOfSaveDataImpl(saveDataInfo);

            } else {
                if (saveDataInfo.getContinuumModel() == 1) {
                    mSampleOfSaveDataListener = new ContinuousSampleOfSaveDataImpl(saveDataInfo);
                } else {
                    mSampleOfSaveDataListener = new NormalSampleOfSaveDataImpl(saveDataInfo);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            mUpdateUIHandler.sendEmptyMessage(WHAT_CLOSE_PROGRESS_EXCEPTION);
            return false;
        }

        // A draw is posted right after creation; it only shows data already in mSampleData,
        // because the window has not been read yet.
        mUpdateUIHandler.sendEmptyMessage(WHAT_DRAW_GRAPH);
        return true;
    }

    /**
     * Allocates four empty slots on first use, then fills them from the sampling file path. If the
     * path is missing, the slots stay null and measureEntry skips those channels.
     */
    private void readNormalMeasureData() {
        if (measureOriginalData == null) {
            measureOriginalData = new float[4][];
        }

        try {
            getNormalSaveData(saveDataInfo.getSamplingFilePath());
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Decodes the last saved frame, two bytes per value; for example, 4000 bytes give a 2000-value
     * array. Missing channel files leave null slots.
     */
    private float[][] readContinuousMeasureData() {
        float[][] measureValues = null;
        byte[][] measureContinuousData = getMeasureContinuousData(saveDataInfo.getOriginalFilePath());

        if (measureContinuousData != null) {
            measureValues = new float[measureContinuousData.length][];

            for (int i = 0; i < measureContinuousData.length; i++) {

                if (measureContinuousData[i] != null) {
                    measureValues[i] = new float[measureContinuousData[i].length / 2];

                    float[] voltageParameter = getVoltageParameter(i);
                    ScopeUtil.calculateStaticOffsetVoltage(measureContinuousData[i], measureContinuousData[i].length,
                            measureValues[i], voltageParameter[0], voltageParameter[1]);
                }

            }
        }
        return measureValues;
    }

    /**
     * 读取当前显示范围内各通道的采样数据；返回的数据为展示数据
     */
    private void readSampleData() {

        if (mSampleData == null)
            return;

        List<ScopeGraph> graphList = coor.getGraphList();
        long minTime = coor.getShowXMinTime();
        long maxTime = coor.getShowXMaxTime();
        int xCoordinateWidth = coor.getXCoordinateWidth();

        // The lock is shared with handleMsg's drawing, so a slot is never replaced while the chart
        // is reading it.
        synchronized (mSampleData) {
            if (saveDataInfo != null) {
                if (saveDataInfo.getContinuumModel() == 1) {
                    for (int i = 0; i < graphList.size(); i++) {
                        int channelIndex = graphList.get(i).getGraphType().getChannelIndex();
                        if (mSampleOfSaveDataListener != null) {
                            float[] voltageParameter = getVoltageParameter(channelIndex);

                            float[] sampleDataNormal = mSampleOfSaveDataListener.getSampleOfSaveData(minTime, maxTime,
                                    channelIndex, xCoordinateWidth, voltageParameter[0], voltageParameter[1]);

                            if (sampleDataNormal != null) {
                                // An existing slot array is reused when the new read has the same
                                // length; otherwise a new array is allocated.
                                if (mSampleData[channelIndex] == null || mSampleData[channelIndex].length != sampleDataNormal.length) {
                                    mSampleData[channelIndex] = new float[sampleDataNormal.length];
                                }
                                System.arraycopy(sampleDataNormal, 0, mSampleData[channelIndex], 0,
                                        sampleDataNormal.length);

                                // Only the first successful read for each channel is stored for
                                // measurements, and sampleStepLength is taken from that same read.
                                if (continuSampleDatas[channelIndex] == null) {
                                    sampleStepLength = mSampleOfSaveDataListener.getSampleStepLength();
                                    continuSampleDatas[channelIndex] = new float[sampleDataNormal.length];
                                    System.arraycopy(sampleDataNormal, 0, continuSampleDatas[channelIndex], 0,
                                            sampleDataNormal.length);
                                }
                            }
                        }
                    }

                } else {
                    for (int i = 0; i < graphList.size(); i++) {
                        int channelIndex = graphList.get(i).getGraphType().getChannelIndex();

                        if (mSampleOfSaveDataListener != null) {
                            float[] voltageParameter = getVoltageParameter(channelIndex);

                            float[] sampleDataNormal = mSampleOfSaveDataListener.getSampleOfSaveData(minTime, maxTime,
                                    channelIndex, xCoordinateWidth, voltageParameter[0], voltageParameter[1]);

                            // Only the normal-mode branch updates isSample on each read; handleMsg
                            // and measureEntry use the latest value.
                            isSample = mSampleOfSaveDataListener.isSample();

                            if (sampleDataNormal != null) {
                                if (mSampleData[channelIndex] == null || mSampleData[channelIndex].length != sampleDataNormal.length) {
                                    mSampleData[channelIndex] = new float[sampleDataNormal.length];
                                }
                                System.arraycopy(sampleDataNormal, 0, mSampleData[channelIndex], 0,
                                        sampleDataNormal.length);

                                if (normalAllData[channelIndex] == null) {
                                    sampleStepLength = mSampleOfSaveDataListener.getSampleStepLength();
                                    normalAllData[channelIndex] = new float[sampleDataNormal.length];
                                    System.arraycopy(sampleDataNormal, 0, normalAllData[channelIndex], 0,
                                            sampleDataNormal.length);
                                }
                            }
                        }
                    }
                }
            }

        }

    }

    /**
     * Builds the measure popup. Channel titles are mapped to each button's open state, a selected
     * channel is chosen, and the shared adapter is attached. The listener keeps mRadioIndex and
     * the adapter's selections up to date.
     */
    private void showMeasurePopWindow(View popView) {
        final String[] channelTitle = mResources.getStringArray(R.array.triggerChannel);

        final MeasureChannelPopupWindow pop = new MeasureChannelPopupWindow(this);

        Map<String, Boolean> channelMap = new HashMap<String, Boolean>();

        for (int i = 0; i < 4; i++) {
            if (channelButtons[i].isOpen()) {
                channelMap.put(channelTitle[i], true);
            } else {
                channelMap.put(channelTitle[i], false);
            }
        }

        // If mRadioIndex is -1 or points to a closed channel, it moves to the first open channel.
        // When no channel is open, it stays as it was.
        if ((mRadioIndex != -1 && !channelButtons[mRadioIndex].isOpen()) || mRadioIndex == -1) {
            for (int i = 0; i < channelButtons.length; i++) {
                if (channelButtons[i].isOpen()) {
                    mRadioIndex = i;
                    break;
                }
            }
        }

        final String[] measureName = mResources.getStringArray(R.array.measureName);

        if (mMeasureWindowAdapter == null) {
            mMeasureWindowAdapter = new MeasureGridViewAdapter(measureName, this, mRadioIndex);
        }

        pop.setPopWindowListener(new ChannelControlPopupWindow.PopWindowListener() {
            @Override
            public void getRadioValue(int position) {
                mRadioIndex = position;

                // The radio change restores the saved selection flags for the chosen channel's
                // title, if there are any, before the grid is reloaded for that channel.
                if (mMeasureWindowAdapter.isChice.get(channelTitle[position]) != null) {
                    mMeasureWindowAdapter.setIsChice(mMeasureWindowAdapter.isChice.get(channelTitle[position]), position);
                }

                mMeasureWindowAdapter.setMeasureGridViewData(measureName, mRadioIndex);
                mMeasureWindowAdapter.notifyDataSetChanged();
            }

            @Override
            public int getGridValue(int position) {

                String measureTitle = pop.getData()[position];

                // Grid positions 6 and 7 get the suffix "[80/20%]". The final label has the form
                // "<name>[80/20%](<channel title>)".
                if (position == 6 || position == 7) {
                    measureTitle = measureTitle + "[80/20%]";
                }

                coor.addMeasureChannel(ScopeManagerReplayActivity.this, mRadioIndex, position, measureTitle + "("
                        + channelTitle[mRadioIndex] + ")");
                mMeasureWindowAdapter.chiceState(position, mRadioIndex);
                mMeasureWindowAdapter.notifyDataSetChanged();
                return position;
            }

        });
        pop.init(
        // 波形通道标题
        channelTitle,
        // 波形通道是否打开
        channelMap,
        // 通道当前选中索引
        mRadioIndex,
        // gridview标题
        measureName,
        5, measureName.length, mMeasureWindowAdapter);
        pop.show(popView);

    }

    @Override
    public void finish() {
        // The worker is quit and interrupted before the buffers are released. A draw message
        // posted afterwards finds mSampleData null and returns without drawing.
        if (mHandlerThread != null && !mHandlerThread.isInterrupted()) {
            mHandlerThread.quit();
            mHandlerThread.interrupt();
            mHandlerThread = null;
        }

        readBuffer = null;
        if (measureOriginalData != null) {
            int channelLen = measureOriginalData.length;
            for (int i = 0; i < channelLen; i++) {
                measureOriginalData[i] = null;
            }

            measureOriginalData = null;
        }

        if (mSampleData != null) {
            int channelLen = mSampleData.length;
            for (int i = 0; i < channelLen; i++) {
                mSampleData[i] = null;
            }
            mSampleData = null;
        }

        if (normalAllData != null) {
            int channelLen = normalAllData.length;
            for (int i = 0; i < channelLen; i++) {
                normalAllData[i] = null;
            }
            normalAllData = null;
        }

        if (continuSampleDatas != null) {
            int channelLen = continuSampleDatas.length;
            for (int i = 0; i < channelLen; i++) {
                continuSampleDatas[i] = null;
            }
            continuSampleDatas = null;
        }

        // The record, including any channel list loaded in initData, is returned to the caller
        // with RESULT_OK.
        Intent data = new Intent();
        data.putExtra("key_ScopeSaveData", saveDataInfo);
        setResult(RESULT_OK, data);

        super.finish();
    }

}
