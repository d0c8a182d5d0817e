/*
 * Builds a settings row whose button opens a drop-down list in a PopupWindow. initPopuLayout fills
 * the list and the button text; picking an item updates both and reports the row's conditionType
 * and the chosen position to the listener. The popup, its list and its adapter are created once in
 * the constructor and reused each time the list opens. Subclasses pass their own layout, which
 * must contain both ids looked up here.
 */
package com.Ixteto.maxi.scope.UI;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.Ixteto.maxi.scope.R;
import com.Ixteto.maxi.scope.UI.adapter.ListStringAdapter;

/**
 * Settings row: a title and a button that drops down a list of choices; the chosen position is
 * reported with the row's condition type.
 */
public class PopuLayout extends LinearLayout implements View.OnClickListener {
    protected TextView pupo_prompt;
    protected TextView pupo_button;
    protected PopupWindow popupWindow;
    protected ListStringAdapter adapter;
    /**
     * Same array given to the adapter, so a click position in the list indexes the matching button
     * text.
     */
    protected String[] listViewData;
    protected int conditionType;
    protected PopButtonWindowListener pwl;

    public PopuLayout(Context context) {
        this(context, null);
    }

    public PopuLayout(Context context, AttributeSet attrs) {
        this(context, attrs, R.layout.popup_content_item);
    }

    /**
     * layoutId holds the pupo_prompt title and the pupo_button_pupo button.
     */
    protected PopuLayout(Context context, AttributeSet attrs, int layoutId) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(layoutId, this, true);
        pupo_prompt = (TextView) findViewById(R.id.pupo_prompt);
        pupo_button = (TextView) findViewById(R.id.pupo_button_pupo);
        pupo_button.setOnClickListener(this);

        popupWindow = new PopupWindow(context);
        View popView = LayoutInflater.from(context).inflate(R.layout.trigger_popu_listview, null);
        ListView listView = (ListView) popView.findViewById(R.id.popu_listview);
        popupWindow.setContentView(popView);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        // A background drawable, here fully transparent, is set so that the outside touches
        // allowed above dismiss the popup.
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        adapter = new ListStringAdapter(context);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The popup closes first, then the selection mark, the button text and finally the
                // listener are updated; the listener's int return value is not used.
                popupWindow.dismiss();
                adapter.setSelectedPosition(position);
                pupo_button.setText(listViewData[position]);
                if (pwl != null) {
                    pwl.getPopuItemValue(conditionType, position);
                }
            }
        });
    }

    /**
     * An empty title hides the title view.
     */
    public void initPopuLayout(int conditionType, String title, String[] items, int selectedIndex) {
        this.conditionType = conditionType;
        listViewData = items;
        pupo_prompt.setText(title);
        // A null title is treated the same as an empty one.
        pupo_prompt.setVisibility(title == null || title.length() == 0 ? View.GONE : View.VISIBLE);
        adapter.setListViewData(items);
        adapter.setSelectedPosition(selectedIndex);
        adapter.notifyDataSetChanged();
        // items must not be null; an index outside the list, such as -1, leaves the button text as
        // it was, while the adapter still gets the index.
        if (selectedIndex >= 0 && selectedIndex < items.length) {
            pupo_button.setText(items[selectedIndex]);
        }
    }

    public void setPopWindowListener(PopButtonWindowListener pwl) {
        this.pwl = pwl;
    }

    @Override
    public void onClick(View v) {
        // 弹出框与按钮同宽，再点一次收起
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        } else {
            // The button width is read at click time, after layout, so the list is exactly as wide
            // as the button.
            popupWindow.setWidth(pupo_button.getWidth());
            popupWindow.setHeight(LayoutParams.WRAP_CONTENT);
            popupWindow.showAsDropDown(v, 0, 0);
        }
    }

    public interface PopButtonWindowListener {
        int getPopuItemValue(int conditionType, int position);
    }
}
