/*
 * Shows a channel-choice popup with a row of radio buttons above a grid whose adapter the caller
 * supplies. init stores the selected index and grid geometry, binds the adapter and calls
 * setGridViewStyle, which sizes the window from the item and column counts and then labels the
 * radio buttons. Each button is enabled or greyed according to the open-channel map, keyed by its
 * label, and that map is kept in radioChannel so the checked-change listener can restore colours
 * later. The listener reports the checked position to pwl, passing true only for position 1.
 */
package com.Ixteto.maxi.scope.UI.popupwindow;

import android.content.Context;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.Ixteto.maxi.scope.R;
import com.Ixteto.maxi.scope.UI.adapter.MeasureGridViewAdapter;
import com.Ixteto.maxi.scope.util.Utils;

import java.util.Map;

public class MeasureChannelPopupWindow extends ChannelControlPopupWindow {
	protected Map<String, Boolean> radioChannel;
    public MeasureChannelPopupWindow(Context context) {
        super(context, 1);
        rg.setOnCheckedChangeListener(rgCheckedChangeListener);
        popupWindow.getContentView().setAlpha(1f);
        // The width comes from a dimension resource; on Ultra devices it is replaced by a narrower
        // one before any sizing uses it.
        popwindowWidth = (int) getResources().getDimension(R.dimen.pixel_density_570_dp);
        if(Utils.isMaxiSysUltra()){
	    	popwindowWidth = (int) getResources().getDimension(R.dimen.pixel_density_500_dp);
	    }
    }

    public void init(String[] radioData, Map<String, Boolean> openChannel, int radioSelectedIndex, String[] gridViewTestData, int gridCol,int gridItemCount,
                     MeasureGridViewAdapter gridViewAdapter) {
        // Call this before showing: the gridItemCount and gridCol stored here are what
        // setGridViewStyle uses to work out the height.
        this.radioSelectedIndex = radioSelectedIndex;
        this.gridCol = gridCol;
        this.gridItemCount = gridItemCount;
        gridView.setAdapter(gridViewAdapter);
        gridViewAdapter.notifyDataSetChanged();
        setGridViewStyle(gridViewTestData, radioData, openChannel, this.gridCol);
    }


   
   public void setGridViewStyle(String[] gridViewTestData, String[] radioData, Map<String, Boolean> openChannel, int gridCol) {
        gridView.setNumColumns(gridCol);
        this.gridViewTestData = gridViewTestData;
        setViewGone();
        // The fixed top part is the radio row plus its margin; the grid rows are added below it.
        int titleHeihgt = radioHeight + simMarginHeight;
        // Height grows by one item height per grid row; a partial last row counts as a full row, e.g.
        // 7 items in 3 columns give 3 rows.
        int popHeight = titleHeihgt + gridItemHeight * ((gridItemCount + gridCol - 1) / gridCol);
        setPopWindowSize(popwindowWidth, popHeight);
        // Labels and enabled states are applied after the window is sized, and this also stores
        // the channel map that the listener reads.
        setRadioButtonId(radioData, openChannel);
    }

    private RadioGroup.OnCheckedChangeListener rgCheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            // Button ids were set to their child positions in setRadioButtonId, so checkedId can
            // be compared directly with the loop index.
            for (int i = 0; i < rg.getChildCount(); i++) {
                RadioButton rb = (RadioButton) rg.getChildAt(i);
                if (i == checkedId) {
                    rb.setTextColor(context.getResources().getColor(R.color.white_color));
                } else {
                    // An unchecked button returns to the default colour only if its channel is
                    // open; closed channels keep the unused colour set earlier.
                    if(radioChannel.get(rb.getText())){
                    	rb.setTextColor(context.getResources().getColor(R.color.button_default_text_color));
                    }
                }
            }
            if (pwl != null) {
                if (checkedId == 1) {
                    pwl.getRadioValue(checkedId, true);
                } else {
                    pwl.getRadioValue(checkedId, false);
                }
            }
        }
    };

    private void setRadioButtonId(String[] radioData, Map<String, Boolean> openChannel) {
    	radioChannel = openChannel;
        for (int i = 0; i < rg.getChildCount(); i++) {
            // Each id is replaced by the child's position, which the listener relies on when it
            // compares ids with indexes.
            rg.getChildAt(i).setId(i);
            RadioButton rb = (RadioButton) rg.getChildAt(i);
            rb.setText(radioData[i]);
            // radioData needs at least as many entries as rg has children, and openChannel needs
            // an entry for each label.
            if (openChannel.get(radioData[i])) {
                rb.setTextColor(context.getResources().getColor(R.color.button_default_text_color));
                rb.setClickable(true);
            } else {
                rb.setClickable(false);
                rb.setTextColor(context.getResources().getColor(R.color.unUse_text_color));
            }
        }
        ((RadioButton) rg.getChildAt(radioSelectedIndex)).setChecked(true);
        ((RadioButton) rg.getChildAt(radioSelectedIndex)).setTextColor(context.getResources().getColor(R.color.white_color));
    }

    /**
     * This only stores the index; the buttons change on the next init or setGridViewStyle call.
     */
    public void setRadioSelectedIndex(int radioSelectedIndex) {
        this.radioSelectedIndex = radioSelectedIndex;
    }

    public int getRadioSelectedIndex() {
        return radioSelectedIndex;
    }
}
