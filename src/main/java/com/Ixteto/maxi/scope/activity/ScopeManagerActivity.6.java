package com.Ixteto.maxi.scope.activity;

import android.content.Intent;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Toast;
import com.Ixteto.maxi.USB.UsbScopeData;
import com.Ixteto.maxi.scope.R;
import com.Ixteto.maxi.scope.UI.Coordinates;
import com.Ixteto.maxi.scope.UI.adapter.HelpPopupWindowAdapter;
import com.Ixteto.maxi.scope.UI.adapter.PopupWindowAdapter;
import com.Ixteto.maxi.scope.UI.dialog.ProbeDialog;
import com.Ixteto.maxi.scope.UI.popupwindow.TriggerPopupWindow;
import com.Ixteto.maxi.scope.data.FFTJniSet.FFTDataSampleManager;
import com.Ixteto.maxi.scope.data.MathChannelManager;
import com.Ixteto.maxi.scope.data.ScopeManager;
import com.Ixteto.maxi.scope.data.graphEntity.ScopeConfig;
import com.Ixteto.maxi.scope.data.graphEntity.ScopeData;
import com.Ixteto.maxi.scope.data.graphEntity.SignalInfo;
import com.Ixteto.maxi.scope.data.originality.IDataCallBack;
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
import com.Ixteto.maxi.scope.util.LogTool;
import com.Ixteto.maxi.scope.util.Utils;
import java.util.ArrayList;

import jxl.write.biff.RowsExceededException;

/**
 * main activity
 */

public class ScopeManagerActivity extends ScopeActivityManagerBase implements View.OnClickListener, View.OnLongClickListener
        , AutoScaleSetOverListener, RcvSmapleConfigNoSetListener, ScopeSampleConfigChangeListener, MeasureRcvDataListener
        , CoorMaxMinShowTimeChangeListener, ProbeDialog.OnClickButtonListener, RestartScopeListener, ReferenceDataLoadOverListener
        , ScopeUSBConnectedChangeListener, SerialDecoderProcessListener, SerialDecoderDisplayProcessListener, TriggerPopupWindow.TrigCanCelOkListener, IDataCallBack {


    private String TAG = "ScopeManagerActivity";

    private ScopeManager mScopeManager;
    private MathChannelManager mMathChannelManager;


    //save file
    private  PopupWindowAdapter savePopAdapter;
    private  ScopeData mCurDrawScopeData;
    private  int saveType;

    private ImageButton mBtnSave;
    private Coordinates coor;
    private LinearLayout demo_top;

    private PopupWindow popSave;

    private int mSavePopWidth;
    private int modePopWidth;

    private int mSavePopXOff;

    private boolean   mIsSavePopOperate;

    private boolean mShowSavePopScopeRunning;

    private String proName;
    private boolean bReferenceData;

    private MyHandlerThread mHandlerThread;

    private Button button_scode_mode;
    private int mode;
    private int viewmode;


    private int popuTop;
    private int popuX;

    PopupWindow popupWindowMode;
    HelpPopupWindowAdapter adapterMode;

    float[][] floatDataY;
    float[] floatDataX;
    ArrayList<UsbScopeData> arrayListDatasSave;

    private boolean isOpenSaveScopeData;



    /**
     * [Statement]：scope mode popup
     * [Parameter]：view the anchor of the popup
     * [Return]：void
     */
    private void showScopeMode(View view) {

        // The popup is built once, on first use, and is then reused. Later calls only toggle its
        // visibility and sync the selected item to the current mode.
        if (popupWindowMode != null) {
            if (popupWindowMode.isShowing()) {
                popupWindowMode.dismiss();
            } else {
                popupWindowMode.showAsDropDown(view, view.getWidth() / 2 - popupWindowMode.getWidth() / 2, 0);
            }

            adapterMode.setSelect(mode);
        } else {

            String[] names = mResources.getStringArray(R.array.main_scope_mode);

            adapterMode = new HelpPopupWindowAdapter(mContext, names, null, 1);
            // Item 0 is selected on first build, no matter what the current mode is. The selection
            // is only synced to mode on later calls.
            adapterMode.setSelect(0);
            View popView;
            if (Utils.isMaxiSysUltra()) {
                popView = LayoutInflater.from(this)
                        .inflate(R.layout.menu_popup_window_ultra, null);
            } else {
                popView = LayoutInflater.from(this)
                        .inflate(R.layout.menu_popup_window, null);
            }
            popupWindowMode = new PopupWindow(this);
            popupWindowMode.setContentView(popView);
            popupWindowMode.setFocusable(true);
            popupWindowMode.setOutsideTouchable(true);
            popupWindowMode.setWidth(modePopWidth);
            popupWindowMode.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            popupWindowMode.setBackgroundDrawable(mResources.getDrawable(android.R.color.transparent));
            popupWindowMode.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                }
            });


            ListView lv = (ListView) popView.findViewById(R.id.popList);
            lv.setAdapter(adapterMode);
            lv.setSelector(android.R.color.transparent);
            if (!Utils.isMaxiSysUltra()) {
                lv.setDividerHeight(8);
            }

            lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

                    LogTool.LogNotFor(TAG, "onClick= showScopeMode onItemClick=" + position+"//mode="+mode);

                    // Choosing the mode that is already active just closes the popup and sends
                    // nothing.
                    if (mode == position) {
                        popupWindowMode.dismiss();
                    } else {
                        setScopeMode(position);
                        // Message 84 is posted 150 ms later, so the mode change sent to the
                        // handler thread goes first.
                        mUpdateUIHandler.sendEmptyMessageDelayed(84, 150);
                        adapterMode.setSelect(position);
                        popupWindowMode.dismiss();
                    }
                }
            });

            if (popupWindowMode.isShowing()) {
                popupWindowMode.dismiss();
            } else {
                // centered horizontally below the anchor
                popupWindowMode.showAsDropDown(view, view.getWidth() / 2 - popupWindowMode.getWidth() / 2, 0);

            }

        }
    }


    /**
     * [Statement]：setting the mode of scope
     * [Parameter]：functionId index of the selected mode
     * [Return]：void
     */
    private void setScopeMode(int functionId) {

        String[] names = mResources.getStringArray(R.array.main_scope_mode);
        Message message = new Message();
        message.what = 56;
        // The mode index goes to the handler thread as message 56. The button label is then set
        // from the same string array, so functionId must be a valid index into it.
        message.obj = functionId;
        mHandlerThread.sendMessage(message);

        button_scode_mode.setText(names[functionId]);
    }


    /**
     * [Statement]：check if channels A and B, or C and D, are both open
     * [Parameter]：null
     * [Return]：1 if so, else 0
     */
    public int checkChannelIsMulti() {

        int num = 0;

        // Channels 0 to 3 are read as A to D. Only the pairs A with B and C with D count; a mix
        // such as A with C does not.
        SignalInfo[] sinfo = new SignalInfo[4];
        for (int ch = 0; ch < 4; ch++) {
            sinfo[ch] = mScopeManager.getChannelInfo(ch);
        }

        boolean abOpen = false;
        boolean cdOpen = false;

        if (sinfo[0].isOpen() && sinfo[1].isOpen()) {
            abOpen = true;
        }

        if (sinfo[2].isOpen() && sinfo[3].isOpen()) {
            cdOpen = true;
        }

        if (abOpen || cdOpen) {
            num = 1;
        }
        return num;
    }



    /**
     * [Statement]：save menu popup
     * [Parameter]：null
     * [Return]：void
     */
    private void showPopSaveWindow() {

        // This is reset on every open. Menu actions that carry on working set it to true before
        // dismissing, so the dismiss listener can tell an action apart from a plain close.
        mIsSavePopOperate = false;

        ArrayList<String> name = new ArrayList<String>();
        ArrayList<Integer> res = new ArrayList<Integer>();
        ArrayList<Integer> id = new ArrayList<Integer>();


        name.add(getString(R.string.save_pdf));
        // The ultra product uses its own icons. Other builds reuse the generic drawables.
        if(proName.equals("full_ultra")) {
            res.add(R.drawable.uitra_save_pdf);
        }else{
            res.add(R.drawable.save_reference_data);
        }
        id.add(4105);


        name.add(getString(R.string.save_txt));
        if(proName.equals("full_ultra")) {
            res.add(R.drawable.uitra_save_text);
        }else {
            res.add(R.drawable.save_reference_data);
        }
        id.add(4103);


        name.add(getString(R.string.save_csv));
        if(proName.equals("full_ultra")) {
            res.add(R.drawable.uitra_save_xls);
        }else {
            res.add(R.drawable.save_reference_data);
        }
        id.add(4104);



        name.add(getString(R.string.save_pic));
        if(proName.equals("full_ultra")) {
            res.add(R.drawable.uitra_save_img);
        }else{
            res.add(R.drawable.save_img);
        }
        id.add(4097);

        name.add(getString(R.string.save_data));
        if(proName.equals("full_ultra")) {
            res.add(R.drawable.uitra_save_data);
        }else {
            res.add(R.drawable.save_data);
        }
        id.add(4098);


        name.add(getString(R.string.save_reference_data));
        if(proName.equals("full_ultra")) {
            res.add(R.drawable.uitra_save_reference_data);
        }else {
            res.add(R.drawable.save_reference_data);
        }
        id.add(4100);


        name.add(getString(R.string.Review_Data));
        if(proName.equals("full_ultra")) {
            res.add(R.drawable.uitra_save_data);
        }else {
            res.add(R.drawable.save_data);
        }
        id.add(4099);


        // The reference data entry only appears while the scope is connected. It offers clear when
        // reference data is loaded, and open otherwise.
        if (mScopeManager.scopeIsConnet()) {

            if (bReferenceData) {
                name.add(getString(R.string.clean_reference_data));
                res.add(R.drawable.clean_reference_data);
                id.add(4102);
            } else {
                name.add(getString(R.string.review_reference_data));
                if(proName.equals("full_ultra")) {
                    res.add(R.drawable.uitra_review_reference_data);
                }else {
                    res.add(R.drawable.review_reference_data);
                }
                id.add(4101);
            }

        }


        savePopAdapter = new PopupWindowAdapter(this, name, res, id);


        View popView = LayoutInflater.from(this)
                .inflate(R.layout.menu_popup_window, null);

        // A new popup is built on every call, so its items always reflect the current state. Its
        // height covers the coordinate view plus the top bar.
        popSave = new PopupWindow(this);
        popSave.setContentView(popView);
        popSave.setFocusable(true);
        popSave.setOutsideTouchable(true);
        popSave.setWidth(mSavePopWidth);
        popSave.setHeight(coor.getHeight() + demo_top.getHeight());
        popSave.setBackgroundDrawable(mResources.getDrawable(android.R.color.transparent));
        popSave.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {

                if (mShowSavePopScopeRunning) {
                    if (!mIsSavePopOperate) {
                        if (mScopeManager.scopeIsConnet()) {
                        }
                    }
                }
            }
        });


        ListView lv = (ListView) popView.findViewById(R.id.popList);
        lv.setAdapter(savePopAdapter);
        lv.setSelector(android.R.color.transparent);
        if (!Utils.isMaxiSysUltra()) {
            lv.setDividerHeight(8);
        }

        // Position 3 is the picture item in the order built above. If that order changes, this
        // index must change with it.
        if(isOpenSaveScopeData){
            savePopAdapter.setItemEnable(3,false);
        }

        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                LogTool.LogNotFor(TAG, "onClick= save onItemClick id=" + id);

                // The switch goes by the stored id, not by position, because the item list changes
                // with connection state.
                switch ((int) id) {


                    case 4097:
                        savePic();
                        popSave.dismiss();
                        mIsSavePopOperate = true;
                        break;
                    case 4103:
                        // saveType is set before the dialog opens, so the chosen format is known
                        // when the save runs later.
                        saveType = 0;
                        popSave.dismiss();
                        showDownDialog(0);
                        break;

                    case 4104:
                        saveType = 1;
                        popSave.dismiss();
                        showDownDialog(1);
                        break;

                    case 4105:
                        saveType = 2;
                        popSave.dismiss();
                        showDownDialog(2);
                        break;
                    case 4098:
                        // While a scope data save is already open, the save data item does nothing
                        // and the popup stays open.
                        if(!isOpenSaveScopeData) {
                            toastSdSpace(100000000);
                            Intent intent11 = new Intent(ScopeManagerActivity.this, SaveDataActivity.class);
                            intent11.putExtra("saveType", 4098);
                            startActivityForResult(intent11, 256);
                            mIsSavePopOperate = true;
                            popSave.dismiss();
                        }

                        break;
                    case 4100:
                        // View mode 1 blocks the reference data actions. Only a toast is shown and
                        // the popup is not dismissed.
                        if(viewmode==1){
                            Toast.makeText(mContext,R.string.fft_not_save_pre, Toast.LENGTH_LONG).show();
                        }else{
                            showReferenceDataPop(findViewById(R.id.head_menu_save));
                        mIsSavePopOperate = true;
                        popSave.dismiss();
                        }
                        break;

                    case 4101:
                        // Reference data cannot be opened while a math channel is open.
                        if (mMathChannelManager.hasMathOpen()) {
                            Toast.makeText(ScopeManagerActivity.this, R.string.notice_close_math_channel, Toast.LENGTH_SHORT).show();
                        } else {
                            if(viewmode==1){
                                Toast.makeText(mContext,R.string.fft_not_open_pre, Toast.LENGTH_LONG).show();
                            }else{
                                showOpenReferenceDataPop();
                                mIsSavePopOperate = true;
                                popSave.dismiss();
                            }
                        }
                        break;
                    case 4102:
                        if(viewmode==1){
                            Toast.makeText(mContext,R.string.fft_not_clear_pre, Toast.LENGTH_LONG).show();
                        }else{
                            cleanReferenceData();
                            mIsSavePopOperate = true;
                            popSave.dismiss();
                        }
                        break;

                    case 4099:
                        Intent i = new Intent(ScopeManagerActivity.this, PreviewDataManageActivity.class);
                        startActivityForResult(i, 258);
                        mIsSavePopOperate = true;
                        popSave.dismiss();
                        break;

                }
            }
        });

        if (popSave.isShowing()) {
            popSave.dismiss();
        } else {

            // The ultra layout uses its own offsets, popuX and popuTop. Other builds use the
            // horizontal offset alone.
            if(Utils.isMaxiSysUltra()){
                popSave.showAsDropDown(mBtnSave,popuX,popuTop);
            }else{
                popSave.showAsDropDown(mBtnSave, mSavePopXOff, 0);
            }
        }
    }



    /**
     * [Statement]：prepare FFT X/Y data for saving
     * [Parameter]：null
     * [Return]：number of X points
     */
    public int initXYDataFFT() {

        // The FFT Y data is copied into fresh arrays, so floatDataY does not share storage with
        // what the FFT manager returns. At most 4 channels fit.
        float[][] floatDataYTemp = new float[4][];

        floatDataY = new float[4][];

        LogTool.LogNotFor(TAG, "saveXls==开始=7777");
        for (int i = 0; i < arrayListDatasSave.size(); i++) {

            floatDataYTemp[i] = FFTDataSampleManager.getInstance().getData(arrayListDatasSave.get(i).getData());

            floatDataY[i] = new float[floatDataYTemp[i].length];
            System.arraycopy(floatDataYTemp[i], 0, floatDataY[i], 0, floatDataYTemp[i].length);

        }
        LogTool.LogNotFor(TAG, "saveXls==开始=8888");

        // The X values come only from the first entry. The list must not be empty, or get(0)
        // throws.
        floatDataX =FFTDataSampleManager.getInstance().getData( arrayListDatasSave.get(0).getDataX());

        // If the manager returns null X data, this returns 0 points rather than failing.
        return floatDataX != null ? floatDataX.length : 0;
    }



    /**
     * [Statement]：prepare X/Y data for saving
     * [Parameter]：null
     * [Return]：number of points
     */
    public int initXYData() {

        // Fills floatDataY with up to 4 channels of Y values and floatDataX with evenly spaced X
        // values. The list of saved data must not hold more than 4 entries.
        float[][] floatDataYTemp = new float[4][];

        floatDataY = new float[4][];

        getChannelCloseStatus();
        LogTool.LogNotFor(TAG, "saveXls==开始=333");
        int ii = 0;
        // Each channel's buffer is sized to its point count, not to its data length. A channel
        // with null or empty data keeps an all-zero array of that size.
        for (int i = 0; i < arrayListDatasSave.size(); i++) {

            floatDataYTemp[i] = arrayListDatasSave.get(i).getData();

            int total = arrayListDatasSave.get(i).getPtNum();

            floatDataY[i] = new float[total];

            if (null != floatDataYTemp[i] && floatDataYTemp[i].length > 0) {
                // The copy length is getPtNum(). The source array must hold at least that many
                // values, or arraycopy throws.
                System.arraycopy(floatDataYTemp[i], 0, floatDataY[i], 0, total);
                ii = total;
            }
        }
        LogTool.LogNotFor(TAG, "saveXls==开始=4444");
        // The X axis takes its length from the last channel that had data. If no channel had data,
        // ii stays 0 and floatDataX is empty.
        floatDataX = new float[ii];

        float x = 0.0f;

        // The sample spacing is total time divided by points. In view model 0 the time from the
        // index is scaled by 10 and divided by 1,000,000. For example, 500,000 with 1,000 points
        // gives 5,000,000 / 1,000 / 1,000,000 = 0.005 per point.
        if( ScopeConfig.viewModel==0) {
            x = (mScopeManager.getTimeFromIndex() * 10L ) / ((ii) * 1.0f)/1000000;
        }else {
            // Outside view model 0 the time is used unscaled. For example, 2,000 over 1,000 points
            // gives 2.0 per point. When ii is 0 this division gives Infinity, but the loop below
            // does not run.
            x = (mScopeManager.getTimeFromIndex() ) / ((ii) * 1.0f);
        }

        for (int i = 0; i < floatDataX.length; i++) {
            floatDataX[i] = x * i;
        }

        return ii;
    }



    /**
     * Runs the save for the chosen format: 0 writes text, 1 writes a spreadsheet, and any other
     * value writes a PDF with a picture. Each outcome posts message 71 with a result string, so
     * the UI always gets exactly one message, whether the save succeeds or fails.
     */
    private void saveFile(final int type) {
        Message message;
        try {
            if (type == 0) {
                initSaveTxtData(mCurDrawScopeData.getScopeAllData().getUsbScopeDatas());
                saveTxt();

            } else if (type == 1) {
                LogTool.LogNotFor(TAG, "saveXls==开始11=");
                initSaveTxtData(mCurDrawScopeData.getScopeAllData().getUsbScopeDatas());
                saveXlsx();

            } else {

                savePdfPic();
            }

            message = new Message();
            message.what = 71;
            message.obj = getString(R.string.save_data_success);
            mUpdateUIHandler.sendMessage(message);

        } catch (RowsExceededException e) {
            message = new Message();
            message.what = 71;
            message.obj = getString(R.string.save_data_success);
            mUpdateUIHandler.sendMessage(message);
            LogTool.e(TAG, "saveFile e=" + e);
        } catch (Exception e) {
            message = new Message();
            message.what = 71;
            message.obj = getString(R.string.save_data_fail);
            mUpdateUIHandler.sendMessage(message);
            LogTool.e(TAG, "saveFile e=" + e);
        }
    }



    /**
     * Pads the string to 20 units by appending time_space that many times. A string of 20 or more
     * characters gets no padding. "T" gets one extra space after the padding count is fixed, so it
     * ends up one unit wider.
     */
    private void append(StringBuffer stringBuffer, String string)
    {
        int numspace = 20-string.length();
        String str = getString(R.string.time_space);
        StringBuffer stringSpace = new StringBuffer();
        for(int i=0;i<numspace;i++)
        {
            stringSpace.append(str);
        }
        if(string.equals("T")) {
            string = string + " ";
        }
        stringBuffer.append(string+stringSpace);
    }
}
