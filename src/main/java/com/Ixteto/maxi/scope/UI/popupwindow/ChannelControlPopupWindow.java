/*
 * Drives a channel settings popup: a RadioGroup of mode choices and a GridView of value strings,
 * with a checkbox that swaps the grid between the raw strings and converted strings from
 * ScopeUtil.getDivChannelVoltageValues. init loads the radio index, probe unit and channel name
 * from a SignalInfo, restores the checkbox from SharedPreference keyed by the channel name, then
 * setGridViewStyle sizes the window from the row count and fills the adapter. Grid clicks, radio
 * changes and checkbox toggles report to a PopWindowListener; radio child ids are set to their
 * indexes, and index 1 is treated as DC when converting. Call init before show, because the grid
 * and window size depend on the data and counts that init sets.
 */
package com.Ixteto.maxi.scope.UI.popupwindow;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.Ixteto.maxi.scope.R;
import com.Ixteto.maxi.scope.data.graphEntity.ScopeConfig;
import com.Ixteto.maxi.scope.data.graphEntity.SignalInfo;
import com.Ixteto.maxi.scope.util.ScopeUtil;
import com.Ixteto.maxi.scope.util.SharedPreference;
import com.Ixteto.maxi.scope.util.Utils;

import java.util.HashMap;

/**
 * Manages the popupwindow for GridView of channel settings.
 * <p/>
 */
public class ChannelControlPopupWindow extends View {
    protected Context context;
    protected PopupWindow popupWindow;

    /**
     * Height of one grid row; multiplied by the row count in setGridViewStyle to size the window.
     */
    protected int gridItemHeight = 0;// grid item的高度
    protected int radioHeight = 0;
    protected int simMarginHeight = 0;
    protected int popwindowWidth;// popup window的宽度
    protected HashMap<String, Integer> map = new HashMap<>();
    protected String[] gridViewTestData;// grid 所有数据
    /**
     * -1 means no cell is highlighted.
     */
    protected int selectedPosition = -1; // 点击grid的位置
    protected int gridCol = 4;// grid的列数
    protected int radioSelectedIndex = 0;// radioButton的选中索引
    protected RadioGroup rg;
    protected GridView gridView;
    /**
     * Number of cells the adapter reports; it may exceed the data length, in which case the extra
     * cells are drawn blank.
     */
    protected int gridItemCount = 0;
    protected BaseAdapter adapter;
    protected PopWindowListener pwl;
    private LinearLayout div_select;
    /**
     * When true, conversion never uses DC mode, whatever radio button is checked.
     */
    private boolean isOpen = false;
    /**
     * Converted copy of gridViewTestData, rebuilt on each getGridViewDivData call.
     */
    private String[] gridViewDivData;// 衰减数据
    private CheckBox filter_checkbox;
    private ImageView arrow;
    private String unit;
    /**
     * Suffix of the SharedPreference key under which the checkbox state is saved per channel.
     */
    private String channekName;
    /**
     * Popup variant; 0 shows the arrow and the main grid, other values change heights and, on
     * Ultra devices, the grid view used.
     */
    private int mtype = 0;

    public ChannelControlPopupWindow(Context context, int type) {
        super(context);
        this.context = context;
        mtype = type;
        // Row, radio and margin heights depend on the device and on type; on Ultra devices the
        // later assignments override these, and type 0 there gets its own margin.
        gridItemHeight = (int) getResources().getDimension(R.dimen.pixel_density_67_dp);
        if (ScopeConfig.viewModel == 1 && type == 1) {
            gridItemHeight = (int) getResources().getDimension(R.dimen.pixel_density_72_dp);
        }
        radioHeight = (int) getResources().getDimension(R.dimen.pixel_density_75_dp);
        simMarginHeight = (int) getResources().getDimension(R.dimen.pixel_density_62_dp);

        if (Utils.isMaxiSysUltra()) {
            gridItemHeight = (int) getResources().getDimension(R.dimen.pixel_density_50_dp);
            radioHeight = (int) getResources().getDimension(R.dimen.popup_top_h);
            simMarginHeight = (int) getResources().getDimension(R.dimen.pixel_density_37_dp);
            if (ScopeConfig.viewModel == 1 && type == 1) {
                gridItemHeight = (int) getResources().getDimension(R.dimen.pixel_density_45_dp);
                simMarginHeight = (int) getResources().getDimension(R.dimen.pixel_density_35_dp);
            }
            if (type == 0) {
                radioHeight = (int) getResources().getDimension(R.dimen.popup_top_h);
                simMarginHeight = (int) getResources().getDimension(R.dimen.pixel_density_42_dp);
            }
        }

        popupWindow = new PopupWindow(context);
        View popView = LayoutInflater.from(context).inflate(
                R.layout.scope_channel_set_popwindow, null);
        filter_checkbox = (CheckBox) popView.findViewById(R.id.filter_checkbox);
        div_select = (LinearLayout) popView.findViewById(R.id.div_select);
        popupWindow.setContentView(popView);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
        rg = (RadioGroup) popView.findViewById(R.id.rg_channel);
        rg.setOnCheckedChangeListener(checkedChangeListener);
        arrow = (ImageView) popView.findViewById(R.id.iv_arrow);
        // On Ultra devices type 0 uses gv_channel_pop and any other type uses
        // gv_channel_pop_measure; on other devices gv_channel_pop is always used.
        if (Utils.isMaxiSysUltra()) {
            if (mtype == 0) {
                arrow.setVisibility(View.VISIBLE);
            }

            if (mtype == 0) {
                gridView = (GridView) popView.findViewById(R.id.gv_channel_pop);
                gridView.setVisibility(View.VISIBLE);
            } else {
                gridView = (GridView) popView.findViewById(R.id.gv_channel_pop_measure);
                gridView.setVisibility(View.VISIBLE);
            }
        } else {
            if (mtype == 0) {
                arrow.setVisibility(View.VISIBLE);
            }
            gridView = (GridView) popView.findViewById(R.id.gv_channel_pop);
            gridView.setVisibility(View.VISIBLE);
        }
        // gridItemCount is still 0 here, so the grid shows nothing until init sets the count.
        adapter = new GridViewAdapter();
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(onItemClickListener);
        filter_checkbox.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Needs gridViewTestData to be set, so the checkbox only works after init; the DC
                // flag follows the currently checked radio index.
                getGridViewDivData(radioSelectedIndex == 1);
                if (filter_checkbox.isChecked()) {
                    ((GridViewAdapter) adapter).setData(gridViewDivData);
                } else {
                    ((GridViewAdapter) adapter).setData(gridViewTestData);
                }
                // Saved per channel name and read back by setCheckedStatus on the next init.
                SharedPreference.getInstance().saveBoolean(context, SharedPreference.DIV_SET + channekName, filter_checkbox.isChecked());
                if (pwl != null) {
                    // Re-reports the current selection so the listener can refresh the value for
                    // the new display form.
                    pwl.getGridValue(selectedPosition);
                }
                adapter.notifyDataSetChanged();
            }
        });
    }

    /*设置通道参数弹框的高度*/
    public void setGridViewHeight(int height) {
        // Overrides the height that setGridViewStyle computed, so call it after init.
        popupWindow.setHeight(height);
    }


    public int getValue(String name) {
        return map.get(name);
    }

    public String[] getData() {
        return gridViewTestData;
    }

    public void setPopDismissListener(PopupWindow.OnDismissListener onDismissListener) {
        popupWindow.setOnDismissListener(onDismissListener);
    }

    /**
     * Fields are set before setCheckedStatus and setGridViewStyle because both read them: the
     * checkbox state picks the data set, and gridItemCount, unit and radioSelectedIndex feed the
     * height and conversion.
     */
    public void init(String[] radiobuttonDatas, SignalInfo ch, String[] gridviewDatas, int selectItem, int span,
                     int itemCount, boolean isOpen) {
        radioSelectedIndex = ch.getModel();
        gridCol = span;
        gridItemCount = itemCount;
        this.isOpen = isOpen;
        selectedPosition = selectItem;
        unit = ch.getProbeInfo().getProbeUnit();
        channekName = ch.getChannelName();
        setCheckedStatus();
        setGridViewStyle(gridviewDatas, radiobuttonDatas, span);
    }

    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // In viewModel 1 with type 1 the last data cell cannot be selected.
            if (ScopeConfig.viewModel == 1 && mtype == 1 && (position == gridViewTestData.length - 1)) {
                return;
            }
            // Clicks on blank padding cells beyond the data are ignored.
            if (position < gridViewTestData.length) {
                selectedPosition = position;
                adapter.notifyDataSetChanged();
                if (pwl != null) {
                    pwl.getGridValue(position);
                }
            }
        }
    };

    private void setCheckedStatus() {
        if (SharedPreference.getInstance().getBoolean(context, SharedPreference.DIV_SET + channekName, false)) {
            filter_checkbox.setChecked(true);
        } else {
            filter_checkbox.setChecked(false);
        }
    }

    public void setGridViewStyle(String[] gridViewDatas,
                                 String[] radioButtonDatas, int numColumns) {
        gridView.setNumColumns(numColumns);
        this.gridViewTestData = gridViewDatas;
        // With two labels the third and fourth radio buttons are removed, index 3 before index 2
        // so that index 2 is still valid; after that the child count is 2, so removal happens only
        // once.
        if (radioButtonDatas.length == 2) {
            if (rg.getChildCount() == 4) {
                rg.removeViewAt(3);
                rg.removeViewAt(2);
            }
            popwindowWidth = (int) getResources().getDimension(R.dimen.pixel_density_441_dp);
        } else {
            popwindowWidth = (int) getResources().getDimension(R.dimen.pixel_density_441_dp);
        }
        if (Utils.isMaxiSysUltra()) {
            popwindowWidth = (int) getResources().getDimension(R.dimen.pixel_density_350_dp);
        }

        // Row count is a ceiling division; for example 10 items in 4 columns gives (10 + 3) / 4 =
        // 3 rows, so the height is 3 * gridItemHeight + radioHeight + simMarginHeight. numColumns
        // must be above 0.
        setPopWindowSize(popwindowWidth, gridItemHeight * ((gridItemCount + numColumns - 1) / numColumns) + radioHeight + simMarginHeight);
        // setRadioButtonId checks the saved radio button, which may fire checkedChangeListener and
        // call the listener during init if one is already set.
        setRadioButtonId(radioButtonDatas);
        // Repeats the data choice after setRadioButtonId so the adapter matches the restored
        // checkbox state.
        if (filter_checkbox.isChecked()) {
            ((GridViewAdapter) adapter).setData(gridViewDivData);
        } else {
            ((GridViewAdapter) adapter).setData(gridViewTestData);
        }
        adapter.notifyDataSetChanged();
    }

    private RadioGroup.OnCheckedChangeListener checkedChangeListener = new RadioGroup.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            if (pwl != null) {
                // checkedId equals the child index because setRadioButtonId assigns ids 0, 1, 2
                // and so on; radioSelectedIndex is only updated when a listener is set.
                if (checkedId == 1) {
                    getGridViewDivData(true);
                    pwl.getRadioValue(checkedId, true);
                    radioSelectedIndex = 1;
                } else {
                    getGridViewDivData(false);
                    pwl.getRadioValue(checkedId, false);
                    radioSelectedIndex = 0;
                }
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
        }
    };

    /**
     * Entries are converted only while the checkbox is checked and only when they do not contain
     * the localized auto string; every other entry is copied as is, so with the box unchecked the
     * result equals the raw data. DC conversion applies only when isDC is true and isOpen is
     * false.
     */
    public String[] getGridViewDivData(boolean isDC) {
        gridViewDivData = new String[gridViewTestData.length];
        for (int i = 0; i < gridViewTestData.length; i++) {
            if (!gridViewTestData[i].contains(context.getResources().getString(R.string.auto)) && filter_checkbox.isChecked()) {
                gridViewDivData[i] = ScopeUtil.getDivChannelVoltageValues(gridViewTestData[i], unit, isDC && !isOpen);
            } else {
                gridViewDivData[i] = gridViewTestData[i];
            }
        }
        // Side effect: the adapter is switched to the converted array whenever this runs.
        if (adapter != null) {
            ((GridViewAdapter) adapter).setData(gridViewDivData);
            adapter.notifyDataSetChanged();
        }
        return gridViewDivData;
    }

    public void setRadioButtonClickable(int index, boolean status) {
        // Indexes at or beyond the child count are ignored, for example after two buttons were
        // removed.
        if (rg.getChildCount() > index) {
            RadioButton button = (RadioButton) rg.getChildAt(index);
            button.setClickable(status);
        }
    }

    /**
     * Only moves the highlight; the adapter is not notified, so the grid updates on its next
     * redraw.
     */
    public void setSelectedItem(int radioIndex, int gridIndex) {
        selectedPosition = gridIndex;
    }

    /**
     * Replaces the raw data without rebuilding the converted copy or refreshing the adapter.
     */
    public void setGridData(String[] gridViewData) {
        this.gridViewTestData = gridViewData;
    }

    private void setRadioButtonId(String[] btnDatas) {
        // btnDatas needs at least one label per remaining radio child, or the lookup goes out of
        // bounds.
        for (int i = 0; i < rg.getChildCount(); i++) {
            rg.getChildAt(i).setId(i);
            RadioButton rb = (RadioButton) rg.getChildAt(i);
            rb.setText(btnDatas[i]);
            // On Ultra devices with fewer than three labels, the second button is the last one, so
            // it gets the right-rounded background.
            if (btnDatas.length < 3 && Utils.isMaxiSysUltra()) {
                if (i == 1) {
                    rb.setBackgroundResource(R.drawable.btn_radius5dp_right_top_bottom_white_line1);
                }
            }
            // Restores the checked button from radioSelectedIndex and builds converted data in DC
            // mode when that index is 1.
            if (i == radioSelectedIndex) {
                if (i == 1) {
                    getGridViewDivData(true);
                } else {
                    getGridViewDivData(false);
                }
                rb.setChecked(true);
            }
        }
    }


    /*设置点击监听事件*/
    public void setPopWindowListener(PopWindowListener pwl) {
        this.pwl = pwl;
    }

    /*设置PopWindow的大小*/
    public void setPopWindowSize(int width, int height) {
        popupWindow.setWidth(width);
        popupWindow.setHeight(height);
    }

    /*设置PopWindow显示的位置*/
    public void show(View anchor, int x, int y) {
        popupWindow.showAsDropDown(anchor, x, y);
    }

    /*设置显示位置居中*/
    public void show(View anchor) {
        popupWindow.showAtLocation(anchor, Gravity.CENTER, 0, 0);
    }

    /*取消*/
    public void dismiss() {
        popupWindow.dismiss();
    }

    /**
     * Hides the div_select layout row, leaving the radio buttons and grid.
     */
    public void setViewGone() {
        div_select.setVisibility(GONE);
    }

    /**
     * Callers shown here ignore the int that getGridValue returns.
     */
    public interface PopWindowListener {
        /**
         * based on Grid position to do your stuff
         *
         * @param position position of Grid item clicked.
         * @return index of the selected item;
         */
        int getGridValue(int position);

        /**
         * @param checkedId id of the checked RadioButton, equal to its index in the group.
         * @param isDc      is Dc or not.
         */
        void getRadioValue(int checkedId, boolean isDc);
    }


    /*为Grid设置数据适配器*/
    class GridViewAdapter extends BaseAdapter {
        /**
         * Stays null until setData is called, and getView reads it, so data must be set before the
         * grid draws.
         */
        public String[] gridViewData = null;


        public void setData(String[] data) {
            gridViewData = data;
        }

        @Override
        public int getCount() {
            // Uses gridItemCount rather than the data length, so the grid can show padding cells.
            return gridItemCount;
        }

        @Override
        public Object getItem(int position) {
            return gridViewData[position];
        }

        @Override
        public long getItemId(int position) {
            // Every item reports id 0, so item ids cannot tell cells apart.
            return 0;
        }

        class Holder {
            TextView textView;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Holder holder = null;
            // Inflates a cell only when no recycled view is given; recycled cells reuse the Holder
            // stored in their tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.channel_select_gridview_item, null);
                holder = new Holder();
                holder.textView = (TextView) convertView.findViewById(R.id.gv_textview);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }
            if (position < gridViewData.length) {

                holder.textView.setText(gridViewData[position]);
                if (selectedPosition == position) {
                    if (Utils.isMaxiSysUltra()) {
                        convertView.setBackgroundResource(R.drawable.btn_rectangle_blue_line0);
                        // Rounded corners for a 12-cell grid: with 4 columns the last row starts
                        // at position 8, with 3 columns at position 9, and position 11 is the last
                        // cell in both layouts.
                        if ((position == 8 && gridCol == 4) || (position == 9 && gridCol == 3)) {
                            convertView.setBackgroundResource(R.drawable.btn_rectangle_redius_bottomleft_blue);
                        } else if (position == 11) {
                            convertView.setBackgroundResource(R.drawable.btn_rectangle_redius_bottomright_blue);
                        }
                    } else {
                        convertView.setBackgroundResource(R.drawable.grid_selected);
                    }
                    holder.textView.setTextColor(context.getResources().getColor(R.color.white_color));
                } else {
                    if (Utils.isMaxiSysUltra()) {
                        convertView.setBackgroundResource(R.drawable.btn_rectangle_white_line0);
                        if ((position == 8 && gridCol == 4) || (position == 9 && gridCol == 3)) {
                            convertView.setBackgroundResource(R.drawable.btn_rectangle_redius_bottomleft_white);
                        } else if (position == 11) {
                            convertView.setBackgroundResource(R.drawable.btn_rectangle_redius_bottomright_white);
                        }
                    } else {
                        convertView.setBackgroundColor(context.getResources().getColor(R.color.channel_griditem_bg));
                    }
                    holder.textView.setTextColor(context.getResources().getColor(R.color.button_default_text_color));
                }
            } else {
                // Padding cell: text is cleared and only the TextView background is set, not the
                // cell background.
                holder.textView.setText("");
                holder.textView.setBackgroundColor(context.getResources().getColor(R.color.channel_griditem_bg));
            }
            return convertView;
        }
    }

}
