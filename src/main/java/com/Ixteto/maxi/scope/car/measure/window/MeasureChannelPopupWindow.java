/*
 * Shows a popup for choosing a measurement channel. A radio group selects the channel, and a grid
 * backed by MeasureGridViewAdapter lists the measurement names. init stores the selected index and
 * the grid sizes, then setGridViewStyle sets the grid columns and the popup size and labels the
 * radio buttons. Each radio change recolours the buttons and passes the checked id on to pwl.
 */
package com.Ixteto.maxi.scope.car.measure.window;

import android.content.Context;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.Ixteto.maxi.scope.R;
import com.Ixteto.maxi.scope.UI.ChannelControlPopupWindow;

import java.util.Map;

/**
 * 测量通道选择弹窗
 * */
public class MeasureChannelPopupWindow extends ChannelControlPopupWindow {
	
	/**
	 * Maps each radio label to whether that channel can be used; it is read both when labelling
	 * the buttons and when recolouring them on a change.
	 */
	private Map<String, Boolean> radioChannel;
	public MeasureChannelPopupWindow(Context context){
		super(context);
		// Listening starts here, but radioChannel is only assigned in setRadioButtonId before it
		// checks a button, so the first callback already has the map.
		rg.setOnCheckedChangeListener(rgCheckedChangeListener);
		popupWindow.getContentView().setAlpha(1);
	}
	/**
	 * 初始化测量角度各个参数
	 * @param radioData 测量通道单选按钮的数据
	 * @param radioParamButtonValues 测量通道单选按钮的参数
	 * @param radioSelectedIndex 单选按钮的索引
	 * @param gridViewParamData 测量GridView的数据
	 * @param gridCol 测量GridView的列数
	 * @param gridItemCount 测量GridView数据项的数量
	 * @param gridViewAdapter 测量界面GridView Adapter
	 */
	public void init(String[] radioData, Map<String, Boolean> radioParamButtonValues,
			int radioSelectedIndex, String[] gridViewParamData, int gridCol, int gridItemCount, MeasureGridViewAdapter gridViewAdapter){
		this.radioSelectedIndex = radioSelectedIndex;
		this.gridCol = gridCol;
		// Must be set before setGridViewStyle, which uses it to compute the popup height.
		this.gridItemCount = gridItemCount;
		setGridViewStyle(gridViewParamData, radioData, radioParamButtonValues, gridCol, gridViewAdapter);
	}
	
	/*
	 * 设置GridView风格
	 * @param gridViewTestData  gridView 此时显示的是通道名称
	 * @param radioData radio按钮根据此显示
	 * @param radioParamButtonValues radio按钮的各个参数，true:可用
	 * @param numCol GridView的列数
	 * @param gridViewAdapter GridView的适配器
	 */
	public void setGridViewStyle(String[] gridViewTestData, String[] radioData, Map<String, Boolean> radioParamButtonValues,
			int numCol, MeasureGridViewAdapter gridViewAdapter){
		gridView.setNumColumns(numCol);
		this.gridViewTestData = gridViewTestData;
		popwindowWidth = (int)getResources().getDimension(R.dimen.range_pop_big_width);
		gridView.setAdapter(gridViewAdapter);
		
		// Rows are counted by ceiling division. Example: 7 items in 3 columns gives (7+2)/3 = 3
		// rows, and the height is three item heights plus the radio and margin heights. A column
		// count of 0 throws ArithmeticException.
		setPopWindowSize(popwindowWidth, gridItemHeight*((gridItemCount + numCol - 1)/numCol) + radioHeight + simMarginHeight);
		
		setRadioButtonId(radioData, radioParamButtonValues);
		gridViewAdapter.notifyDataSetChanged();
	}
	
	/**
	 * radioData needs an entry for every child of rg, and each label must be a key in the map. A
	 * missing key unboxes null and throws NullPointerException. The button at radioSelectedIndex
	 * is checked at the end, which fires the change listener.
	 */
	private void setRadioButtonId(String[] radioData, Map<String, Boolean> radioParamButtonValues){
		this.radioChannel = radioParamButtonValues;
		for(int i = 0; i < rg.getChildCount(); i++){
			// Each button's id is set to its child index, so the checkedId received by the
			// listener doubles as the channel index passed to pwl.
			rg.getChildAt(i).setId(i);
			RadioButton rb = (RadioButton)rg.getChildAt(i);
			rb.setText(radioData[i]);
			if(radioParamButtonValues.get(radioData[i])){
				rb.setTextColor(context.getResources().getColor(R.color.button_default_text_color));
				rb.setClickable(true);
			}
			else{
				// A disabled channel ignores taps and keeps the grey text colour.
				rb.setClickable(false);
				rb.setTextColor(context.getResources().getColor(R.color.unUse_text_color));
			}
		}
		((RadioButton)rg.getChildAt(radioSelectedIndex)).setChecked(true);
	}
	
	public void setRadioSelectedIndex(int radioSelectedIndex){
		this.radioSelectedIndex = radioSelectedIndex;
	}
	
	public int getRadioSelectedIndex(){
		return radioSelectedIndex;
	}
		
	private RadioGroup.OnCheckedChangeListener rgCheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {
		
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			for(int i = 0; i < rg.getChildCount(); i++){
				RadioButton rb = (RadioButton) rg.getChildAt(i);
				// The checked button turns white. An unchecked button gets its normal colour back
				// only if its channel is enabled, so a disabled one stays grey.
				if(i == checkedId){
					rb.setTextColor(context.getResources().getColor(R.color.white_color));
				}
				else{
					if(radioChannel.get(rb.getText())){
						rb.setTextColor(context.getResources().getColor(R.color.button_default_text_color));
					}
				}
				
			}
			// pwl may be unset, in which case the selection only changes colours.
			if(pwl != null)
				pwl.getRadioValue(checkedId);
			
		}
	};
	

}
