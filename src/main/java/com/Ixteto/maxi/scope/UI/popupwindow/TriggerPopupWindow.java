/*
 * Builds the scope's trigger settings panel as a LinearLayout. It has a list of trigger kinds on
 * the left, a column of option buttons built for the chosen kind, a column of numeric entry rows
 * on the right, and Cancel/OK buttons. Callers pass the live TriggerConfig to setTriggerCofig,
 * which copies it into a working copy and reloads saved selections, and then call
 * setChannelOpenStatus, which builds both columns for the live kind. Button presses arrive through
 * setPopuItemValue and change only the working copy and the working selection map. OK validates
 * the entry rows before committing everything back into the caller's config.
 */
package com.Ixteto.maxi.scope.UI.popupwindow;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.Ixteto.maxi.scope.R;
import com.Ixteto.maxi.scope.UI.TriggerPopuButtonLayout;
import com.Ixteto.maxi.scope.UI.TriggerPopuRight;
import com.Ixteto.maxi.scope.UILogic.trigger.TriggerUiData;
import com.Ixteto.maxi.scope.UILogic.trigger.TriggerUiDataManager;
import com.Ixteto.maxi.scope.data.ScopeManager;
import com.Ixteto.maxi.scope.data.TriggerConfig;
import com.Ixteto.maxi.scope.util.LogTool;
import com.Ixteto.maxi.scope.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Acts as the click listener for Cancel and OK, and as the PopButtonWindowListener that every left
 * button layout reports its choice through.
 */
public class TriggerPopupWindow extends LinearLayout implements View.OnClickListener, TriggerPopuButtonLayout.PopButtonWindowListener {

    protected Context context;
    protected PopupWindow popupWindow;
    /**
     * Pixel sizes converted from dimension resources once, in the constructor.
     */
    protected int gridItemHeight = 0;

    protected int popwindowWidth;
    protected ListView listView;
    protected int radioHeight = 0;
    protected int simMarginHeight = 0;

    protected BaseAdapter adapter;
    /**
     * Lookup table read by getValue.
     */
    protected HashMap<String, Integer> map = new HashMap<String, Integer>();
    /**
     * Index of the highlighted trigger kind. It also picks the level table used by initMaiChong
     * and decides whether entry row 4 may show, so it must be updated before the columns are
     * rebuilt.
     */
    protected int selectedPosition = 0;
    protected int radioSelectedIndex = 0;
    protected String[] gridViewTestData;
    protected TrigPopWindowListener pwl;
    /**
     * Row count reported by the adapter; set in init and left unchanged by setGridData.
     */
    protected int gridItemCount = 0;

    protected LinearLayout trigger_content_left;
    protected LinearLayout trigger_content_right;
    private LinearLayout trigger_content;
    //取消
    private Button trigger_cancel;
    // 确认
    private Button trigger_ok;
    private TrigCanCelOkListener trigCanCelOkListener;


    //页面触发数据对象
    private TriggerConfig triggerConfigRuning;  //正在使用的值

    /**
     * Working copy that buttons and entry rows edit. It reaches triggerConfigRuning, the caller's
     * own object, only when OK passes validation, and then it is copied field by field.
     */
    private TriggerConfig cruTriggerConfig = new TriggerConfig();
    private LinearLayout trigger_left_right_all;

    /**
     * Both lists are cleared together with their containers, so list order matches child order;
     * initRightValue relies on this when it walks triggerPopuRights by row index.
     */
    private ArrayList<TriggerPopuRight> triggerPopuRights = new ArrayList<>();
    private ArrayList<TriggerPopuButtonLayout> triggerPopuButtonLayouts = new ArrayList<>();

    // 各通道是否关闭
    private boolean[] channelIsClose = null;

    // 左边按钮选择值
    private HashMap<Integer, Integer> cruPopupHashMap = new HashMap<>();
    /**
     * Committed button selections keyed by button type, written only on OK. cruPopupHashMap holds
     * the working ones and is reset from this map by setTriggerCofig.
     */
    private HashMap<Integer, Integer> popupHashMapRunning = new HashMap<>();

    // 右边显示值
    private HashMap<Integer, Float> valueHashMapRunning = new HashMap<>();


    /**
     * True until the first addContent. On that first open the type 1 button is forced to position
     * 1, whatever was committed.
     */
    private boolean isFirstCreate = true;


    public TriggerPopupWindow(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        gridItemHeight = (int) getResources().getDimension(R.dimen.pixel_density_50_dp);
        radioHeight = (int) getResources().getDimension(R.dimen.pixel_density_75_dp);
        simMarginHeight = (int) getResources().getDimension(R.dimen.pixel_density_62_dp);

        // Inflated with attachToRoot true, so the layout's views become children of this
        // LinearLayout and popView is this view itself.
        View popView = LayoutInflater.from(context).inflate(R.layout.trigger_popup_layout, this, true);
        trigger_content_left = (LinearLayout) popView.findViewById(R.id.trigger_content_left);
        trigger_content_right = (LinearLayout) popView.findViewById(R.id.trigger_content_right);
        trigger_content = (LinearLayout) popView.findViewById(R.id.trigger_content);
        trigger_left_right_all = (LinearLayout) popView.findViewById(R.id.trigger_left_right_all);
        // 拦截内容区域的触摸事件
        trigger_content.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent arg1) {
                // Returning true consumes every touch on the content area, so those touches do not
                // reach the parent's handling.
                return true;
            }
        });

        listView = (ListView) popView.findViewById(R.id.left_listview);
        // Tapping a kind rebuilds the columns through onItemClickListener.
        listView.setOnItemClickListener(onItemClickListener);


        initCancelOkButton(popView);
    }

    /**
     * Both shorter constructors chain to the three-argument one, so the layout is inflated
     * whichever constructor is used.
     */
    public TriggerPopupWindow(Context context) {
        this(context, null);
    }

    public TriggerPopupWindow(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    /**
     * 初始化取消和确定按钮
     */
    private void initCancelOkButton(View popView) {
        trigger_cancel = (Button) popView.findViewById(R.id.trigger_cancel);
        trigger_ok = (Button) popView.findViewById(R.id.trigger_ok);
        trigger_cancel.setOnClickListener(this);
        trigger_ok.setOnClickListener(this);
    }


    /**
     * 添加左边和右边内容
     */
    private void addContent(int cruPositon, boolean isOpenWindow) {
        // Clearing the views and the list together keeps triggerPopuButtonLayouts equal to the
        // children of trigger_content_left.
        trigger_content_left.removeAllViews();
        triggerPopuButtonLayouts.clear();

        // The per-kind UI data list is fetched and then indexed by the same kind, so cruPositon
        // must be a valid index into it.
        ArrayList<TriggerUiData> triggerUiDatas = TriggerUiDataManager.getInstance(context).getTriggerUiDatas(cruPositon);
        TriggerUiData triggerUiData = triggerUiDatas.get(cruPositon);
        String[] contentLeft = triggerUiData.getPromptLeft();
        int[] contentLeftType = triggerUiData.getPromptLeftType();
        boolean isCruTrigger = false;

        // Entry rows are prefilled from saved values only when the shown kind is the live kind;
        // other kinds start at 0.
        if (cruPositon == triggerConfigRuning.geteTriggerKind()) {
            isCruTrigger = true;
        }
        for (int i = 0; i < contentLeft.length; i++) {
            TriggerPopuButtonLayout popuButtonLayout = new TriggerPopuButtonLayout(context);
            int selectPos = 0;
            // Opening the panel reads committed selections. Switching kinds (isOpenWindow false)
            // reads working selections instead, so choices made since opening carry over between
            // kinds that share a button type.
            if (isOpenWindow) {
                if (popupHashMapRunning.containsKey(contentLeftType[i])) {
                    selectPos = popupHashMapRunning.get(contentLeftType[i]);
                }

                // Type 1 starts at position 1 on the very first build and whenever no committed
                // value exists.
                if (contentLeftType[i] == 1) {
                    if (isFirstCreate) {
                        selectPos = 1;
                    } else if (popupHashMapRunning.containsKey(contentLeftType[i])) {
                        selectPos = popupHashMapRunning.get(contentLeftType[i]);
                    } else {
                        selectPos = 1;
                    }
                }

                // Converts the live channel number into its position among channels whose
                // channelIsClose entry is false, which are the entries counted here. Example:
                // entries {false, true, false, false} with channel 2 give pos 1, since channel 0
                // counts and channel 1 is skipped. If the channel's own entry is true, the loop
                // runs to the end and pos becomes the count of false entries.
                if (contentLeftType[i] == 2) {
                    selectPos = triggerConfigRuning.getChannelId();

                    // 换算为打开通道中的序号
                    int pos = 0;

                    for (int j = 0; j < 4; j++) {
                        if (!channelIsClose[j]) {
                            if (selectPos == j) {
                                break;
                            }
                            pos++;
                        }
                    }
                    selectPos = pos;
                    // The converted position is also recorded as the working selection for type 2.
                    cruPopupHashMap.put(contentLeftType[i], selectPos);
                }
                
                // Besides choosing its position, a type 4 button sets the working config's trigger
                // level for the selected kind through initMaiChong.
                if (contentLeftType[i] == 4) {
                    initMaiChong(selectPos);
                }

                if (contentLeftType[i] == 5) {
                }
            } else {
                // A working selection recorded under this type replaces the default of 0.
                if (cruPopupHashMap.containsKey(contentLeftType[i])) {
                    selectPos = cruPopupHashMap.get(contentLeftType[i]);
                }
                if (contentLeftType[i] == 1) {

                    if (cruPopupHashMap.containsKey(contentLeftType[i])) {
                        selectPos = cruPopupHashMap.get(contentLeftType[i]);
                    } else {
                        selectPos = 1;
                    }
                }

                // Type 4 options differ per kind, so a position carried over from another kind is
                // reset to 0 when it is not below this kind's option count. For example, position
                // 2 against a two-option list becomes 0 and is written back. The level is then
                // applied.
                if (contentLeftType[i] == 4) {
                    selectPos = 0;
                    if (cruPopupHashMap != null && cruPopupHashMap.containsKey(contentLeftType[i])) {
                        selectPos = cruPopupHashMap.get(contentLeftType[i]);
                        if (selectPos >= triggerUiData.getPupoString()[i].length) {
                            selectPos = 0;
                            cruPopupHashMap.put(contentLeftType[i], selectPos);
                        }
                    } else {
                        cruPopupHashMap.put(contentLeftType[i], selectPos);

                    }
                    initMaiChong(selectPos);
                }
            }
            // getPupoString() is indexed by button position i, and the range check above
            // compares against that button's options. The two arrays are assumed to line up with promptLeft.
            popuButtonLayout.initPopuLayout(contentLeftType[i], contentLeft[i], triggerUiData.getPupoString()[i], channelIsClose, selectPos);
            popuButtonLayout.setPopWindowListener(this);
            triggerPopuButtonLayouts.add(popuButtonLayout);
            trigger_content_left.addView(popuButtonLayout);

        }
        // Cleared after the first full build, so later opens use committed type 1 values.
        isFirstCreate = false;
        // The right column is built after the left, reading selectedPosition and the working
        // condition for row 4.
        addContentRight(triggerUiData, isCruTrigger);
    }


    /**
     * 添加右边内容
     */
    private void addContentRight(TriggerUiData triggerUiData, boolean isCruTrigger) {
        // Cleared along with triggerPopuRights so row indices restart at 0.
        trigger_content_right.removeAllViews();
        triggerPopuRights.clear();

        String[] promptRight = triggerUiData.getPromptRight();
        int[] isRightVisible = triggerUiData.getIsRightVisible();
        String[] right_hint_text = triggerUiData.getTrigger_right_hint_text();
        for (int i = 0; i < promptRight.length; i++) {

            TriggerPopuRight triggerPopuRight = new TriggerPopuRight(context);
            // Rows stop at the shortest of the three arrays, so a prompt without a visibility flag
            // or hint text is not shown.
            if (i >= isRightVisible.length || i >= right_hint_text.length) {
                break;
            }
            if (isCruTrigger) {
                float value = 0;
                if (valueHashMapRunning.containsKey(i)) {
                    value = valueHashMapRunning.get(i);
                }

                triggerPopuRight.initConentRight(promptRight[i], right_hint_text[i], isRightVisible[i], value);
            } else {
                triggerPopuRight.initConentRight(promptRight[i], right_hint_text[i], isRightVisible[i], 0);
            }
            // Rows 0 and 1 show the probe unit of the working config's channel; later rows get
            // setDigits instead.
            if (i < 2) {

                String unit = ScopeManager.getInstance().getChannelInfo(cruTriggerConfig.geteChannelID()).getProbeInfo().getProbeUnit();
                triggerPopuRight.setUnit(unit);
                triggerPopuRight.setUnit(unit);
            } else {

                triggerPopuRight.setDigits();

            }
            // Row 4 is shown only for kinds 3 to 5 whose working condition is TIMEINNER or
            // TIMEOUT. setPopuItemValue toggles it afterwards through initTime2Visible when the
            // condition button changes.
            if (i == 4) {
                cruTriggerConfig.geteCondition();

                if (selectedPosition > 2 && selectedPosition < 6) {
                    if (cruTriggerConfig.geteCondition() == TriggerConfig.CONDITION.TIMEINNER.value || cruTriggerConfig.geteCondition() == TriggerConfig.CONDITION.TIMEOUT.value) {
                        triggerPopuRight.setVisible(View.VISIBLE);
                    } else {
                        triggerPopuRight.setVisible(View.GONE);
                    }

                } else {
                    triggerPopuRight.setVisible(View.GONE);
                }


            }
            triggerPopuRights.add(triggerPopuRight);
            trigger_content_right.addView(triggerPopuRight);

        }

    }


    /**
     * Shows or hides the panel. The fixed width is reapplied only when it is made visible and the
     * Utils device check passes.
     */
    public void showIsVisible(int visible, boolean splitScreen) {
        this.setVisibility(visible);
        if (visible == VISIBLE && Utils.isMaxiSysUltra()) {
            setWidth(splitScreen);
        }
    }

    /**
     * Sizes the inner container to three columns wide by 1200 px. A column of 680 gives 2040, and
     * split screen uses 480, giving 1440.
     */
    public void setWidth(boolean splitScreen) {
        int w = 680;
        if (splitScreen) {
            w = 480;
        }
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams((w * 3), 1200);
        trigger_left_right_all.setLayoutParams(layoutParams);
    }


    @Override
    public void onClick(View v) {
        // Cancel reports 0 without touching any state. OK reports 1 only after validation and
        // commit.
        switch (v.getId()) {
            case R.id.trigger_cancel:
                Log.e("trigger", "触发trigger_cancel");
                trigCanCelOkListener.onclickCancelOk(0);

                break;
            case R.id.trigger_ok:

                // 初始化右值
                boolean isInitSuccess = initRightValue();
                Log.e("trigger", "触发 OKisInitSuccess =" + isInitSuccess);
                // Only when every visible row passes are the working selections and config
                // committed, in that order, before the listener gets 1. On failure a toast has
                // already been shown and no callback is made.
                if (isInitSuccess) {
                    initPopupHasmap();
                    initTriggerCofig(cruTriggerConfig, triggerConfigRuning);
                    trigCanCelOkListener.onclickCancelOk(1);
                }

                break;
            default:
                break;
        }
    }

    /**
     * Copies working selections into the committed map. Nothing is removed, so keys present only
     * in the committed map keep their values.
     */
    private void initPopupHasmap() {
        Set<Integer> integers = cruPopupHashMap.keySet();
        for (Integer integer : integers) {
            popupHashMapRunning.put(integer, cruPopupHashMap.get(integer));
        }
    }

    /**
     * Field-by-field copy from source into target, used both to load the working copy in
     * setTriggerCofig and to commit it on OK. A null target makes it do nothing.
     */
    private void initTriggerCofig(TriggerConfig triggerConfigSouce, TriggerConfig triggerConfig) {
        if (triggerConfig != null) {

            triggerConfig.seteTriggerKind(triggerConfigSouce.geteTriggerKind());
            triggerConfig.seteTriggerMode(triggerConfigSouce.geteTriggerMode());
            triggerConfig.seteChannelID(triggerConfigSouce.geteChannelID());
            triggerConfig.seteTriLevel(triggerConfigSouce.geteTriLevel());
            triggerConfig.seteCondition(triggerConfigSouce.geteCondition());
            triggerConfig.setfStartValue(triggerConfigSouce.getfStartValue());
            triggerConfig.setfEndValue(triggerConfigSouce.getfEndValue());
            triggerConfig.setfHysteresis(triggerConfigSouce.getfHysteresis());
            triggerConfig.setiTime(triggerConfigSouce.getiTime());
            triggerConfig.setiTime2(triggerConfigSouce.getiTime2());
            triggerConfig.setfThresholdValue(triggerConfigSouce.getfThresholdValue());
            triggerConfig.setIfUnit(triggerConfigSouce.getIfUnit());
            triggerConfig.setIfEndUnit(triggerConfigSouce.getIfEndUnit());
            triggerConfig.settUnit(triggerConfigSouce.gettUnit());
            triggerConfig.settUnit2(triggerConfigSouce.gettUnit2());
            triggerConfig.setTriggerPercent(triggerConfigSouce.getTriggerPercent());

        }
    }

    /**
     * 初始化右边边值
     */
    private boolean initRightValue() {
        // Rows are read in order. Each value is put into valueHashMapRunning under its row index
        // before the visibility and range checks, so the map changes even when this method returns
        // false. The first out-of-range row shows a toast and returns false, and later rows are
        // not read.
        for (int i = 0; i < triggerPopuRights.size(); i++) {
            TriggerPopuRight triggerPopuRight = triggerPopuRights.get(i);

            float floatValue = triggerPopuRight.getEditTextFloat();
            triggerPopuRight.pupo_prompt.getText().toString();
            valueHashMapRunning.put(i, floatValue);

            Log.e("trigger", "触发 floatValue=i=" + i + "/value=" + floatValue);

            // Hidden rows are skipped for validation and do not change the working config.
            if (triggerPopuRight.getVisibility() != View.VISIBLE) {

                continue;
            }
            // Rows 0 and 1 must lie within the probe range of the working channel, bounds
            // included. With a range of -10 to 10, for example, 12 is rejected.
            if (i == 0) {
                float valueMaxProbeInfo = ScopeManager.getInstance().getChannelInfo(cruTriggerConfig.getChannelId()).getValueMaxProbeInfo();
                float valueMinProbeInfo = ScopeManager.getInstance().getChannelInfo(cruTriggerConfig.getChannelId()).getValueMinProbeInfo();
                ScopeManager.getInstance().getChannelInfo(cruTriggerConfig.getChannelId()).getModel();
                if (floatValue > valueMaxProbeInfo || floatValue < valueMinProbeInfo) {
                    Toast.makeText(context, R.string.trigger_value_overtop, Toast.LENGTH_LONG).show();
                    return false;

                }
                cruTriggerConfig.setfThresholdValue(floatValue);
            } else if (i == 1) {
                float valueMaxProbeInfo = ScopeManager.getInstance().getChannelInfo(cruTriggerConfig.getChannelId()).getValueMaxProbeInfo();
                float valueMinProbeInfo = ScopeManager.getInstance().getChannelInfo(cruTriggerConfig.getChannelId()).getValueMinProbeInfo();
                ScopeManager.getInstance().getChannelInfo(cruTriggerConfig.getChannelId()).getModel();
                if (floatValue > valueMaxProbeInfo || floatValue < valueMinProbeInfo) {
                    Toast.makeText(context, R.string.trigger_value_overtop, Toast.LENGTH_LONG).show();
                    return false;
                }
                cruTriggerConfig.setfEndValue(floatValue);

            } else if (i == 2) {
                ScopeManager.getInstance().getChannelInfo(cruTriggerConfig.getChannelId()).getModel();
                // Hysteresis is accepted from 0 to 50 inclusive, and the toast appends that limit
                // as a percentage.
                float max = 50;

                if (floatValue > max || floatValue < 0) {
                    Toast.makeText(context, getResources().getString(R.string.trigger_hysteresis_overtop) + ":" + max + "%", Toast.LENGTH_LONG).show();
                    return false;
                }
                cruTriggerConfig.setfHysteresis(floatValue);

            } else if (i == 3) {
                cruTriggerConfig.setiTime(floatValue);
            } else if (i == 4) {
                cruTriggerConfig.setiTime2(floatValue);
            }

        }

        return true;
    }

    /**
     * Loads the live config into the row value map with the same indices initRightValue writes: 0
     * threshold, 1 end value, 2 hysteresis, 3 and 4 the two times.
     */
    private void setRightValue(){
        valueHashMapRunning.put(0, triggerConfigRuning.getfThresholdValue());
        valueHashMapRunning.put(1, triggerConfigRuning.getfEndValue());
        valueHashMapRunning.put(2, triggerConfigRuning.getfHysteresis());
        valueHashMapRunning.put(3, triggerConfigRuning.getiTime());
        valueHashMapRunning.put(4, triggerConfigRuning.getiTime2());
    }


    /**
     * Drops working selections and restarts from the committed ones, so edits from a cancelled
     * session are lost on the next setTriggerCofig.
     */
    private void setLeftValue(){
        cruPopupHashMap.clear();
        if (cruPopupHashMap != null && popupHashMapRunning != null) {
            Set<Integer> integers = popupHashMapRunning.keySet();
            for (Integer integer : integers) {
                cruPopupHashMap.put(integer, popupHashMapRunning.get(integer));
            }
        }
    }

    /**
     * Unboxes the stored Integer, so a key with no entry throws NullPointerException.
     */
    public int getValue(
            String key) {
        return map.get(key);
    }

    public String[] getData() {
        return gridViewTestData;
    }


    public void setPopDismissListener(PopupWindow.OnDismissListener onDismissListener) {
        popupWindow.setOnDismissListener(onDismissListener);
    }

    /**
     * Keeps the kind labels and the first open index; when the Utils device check passes, only the
     * first label is listed and the count is 1. The adapter is created here, so the list stays
     * empty until init runs.
     */
    public void init(Map<String, Boolean> openChannel, int openFirstIndex, String[] gridViewTestData) {
        this.gridViewTestData = gridViewTestData;
        radioSelectedIndex = openFirstIndex;
        gridItemCount = gridViewTestData.length;
        if (Utils.isMaxiSysUltra()) {
            this.gridViewTestData = new String[]{gridViewTestData[0]};
            gridItemCount = 1;
        }
        setGridViewStyle(gridViewTestData);
    }

    public void setGridViewStyle(String[] gridViewTestData) {
        adapter = new ListViewAdapter();
        listView.setAdapter(adapter);
    }

    // listview adapter, display list data
    class ListViewAdapter extends BaseAdapter {
        class Holder {
            TextView textView;
        }

        @Override
        public int getCount() {
            return gridItemCount;
        }

        @Override
        public Object getItem(int position) {
            return gridViewTestData[position];
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LogTool.d("tag", "dev trigger==" + position + "//" + convertView);
            Holder holder;
            // Recycled rows keep their Holder in the tag, so findViewById runs only when a row is
            // first inflated.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.channel_select_gridview_item, null);
                holder = new Holder();
                holder.textView = (TextView) convertView.findViewById(R.id.gv_textview);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }

            if (position < gridViewTestData.length) {
                holder.textView.setText(gridViewTestData[position]);
                // When the Utils device check passes, the selected row gets a device-specific
                // drawable, with a rounded top-left one for row 0, and other rows get plain white.
                if (selectedPosition == position) {
                    convertView.setBackgroundResource(R.drawable.listview_left_item_select);
                    if (Utils.isMaxiSysUltra() && position == 0) {
                        convertView.setBackgroundResource(R.drawable.btn_radius_topleft_blue_line0);
                    } else if (Utils.isMaxiSysUltra()) {
                        convertView.setBackgroundResource(R.drawable.btn_radius2db_blue_grey_line1);
                    }
                    holder.textView.setTextColor(context.getResources().getColor(R.color.white_color));
                } else {
                    convertView.setBackgroundResource(R.drawable.listview_left_item_bg);

                    if (Utils.isMaxiSysUltra()) {
                        convertView.setBackgroundColor(convertView.getResources().getColor(R.color.white));
                    }

                    holder.textView.setTextColor(context.getResources().getColor(R.color.button_default_text_color));
                }
            } else {
                // A blank row appears when gridItemCount exceeds the label array, for example
                // after setGridData supplies a shorter array.
                holder.textView.setText("");
                holder.textView.setBackgroundColor(context.getResources().getColor(R.color.channel_griditem_bg));
            }
            return convertView;
        }
    }

    /**
     * Only records the index; the list shows it on the next notifyDataSetChanged.
     */
    public void setSelectedItem(int radioIndex, int selectedGridItem) {
        selectedPosition = selectedGridItem;
    }

    /**
     * Replaces the labels without touching gridItemCount or the adapter.
     */
    public void setGridData(String[] gridViewTestData) {
        this.gridViewTestData = gridViewTestData;
    }

    public void setPopWindowListener(TrigPopWindowListener pwl) {
        this.pwl = pwl;
    }

    /**
     * These methods delegate to popupWindow, which must be assigned before any of them is called.
     */
    public void setPopWindowSize(int width, int height) {
        popupWindow.setWidth(width);
        popupWindow.setHeight(height);
    }

    public void show(View anchor, int x, int y) {
        popupWindow.showAsDropDown(anchor, x, y);
    }

    public void dismiss() {
        popupWindow.dismiss();
    }


    //初始化触发数据
    public void setTriggerCofig(TriggerConfig triggerConfig) {

        // Keeps the caller's object itself, so OK later writes results straight into it. The
        // working copy, row values and working selections are then all reset from it.
        triggerConfigRuning = triggerConfig;
        initTriggerCofig(triggerConfigRuning, cruTriggerConfig);

        setRightValue();
        setLeftValue();

    }

    //设置通道打开状态
    public void setChannelOpenStatus(boolean[] IsOpens) {
        // Needs setTriggerCofig first because it reads the live kind. The array needs at least
        // four entries, since addContent reads channels 0 to 3. The live kind becomes the
        // highlighted row, and both columns are rebuilt from committed selections.
        channelIsClose = IsOpens;
        selectedPosition = triggerConfigRuning.geteTriggerKind();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        addContent(triggerConfigRuning.geteTriggerKind(), true);

    }


    private void initTriggerKind(int kind) {
        cruTriggerConfig.seteTriggerKind(kind);
    }

    //标记那个左边按钮改变
    @Override
    public int setPopuItemValue(int conditionType, int position) {
        Log.e("trigger", "触发setPopuItemValue =" + conditionType + "/pos=" + position + "/spos=" + selectedPosition);
        cruPopupHashMap.put(conditionType, position);

        switch (conditionType) {
            case 1:

                cruTriggerConfig.seteTriggerMode(position);
                break;
            case 2:
                // The position is stored directly as the channel id, and rows 0 and 1 switch to
                // that channel's probe unit. If those rows are missing, getChildAt returns null
                // and the exception is caught, so the channel change still holds.
                cruTriggerConfig.seteChannelID(position);

                String unit = ScopeManager.getInstance().getChannelInfo(position).getProbeInfo().getProbeUnit();

                try {

                    TriggerPopuRight triggerPopuRight = (TriggerPopuRight) trigger_content_right.getChildAt(0);
                    triggerPopuRight.setUnit(unit);
                    TriggerPopuRight triggerPopuRight1 = (TriggerPopuRight) trigger_content_right.getChildAt(1);
                    triggerPopuRight1.setUnit(unit);
                } catch (Exception e) {

                }
                break;
            case 3:
                if (position == 0) {
                    cruTriggerConfig.seteTriLevel(TriggerConfig.TriggerLevel.SCOPE_INER.value);
                } else if (position == 1) {
                    cruTriggerConfig.seteTriLevel(TriggerConfig.TriggerLevel.SCOPE_OUT.value);
                }

                break;
            case 4:
                initMaiChong(position);
                break;
            case 5:
                // Conditions 0 and 1 hide the second time row; the timed conditions 2 and 3 show
                // it.
                if (position == 0) {
                    cruTriggerConfig.seteCondition(TriggerConfig.CONDITION.GREATER.value);
                    initTime2Visible(View.GONE);
                } else if (position == 1) {
                    cruTriggerConfig.seteCondition(TriggerConfig.CONDITION.LESS.value);
                    initTime2Visible(View.GONE);
                } else if (position == 2) {
                    cruTriggerConfig.seteCondition(TriggerConfig.CONDITION.TIMEINNER.value);
                    initTime2Visible(View.VISIBLE);
                } else if (position == 3) {
                    cruTriggerConfig.seteCondition(TriggerConfig.CONDITION.TIMEOUT.value);
                    initTime2Visible(View.VISIBLE);
                }

                break;
        }
        return 0;
    }

    /**
     * Acts only when a fifth entry row exists, since the second time is row 4.
     */
    private void initTime2Visible(int visible) {
        int num = trigger_content_right.getChildCount();
        if (num > 4) {
            TriggerPopuRight triggerPopuRight = (TriggerPopuRight) trigger_content_right.getChildAt(4);
            triggerPopuRight.setVisible(visible);
        }
    }

    /**
     * Maps the selected kind and a type 4 position to a trigger level in the working config. For
     * example, kind 1 with position 2 gives RAISE_DROP_LEVEL. Kinds 3 and 8 share the pulse pair,
     * and other kinds or positions leave the level unchanged.
     */
    private void initMaiChong(int position) {
        switch (selectedPosition) {
            case 0:
                if (position == 0) {

                    cruTriggerConfig.seteTriLevel(TriggerConfig.TriggerLevel.DROP_LEVEL.value);
                } else if (position == 1) {
                    cruTriggerConfig.seteTriLevel(TriggerConfig.TriggerLevel.RAISE_LEVEL.value);
                }
                break;
            case 1:
                if (position == 0) {

                    cruTriggerConfig.seteTriLevel(TriggerConfig.TriggerLevel.DROP_LEVEL.value);
                } else if (position == 1) {
                    cruTriggerConfig.seteTriLevel(TriggerConfig.TriggerLevel.RAISE_LEVEL.value);
                } else if (position == 2) {
                    cruTriggerConfig.seteTriLevel(TriggerConfig.TriggerLevel.RAISE_DROP_LEVEL.value);
                }
                break;
            case 2:
                if (position == 0) {

                    cruTriggerConfig.seteTriLevel(TriggerConfig.TriggerLevel.ENTERING.value);
                } else if (position == 1) {
                    cruTriggerConfig.seteTriLevel(TriggerConfig.TriggerLevel.EXITING.value);
                } else if (position == 2) {
                    cruTriggerConfig.seteTriLevel(TriggerConfig.TriggerLevel.ENTER_EXIT.value);
                }
                break;
            case 3:
                if (position == 0) {

                    cruTriggerConfig.seteTriLevel(TriggerConfig.TriggerLevel.POS_PULSE.value);
                } else if (position == 1) {
                    cruTriggerConfig.seteTriLevel(TriggerConfig.TriggerLevel.MINUS_PULSE.value);
                }
                break;
            case 4:
                if (position == 0) {
                    cruTriggerConfig.seteTriLevel(TriggerConfig.TriggerLevel.DROP_LEVEL.value);
                } else if (position == 1) {
                    cruTriggerConfig.seteTriLevel(TriggerConfig.TriggerLevel.RAISE_LEVEL.value);
                }
                break;
            case 5:
                if (position == 0) {

                    cruTriggerConfig.seteTriLevel(TriggerConfig.TriggerLevel.SCOPE_INER.value);
                } else if (position == 1) {
                    cruTriggerConfig.seteTriLevel(TriggerConfig.TriggerLevel.SCOPE_OUT.value);
                }
                break;
            case 8:
                if (position == 0) {
                    cruTriggerConfig.seteTriLevel(TriggerConfig.TriggerLevel.POS_PULSE.value);
                } else if (position == 1) {

                    cruTriggerConfig.seteTriLevel(TriggerConfig.TriggerLevel.MINUS_PULSE.value);
                }
                break;
        }

    }

    /**
     * 取消和确定回调
     */
    public void setTriCancelOkListener(TrigCanCelOkListener trigCanCelOkListener) {
        this.trigCanCelOkListener = trigCanCelOkListener;
    }

    /**
     * Receives the result of the Cancel and OK buttons.
     */
    public interface TrigCanCelOkListener {

        /**
         * @param isOk 0取消 1确定
         */
        public void onclickCancelOk(int isOk);
    }

    /**
     * getRadioValue receives the checked id from checkedChangeListener.
     */
    public interface TrigPopWindowListener {
        public void getRadioValue(int checkedId);

        public int getGridValue(int position);

    }

    /**
     * Tapping the already selected kind does nothing. Otherwise selectedPosition is set before
     * addContent because initMaiChong and row 4 visibility read it. The working config's kind is
     * then updated.
     */
    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
            if (selectedPosition != position) {
                Log.e("trigger", "触发onItemClickListener =" + position);
                selectedPosition = position;
                addContent(position, false);
                adapter.notifyDataSetChanged();
                initTriggerKind(position);
            }

        }
    };


    /**
     * Forwards the checked id and refreshes the list, but only when a TrigPopWindowListener is
     * set.
     */
    private RadioGroup.OnCheckedChangeListener checkedChangeListener = new RadioGroup.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            if (pwl != null) {
                pwl.getRadioValue(checkedId);
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
        }
    };

}
