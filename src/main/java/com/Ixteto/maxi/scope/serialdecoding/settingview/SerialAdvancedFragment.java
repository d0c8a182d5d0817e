/*
 * Builds an advanced-settings page whose rows come from SerialAdvancedSetUiInfo for the current
 * protocol index, and writes the user's choices into a shared SerialAdvancedSetJniInfo.
 * setProtocolIndex and setSerialAdvancedSetJniInfo are meant to run before onCreateView.
 * onCreateView sets up the header, then calls addSelectContent to fetch row labels, row types,
 * popup options and initial selections. Each row becomes either a popup button layout, whose
 * choices come back through getPopuItemValue, or, for protocol indexes 2 to 4, an on/off toggle
 * bound to the reversal flag.
 */
package com.Ixteto.maxi.scope.serialdecoding.settingview;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Ixteto.maxi.scope.R;
import com.Ixteto.maxi.scope.UI.FFTPopuButtonLayout;
import com.Ixteto.maxi.scope.serialdecoding.decoders.SeriaAdvancedUIBean;
import com.Ixteto.maxi.scope.serialdecoding.decoders.SerialAdvancedSetJniInfo;
import com.Ixteto.maxi.scope.serialdecoding.decoders.SerialAdvancedSetUiInfo;
import com.Ixteto.maxi.scope.util.Utils;

/**
 * 高级设置协议
 *
 */
public class SerialAdvancedFragment extends BackHandleFragment implements AdapterView.OnItemClickListener, FFTPopuButtonLayout.FFTPopButtonWindowListener {

    private TextView mFragmentBack, mFragmentTitle;

    // 各个控制按钮
    private LinearLayout fft_select_popup_linearlyout;
    /**
     * Picks which row set getUIResoureces returns. For values 2, 3 and 4 it also turns type-1 rows
     * into toggles. Defaults to 0.
     */
    private int protocolIndex = 0;

    private LayoutInflater	inflater 			= null;

    /**
     * contentLeft, contentLeftType, promptPopu and popuSelectIndex are parallel arrays indexed by
     * row and filled together in addSelectContent.
     */
    private String[] contentLeft 				= null;

    private int[]    contentLeftType			= null;

    private String[][] promptPopu 				= null;

    int[] popuSelectIndex 						= null; // 选中一个index

    private Context context;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The context is captured before super.onCreate; onCreateView sets it again before using
        // it for strings.
        this.context = getActivity();
        super.onCreate(savedInstanceState);
    }

    public void setSerialAdvancedSetJniInfo(
            SerialAdvancedSetJniInfo serialAdvancedSetJniInfo) {
        this.serialAdvancedSetJniInfo = serialAdvancedSetJniInfo;
    }

    public void setProtocolIndex(int protocolIndex){
        this.protocolIndex = protocolIndex;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Kept for addEnableView, which inflates toggle rows later within this same call.
        this.inflater = inflater;
        context = getActivity();
        View view = inflater.inflate(R.layout.serial_advanced_set_layout, null);

        LinearLayout fft_select_layout    	= (LinearLayout)view.findViewById(R.id.fft_select_layout);
        fft_select_popup_linearlyout 		= (LinearLayout)fft_select_layout.findViewById(R.id.fft_popuwindow_linerlyout);

        mFragmentBack = (TextView) view.findViewById(R.id.car_menu_right_title_backButton);
        mFragmentTitle = (TextView) view.findViewById(R.id.car_menu_right_title);


        // 设置背景以及文字
        if (Utils.isMaxiSysUltra()){
            mFragmentTitle.setText(context.getString(R.string.protocol_setting)+"("+context.getString(R.string.advanced_settings)+")");
            mFragmentBack.setVisibility(View.GONE);
        }else {
            mFragmentBack.setText(context.getString(R.string.protocol_setting));
            mFragmentTitle.setText(context.getString(R.string.advanced_settings));
            mFragmentBack.setVisibility(View.VISIBLE);
        }

        mFragmentBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mBackHandledInterface.onFragmentBackPressed(false);
            }
        });

        // Rows are added only after the header is ready, and they depend on protocolIndex and the
        // JNI info already being set.
        addSelectContent();

        return view;
    }

    private void addSelectContent(){

        // A null bean adds no rows and leaves the four arrays null.
        SeriaAdvancedUIBean seriaAdvancedUIBean = SerialAdvancedSetUiInfo.getUIResoureces(protocolIndex, serialAdvancedSetJniInfo);

        if(seriaAdvancedUIBean != null){
            contentLeft 		= seriaAdvancedUIBean.getContentLeft();
            contentLeftType 	= seriaAdvancedUIBean.getContentLeftType();
            promptPopu 			= seriaAdvancedUIBean.getPromptPopu();
            popuSelectIndex		= seriaAdvancedUIBean.getPopuSelectIndex();

            addContent(protocolIndex, fft_select_popup_linearlyout, contentLeft, contentLeftType, promptPopu);
        }
    }

    private void addContent(int cruPositon, LinearLayout linearLayout, String[] contents, int[] contentType, String[][] promptPopu){

        // contents.length bounds the loop, so contentType, promptPopu and popuSelectIndex must
        // each be at least that long.
        int length = contents.length;
        for (int i = 0; i < length; i++) {

            // 协议 2、3、4 中类型为 1 的项显示为开关
            if((protocolIndex == 2 || protocolIndex == 4 || protocolIndex == 3) &&
                    contentType[i] == 1){
                boolean isCanUse = true;
                // With no JNI info, the toggle starts in the on state.
                if(serialAdvancedSetJniInfo != null){
                    isCanUse = serialAdvancedSetJniInfo.isDecode_advanced_reversal(); //获取逆序的结果
                }

                addEnableView(linearLayout, i, contents[i], isCanUse);
            }else{
                FFTPopuButtonLayout controlLayout = new FFTPopuButtonLayout(getActivity());
                // The row type doubles as the condition code later passed to getPopuItemValue, and
                // popuSelectIndex[i] sets the option shown first.
                controlLayout.initPopuLayout(contentType[i], contents[i], promptPopu[i], popuSelectIndex[i], false); // 初始化 popuwindow item  显示内容， 以及初始index
                controlLayout.setPopWindowListener(this); // 监听事件

                linearLayout.addView(controlLayout);

                // On Ultra, rows alternate backgrounds by index parity: even indexes pass true and
                // odd ones pass false.
                if(Utils.isMaxiSysUltra()){
                    boolean isEven = ((i % 2) == 0);
                    // 设置背景
                    controlLayout.setBackground(isEven);
                }

            }
        }
    }

    public void addEnableView(LinearLayout linerParent, int coutent_index, String string, boolean isUse){

        // Inflated with a null parent and attached to linerParent with addView below.
        View view = inflater.inflate(R.layout.serial_decoding_enbled_item, null);

        TextView protocol_enable_name = (TextView)view.findViewById(R.id.protocol_enable_name);
        protocol_enable_name.setText(string);

        ImageView protocol_enbled__img_info = (ImageView)view.findViewById(R.id.protocol_enbled__img_info);
        RelativeLayout serial_protocol_enbled_item = (RelativeLayout)view.findViewById(R.id.serial_protocol_enbled_item);

        protocol_enbled__img_info.setSelected(isUse);
        protocol_enbled__img_info.setPressed(isUse);
        // The tag holds the current on/off state as a Boolean. The click handler reads it, flips
        // it (true becomes false), stores it back and mirrors it to selected and pressed.
        protocol_enbled__img_info.setTag(isUse);

        protocol_enbled__img_info.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                boolean isUse = (Boolean)v.getTag();
                if(!isUse){
                    isUse = true;
                }else{
                    isUse = false;
                }
                v.setTag(isUse);

                v.setSelected(isUse);
                v.setPressed(isUse);

                // Without JNI info only the view state changes.
                if(serialAdvancedSetJniInfo != null){
                    serialAdvancedSetJniInfo.setDecode_advanced_reversal(isUse);
                }
            }
        });

        linerParent.addView(view);


        // Uses the same parity rule as the popup rows: even indexes get ultra_wihte_bg and odd
        // ones get ultra_item_wihte_bg.
        if (Utils.isMaxiSysUltra()){
            if ((coutent_index % 2) == 0){
                serial_protocol_enbled_item.setBackgroundResource(R.color.ultra_wihte_bg);
            }else{
                serial_protocol_enbled_item.setBackgroundResource(R.color.ultra_item_wihte_bg);
            }
        }
    }

    @Override
    public void setArguments(Bundle bundle) {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    /**
     * Shared settings object read by addContent and written by the toggle click and
     * getPopuItemValue. It is null until setSerialAdvancedSetJniInfo is called.
     */
    SerialAdvancedSetJniInfo serialAdvancedSetJniInfo = null;

    /**
     * Maps the popup's condition type to one JNI setter and passes the chosen position through
     * unchanged. For example, type 3 with position 1 calls setDecode_advanced__data(1). Type 1 and
     * unknown types change nothing. serialAdvancedSetJniInfo must already be set, because it is
     * dereferenced directly. Returns 0 in every case.
     */
    @Override
    public int getPopuItemValue(int typeConditon, int selectPosition) {

        switch (typeConditon) {

            case 3:    // 字节数量
                serialAdvancedSetJniInfo.setDecode_advanced__data(selectPosition);
                break;
            case 4:    // 校验数据
                serialAdvancedSetJniInfo.setDecode_advanced_check(selectPosition);
                break;
            case 5:    // 停止位数据
                serialAdvancedSetJniInfo.setDecode_advanced_stop(selectPosition);
                break;
            case 2:    // 边沿
                serialAdvancedSetJniInfo.setDecode_advanced_edge(selectPosition);
                break;
            case 0:    // 先后顺序
                serialAdvancedSetJniInfo.setDecode_advanced_order(selectPosition);
                break;
            case 6:    // clock 信号数据
                serialAdvancedSetJniInfo.setDecode_advanced_edge_clock(selectPosition);
                break;

            case 7:    // IC 选择
                serialAdvancedSetJniInfo.setDecode_advanced_ic_select(selectPosition);
                break;

            default:
                break;
        }

        return 0;
    }
}
