/*
 * A composite control made of a prompt label and a button-like TextView that toggles a drop-down
 * PopupWindow holding a ListView. initPopuLayout supplies the item strings and the initial
 * selection, and the inner adapter draws each row, highlighting selectedPosition. Tapping a row
 * updates the selection and the button text, reports (type, position) through
 * PopButtonWindowListener, and closes the popup. For type 2 the list holds only the open channels,
 * and the reported value is mapped back from the letter to the channel index 0..3. pwl must be set
 * before a row is tapped, because it is used without a null check.
 */
package com.Ixteto.maxi.scope.UI;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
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
import com.Ixteto.maxi.scope.util.Utils;
import com.Ixteto.maxi.scope.util.WindowUtils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * prompt text with a button that shows a popup list
 *
 */
public class TriggerPopuButtonLayout extends LinearLayout implements
        View.OnClickListener {
    /**
     * Called on every row tap; set through setPopWindowListener.
     */
    protected PopButtonWindowListener pwl;// the interface of PopupWindow
    protected ListView listView;
    /**
     * Strings currently shown. For type 2 this is a filtered copy, not the array the caller
     * passed.
     */
    protected String[] listViewData;
    LayoutInflater inflater = null;
    TextView pupo_prompt = null;// prompt
    TextView pupo_button = null;// the button of show popupWindow

    protected Context context;
    protected PopupWindow popupWindow;// popu list view
    protected BaseAdapter adapter;

    protected int popwindowWidth;

    protected int gridItemHeight = 0;
    protected int radioHeight = 0;
    protected int simMarginHeight = 0;

    protected RadioGroup rg;
    protected HashMap<String, Integer> map = new HashMap<String, Integer>();
    /**
     * Row highlighted by the adapter and shown on the button.
     */
    protected int selectedPosition = 0;// selected item
    protected int gridCol = 4;// number of columns
    protected int radioSelectedIndex = 0;
    /**
     * Row count reported by the adapter. Only initPopuLayout updates it, so setListViewData alone
     * leaves the old count, and rows beyond the array are drawn blank.
     */
    protected int gridItemCount = 0;// number of list items
    /**
     * 2 means a channel list; this switches on the filtering and the A–D mapping.
     */
    private int type;
    private boolean[] channelIsClose;

    public TriggerPopuButtonLayout(Context context) {
        this(context, null, 0);

    }

    public TriggerPopuButtonLayout(Context context, AttributeSet attr) {
        this(context, attr, 0);
    }

    public TriggerPopuButtonLayout(final Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;

        inflater = LayoutInflater.from(context);
        // Attaches the prompt and button layout directly to this LinearLayout; the popup content
        // is inflated separately below.
        inflater.inflate(R.layout.trigger_content_item, this, true);
        pupo_prompt = (TextView) this.findViewById(R.id.pupo_prompt);
        pupo_button = (TextView) this.findViewById(R.id.pupo_button_pupo);
        popupWindow = new PopupWindow(context);
        View popuwindow_view = LayoutInflater.from(context).inflate(
                R.layout.trigger_popu_listview, null);
        listView = (ListView) popuwindow_view.findViewById(R.id.popu_listview);

        popupWindow.setContentView(popuwindow_view);
        // Focusable and outside-touchable lets a tap outside close the popup. The background
        // colour has alpha 0, so it is fully transparent.
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
        adapter = new ListViewAdapter();

        listView.setOnItemClickListener(onItemClickListener);
        pupo_button.setOnClickListener(this);

    }

    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                long id) {
            // Guards against positions past the array when gridItemCount is larger than the
            // current data.
            if (position < listViewData.length) {
                selectedPosition = position;
                adapter.notifyDataSetChanged();
                pupo_button.setText(listViewData[position]);

                // channel type: report the channel index instead of the list position
                if(type==2){
                    // Maps the shown letter back to the channel index. With channel B closed the
                    // list is A, C, D, so tapping "D" at position 2 reports 3. Other strings keep
                    // their list position.
                    if(listViewData[position].equals("A")){
                        position = 0;
                    }else if(listViewData[position].equals("B")){
                        position = 1;
                    }else if(listViewData[position].equals("C")){
                        position = 2;
                    }else if(listViewData[position].equals("D")){
                        position = 3;
                    }
                }
                pwl.setPopuItemValue(type, position);
                dismiss();
            }
        }
    };
    
    public void initPopuLayout(int type, String promptString, final String[] promptPopu,boolean[] channelIsClose, int position){
        this.type = type;
        this.channelIsClose = channelIsClose;
        pupo_prompt.setText(promptString);
        listViewData = promptPopu;
        selectedPosition = position;
        // Keeps the entries whose channelIsClose flag is false. channelIsClose must be no longer
        // than promptPopu and must be non-null for this type. Example: A B C D with flags false,
        // true, false, false gives A C D.
        if(type == 2){
            // keep only the channels that are not closed
            ArrayList<String> array = new ArrayList<String>();
            for(int i=0; i<channelIsClose.length; i++){
                if(!channelIsClose[i]){
                    array.add(listViewData[i]);
                }
            }
            String[] result = new String[array.size()];
            for(int i=0; i< result.length;i++){
                result[i]= array.get(i);
            }
            listViewData = result;
            for(int i=0; i<listViewData.length; i++){
                // Finds the originally selected entry in the filtered list by reference. Since the
                // filtered array holds the same String objects, position 2 ("C") in the example
                // becomes index 1. If nothing matches, the old value is kept and reset below if it
                // is out of range.
                if(listViewData[i] == promptPopu[position]){
                    selectedPosition = i;
                    break;
                }
            }
        }
        if (listViewData != null && listViewData.length != 0) {
            gridItemCount = listViewData.length;
            // Falls back to the first row when the selection no longer fits, for example after
            // channels were closed.
            if (selectedPosition >= listViewData.length){
                 selectedPosition = 0;
            }
            pupo_button.setText(listViewData[selectedPosition]);
            listView.setAdapter(adapter);
        }
    }
    
    /**
     * Uses the current selectedPosition as it is, so it must be a valid index into promptPopu, and
     * promptPopu must be non-null and non-empty.
     */
    public void initPopuLayout(int type, String promptString, final String[] promptPopu) {
        this.type = type;
        pupo_prompt.setText(promptString);
        listViewData = promptPopu;
        gridItemCount = listViewData.length;
        pupo_button.setText(listViewData[selectedPosition]);
        listView.setAdapter(adapter);
        listView.setSelection(selectedPosition);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.pupo_button_pupo:
            // The button is passed on as the anchor the popup drops down from.
            WindowUtils.onlyHideSoftKeyboard(null);
            show(v);
        default:
            break;
        }
    }

    public void setListViewData(final String[] listViewData) {
        this.listViewData = listViewData;
    }

    public void setPopWindowListener(PopButtonWindowListener pwl) {
        this.pwl = pwl;
    }

    public void setPopWindowSize(int width, int height) {
        popupWindow.setWidth(width);
        popupWindow.setHeight(height);
    }

    public void show(View parent, int xoff, int yoff) {
        popupWindow.showAsDropDown(parent, xoff, yoff);

    }

    public void show(View parent) {
        // Width is re-read on every tap so the popup matches the button's laid-out width.
        setPopWindowSize(pupo_button.getWidth(), LayoutParams.WRAP_CONTENT);
        // A second tap on the button closes an open popup instead of showing it again.
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        } else {
            popupWindow.showAsDropDown(parent, 0, 0);

        }
        adapter.notifyDataSetChanged();
    }

    public void dismiss() {
        popupWindow.dismiss();
    }

    public interface PopButtonWindowListener {
        public int setPopuItemValue(int type, int value);
    }

    class ListViewAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return gridItemCount;
        }

        @Override
        public Object getItem(int position) {
            return listViewData[position];
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ListViewAdapter.Holder holder;
            // Rows are reused: the inflated view keeps its TextView in a Holder tag so
            // findViewById runs once per row view.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(
                        R.layout.trigger_right_popu_item, null);
                holder = new ListViewAdapter.Holder();
                holder.textView = (TextView) convertView
                        .findViewById(R.id.gv_textview);
                convertView.setTag(holder);

            } else {
                holder = (ListViewAdapter.Holder) convertView
                        .getTag();
            }
            if (position < listViewData.length) {
                holder.textView.setText(listViewData[position]);
                // Selected rows get white text and a selection background; a device check in Utils
                // chooses between two drawable sets.
                if (selectedPosition == position) {
                    if (Utils.isMaxiSysUltra()){
                        convertView.setBackgroundResource(R.drawable.btn_rectangle_blue_grey_line0);
                    }else{
                        convertView.setBackgroundResource(R.drawable.listview_left_item_select);
                    }
                    holder.textView
                            .setTextColor(context.getResources().getColor(R.color.white_color));

                } else {
                    if (Utils.isMaxiSysUltra()){
                        convertView.setBackgroundResource(R.drawable.btn_rectangle_white_greyline);
                    }else{
                        convertView.setBackgroundResource(R.drawable.listview_left_item_bg);
                    }
                    holder.textView
                    .setTextColor(context.getResources().getColor(R.color.button_default_text_color));
                }
            } else {
                // Padding rows beyond the data are blank; only the TextView's background is
                // changed here.
                holder.textView.setText("");
                holder.textView
                        .setBackgroundColor(context.getResources().getColor(
                                R.color.channel_griditem_bg));
            }
            return convertView;
        }

        class Holder {
            TextView textView;
        }

    }

}
