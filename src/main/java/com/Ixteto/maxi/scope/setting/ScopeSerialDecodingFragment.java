/*
 * A settings screen for the serial decoding of scope channels, working on the
 * ProtocolPluginManager that setArguments reads from the "SERIAL_DECODING" argument. setArguments
 * has to run before onCreateView, because the view code reads the channel list and the manager
 * without null checks. The list shows one row per enabled channel, and each row has a protocol
 * picker and an enable box. Picking a protocol fills the bottom panel through
 * setSerialSettingValue, which tags every panel widget with the row's list position. Every
 * listener reads that tag back to find the channel, gets its DecoderSettings or makes a new one,
 * changes a field and stores it with setDecodingSettings.
 */
package com.Ixteto.maxi.scope.setting;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.Ixteto.maxi.scope.R;
import com.Ixteto.maxi.scope.UI.ComboBox;
import com.Ixteto.maxi.scope.car.util.MeasureUtil;
import com.Ixteto.maxi.scope.serialdecoding.entity.DecoderSettings;
import com.Ixteto.maxi.scope.serialdecoding.entity.DecodingChannelStatus;
import com.Ixteto.maxi.scope.serialdecoding.entity.ProtocolPluginManager;
import com.Ixteto.maxi.scope.serialdecoding.enums.SerialDisplayFormat;
import com.Ixteto.maxi.scope.serialdecoding.util.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The fragment listens to the bottom-panel widgets itself, while list rows get their own inner
 * listener objects, so each callback here serves only the panel.
 */
public class ScopeSerialDecodingFragment extends Fragment implements ComboBox.ListViewItemClickListener,
		CompoundButton.OnCheckedChangeListener, View.OnFocusChangeListener {

	private Button mAdvancedSettingsBtn, mAutoSetupButn;
	private View mViewBottom;
	private ListView mSPListView;
	private EditText mProtcolNameEdit, mBaudRateEdit, mThreshod1, mThreshod2, mChannelNameEdit;
	private CheckBox mTableCheckBox, mGraphCheckBox, mThreadshodCheckBox;
	private ComboBox mTableCombox, mGraphCombox;
	/**
	 * Entry 0 is the "no protocol" choice, so a combo position is always one more than the stored
	 * protocol index.
	 */
	private String[] mProtocolName = null;
	private SerialDecodingListAdapter mAdapter;
	/**
	 * Holds the enabled channels followed by null padding rows, and list positions index into it,
	 * as do the tags on panel widgets.
	 */
	private ArrayList<DecodingChannelStatus> mChannelStatus = null;
	private ProtocolPluginManager mProtocolPluginManager;
	private int selectPosition = 0;
	private final static String thresholdReg = "^-?[+]?\\d{1,}?([.]{1}?\\d{1,})?([m|u|μ|U]{1}?[v|V]{1})?$";
	/**
	 * The order must match getDisplayFormatIndex (Hex 0, Binary 1, ASCII 2, Decimal 3), because
	 * combo positions are turned into formats and back with these two mappings.
	 */
	private String[] mEncodinds = { "Hex", "Binary", "ASCII", "Decimal" };

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.setting_serial_decoding_view, null);
		initWidget(view);
		mAdapter = new SerialDecodingListAdapter(getActivity());
		mSPListView.setAdapter(mAdapter);
		// The array is changed in place, so the brackets mark the first entry as the empty choice
		// in every row's combo.
		mProtocolName = getResources().getStringArray(R.array.protocol);
		mProtocolName[0] = "<" + mProtocolName[0] + ">";
		// Row 0 may be a null padding row when no channel is enabled; the bottom panel then stays
		// hidden.
		DecodingChannelStatus decodingChannelStatus = mChannelStatus.get(0);
		// setArguments pads the list to at least five entries, so get(0) cannot go out of range.
		if (decodingChannelStatus != null) {
			setSerialSettingValue(0,
					mProtocolPluginManager.getDecoderSetting(decodingChannelStatus.getChannelIndex()), decodingChannelStatus);
		}

		return view;
	}

	private void initWidget(View view) {
		mViewBottom = view.findViewById(R.id.settings_bottom);
		mSPListView = (ListView) view.findViewById(R.id.serial_decoding_list);
		mAdvancedSettingsBtn = (Button) view.findViewById(R.id.advance_setting);
		mAutoSetupButn = (Button) view.findViewById(R.id.auto_setup);
		mBaudRateEdit = (EditText) view.findViewById(R.id.setting_baud_rate);
		mChannelNameEdit = (EditText) view.findViewById(R.id.setting_channel);
		mThreshod1 = (EditText) view.findViewById(R.id.setting_threshold1);
		mThreshod2 = (EditText) view.findViewById(R.id.setting_threshold2);
		mProtcolNameEdit = (EditText) view.findViewById(R.id.setting_protocl_name);
		mThreadshodCheckBox = (CheckBox) view.findViewById(R.id.setting_ck_threshod);
		mGraphCheckBox = (CheckBox) view.findViewById(R.id.setting_ck_graph);
		mTableCheckBox = (CheckBox) view.findViewById(R.id.setting_ck_table);
		mTableCombox = (ComboBox) view.findViewById(R.id.setting_ed_table);
		// Both format combos start on Hex until setSerialSettingValue shows a channel's stored
		// formats.
		mTableCombox.setData(mEncodinds);
		mTableCombox.setDisplayDataByIndex(0);
		mTableCombox.setFocusable(false);
		mGraphCombox = (ComboBox) view.findViewById(R.id.setting_ed_graph);
		mGraphCombox.setData(mEncodinds);
		mGraphCombox.setDisplayDataByIndex(0);
		mGraphCombox.setFocusable(false);
		mGraphCombox.setListViewOnClickListener(this);
		mTableCombox.setListViewOnClickListener(this);
		mThreadshodCheckBox.setOnCheckedChangeListener(this);
		mTableCheckBox.setOnCheckedChangeListener(this);
		mGraphCheckBox.setOnCheckedChangeListener(this);
		mThreshod1.setOnFocusChangeListener(this);
		mThreshod2.setOnFocusChangeListener(this);
		mBaudRateEdit.setOnFocusChangeListener(this);
		mProtcolNameEdit.setOnFocusChangeListener(this);
		// The panel stays hidden until setSerialSettingValue shows a channel that has a protocol,
		// and while it is hidden its untagged widgets cannot be used.
		mViewBottom.setVisibility(View.GONE);

	}

	/**
	 * Copies one channel's DecoderSettings into the bottom panel and shows it. position is the
	 * list row, and it is stored as every widget's tag so the panel listeners can find the channel
	 * again.
	 */
	private void setSerialSettingValue(int position, DecoderSettings mSetting, DecodingChannelStatus pDecodingChannelStatus) {
		// A protocol index below zero means the "<...>" entry was chosen, so the panel is left as
		// it was.
		if (mSetting != null && mSetting.getProtocolIndex() >= 0) {
			StringBuilder strBuild = new StringBuilder();
			Util.getShowBaudRate(mSetting.getProtocolBaudRate().getSpeed(), strBuild);
			mBaudRateEdit.setText(strBuild);
			mChannelNameEdit.setText(mSetting.getChannelName());
			// thresholds are capped at the channel voltage range for display
			if (mSetting.getThreshold1() >= pDecodingChannelStatus.getChannelVoltageRange()) {
				StringBuilder strBuilder = new StringBuilder();
				MeasureUtil.getShowVoltage(pDecodingChannelStatus.getChannelVoltageRange(), 1, true,
						strBuilder);
				mThreshod1.setText(strBuilder.toString());
			} else {
				StringBuilder strBuilder = new StringBuilder();
				MeasureUtil.getShowVoltage(mSetting.getThreshold1(), 1, true, strBuilder);
				mThreshod1.setText(strBuilder.toString());
			}
			if (mSetting.getThreshold2() >= pDecodingChannelStatus.getChannelVoltageRange()) {
				StringBuilder strBuilder = new StringBuilder();
				MeasureUtil.getShowVoltage(pDecodingChannelStatus.getChannelVoltageRange(), 1, true,
						strBuilder);
				mThreshod2.setText(strBuilder.toString());
			} else {
				StringBuilder strBuilder = new StringBuilder();
				MeasureUtil.getShowVoltage(mSetting.getThreshold2(), 1, true, strBuilder);
				mThreshod2.setText(strBuilder.toString());
			}
			// The tags are set before the setChecked calls below, because setChecked can fire
			// onCheckedChanged, which reads the tag to find the channel.
			mBaudRateEdit.setTag(position);
			mThreshod2.setTag(position);
			mThreshod1.setTag(position);
			mChannelNameEdit.setTag(position);
			mTableCombox.setTag(position);
			mGraphCombox.setTag(position);
			mProtcolNameEdit.setTag(position);
			mTableCheckBox.setTag(position);
			mGraphCheckBox.setTag(position);
			mThreadshodCheckBox.setTag(position);
			mThreadshodCheckBox.setChecked(mSetting.isTreshold2Enabled());
			mProtcolNameEdit.setText(mSetting.getDisplayProtocolName());
			mTableCheckBox.setChecked(mSetting.isShowInTable());
			mGraphCheckBox.setChecked(mSetting.isShowInGraph());

			mThreshod2.setEnabled(false);
			mThreshod2.setBackgroundColor(getResources().getColor(android.R.color.darker_gray));

			// getDisplayFormatIndex shows a None format as Hex.
			mGraphCombox.setDisplayDataByIndex(this.getDisplayFormatIndex(mSetting.getShowInGraphEncoding()));
			mTableCombox.setDisplayDataByIndex(this.getDisplayFormatIndex(mSetting.getShowInTableEncoding()));

			mViewBottom.setVisibility(View.VISIBLE);
		}

	}

	public ProtocolPluginManager getProtocolPluginManager() {
		return mProtocolPluginManager;
	}

	@Override
	public void setArguments(Bundle args) {
		// Only channels that report an enabled status become rows. Their order follows the
		// HashMap's iteration order, not the channel index.
		this.mProtocolPluginManager = (ProtocolPluginManager) args.getSerializable("SERIAL_DECODING");
		HashMap<String, DecodingChannelStatus> mChannelStatuses = mProtocolPluginManager.getDecodingChannelStatus();
		int length = 0;
		mChannelStatus = new ArrayList<DecodingChannelStatus>();
		for (Map.Entry<String, DecodingChannelStatus> entry : mChannelStatuses.entrySet()) {
			DecodingChannelStatus value = entry.getValue();
			if (value.isChannelStatus()) {
				mChannelStatus.add(entry.getValue());
				length++;
			}
		}
		// pad the list with empty rows up to five entries
		if (length < 5) {
			for (int i = 0; i < 5 - length; i++) {
				mChannelStatus.add(null);
			}
		}
	}

	/**
	 * Draws one row per mChannelStatus entry. Real rows get a protocol combo and an enable box,
	 * and null padding rows get a disabled, empty placeholder.
	 */
	class SerialDecodingListAdapter extends BaseAdapter {

		private LayoutInflater inflater;
		/**
		 * Shared by all getView calls; it only holds the holder of the row being drawn at that
		 * moment.
		 */
		private Holder holder = null;
		private int mSelectedPosition = -1;

		public SerialDecodingListAdapter(Context context) {
			this.inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return mChannelStatus.size();
		}

		@Override
		public Object getItem(int position) {
			return mChannelStatus.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		public void setSelectPosition(int position) {
			this.mSelectedPosition = position;
		}

		public int getmSelectPosition() {
			return mSelectedPosition;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled views keep their Holder in the view tag, so the child views are looked up
			// only when a row is first inflated.
			DecodingChannelStatus decodingChannelStatus = mChannelStatus.get(position);
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.setting_serial_decoding_list_item, null);
				holder = new Holder();
				holder.channelName = (TextView) convertView.findViewById(R.id.channelName);
				holder.mComboBox = (ComboBox) convertView.findViewById(R.id.protocolName);
				holder.isEnabled = (CheckBox) convertView.findViewById(R.id.isEnabled);
				holder.isEnabledNull = (TextView) convertView.findViewById(R.id.isEnabled_null);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			if (decodingChannelStatus != null) {
				if (decodingChannelStatus.isChannelStatus()) {
					String channelName = decodingChannelStatus.getChannelName();
					DecoderSettings setting = mProtocolPluginManager.getDecoderSetting(decodingChannelStatus
							.getChannelIndex());
					holder.channelName.setTag(position);
					holder.isEnabled.setTag(position);
					holder.mComboBox.setTag(position);

					holder.channelName.setText(channelName);
					holder.isEnabled.setVisibility(View.VISIBLE);
					holder.mComboBox.setData(mProtocolName);
					if (setting != null) {
						// Stored protocol index -1 (none) shows combo entry 0. Index 2 shows entry
						// 3.
						holder.mComboBox.setDisplayDataByIndex(setting.getProtocolIndex() + 1);
						holder.isEnabled.setChecked(setting.isProtocolEnabled());
					}
					holder.mComboBox.setVisibility(View.VISIBLE);
					holder.mComboBox.setFocusable(false);
					holder.mComboBox.setEnabled(true);
					// New listener objects are attached on every getView. Each one finds its row
					// through the widget tag, not through captured state.
					holder.mComboBox.setListViewOnClickListener(new ListViewItemClickListenerImpl());
					holder.isEnabled.setOnCheckedChangeListener(new MyOnCheckedChangeListener());
					holder.isEnabled.setVisibility(View.VISIBLE);
					holder.isEnabledNull.setVisibility(View.GONE);
				}
			} else {
				// A padding row hides its checkbox, so MyOnCheckedChangeListener is never reached
				// from a row whose status is null.
				holder.channelName.setText("");
				holder.isEnabledNull.setText("");
				holder.mComboBox.setEnabled(false);
				holder.mComboBox.setVisibility(View.VISIBLE);
				holder.isEnabled.setVisibility(View.GONE);
				holder.isEnabledNull.setVisibility(View.VISIBLE);
			}
			return convertView;
		}

		class Holder {
			TextView channelName, isEnabledNull;
			CheckBox isEnabled;
			ComboBox mComboBox;
		}

		class MyOnCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// The tag is the list position set in getView. It picks the channel, and a new
				// DecoderSettings is made when the manager has none for it.
				int position = (Integer) buttonView.getTag();
				DecodingChannelStatus decodingChannelStatus = mChannelStatus.get(position);
				DecoderSettings setting = mProtocolPluginManager.getDecoderSetting(decodingChannelStatus
						.getChannelIndex());
				if (setting == null) {
					setting = new DecoderSettings();
				}
				if (isChecked) {
					setting.setProtocolEnabled(true);
				} else {
					setting.setProtocolEnabled(false);
				}

				mProtocolPluginManager.setDecodingSettings(decodingChannelStatus.getChannelIndex(), setting);
			}
		}

		/**
		 * Handles a protocol choice in a list row. position is the combo index, so the stored
		 * protocol index is position - 1, and position 0 clears the protocol.
		 */
		class ListViewItemClickListenerImpl implements ComboBox.ListViewItemClickListener {
			@Override
			public void onItemClick(View view, int position) {
				int listposistion = ((Integer) view.getTag()).intValue();
				DecodingChannelStatus decodingChannelStatus = mChannelStatus.get(listposistion);
				DecoderSettings decoderSettings = mProtocolPluginManager.getDecoderSetting(decodingChannelStatus
						.getChannelIndex());
				if (decoderSettings == null) {
					decoderSettings = new DecoderSettings();
				}
				decoderSettings.setProtocolIndex(decodingChannelStatus.getChannelIndex(), position - 1);
				// 判断是不是少选的，是的话，禁用相关数据，并隐藏
				if (position == 0) {
					decoderSettings.setProtocolEnabled(false);
					decoderSettings.setProtocolName("");
					mViewBottom.setVisibility(View.GONE);
				} else {
					decoderSettings.setProtocolEnabled(true);
					decoderSettings.setProtocolName(mProtocolName[position]);
					// For these combo positions the panel is hidden and a notice is shown, but the
					// setting is still stored as enabled under that protocol name.
					if (position == 4 || position == 7 || position == 8 || position == 9 || position == 10) {
						showToast("当前协议未实现");
						mViewBottom.setVisibility(View.GONE);
					}else{
						setSerialSettingValue(listposistion, decoderSettings, decodingChannelStatus);
					}
					
				}
				decoderSettings.setChannelName(decodingChannelStatus.getChannelName());
				mProtocolPluginManager.setDecodingSettings(decodingChannelStatus.getChannelIndex(), decoderSettings);
				// The list is redrawn so the row's combo and checkbox show the stored setting.
				mAdapter.notifyDataSetChanged();
				showToast(listposistion + "");
			}

		}
	}

	/**
	 * Turns a combo position into a format by its name in mEncodinds. Any name other than Hex,
	 * ASCII or Decimal gives Binary, so position 1 gives Binary.
	 */
	private SerialDisplayFormat getDisplayFormat(int index) {
		String encodeName = mEncodinds[index];
		return ("Hex".equals(encodeName)) ? SerialDisplayFormat.Hex : ("ASCII").equals(encodeName) ? SerialDisplayFormat.ASCII
				: ("Decimal").equals(encodeName) ? SerialDisplayFormat.Decimal : SerialDisplayFormat.Binary;
	}

	/**
	 * The inverse of getDisplayFormat for the four shown formats. None, and any format not listed,
	 * fall back to 0 (Hex).
	 */
	private int getDisplayFormatIndex(SerialDisplayFormat mFormat) {
		int index = 0;
		if (mFormat == SerialDisplayFormat.Hex) {
			index = 0;
		} else if (mFormat == SerialDisplayFormat.Binary) {
			index = 1;
		} else if (mFormat == SerialDisplayFormat.ASCII) {
			index = 2;
		} else if (mFormat == SerialDisplayFormat.Decimal) {
			index = 3;
		} else if (mFormat == SerialDisplayFormat.None) {
			index = 0;
		}
		return index;
	}

	@Override
	public void onItemClick(View view, int position) {
		// The tag is the list row set by setSerialSettingValue. position is the chosen index into
		// mEncodinds, and the view id tells whether the graph or the table format changes.
		int listposistion = ((Integer) view.getTag()).intValue();
		if (listposistion >= 0) {
			DecodingChannelStatus decodingChannelStatus = mChannelStatus.get(listposistion);
			int mChannelIndex = decodingChannelStatus.getChannelIndex();
			DecoderSettings settings = mProtocolPluginManager.getDecoderSetting(mChannelIndex);
			if (settings == null) {
				settings = new DecoderSettings();
			}
			// The channel index and name are set again on every change, so a newly made
			// DecoderSettings is tied to its channel.
			settings.setChannelIndex(mChannelIndex);
			settings.setChannelName(decodingChannelStatus.getChannelName());
			switch (view.getId()) {
			case R.id.setting_ed_graph:
				// 曲线图显示编码格式
				settings.setShowInGraphEncoding(getDisplayFormat(position));
				showToast("通道：" + decodingChannelStatus.getChannelName() + ",曲线图显示编码格式："
						+ mEncodinds[position]);
				break;

			case R.id.setting_ed_table:
				showToast("通道：" + decodingChannelStatus.getChannelName() + ",表格显示编码格式："
						+ mEncodinds[position]);
				settings.setShowInTableEncoding(getDisplayFormat(position));
				break;
			default:
				break;
			}

			mProtocolPluginManager.setDecodingSettings(mChannelIndex, settings);
		}
	}

	public void showToast(String content) {
		Toast.makeText(getActivity(), content, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Shared by the three panel checkboxes, which are told apart by view id. Each change is a
		// read, change and store of the channel's DecoderSettings.
		int listposistion = ((Integer) buttonView.getTag()).intValue();
		if (listposistion >= 0) {
			DecodingChannelStatus decodingChannelStatus = mChannelStatus.get(listposistion);
			int channelIndex = decodingChannelStatus.getChannelIndex();
			DecoderSettings settings = mProtocolPluginManager.getDecoderSetting(channelIndex);
			if (settings == null) {
				settings = new DecoderSettings();
			}
			switch (buttonView.getId()) {
			case R.id.setting_ck_threshod:
				// 设置第二个阈值是否可用
				settings.setTreshold2Enabled(isChecked);
				mThreshod2.setEnabled(isChecked);
				if (isChecked) {
					mThreshod2.setBackgroundColor(getResources().getColor(android.R.color.white));
				} else {
					mThreshod2.setBackgroundColor(getResources().getColor(android.R.color.darker_gray));
				}
				break;
			case R.id.setting_ck_graph:
				// 设置 是否在曲线图显示
				settings.setShowInGraph(isChecked);
				break;
			case R.id.setting_ck_table:
				// 设置是否在表格中显示
				settings.setShowInTable(isChecked);
				break;

			default:
				break;
			}

			mProtocolPluginManager.setDecodingSettings(channelIndex, settings);
		}

	}

	/**
	 * Runs on both focus gain and focus loss. Input is checked each time, but values are parsed
	 * and stored only when focus is lost.
	 */
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		int id = v.getId();
		EditText et = (EditText) v;
		String threshold = et.getText().toString();
		int listposistion = ((Integer) et.getTag()).intValue();
		DecodingChannelStatus decodingChannelStatus = mChannelStatus.get(listposistion);
		DecoderSettings setting = mProtocolPluginManager
				.getDecoderSetting(decodingChannelStatus.getChannelIndex());
		// Splits e.g. "1.5mV" into value "1.5" and unit "mV"; μ is removed from value as well, so
		// "2μV" gives value "2".
		String value = threshold.replaceAll("[a-zA-Zμ]", "");
		String unit = threshold.replaceAll("[-+0-9.]", "");
		StringBuilder sb = new StringBuilder();
		float vol;
		// Only the two threshold fields and the baud-rate field are checked against a pattern. The
		// protocol-name field takes any text.
		if (id == R.id.setting_threshold1 || id == R.id.setting_threshold2 || id == R.id.setting_baud_rate) {
			Pattern pattern;
			if (id == R.id.setting_baud_rate) {
				pattern = Pattern.compile("^[+]?\\d{1,}?([.]{1}?\\d{1,})?([k|M|G]{1}?)?$");
			} else {
				// Accepts a number with an optional sign and decimal part, followed by nothing, V,
				// or a milli or micro prefix with V. For example "1.5mV", "-3V", "200uV" and "2"
				// match, and "abc" does not.
				pattern = Pattern.compile("^-?[+]?\\d{1,}?([.]{1}?\\d{1,})?([m|u|μ|U]{1}?[v|V]{1}|[v|V]?)?$");
			}
			Matcher m = pattern.matcher(threshold);
			// invalid input falls back to the channel voltage range
			if (!m.matches()) {
				// For a non-matching threshold, "-abc" gives minus the range. A non-matching baud
				// rate is left as typed and the setting is stored unchanged.
				vol = decodingChannelStatus.getChannelVoltageRange();
				if (threshold.indexOf("-") != -1) {
					vol = -vol;
				}
				switch (id) {
				case R.id.setting_threshold1:
					setting.setThreshold1(vol);
					Util.getShowVoltage(vol, 1, true, sb);
					mThreshod1.setText(sb.toString());
					break;
				case R.id.setting_threshold2:
					setting.setThreshold2(vol);
					Util.getShowVoltage(vol, 1, true, sb);
					mThreshod2.setText(sb.toString());
					break;
				default:
					break;
				}
				mProtocolPluginManager.setDecodingSettings(decodingChannelStatus.getChannelIndex(), setting);
				return;
			}
		}
		if (!hasFocus) {
			switch (v.getId()) {
			case R.id.setting_baud_rate:
				// Reaching this line means the text matched the baud pattern, so it has at least
				// one digit for setBaudRate to parse.
				vol = setBaudRate(value, unit);
				setting.setBaudRate(vol);
				Util.getShowBaudRate((int) vol, sb);
				mBaudRateEdit.setText(sb);
				break;
			case R.id.setting_threshold1:
				vol = setThreshold(value, unit, decodingChannelStatus.getChannelVoltageRange());
				setting.setThreshold1(vol);
				Util.getShowVoltage(vol, 1, true, sb);
				mThreshod1.setText(sb.toString());
				// Threshold 2 follows threshold 1's value while the second threshold is disabled.
				if (!setting.isTreshold2Enabled()) {
					setting.setThreshold2(vol);
				}
				break;
			case R.id.setting_threshold2:
				vol = setThreshold(value, unit, decodingChannelStatus.getChannelVoltageRange());
				setting.setThreshold2(vol);
				Util.getShowVoltage(vol, 1, true, sb);
				mThreshod2.setText(sb.toString());
				break;
			case R.id.setting_protocl_name:
				// The raw text of the field is stored as the protocol name, with no trimming or
				// checks.
				setting.setProtocolName(threshold);
				mProtcolNameEdit.setText(threshold);
				break;
			default:
				break;
			}
		}
		// Also runs when focus is gained, which stores the setting again without changes. The
		// toast then shows the field's raw text.
		mProtocolPluginManager.setDecodingSettings(decodingChannelStatus.getChannelIndex(), setting);
		showToast(threshold);
	}

	/**
	 * Turns a number and a k, K, M or G suffix into a plain rate. "9.6" with "k" gives 9600.0, "1"
	 * with "M" gives 1000000.0, and an empty unit leaves the value as it is.
	 */
	public float setBaudRate(String value, String unit) {
		value = value.replaceAll("[a-zA-Z波特]", "");
		unit = unit.replaceAll("[-+0-9.波特]", "");
		// Float.valueOf throws on text with no number, so callers pass only text that has been
		// checked against a pattern.
		float vol = Float.valueOf(value);
		if ("k".equals(unit) || "K".equals(unit)) {
			vol = vol * 1000;
		} else if ("M".equals(unit)) {
			vol = (float) (vol * 1e6);
		} else if ("G".equals(unit)) {
			vol = (float) (vol * 1e9);
		}
		return vol;
	}

	/**
	 * Scales a threshold to millivolts and clamps it to plus or minus range. With range 5000, "2"
	 * with "V" gives 2000, "9" with "V" gives 5000, "1.5" with "mV" gives 1.5, and "500" with "uV"
	 * gives 0.5. An empty or unknown unit returns the value unscaled and unclamped.
	 */
	public float setThreshold(String value, String unit, float range) {
		float vol = Float.valueOf(value);
		if ("mV".equals(unit) || "mv".equals(unit)) {
			if (vol >= range) {
				vol = range;
			} else if (vol <= -range) {
				vol = -range;
			}
		} else if ("V".equals(unit) || "v".equals(unit)) {
			vol = vol * 1000;
			if (vol >= range) {
				vol = range;
			} else if (vol <= -range) {
				vol = -range;
			}
		} else if ("μV".equals(unit) || "μv".equals(unit)) {
			vol = vol / 1000;
			if (vol >= range) {
				vol = range;
			} else if (vol <= -range) {
				vol = -range;
			}
		} else if ("uv".equals(unit) || "uV".equals(unit)) {
			vol = vol / 1000;
			if (vol >= range) {
				vol = range;
			} else if (vol <= -range) {
				vol = -range;
			}
		}
		return vol;
	}
}
