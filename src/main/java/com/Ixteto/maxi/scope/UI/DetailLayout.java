/*
 * Shows the scope's detail panel: a block of sampling name/value rows, an optional FFT block, and
 * a list of open channels with voltage range, coupling and color. Each setter rebuilds its own
 * backing list and then refreshes its views. setSamplingParam and setFFTData inflate one
 * name_value_item per entry into their container, while setDetailData replaces channelBeans and
 * notifies ListViewAdapter. The constructor inflates detail_layout and fills the sampling block
 * with defaults, so the containers looked up there must exist before any setter runs.
 */
package com.Ixteto.maxi.scope.UI;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.Ixteto.maxi.scope.R;
import com.Ixteto.maxi.scope.data.FFTJniSet.FFTSetBean;
import com.Ixteto.maxi.scope.data.ScopeManager;
import com.Ixteto.maxi.scope.data.graphEntity.ProbeInfo;
import com.Ixteto.maxi.scope.data.graphEntity.ProbeRangeInfo;
import com.Ixteto.maxi.scope.data.graphEntity.SignalInfo;
import com.Ixteto.maxi.scope.data.usbData.DetailChannelBean;
import com.Ixteto.maxi.scope.data.usbData.NameValueBean;
import com.Ixteto.maxi.scope.util.ScopeUtil;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Describe :show channel info in the osc
 */

public class DetailLayout extends LinearLayout implements View.OnClickListener{

    protected PopupWindow popupWindow;
    protected RadioGroup rg;
    protected HashMap<String,Integer> map = new HashMap<>();
    protected int selectedPosition = 0;// 选中的位置
    protected int gridItemCount = 0;
    LayoutInflater inflater = null;
    TextView pupo_button = null;
    /**
     * Rows shown by ListViewAdapter; setListViewData replaces the whole list rather than editing
     * it.
     */
    protected ArrayList<DetailChannelBean> channelBeans = new ArrayList<>();
    private LinearLayout sampling_layout;
    private LinearLayout FFT_detail_layout;
    /**
     * Backing lists for the sampling and FFT blocks, cleared and refilled on each update.
     */
    private ArrayList<NameValueBean> samplingNameValues = new ArrayList<>();
    private ArrayList<NameValueBean> FFTNameValues = new ArrayList<>();


    protected ListView channelListView;
    protected ListViewAdapter adapter;

    protected Context context;

    public DetailLayout(Context context){
        this(context, null);
    }

    public DetailLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Inflating with attachToRoot true makes the detail_layout children part of this view, so the
     * findViewById calls below can find them. The closing setSamplingParam(-1,-1) fills the
     * sampling block with default values.
     */
    public DetailLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        this.context = context;
        inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.detail_layout, this, true);

        sampling_layout = (LinearLayout) findViewById(R.id.sampling_layout);
        FFT_detail_layout = (LinearLayout) findViewById(R.id.FFT_detail_layout);

        channelListView = (ListView) findViewById(R.id.detail_channel);
        adapter = new ListViewAdapter();
        channelListView.setAdapter(adapter);
        channelListView.setOnItemClickListener(onItemClickListener);

        setSamplingParam(-1,-1);
    }

    /**
     * Old rows are removed first so repeated updates do not stack; one name_value_item is inflated
     * per bean, in list order.
     */
    private void initSamplingLaout() {
        sampling_layout.removeAllViews();
        for (NameValueBean nameValueBean :
                samplingNameValues) {
            View name_value_item = inflater.inflate(R.layout.name_value_item, null, true);
            TextView nameTextView = (TextView) name_value_item.findViewById(R.id.detail_item_name);
            TextView valueTextView = (TextView) name_value_item.findViewById(R.id.detail_item_value);
            nameTextView.setText(nameValueBean.getName());
            valueTextView.setText(nameValueBean.getValue());

            sampling_layout.addView(name_value_item);
        }
    }

    /**
     * FFT mode change
     * @param mode 1 is FFT mode
     */
    public void viewMoadeChange(int mode, FFTSetBean fftData){
        // Mode 1 shows the FFT block and refills it; any other mode only hides it and leaves its
        // rows in place.
        if(mode == 1){
            FFT_detail_layout.setVisibility(VISIBLE);
            setFFTData(fftData);
        }else {
            FFT_detail_layout.setVisibility(View.GONE);
        }
    }

    /**
     * set FFT data
     */
    public void setFFTData(FFTSetBean fftData){
        // The list is cleared before parsing, so on an early return it stays empty while the views
        // keep their previous rows, because initFFTLayout is not reached.
        FFTNameValues.clear();
        int binNums;
        float timedoor;
        try{
            // Any exception while reading or parsing the bins name, including a null fftData,
            // makes the method return without changing fftData.
            binNums = Integer.valueOf(fftData.getBinsName());
        }catch (Exception e){
            return;
        }
        // Time window is bins divided by ScopeManager's getTimeFromIndex value. For example, 1024
        // bins over 1,024,000 gives 0.001, shown by ScopeUtil with "s", and the bin width 1/0.001
        // = 1000 is shown with "Hz". A zero divisor yields Infinity rather than an exception,
        // because the division is in float.
        timedoor = (1f * binNums)/ScopeManager.getInstance().getTimeFromIndex();
        //set time
        fftData.setTimeDoor(ScopeUtil.getUnitValueFromValue(timedoor)+"s");
        //set bin w
        fftData.setBinW(ScopeUtil.getUnitValueFromValue(1f/timedoor) + "Hz");
        // Produces four rows in a fixed order: window function, bins, bin width, time window.
        for(int i=0; i<4; i++){
            NameValueBean nameValueBean = new NameValueBean();
            if(i==0){
                nameValueBean.setName(getResources().getString(R.string.fft_set_up2));
                nameValueBean.setValue(fftData.getWinFunName());
            }else if(i==1){
                nameValueBean.setName(getResources().getString(R.string.fft_set_up1));
                nameValueBean.setValue(fftData.getBinsName());
            }else if(i==2){
                nameValueBean.setName(getResources().getString(R.string.fft_set_bin_w));
                nameValueBean.setValue(fftData.getBinW());
            }else if(i==3){
                nameValueBean.setName(getResources().getString(R.string.fft_set_time));
                nameValueBean.setValue(fftData.getTimeDoor());
            }
            FFTNameValues.add(nameValueBean);
        }
        initFFTLayout();
    }

    private void initFFTLayout() {
        FFT_detail_layout.removeAllViews();
        for (NameValueBean nameValueBean :
                FFTNameValues) {
            View name_value_item = inflater.inflate(R.layout.name_value_item, null, true);
            TextView nameTextView = (TextView) name_value_item.findViewById(R.id.detail_item_name);
            TextView valueTextView = (TextView) name_value_item.findViewById(R.id.detail_item_value);
            nameTextView.setText(nameValueBean.getName());
            valueTextView.setText(nameValueBean.getValue());

            FFT_detail_layout.addView(name_value_item);
        }
    }

    /**
     * set sampling rate and sampling num
     * @param samplingRate ;unit Hz
     */
    public void setSamplingParam(int samplingRate, int samplingNum) {
        // A rate of -1 selects the defaults 4,000,000 Hz and 256 samples and ignores the passed
        // sample count; the constructor relies on this.
        if (samplingRate == -1) {
            samplingRate = 4000000;
            samplingNum = 256;
        }
        // Sample interval: the default rate gives 1/4,000,000 = 2.5e-7 s. A rate of 0 gives
        // Infinity under float division.
        float f_samplingRate = 1f / (float) samplingRate;
        ArrayList<String> valueList = new ArrayList<>();
        valueList.add(ScopeUtil.getUnitValueFromValue(f_samplingRate) + "s");
        valueList.add(ScopeUtil.getUnitValueFromValue(samplingRate) + "/s");
        valueList.add(samplingNum + "");

        // The string array must hold at least three names; they pair by index with the interval,
        // rate and count values built above.
        String[] detailSamplingKey = this.getContext().getResources().getStringArray(R.array.detail_sampling);
        samplingNameValues.clear();
        for (int i = 0; i < 3; i++) {
            NameValueBean nameValueBean = new NameValueBean();
            nameValueBean.setName(detailSamplingKey[i]);
            nameValueBean.setValue(valueList.get(i));
            samplingNameValues.add(nameValueBean);
        }

        initSamplingLaout();
    }

    /**
     * Only channels whose isOpen is true become rows, kept in array order; a null array leaves an
     * empty list, which clears the ListView.
     */
    public void setDetailData(SignalInfo[] signalInfos) {
        ArrayList<DetailChannelBean> listViewData = new ArrayList<>();
        if (signalInfos != null) {
            for (int i = 0; i < signalInfos.length; i++) {
                if (signalInfos[i].isOpen()) {
                    DetailChannelBean detailChannelBean = new DetailChannelBean();
                    detailChannelBean.setChannelIndex(signalInfos[i].getChannelIndex());
                    detailChannelBean.setChannelName(signalInfos[i].getChannelName());
                    detailChannelBean.setModeAC_DC(signalInfos[i].getModel());
                    detailChannelBean.setColorId(signalInfos[i].getColor());
                    detailChannelBean.setOpen(signalInfos[i].isOpen());
                    ProbeInfo probeInfo = signalInfos[i].getProbeInfo();

                    // Value index 0 builds a symmetric range from the channel's own value: 5
                    // formatted by ScopeUtil with ".0" removed gives "-5V~5V".
                    if (signalInfos[i].getValueIndex() == 0) {
                        float unitValue = signalInfos[i].getValue();
                        String valueStr = ScopeUtil.getUnitValueFromValue(unitValue).replace(".0","");// 去取.0
                        detailChannelBean.setVoltRange("-" + valueStr + "V~" + valueStr + "V");
                    } else {
                        // 通过探头最大值组合电压范围
                        ArrayList<ProbeRangeInfo> probeRangeInfos = probeInfo.getProbeRangeInfos();
                        int valueIndex = signalInfos[i].getValueIndex();
                        if (valueIndex >= probeRangeInfos.size()) {// 防止数组越界
                            valueIndex = probeRangeInfos.size() - 1;
                        }

                        detailChannelBean.setVoltRange("-" + probeRangeInfos.get(valueIndex).getValueMaxUnitValue() + "~" + probeRangeInfos.get(valueIndex).getValueMaxUnitValue());
                    }
                    listViewData.add(detailChannelBean);
                }
            }

        }
        setListViewData(listViewData);
    }




    @Override
    public void onClick(View v) {
        // No view IDs are handled, so every click falls through to default.
        switch (v.getId()){

            default:break;
        }
    }

    /**
     * Swaps the list reference and notifies the adapter, so the ListView calls getCount and
     * getView again.
     */
    public  void  setListViewData(ArrayList<DetailChannelBean> listViewData){
        channelBeans = listViewData;
        adapter.notifyDataSetChanged();
    }



    class ListViewAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return channelBeans.size();
        }

        @Override
        public Object getItem(int position) {
            return channelBeans.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every item reports id 0.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Holder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.detail_channel_item, null);
                holder = new Holder();
                holder.channelView = (TextView) convertView.findViewById(R.id.channel_name);
                holder.channelRateView = (TextView) convertView.findViewById(R.id.channel_rate);
                holder.channelMode = (TextView) convertView.findViewById(R.id.channel_mode);
                holder.channel_color = (TextView) convertView.findViewById(R.id.channel_color);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }
            DetailChannelBean detailChannelBean = channelBeans.get(position);
            holder.channelView.setText(detailChannelBean.getChannelName());
            holder.channelRateView.setText(detailChannelBean.getVoltRange());
            holder.channelMode.setText(detailChannelBean.getModeAC_DC() == 0 ? "AC" : "DC");
            holder.channel_color.setBackgroundColor(detailChannelBean.getColorId());
            // Closed channels are hidden. setDetailData passes only open ones, but setListViewData
            // accepts any list.
            if(detailChannelBean.isOpen()){
                convertView.setVisibility(VISIBLE);
            }else {
                convertView.setVisibility(GONE);
            }
            return convertView;
        }

        class Holder {
            TextView channelView;
            TextView channelRateView;
            TextView channelMode;
            TextView channel_color;
        }

    }

    /**
     * Item clicks are received but do nothing.
     */
    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        }
    };
}
