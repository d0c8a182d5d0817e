/*
 * Lets the user check at most four math channels in a centered popup list and confirm the choice.
 * setMathChannelData must supply the list before initPopupWindow, which builds, shows and wires
 * the window. Each tap toggles the checked flag on the shared MathChannel objects themselves, so
 * the caller reads the result from its own list or getMathChannelData after addMathChannel fires
 * on OK. Cancel only closes the window, and toggles already made remain in the list.
 */
package com.Ixteto.maxi.scope.UI;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.Ixteto.maxi.scope.R;
import com.Ixteto.maxi.scope.listener.MathChannelChangeListener;

import java.util.List;

public class MathChannelSelectedWindow {

    public Context context;
    public PopupWindow popupWindow;
    private ListView listview;
    
    private MathChannelListAdapter adapter;
    
    private Button cancelButton;
    private Button sureButton;
    
    /**
     * Only used as the window token for showAtLocation.
     */
    private View parent;
    
    public List<MathChannel> mathChannels;
    
    private MathChannelChangeListener mccl;
    
    public MathChannelSelectedWindow(Context context, View parent) {
        this.context = context;
        this.parent = parent;
    }
    
    public void setMathChannelData(List<MathChannel> mathChannels) {
        this.mathChannels = mathChannels;
    }
    
    public List<MathChannel> getMathChannelData() {
        return mathChannels;
    }
    
    public void setMathChannelChangeListener(MathChannelChangeListener mccl) {
        this.mccl = mccl;
    }
    
    /**
     * Each call inflates and shows a new window, so calling it again while one is shown leaves the
     * first open. The size is fixed at 549 by 520 pixels.
     */
    public void initPopupWindow() {
        View popView = LayoutInflater.from(context).inflate(R.layout.selected_math_channel_window, null);
        listview = (ListView) popView.findViewById(R.id.listview_math_channel);
        
        adapter = new MathChannelListAdapter();
        listview.setAdapter(adapter);
        popupWindow = new PopupWindow(popView, 549, 520);
        popupWindow.setFocusable(true);
        popupWindow.update();
        popupWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
        
        cancelButton = (Button)popView.findViewById(R.id.cancel_button);
        sureButton = (Button)popView.findViewById(R.id.sure_button);
        cancelButton.setOnClickListener(buttonClickListener);
        sureButton.setOnClickListener(buttonClickListener);
        listview.setOnItemClickListener(onItemClickListener);
    }
    
    private View.OnClickListener buttonClickListener = new View.OnClickListener() {
        
        @Override
        public void onClick(View v) {
            switch(v.getId()) {
            case R.id.cancel_button:
                closeWindow();
                break;
            case R.id.sure_button:
                // OK notifies the listener before closing, so the listener can still read the
                // checked flags while the window is up.
                if (mccl != null) {
                    mccl.addMathChannel();
                }
                closeWindow();
                break;
            }
        }
    };
    
    /**
     * With four items checked, a tap can only uncheck. With fewer, it toggles the item. For
     * example, when four are checked, tapping an unchecked item leaves all flags as they are. Both
     * count checks run before the flag changes.
     */
    public AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            boolean check = mathChannels.get(position).isChecked();
            if (getCheckCount() == 4) {
                if (check) {
                    mathChannels.get(position).setChecked(!check);
                }
            } else if (getCheckCount() < 4) {
                mathChannels.get(position).setChecked(!check);
            }
            adapter.notifyDataSetChanged();
        }
    };
    
    /**
     * Requires mathChannels to be non-null.
     */
    public int getCheckCount() {
        int count = 0;
        for (int i = 0; i < mathChannels.size(); i++) {
            if (mathChannels.get(i).isChecked()) {
                count++;
            }
        }
        return count;
    }
    
    public void closeWindow() {
        // Does nothing when initPopupWindow has never run.
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }
    
    class MathChannelListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // A null list shows as empty instead of throwing.
            return (mathChannels != null) ? mathChannels.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Holder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.math_channel_item, null);
                holder = new Holder();
                holder.channelName = (TextView)convertView.findViewById(R.id.math_channel_name);
                holder.selectedMark = (ImageView)convertView.findViewById(R.id.select_img);
                convertView.setTag(holder);
            } else {
                holder = (Holder)convertView.getTag();
            }
            
            MathChannel mc = mathChannels.get(position);
            holder.channelName.setText(mc.getDescribe());
            // The mark is set both ways because rows are recycled.
            if (mc.isChecked()) {
                holder.selectedMark.setVisibility(View.VISIBLE);
            } else {
                holder.selectedMark.setVisibility(View.GONE);
            }
            
            return convertView;
        }
        
        class Holder {
            TextView channelName;
            ImageView selectedMark;
        }
    }
}
