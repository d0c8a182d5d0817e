/*
 * Edits one channel's filter settings in a settings row: an on/off check box, a cutoff frequency
 * that is typed in or stepped with up and down arrows, and a KHz/MHz unit picked from a drop-down
 * popup list. The FilterBean given to setFilterBean holds the state; its frequency is kept in KHz,
 * and the unit index only chooses how the text is shown, so 2.5 MHz is stored as 2500. The up,
 * down and typed-text paths clamp the value to maxFrequency, which initData derives from the
 * ScopeManager time-base index, and show a toast when they clamp. Each user action first notifies
 * the FilterDataChangeListener, while setNormarData applies typed text only when a caller invokes
 * it.
 */
package com.Ixteto.maxi.scope.UI.setting;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.Ixteto.maxi.scope.R;
import com.Ixteto.maxi.scope.UI.TriggerPopuButtonLayout;
import com.Ixteto.maxi.scope.data.ScopeManager;
import com.Ixteto.maxi.scope.util.Utils;

import java.util.Locale;

public class FilterItemView extends LinearLayout implements
		View.OnClickListener, TextView.OnEditorActionListener {
	private TextView filter_channel_name;
	private EditText editTextView;
	private ImageView upImageView;
	private ImageView downImageView;
	private CheckBox checkBox;
	private FilterBean filterBean;

	private LayoutInflater inflater = null;

	private PopupWindow popupWindow;
	private TextView pupo_button = null;
	private BaseAdapter adapter;
	private ListView listView;
	/**
	 * Unit labels indexed by the bean's unit index; initPupo fills it with KHz at 0 and MHz at 1.
	 */
	private String[] listViewData;
	private LinearLayout item_ll = null;
	/**
	 * Mirrors the bean's unit index and picks both the highlighted popup row and the unit button
	 * label.
	 */
	private int selectedPosition = 0;
	/**
	 * Upper limit in KHz. initData() sets it from the time base: lower for indexes 15 to 18, else
	 * 10000 (10 MHz).
	 */
	private double maxFrequency = 10 * 1000;
	private Context context;

	/**
	 * 滤波设定的各个item的最大频率(KHz)，随时基索引变化：5000、2500、1000或500
	 */

	private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
		
		// The listener is notified before the popup is dismissed or the unit is reset.
		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int position,
				long arg3) {
			sendDataChange();
			// When the limit is 500 KHz, even the smallest MHz step of 1 MHz (1000 KHz) is over
			// it, so MHz is refused and the popup stays open.
			if (maxFrequency == 500 && position == 1) {
				Toast.makeText(context, context.getString(R.string.filter_max)
						+  maxFrequency + "KHz",
						Toast.LENGTH_LONG).show();
			} else {
				dismiss();
				// Picking the unit that is already selected leaves the value alone; a new unit
				// resets it to that unit's default.
				if (position != selectedPosition
						&& position < listViewData.length) {
					reSetEdit(position);
				}
			}

		}
	};


	public interface PopWindowListener {

		public void getRadioValue(int radio_positon);

		public int getGridValue(int position);

	};

	public FilterItemView(Context context) {
		this(context, null);
	}

	public FilterItemView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * The layout is inflated straight into this view. initPupo must run here because initData
	 * later reads pupo_button, listViewData and adapter.
	 */
	public FilterItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;

		inflater = LayoutInflater.from(context);

		inflater.inflate(R.layout.filter_item_setting, this, true);
		filter_channel_name = (TextView) findViewById(R.id.filter_channel_name);
		editTextView = (EditText) findViewById(R.id.filter_edit);
		upImageView = (ImageView) findViewById(R.id.filter_up);
		downImageView = (ImageView) findViewById(R.id.filter_down);
		checkBox = (CheckBox) findViewById(R.id.filter_checkbox);
		item_ll =(LinearLayout) findViewById(R.id.item_ll);

		editTextView.setOnClickListener(this);
		editTextView.setOnEditorActionListener(this);
		upImageView.setOnClickListener(this);
		downImageView.setOnClickListener(this);
        
		initPupo();

	}

	/**
	 * Must be called before any click or edit handler runs, since they all read filterBean. It
	 * also re-reads the time-base limit, so calling it again picks up a new time base.
	 */
	public void setFilterBean(FilterBean filterBean) {
		this.filterBean = filterBean;
        initData();
	}

	public void setBackground(boolean isSingl, int position) {
		if (isSingl) {
			item_ll.setBackgroundResource(R.color.ultra_wihte_bg);
		} else {
			item_ll.setBackgroundResource(R.color.ultra_item_wihte_bg);
		}
		// Position 3 overrides the background chosen above with the last-row selector.
		if(position == 3){
			item_ll.setBackgroundResource(R.drawable.ultra_list_item_last_two_bg_selector);
		}
		
	}

	/**
	 * Fills the row from the bean. For example, time-base index 16 gives a 2500 KHz limit, and a
	 * stored 12 KHz in unit 0 shows as "12.000".
	 */
	private void initData() {
		// Any other index allows the full 10000.
		int index = ScopeManager.getInstance().getTimeBaseIndex();
		
		if (index == 15) {
			maxFrequency = 5 * 1000;
		}else if(index == 16)
		{
			maxFrequency = 2.5 * 1000;
		}else if(index == 17)
		{
			maxFrequency = 1000 ;
		}else if(index == 18)
		{
			maxFrequency = 500;
		}else
		{
			maxFrequency = 10 * 1000;
		}
		
		
		filter_channel_name.setText(filterBean.getChannelName());
		// In KHz the stored value is shown as it is; above the limit only the text is replaced by
		// the limit, with a toast.
		if (filterBean.getUnitIndex() == 0) {
			double value = filterBean.getFrequency();
			String text = changeToDouble3(value);
			editTextView.setText(text);
			if (value > maxFrequency) {
				text = changeToDouble3(1 * maxFrequency);
				editTextView.setText(text);
				value = maxFrequency;
				Toast.makeText(context, context.getString(R.string.filter_max) + text + "KHz",
                        Toast.LENGTH_LONG).show();
			}
			
		} else {
			// In MHz the stored KHz value is divided by 1000, so 2000 shows as "2.000".
			double value = filterBean.getFrequency();
			String text = changeToDouble3(value / 1000);
			editTextView.setText(text);
			if (value > maxFrequency) {
				// A 500 KHz limit cannot be shown as a whole MHz step, so the row is switched to
				// KHz and shows "500.000"; other limits are shown in MHz, e.g. 2500 as "2.500".
				if (maxFrequency == 500) {
					text = changeToDouble3(1 * maxFrequency);
					value = maxFrequency;
					Toast.makeText(context, context.getString(R.string.filter_max) + text + "KHz",
                            Toast.LENGTH_LONG).show();
					reFresh(0);
				} else {
					text = changeToDouble3(1 * (maxFrequency / 1000));
					Toast.makeText(context, context.getString(R.string.filter_max) + text + "MHz",
                            Toast.LENGTH_LONG).show();
				}
				editTextView.setText(text);
				value = maxFrequency;
			}
		}

		checkBox.setChecked(filterBean.isOpen());
		checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				sendDataChange();
				filterBean.setOpen(isChecked);
			}
		});
		// The unit index is used directly as an array index, so it must be within listViewData.
		this.selectedPosition = filterBean.getUnitIndex();
		pupo_button.setText(listViewData[selectedPosition]);
		adapter.notifyDataSetChanged();
	}

	public void setVisible(int visible) {
		setVisibility(visible);
	}

	/**
	 * 滤波设置中弹出框初始化
	 */
	private void initPupo() {
		this.pupo_button = (TextView) findViewById(R.id.pupo_button_pupo);

		popupWindow = new PopupWindow(context);
		View contentView = LayoutInflater.from(context).inflate(
				R.layout.trigger_popu_listview, null);
		listView = (ListView) contentView.findViewById(R.id.popu_listview);
		popupWindow.setContentView(contentView);

		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(new ColorDrawable(0));

		listViewData = new String[] { "KHz", "MHz" };
		adapter = new ListViewAdapter();
		listView.setAdapter(adapter);
		this.pupo_button.setText(listViewData[0]);
		listView.setOnItemClickListener(onItemClickListener);

		this.pupo_button.setOnClickListener(this);
	}

	public String getEditText() {
		return editTextView.getText().toString();
	}

	/**
	 * Returns 0 when the text is not a number, including when it is empty.
	 */
	public float getEditTextFloat() {
		String str = editTextView.getText().toString();
		float fValue = 0;
		try {
			fValue = Float.parseFloat(str);
		} catch (Exception e) {

		}
		return fValue;
	}

	/**
	 * Cuts the text at the first suffix found, searching in the order M, m, u, n, s, v, % and not
	 * by position, then parses what comes before it; "2.5M" gives 2.5. With no suffix, or an
	 * unparsable prefix, the result stays -1.
	 */
	public float getValue() {

		String currentValue = editTextView.getText().toString();

		float value = -1;
		int index = currentValue.indexOf("M");

		if (index < 0) {
			index = currentValue.indexOf("m");
		}
		if (index < 0) {
			index = currentValue.indexOf("u");
		}
		if (index < 0) {
			index = currentValue.indexOf("n");
		}
		if (index < 0) {
			index = currentValue.indexOf("s");
		}
		if (index < 0) {
			index = currentValue.indexOf("v");
		}
		if (index < 0) {
			index = currentValue.indexOf("%");
		}

		if (index == -1) {
			value = index;

		} else {

			String str = currentValue.substring(0, index);
			try {
				value = Float.parseFloat(str);
			} catch (Exception e) {
			}

		}

		return value;

	}

	@Override
	public void onClick(View v) {
		// The listener fires before any bean field changes, so a listener that reads the bean at
		// once sees the old values.
		sendDataChange();
		switch (v.getId()) {
		case R.id.filter_checkbox:
			filterBean.setOpen(!checkBox.isChecked());
			checkBox.setChecked(!checkBox.isChecked());
			break;
		case R.id.filter_up:
			String text = editTextView.getText().toString();
			double frequency = filterBean.getFrequency();
			int edit;
			String result;
			try {
				// The text is truncated to an int, so "4.700" counts as 4; unparsable text counts
				// as 1.
				edit = (int) Double.parseDouble(text);
			} catch (Exception e) {
				edit = 1;
			}

			if (filterBean.getUnitIndex() == 0) {
				if (edit < 1) {
					edit = 1;
				} else {
					// Steps by one unit of the leading digit's place: 7 goes to 8, 47 to 50, 470
					// to 500; 1000 and above are not stepped here.
					if (edit < 10) {
						edit = 1 + edit;
					} else if (edit >= 10 && edit < 100) {
						edit = (edit / 10) * 10 + 10;
					} else if (edit >= 100 && edit < 1000) {
						edit = (edit / 100) * 100 + 100;
					}
				}
				frequency = (double) edit;
				result = changeToDouble3(1 * frequency);
				editTextView.setText(result);
				if (frequency > maxFrequency) {
					result = changeToDouble3(1 * maxFrequency);
					editTextView.setText(result);
					frequency = maxFrequency;
					Toast.makeText(context, context.getString(R.string.filter_max) + result + "KHz",
                            Toast.LENGTH_LONG).show();
				}

				// Reaching 1000 KHz or more switches to MHz when the limit allows it. For example, 999
				// steps to 1000 KHz, which is shown as 1.000 MHz and stored as 1000.
				if (edit > 999 && edit <= maxFrequency) {
					edit = edit / 1000;
					if (edit > 10) {
						edit = 10;
					}

					result = changeToDouble3(1 * (double) edit);
					editTextView.setText(result);
					frequency = edit * 1000;
					reFresh(1);
				}

			} else if (filterBean.getUnitIndex() == 1) {
				// MHz steps go up by whole megahertz, capped at 10: 3.7 is read as 3, then shown
				// as "4.000" and stored as 4000.
				if (edit >= 10) {
					result = changeToDouble3(10.0);
					editTextView.setText(result);
					frequency = 10 * 1000;
				} else {
					result = changeToDouble3(1.0 * (edit + 1));
					editTextView.setText(result);
					frequency = (edit + 1) * 1000;
				}
				if (frequency > maxFrequency) {
					result = changeToDouble3(1 * (maxFrequency / 1000));
					editTextView.setText(result);
					frequency = maxFrequency;
					Toast.makeText(context, context.getString(R.string.filter_max) + result + "MHz",
                            Toast.LENGTH_LONG).show();
				}
			}
			filterBean.setFrequency(frequency);
			break;
		case R.id.filter_down:
			text = editTextView.getText().toString();
			frequency = filterBean.getFrequency();

			try {
				edit = (int) Double.parseDouble(text);
			} catch (Exception e) {
				edit = 1;
			}

			if (filterBean.getUnitIndex() == 0) {
				if (edit < 1) {
					edit = 1;
				}

				// Steps down by the leading digit's place after rounding down: 7 goes to 6, 47 to
				// 30, 100 to 90, 470 to 300, 1000 to 900; 1 stays 1.
				if (edit >= 2 && edit <= 10) {
					edit = edit - 1;
				} else if (edit > 10 && edit <= 100) {
					edit = (edit / 10) * 10 - 10;
				} else if (edit > 100 && edit <= 1000) {
					edit = (edit / 100) * 100 - 100;
				}

				// A KHz value over 1000 is shown in whole MHz, capped at 10; 2600 becomes "2.000"
				// and is stored as 2000.
				if (edit > 1000) {
					edit = edit / 1000;
					if (edit > 10) {
						edit = 10;
					}
					result = changeToDouble3(1.0 * edit);
					editTextView.setText(result);
					frequency = edit * 1000;
					reFresh(1);
				} else {
					frequency = edit;
					result = changeToDouble3(1 * frequency);
					editTextView.setText(result);
				}

			} else if (filterBean.getUnitIndex() == 1) {
				// Stepping down from 1 MHz or less moves to 900 KHz and switches the unit to KHz.
				if (edit <= 1) {
					result = changeToDouble3(900.0);
					editTextView.setText(result);
					frequency = 900;
					reFresh(0);
				} else if (edit > 10) {
					result = changeToDouble3(10.0);
					editTextView.setText(result);
					frequency = 10 * 1000;
				} else {
					// Inside 2 to 10 MHz it drops one megahertz: 5 becomes "4.000" and is stored
					// as 4000.
					result = changeToDouble3(1.0 * (edit - 1));
					editTextView.setText(result);
					frequency = (edit - 1) * 1000;
				}
			}
			// As on the way up, a value above the time-base limit is stored as the limit; a 500 KHz
			// limit is shown in KHz.
			if (frequency > maxFrequency) {
				frequency = maxFrequency;
				if (maxFrequency == 500) {
					reFresh(0);
				}
				// The limit is shown in the bean's current unit, and the toast suffix comes from
				// selectedPosition, which reFresh keeps equal to that unit.
				result = changeToDouble3(filterBean.getUnitIndex() == 0 ? maxFrequency : maxFrequency / 1000);
				editTextView.setText(result);
				Toast.makeText(context, context.getString(R.string.filter_max) + result
						+ listViewData[selectedPosition], Toast.LENGTH_LONG).show();
			}
			filterBean.setFrequency(frequency);
			break;
		case R.id.pupo_button_pupo:
			show(v);
			break;
		default:
			break;
		}
	}

	/**
	 * Double value to EditText value
	 * 
	 * @param value
	 *            Object value
	 * @return String
	 */
	private String changeToDouble3(Object value) {

		// Locale.ENGLISH keeps the decimal point a dot, so the handlers can parse the text back
		// with Double.parseDouble. The value must be a floating-point type; an Integer makes %.3f
		// throw, and "1.000" is returned.
		String str = "1.000";
		try {
			str = String.format(Locale.ENGLISH, "%.3f", value);
		} catch (Exception e) {
		}

		return str;
	}

	/**
	 * Switches the unit without touching the frequency, keeping selectedPosition, the popup
	 * highlight, the button label and the bean's unit index in step.
	 */
	private void reFresh(int pos) {
		this.selectedPosition = pos;
		this.adapter.notifyDataSetChanged();
		this.pupo_button.setText(listViewData[pos]);
		this.filterBean.setUnitIndex(pos);
	}

	/**
	 * Resets the value to the new unit's default: KHz gives 100 KHz, MHz gives 1 MHz, stored as
	 * 1000. Any other position keeps the stored frequency.
	 */
	private void reSetEdit(int pos) {

		String str = editTextView.getText().toString();
		double value = filterBean.getFrequency();

		if (pos == 0) {
			str = changeToDouble3(100.0);
			editTextView.setText(str);
			value = 100;
		} else if (pos == 1) {
			str = changeToDouble3(1.0);
			editTextView.setText(str);
			value = 1000;
		}

		filterBean.setFrequency(value);
		this.selectedPosition = pos;
		this.adapter.notifyDataSetChanged();
		this.pupo_button.setText(listViewData[pos]);
		this.filterBean.setUnitIndex(pos);

	}

	/**
	 * Applies the typed text to the bean, clamped to the unit range and the limit. Unparsable text
	 * returns at once and changes nothing.
	 */
	public void setNormarData() {
		String text = editTextView.getText().toString();
		double oldFrequncy = filterBean.getFrequency();
		double frequency;
		double edit;

		String result;
		try {
			edit = Double.parseDouble(text);
		} catch (Exception e) {
			return;
		}

		if (filterBean.getUnitIndex() == 0) {

			// Values below 1 KHz are raised to 1.
			if (edit < 1) {
				edit = 1;
				frequency = edit;
			} else if (edit > 999) {
				edit = edit / 1000;
				if (edit > 10) {
					edit = 10;
				}
				frequency = edit * 1000;
				if (frequency > maxFrequency) {
					// Over the limit, a 500 KHz limit stays in KHz; any other limit is shown in
					// MHz, e.g. 1000 as "1.000".
					if (maxFrequency == 500) {
						result = changeToDouble3(1 * maxFrequency);
						editTextView.setText(result);
						frequency = maxFrequency;
						filterBean.setFrequency(frequency);
						Toast.makeText(context, context.getString(R.string.filter_max) + result + "KHz",
                                Toast.LENGTH_LONG).show();
					} else {
						result = changeToDouble3(1 * (maxFrequency / 1000));
						editTextView.setText(result);
						frequency = maxFrequency;
						filterBean.setFrequency(frequency);
						Toast.makeText(context, context.getString(R.string.filter_max) + result + "MHz",
                                Toast.LENGTH_LONG).show();
						reFresh(1);
					}

					return;
				} else {
					reFresh(1);
				}

			} else {
				frequency = edit;
			}

			result = changeToDouble3(1 * edit);
			editTextView.setText(result);
			filterBean.setFrequency(frequency);
			// Only a 500 KHz limit can be exceeded here, e.g. 750 is shown as "500.000" and stored
			// as 500.
			if (frequency > maxFrequency) {
				result = changeToDouble3(1 * maxFrequency);
				editTextView.setText(result);
				frequency = maxFrequency;
				filterBean.setFrequency(frequency);
				Toast.makeText(context, context.getString(R.string.filter_max) + result + "KHz",
                        Toast.LENGTH_LONG).show();
			}

		} else if (filterBean.getUnitIndex() == 1) {

			// MHz input is kept between 1 and 10 MHz and stored times 1000, so 2.5 is stored as
			// 2500.
			if (edit < 1) {
				edit = 1;
				frequency = edit * 1000;
			} else if (edit >= 10) {
				edit = 10;
				frequency = 10 * 1000;
			} else {
				frequency = edit * 1000;
			}

			// With a 1000 KHz limit, typing 3 MHz shows "1.000" and stores 1000.
			if (frequency > maxFrequency) {
				result = changeToDouble3(1 * (maxFrequency / 1000));
				editTextView.setText(result);
				frequency = maxFrequency;
				filterBean.setFrequency(frequency);
				Toast.makeText(context, context.getString(R.string.filter_max) + result + "MHz",
                        Toast.LENGTH_LONG).show();
			}

			else {
				result = changeToDouble3(1 * edit);
				editTextView.setText(result);
				filterBean.setFrequency(frequency);
			}
		}

	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		sendDataChange();
		// Returns true, consuming the action, for an IME action with no key event and for
		// key-down; a key-up returns false.
		return event == null || event.getAction() == KeyEvent.ACTION_DOWN;
	}

	public void hideSoftInputAndClearEdittextFocus() {
		InputMethodManager imm = ((InputMethodManager) editTextView
				.getContext().getSystemService(Context.INPUT_METHOD_SERVICE));

		// The keyboard is hidden only while the input method is active; focus is cleared in both
		// cases.
		if (imm.isActive()) {
			imm.hideSoftInputFromWindow(
					editTextView.getApplicationWindowToken(), 0);
		}

		editTextView.clearFocus();
	}

	public void openSoftInputAndSetEdittextFocus() {
		editTextView.setFocusable(true);
		editTextView.requestFocus();
		InputMethodManager imm = (InputMethodManager) editTextView.getContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(editTextView, InputMethodManager.SHOW_FORCED);
	}

	/**
	 * Replacing the labels only reaches the list on its next notifyDataSetChanged; the array must
	 * cover every unit index the bean can hold.
	 */
	public void setListViewData(String[] listViewData) {
		this.listViewData = listViewData;
	}

	public void setPopWindowListener(TriggerPopuButtonLayout.PopButtonWindowListener pwl) {

	}

	public void setPopWindowSize(int weight, int height) {
		this.popupWindow.setWidth(weight);
		this.popupWindow.setHeight(height);
	}

	public void show(View view, int x, int y) {
		popupWindow.showAsDropDown(view, x, y);
	}

	/**
	 * Sizes the popup to the unit button's width and toggles it: a second tap closes it.
	 */
	public void show(View view) {
		setPopWindowSize(pupo_button.getWidth(), LayoutParams.WRAP_CONTENT);
		if (popupWindow.isShowing()) {
			popupWindow.dismiss();
		} else {
			popupWindow.showAsDropDown(view, 0, 0);
		}
		// Refreshes the rows so the highlight follows selectedPosition.
		adapter.notifyDataSetChanged();
	}

	public void dismiss() {
		popupWindow.dismiss();
	}

	/**
	 * Draws the unit labels and highlights the row at selectedPosition, with colours that depend
	 * on Utils.isMaxiSysUltra().
	 */
	class ListViewAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return listViewData.length;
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
			Holder holder;
			// Row views are reused through the Holder tag, so each branch below must set every
			// attribute that can differ between rows.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.trigger_right_popu_item, null);
				holder = new Holder();
				holder.textView = (TextView) convertView
						.findViewById(R.id.gv_textview);

				convertView.setTag(holder);

			} else {
				holder = (Holder) convertView.getTag();
			}
			if (position < listViewData.length) {
				holder.textView.setText(listViewData[position]);
				if (selectedPosition == position) {
					if (Utils.isMaxiSysUltra()) {
						convertView.setBackgroundResource(R.color.blue_780);
					} else {
						convertView
								.setBackgroundResource(R.drawable.listview_left_item_select);
					}
					holder.textView.setTextColor(context.getResources().getColor(
							R.color.white_color));
				} else {
					if (Utils.isMaxiSysUltra()) {
						convertView.setBackgroundResource(R.color.white_color);
					} else {
						convertView
								.setBackgroundResource(R.drawable.listview_left_item_bg);
					}
					holder.textView.setTextColor(context.getResources().getColor(
							R.color.button_default_text_color));
				}
			} else {
				// Positions past the label array get a blank row.
				holder.textView.setText("");
				holder.textView.setBackgroundColor(context.getResources().getColor(
						R.color.channel_griditem_bg));
			}
			return convertView;
		}

		class Holder {
			TextView textView;
		}

	}

	/**
	 * Does nothing when no listener is set.
	 */
	private void sendDataChange() {
		if (filterDataChangeListener != null) {
			filterDataChangeListener.onDataChange();
		}

	}
	
	FilterDataChangeListener filterDataChangeListener =null;
	
	public interface FilterDataChangeListener{
		public void onDataChange();
	}
	
	public void  setFilterDataChangeListener(FilterDataChangeListener filterDataChangeListener) {
		 this.filterDataChangeListener = filterDataChangeListener;
	}
}
