/*
 * Shows and edits one channel's serial-decoding protocol settings, held in a DecoderSettings
 * object passed in through setData. setData must run before onCreateView, because initWidget calls
 * setPopup, which reads mDecodingSettings and the channel arrays that setData fills. Views are
 * refreshed on the handler's thread by MyHandler: onCreateView posts WHAT_SET_VIEW_CONTENT, and
 * auto-detection runs on a worker thread that posts dialog and refresh messages. Text watchers
 * write typed baud-rate and threshold values straight into the settings. Protocol and encoding
 * choices go through ProtocolListFragment, whose item clicks return to listViewItemClickListener;
 * channel choices for the threshold rows return through getPopuItemValue.
 */
package com.Ixteto.maxi.scope.serialdecoding.settingview;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemProperties;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.Ixteto.maxi.scope.R;
import com.Ixteto.maxi.scope.UI.MyScrollView;
import com.Ixteto.maxi.scope.UI.PopuLayout;
import com.Ixteto.maxi.scope.UI.setting.ScopeSerialDecodingFragment;
import com.Ixteto.maxi.scope.activity.ScopeApplication;
import com.Ixteto.maxi.scope.data.ScopeManager;
import com.Ixteto.maxi.scope.data.graphEntity.ProbeInfo;
import com.Ixteto.maxi.scope.mesurements.util.MeasureUtil;
import com.Ixteto.maxi.scope.serialdecoding.decoders.DecoderSettings;
import com.Ixteto.maxi.scope.serialdecoding.decoders.ProtocolThresholdSetup;
import com.Ixteto.maxi.scope.serialdecoding.entity.ProtocolBaudRate;
import com.Ixteto.maxi.scope.serialdecoding.enums.SerialAdapterType;
import com.Ixteto.maxi.scope.serialdecoding.interfaces.ISerialDecodingAutoDetection;
import com.Ixteto.maxi.scope.serialdecoding.interfaces.impl.SerialDecodingAutoDetection;
import com.Ixteto.maxi.scope.serialdecoding.util.SerialDecodingUtil;
import com.Ixteto.maxi.scope.util.LogTool;
import com.Ixteto.maxi.scope.util.Utils;
import com.Ixteto.maxi.scope.util.unit.prefix.PreFix;

import java.util.HashMap;
import java.util.Map;

public class ProtocolSettingFragment extends BackHandleFragment implements View.OnClickListener, PopuLayout.PopButtonWindowListener {

	/**
	 * Message codes for MyHandler. THRESHOLD1, THRESHOLD2 and ALL all end in setThresholdList.
	 * WHAT_UPDATE_BAUDRATE matches no case, so that message only refreshes the message-content
	 * line that follows every switch.
	 */
	private static final int WHAT_UPDATE_THRESHOLD1 = 0;
	private static final int WHAT_UPDATE_THRESHOLD2 = 1;
	private static final int WHAT_UPDATE_BAUDRATE = 2;
	private static final int WHAT_UPDATE_ALL = 4;
	private static final int WHAT_SHOW_DIALOG = 5;
	private static final int WHAT_DISMISS_DIALOG = 6;
	private static final int WHAT_SET_VIEW_CONTENT = 7;

	private MyScrollView mScrollView;
	private TextView mFragmentBackButton;
	private TextView mFragmentTitle;
	private RelativeLayout mProtocolItemLayout;
	private TextView mProtocolItemName;
	private TextView mProtocolNamePromptItemName;
	private ImageView mProtocolItemInfo;

	private RelativeLayout mProtocolEnbledItemLayout;
	private TextView mProtocolEnbledItemName;
	private ImageView mProtocolEnbledItemInfo;

	private RelativeLayout mAdvancedSettingItemLayout;
	private TextView mAdvancedSettingItemName;
	private ImageView mAdvancedSettingItemInfo;

	private RelativeLayout mAutoSettingItemLayout;
	private TextView mAutoSettingItemName;
	private ImageView mAutoSettingItemInfo;

	private LinearLayout baudrate_setting_view;
	private RelativeLayout mBaudRateSettingItemLayout;
	private EditText mBaudRateSettingItemName;
	private ImageView mBaudRateSettingItemInfo;

	private LinearLayout threshold1_setting_view;
	private RelativeLayout mThreshold1SettingItemLayout;
	private EditText mThreshold1SettingItemName;
	private TextView threshold1_setting_title;
	private PopuLayout popuLayoutThreshold1;

	private LinearLayout threshold2_setting_view;
	private EditText mThreshold2SettingItemName;
	private PopuLayout popuLayoutThreshold2;

	private LinearLayout io_edit_layout, clk_edit_layout, sel_edit_layout;
	private EditText io_editview, clk_editview, sel_editview;
	private TextView ioTitleName, clkTitleName;
	private PopuLayout popuLayoutThresholdIO;
	private PopuLayout popuLayoutThresholdCLK;
	private PopuLayout popuLayoutThresholdSEL;

	private RelativeLayout mDisplayNameSettingItemLayout;
	private TextView mDisplayNameSettingItemName;

	private RelativeLayout mDataDisplayInTableSettingItemLayout;
	private TextView mDataDisplayInTableSettingItemName;
	private TextView mDataDisplayInTableSettingItemStatus;
	private ImageView mDataDisplayInTableSettingItemInfo;
	private TextView mMessageContent;

	private ScopeSerialDecodingFragment mFragment;
	private SerialAdvancedFragment mAdvancedSetupFragment;
	private ProtocolListFragment mProtocolListFragment;

	private Context mContext = null;
	private Resources mResource = null;
	private String[] mProtocolNames = null;
	private String[] mEncodings = null;
	private String mBaudUnit = null;
	/**
	 * Characters for baud-rate input: the digits, '.', '-', and SI prefix letters, with both 'u'
	 * and the Greek mu for micro.
	 */
	private char[] mBaudInputLimit = { 	//
			'1', '2', '3', '4', '5', '6', '7', '8', '9', '0', //
			'.', '-', //
			'z', 'a', 'f', 'p', 'n', //
			'u', '\u03bc', //
			'm', 'k', 'M', 'G' //
	};
	/**
	 * The same character set as mBaudInputLimit, plus 'v' and 'V' for a volt unit on threshold
	 * input.
	 */
	private char[] mThresholdInputLimit = { 	//
			'1', '2', '3', '4', '5', '6', '7', '8', '9', '0', //
			'.', '-', //
			'z', 'a', 'f', 'p', 'n', //
			'u', '\u03bc', //
			'm', 'k', 'M', 'G', //
			'v', 'V' };

	private DecoderSettings mDecodingSettings = null;

	/**
	 * The channel these settings belong to, copied from the settings in setData and handed to
	 * every auto-detection run.
	 */
	private int channelIndex;
	/**
	 * Set to true by the worker thread when a detection starts and cleared by WHAT_DISMISS_DIALOG.
	 * While it is true, another detection click shows a toast instead of starting a second thread.
	 */
	private boolean isAutoDetection = false;
	// channels available for selection
	private int[] channelsSelect = null;
	/**
	 * Display names parallel to channelsSelect, where position i holds
	 * channelsName[channelsSelect[i]]. For example, channelsShow {0, 2} gives the A and C strings.
	 */
	private String[] channelsNameSelect = null;
	/**
	 * Fixed names for channel numbers 0 to 3; setData indexes this array with the values in
	 * channelsSelect.
	 */
	private String[] channelsName = null;

	/**
	 * Holds the threshold2-configured flag of the last setup visited in setThresholdList.
	 */
	private boolean isThrehold2Enabled = false;
	/**
	 * Local copy of the settings' enabled flag. showViewContent reloads it, and the switch click
	 * in onClick flips it and writes it back.
	 */
	private boolean isProtocolEnbled = false;
	/**
	 * The row last clicked. setSelector uses it for highlighting and toListFragment uses it for
	 * navigation. Its starting value, noSelected, matches no highlighted row.
	 */
	private SerialAdapterType mAdapterType = SerialAdapterType.noSelected;
	private ISerialDecodingAutoDetection mAutoDetection = null;
	private ProgressDialog dialog = null;
	/**
	 * A no-argument Handler binds to the Looper of the thread that builds the fragment. The
	 * detection thread posts to it so that view changes run on that thread.
	 */
	private MyHandler mShowViewHandler = new MyHandler();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = null;

		// Inflated without a parent; the container is only used by the caller that attaches the
		// returned view.
		view = inflater.inflate(R.layout.serial_decoding_protocol_settings_view, null);

		// get resource
		mResource = getResources();

		// The protocol list keeps "None" at position 0, so protocol index i sits at position i + 1
		// (see toProtocolList and showViewContent).
		mProtocolNames = mResource.getStringArray(R.array.protocols);
		mEncodings = mResource.getStringArray(R.array.encodings);
		mBaudUnit = mResource.getString(R.string.baud);

		// initWidget ends in setPopup, which needs mDecodingSettings, channelsSelect and
		// channelsNameSelect from setData, so setData has to come first. setIsVisible runs after
		// the listeners are attached.
		initWidget(view);
		setListener();
		setSelector();
		setIsVisible();
		// Posted rather than called directly, so showViewContent runs on a later pass of the
		// Looper, after this method has returned the view.
		mShowViewHandler.sendEmptyMessage(WHAT_SET_VIEW_CONTENT);

		return view;
	}

	/**
	 * Last scroll offsets reported by MyScrollView. setData resets them to 0, and showViewContent
	 * scrolls back to them.
	 */
	private int scrollY;
	private int scrollX;

	/**
	 * Caches every row's views, then builds the threshold channel popups.
	 */
	private void initWidget(View rootView) {
		mScrollView = (MyScrollView) rootView.findViewById(R.id.priotocol_setting_scrollView);
		mScrollView.setOnScrollViewChangeListener(new MyScrollView.ScrollViewChangeListener() {
			@Override
			public void onScrollChanged(ScrollView scrollView, int x, int y, int oldX, int oldY) {
				scrollX = x;
				scrollY = y;
			}
		});

		mFragmentBackButton = (TextView) rootView.findViewById(R.id.car_menu_right_title_backButton);
		mFragmentTitle = (TextView) rootView.findViewById(R.id.car_menu_right_title);
		mFragmentBackButton.setVisibility(View.VISIBLE);
		// protocol item
		mProtocolItemLayout = (RelativeLayout) rootView.findViewById(R.id.serial_protocol_item);
		mProtocolItemName = (TextView) rootView.findViewById(R.id.protocol_name);
		// protocol prompt
		mProtocolNamePromptItemName = (TextView) rootView.findViewById(R.id.protocol_prompt_name);
		mProtocolItemInfo = (ImageView) rootView.findViewById(R.id.protocol_img_info);

		mProtocolEnbledItemLayout = (RelativeLayout) rootView.findViewById(R.id.serial_protocol_enbled_item);
		mProtocolEnbledItemName = (TextView) rootView.findViewById(R.id.protocol_enable_name);
		mProtocolEnbledItemInfo = (ImageView) rootView.findViewById(R.id.protocol_enbled__img_info);

		// advanced item
		mAdvancedSettingItemLayout = (RelativeLayout) rootView.findViewById(R.id.advanced_setting_item);
		mAdvancedSettingItemName = (TextView) rootView.findViewById(R.id.advanced_setting_name);
		mAdvancedSettingItemInfo = (ImageView) rootView.findViewById(R.id.advanced_setting_img_info);

		// auto setting item
		mAutoSettingItemLayout = (RelativeLayout) rootView.findViewById(R.id.auto_setting_item);
		mAutoSettingItemName = (TextView) rootView.findViewById(R.id.auto_setting_name);
		mAutoSettingItemInfo = (ImageView) rootView.findViewById(R.id.auto_setting_img_info);

		// baud rate item
		baudrate_setting_view = (LinearLayout) rootView.findViewById(R.id.baudrate_setting_view);
		mBaudRateSettingItemLayout = (RelativeLayout) rootView.findViewById(R.id.baud_rate_setting_item);
		mBaudRateSettingItemName = (EditText) rootView.findViewById(R.id.baud_rate_setting_name);
		mBaudRateSettingItemInfo = (ImageView) rootView.findViewById(R.id.baud_rate_setting_img_auto_detection);

		// threshold Item
		threshold1_setting_view = (LinearLayout) rootView.findViewById(R.id.threshold1_setting_view);
		mThreshold1SettingItemLayout = (RelativeLayout) rootView.findViewById(R.id.threshold1_setting_item);
		mThreshold1SettingItemName = (EditText) rootView.findViewById(R.id.threshold1_setting_name);
		threshold1_setting_title = (TextView) rootView.findViewById(R.id.threshold1_setting_title);
		popuLayoutThreshold1 = (PopuLayout) rootView.findViewById(R.id.popuLayout_thre1);
		threshold2_setting_view = (LinearLayout) rootView.findViewById(R.id.threshold2_setting_view);
		mThreshold2SettingItemName = (EditText) rootView.findViewById(R.id.threshold2_setting_name);
		popuLayoutThreshold2 = (PopuLayout) rootView.findViewById(R.id.popuLayout_thre2);

		io_edit_layout = (LinearLayout) rootView.findViewById(R.id.io_edit_layout);
		// The I/O, CLK and SEL rows use one layout with the same ids, so each lookup is scoped to
		// its own container. A search from rootView would return the first matching view.
		io_editview = (EditText) io_edit_layout.findViewById(R.id.threshold2_setting_name);
		ioTitleName = (TextView) io_edit_layout.findViewById(R.id.threshold2_setting_title);
		popuLayoutThresholdIO = (PopuLayout) io_edit_layout.findViewById(R.id.popuLayout_threshold);

		clk_edit_layout = (LinearLayout) rootView.findViewById(R.id.clk_edit_layout);
		clk_editview = (EditText) clk_edit_layout.findViewById(R.id.threshold2_setting_name);
		clkTitleName = (TextView) clk_edit_layout.findViewById(R.id.threshold2_setting_title);
		popuLayoutThresholdCLK = (PopuLayout) clk_edit_layout.findViewById(R.id.popuLayout_threshold);

		sel_edit_layout = (LinearLayout) rootView.findViewById(R.id.sel_edit_layout);
		sel_editview = (EditText) sel_edit_layout.findViewById(R.id.threshold2_setting_name);
		popuLayoutThresholdSEL = (PopuLayout) sel_edit_layout.findViewById(R.id.popuLayout_threshold);

		mDisplayNameSettingItemLayout = (RelativeLayout) rootView.findViewById(R.id.display_name_setting_item);
		mDisplayNameSettingItemName = (TextView) rootView.findViewById(R.id.display_setting_name);

		mDataDisplayInTableSettingItemLayout = (RelativeLayout) rootView.findViewById(R.id.data_display_setting_in_table_item);
		mDataDisplayInTableSettingItemName = (TextView) rootView.findViewById(R.id.data_display_setting_in_table_name);
		mDataDisplayInTableSettingItemStatus = (TextView) rootView.findViewById(R.id.data_display_setting_in_table_status_name);
		mDataDisplayInTableSettingItemInfo = (ImageView) rootView.findViewById(R.id.data_display_setting_in_table_info);

		mMessageContent = (TextView) rootView.findViewById(R.id.messge_content);

		// Runs last because it needs the popup views found above.
		setPopup();
	}

	private void setPopup() {
		if (SystemProperties.get("ro.product.name", "unknown").equals("full_ultra")) {
			mProtocolEnbledItemInfo.setBackgroundResource(R.drawable.switch_button_back_btn_selector);
		} else {
			mProtocolEnbledItemInfo.setBackgroundResource(R.drawable.switch_button_back_btn_selector);
		}
		// 初始化列表
		if (mDecodingSettings.getThreshold1() != null) {
			int selectPos = 0;
			int channelIndex = mDecodingSettings.getThreshold1().getChannelIndex();
			selectPos = getChannelPos(channelIndex);
			popuLayoutThreshold1.initPopuLayout(0, "", channelsNameSelect, selectPos);
			popuLayoutThreshold1.setPopWindowListener(this);

			channelIndex = mDecodingSettings.getThreshold2().getChannelIndex();
			selectPos = getChannelPos(channelIndex);
			popuLayoutThreshold2.initPopuLayout(1, "", channelsNameSelect, selectPos);
			popuLayoutThreshold2.setPopWindowListener(this);

			channelIndex = mDecodingSettings.getDecodeIo().getChannelIndex();
			// For protocol index 8, the I/O and CLK rows stand for decode A and B, matching
			// setThresholdData and getPopuItemValue. Here protocolIndex is still the value stored
			// by setData, because setIsVisible has not run yet.
			if (8 == protocolIndex) {
				channelIndex = mDecodingSettings.getDecodeA().getChannelIndex();
			}
			selectPos = getChannelPos(channelIndex);
			popuLayoutThresholdIO.initPopuLayout(2, "", channelsNameSelect, selectPos);
			popuLayoutThresholdIO.setPopWindowListener(this);

			channelIndex = mDecodingSettings.getDecodeSLK().getChannelIndex();
			if (8 == protocolIndex) {
				channelIndex = mDecodingSettings.getDecodeB().getChannelIndex();
			}
			selectPos = getChannelPos(channelIndex);
			popuLayoutThresholdCLK.initPopuLayout(3, "", channelsNameSelect, selectPos);
			popuLayoutThresholdCLK.setPopWindowListener(this);

			channelIndex = mDecodingSettings.getDecodeSel().getChannelIndex();
			selectPos = getChannelPos(channelIndex);
			popuLayoutThresholdSEL.initPopuLayout(4, "", channelsNameSelect, selectPos);
			popuLayoutThresholdSEL.setPopWindowListener(this);
		}
	}

	/**
	 * Linear search for a channel number in channelsSelect. It returns 0 when the number is
	 * absent: with {0, 2}, channel 2 gives 1, and channel 3 gives 0, the first entry.
	 */
	private int getChannelPos(int channelIndex) {
		int selectPos = 0;
		for (int i = 0; i < channelsSelect.length; i++) {
			if (channelIndex == channelsSelect[i]) {
				selectPos = i;
				break;
			}
		}
		return selectPos;
	}

	/**
	 * -1 means no protocol. It is loaded from the settings in setData and again in setIsVisible.
	 */
	private int protocolIndex = -1;

	private void setIsVisible() {
		// show threshold2 setting or i2c--I/O,CLK
		protocolIndex = mDecodingSettings.getProtocolIndex();
		// Indexes 0 to 4 hide threshold2 and the I/O, CLK and SEL rows, and leave baud rate and
		// threshold1 as the layout has them. Indexes 5 and 6 show only I/O, CLK and SEL. Index 7
		// shows threshold1 and CLK. Index 8 shows baud rate with the I/O and CLK rows, which are
		// relabelled A and B. Any other value, such as -1, changes nothing.
		switch (protocolIndex) {
		case 0:
			threshold2_setting_view.setVisibility(View.GONE);
			io_edit_layout.setVisibility(View.GONE);
			clk_edit_layout.setVisibility(View.GONE);
			sel_edit_layout.setVisibility(View.GONE);
			break;
		case 1:
			threshold2_setting_view.setVisibility(View.GONE);
			io_edit_layout.setVisibility(View.GONE);
			clk_edit_layout.setVisibility(View.GONE);
			sel_edit_layout.setVisibility(View.GONE);
			break;
		case 2:
			threshold2_setting_view.setVisibility(View.GONE);
			io_edit_layout.setVisibility(View.GONE);
			clk_edit_layout.setVisibility(View.GONE);
			sel_edit_layout.setVisibility(View.GONE);
			break;
		case 3:
			threshold2_setting_view.setVisibility(View.GONE);
			io_edit_layout.setVisibility(View.GONE);
			clk_edit_layout.setVisibility(View.GONE);
			sel_edit_layout.setVisibility(View.GONE);
			break;
		case 4:
			threshold2_setting_view.setVisibility(View.GONE);
			io_edit_layout.setVisibility(View.GONE);
			clk_edit_layout.setVisibility(View.GONE);
			sel_edit_layout.setVisibility(View.GONE);
			break;
		case 5:
			baudrate_setting_view.setVisibility(View.GONE);
			threshold2_setting_view.setVisibility(View.GONE);
			threshold1_setting_view.setVisibility(View.GONE);
			io_edit_layout.setVisibility(View.VISIBLE);
			clk_edit_layout.setVisibility(View.VISIBLE);
			sel_edit_layout.setVisibility(View.VISIBLE);
			break;
		case 6:
			baudrate_setting_view.setVisibility(View.GONE);
			threshold2_setting_view.setVisibility(View.GONE);
			threshold1_setting_view.setVisibility(View.GONE);
			io_edit_layout.setVisibility(View.VISIBLE);
			clk_edit_layout.setVisibility(View.VISIBLE);
			sel_edit_layout.setVisibility(View.VISIBLE);
			break;
		case 7:
			baudrate_setting_view.setVisibility(View.GONE);
			threshold2_setting_view.setVisibility(View.GONE);
			threshold1_setting_view.setVisibility(View.VISIBLE);
			io_edit_layout.setVisibility(View.GONE);
			clk_edit_layout.setVisibility(View.VISIBLE);
			sel_edit_layout.setVisibility(View.GONE);
			break;
		case 8:
			baudrate_setting_view.setVisibility(View.VISIBLE);
			threshold2_setting_view.setVisibility(View.GONE);
			threshold1_setting_view.setVisibility(View.GONE);
			io_edit_layout.setVisibility(View.VISIBLE);
			clk_edit_layout.setVisibility(View.VISIBLE);
			sel_edit_layout.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}

	private void setListener() {
		// back to serial decoding tab fragment
		mFragmentBackButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Returns to the serial-decoding tab through the host's back handler.
				mBackHandledInterface.onFragmentBackPressed(false);
			}
		});

		mProtocolItemLayout.setOnClickListener(this);
		mProtocolEnbledItemInfo.setOnClickListener(this);
		mAdvancedSettingItemLayout.setOnClickListener(this);
		mAutoSettingItemInfo.setOnClickListener(this);
		mBaudRateSettingItemInfo.setOnClickListener(this);
		mBaudRateSettingItemName.addTextChangedListener(new BaudRateTextChangeListener());
		mBaudRateSettingItemInfo.setOnClickListener(this);
		mBaudRateSettingItemName.setOnFocusChangeListener(new View.OnFocusChangeListener() { // 监听焦点

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
			}
		});
		// The first argument selects the setting the field writes to, using the same 0 to 4
		// numbering as the popup condition types in setPopup.
		mThreshold1SettingItemName.addTextChangedListener(new ThresholdChangeListener(0, protocolIndex));
		// On focus loss, the fields are rewritten from the stored threshold setups; see
		// MyFocusChangeListener.
		mThreshold1SettingItemName.setOnFocusChangeListener(new MyFocusChangeListener());
		mThreshold2SettingItemName.addTextChangedListener(new ThresholdChangeListener(1, protocolIndex));
		mThreshold2SettingItemName.setOnFocusChangeListener(new MyFocusChangeListener());

		mDataDisplayInTableSettingItemLayout.setOnClickListener(this);

		io_editview.addTextChangedListener(new ThresholdChangeListener(2, protocolIndex));
		io_editview.setOnFocusChangeListener(new MyFocusChangeListener());

		clk_editview.addTextChangedListener(new ThresholdChangeListener(3, protocolIndex));
		clk_editview.setOnFocusChangeListener(new MyFocusChangeListener());

		sel_editview.addTextChangedListener(new ThresholdChangeListener(4, protocolIndex));
		sel_editview.setOnFocusChangeListener(new MyFocusChangeListener());
	}

	@Override
	public void onClick(View v) {
		// Rows that open a list record their type and break out to setSelector and toListFragment.
		// The enable switch and the two detection icons return early, so the highlight and the
		// shown screen stay unchanged.
		switch (v.getId()) {
		case R.id.serial_protocol_item:
			mAdapterType = SerialAdapterType.protocol;
			break;
		case R.id.protocol_enbled__img_info:
			// Flips the flag, shows it as the switch's selected state and stores it in the
			// settings straight away.
			isProtocolEnbled = (isProtocolEnbled ? false : true);
			mProtocolEnbledItemInfo.setSelected(isProtocolEnbled);
			mDecodingSettings.setProtocolEnabled(isProtocolEnbled);
			setSelector();
			return;
		case R.id.advanced_setting_item:
			mAdapterType = SerialAdapterType.advanced;
			break;
		case R.id.data_display_setting_in_table_item:
			mAdapterType = SerialAdapterType.inTable;
			break;
		case R.id.baud_rate_setting_img_auto_detection:
			LogTool.i("", "波特率自动探测");
			// Baud-rate-only detection: no threshold index (-1), isThreshold1 false, isBaudrate
			// true.
			protocolAutoDetection(channelIndex, -1, false, true, false);
			return;
		case R.id.auto_setting_img_info:
			// One-key setup: both flags false and isAutoSetup true. The worker thread then posts
			// both WHAT_UPDATE_THRESHOLD2 and WHAT_UPDATE_ALL.
			protocolAutoDetection(channelIndex, -1, false, false, true);
			return;
		default:
			break;
		}
		setSelector();
		toListFragment();
	}

	/**
	 * Looks up a setup by the given key and stores the flag under that setup's own index. The
	 * threshold2 text field is enabled or disabled even when no setup is found.
	 */
	private void threshold2SetupStauts(int channelIndex, boolean isEnable) {
		ProtocolThresholdSetup channelInfoSetup = mDecodingSettings.getProtocolSetting(channelIndex);
		if (channelInfoSetup != null) {
			mDecodingSettings.setThreshold2Configured(channelInfoSetup.getIndex(), isEnable);
		}
		mThreshold2SettingItemName.setEnabled(isEnable);
	}

	private void toListFragment() {
		// Opens the screen for the row recorded by onClick. noSelected and any other value do
		// nothing.
		switch (mAdapterType) {
		case protocol:
			toProtocolList();
			break;
		case advanced:
			toAdvancedSetting();
			break;
		case inGraph:
			toDisplayInGraph();
			break;
		case inTable:
			toDisplayInTable();
			break;
		default:
			break;
		}
	}

	private void toDisplayInTable() {

		// The current table encoding index becomes the preselected list row.
		int pos = mDecodingSettings.getShowInTableEncodingIndex();
		// reset data show in table list
		setListAdapter(pos, SerialAdapterType.inTable, mEncodings, true, getString(R.string.display_setting), getString(R.string.protocol_setting));
	}

	private void toDisplayInGraph() {

		// Row 0 is preselected when graph display is off. Otherwise the row comes from the current
		// graph encoding; the list listener turns graph display off again for position 0.
		int pos = 0;
		if (mDecodingSettings.isShowInGraph()) {
			pos = SerialDecodingUtil.getIndexByDisplayFormat(mDecodingSettings.getShowInGraphEncoding());
		}

		// reset data show in graph list
		setListAdapter(pos, SerialAdapterType.inGraph, mEncodings, true, getString(R.string.display_setting), getString(R.string.protocol_setting));
	}

	private void toAdvancedSetting() {
		// A new advanced fragment is built on each visit and given the settings' advanced-setup
		// object and the current protocol index.
		SerialAdvancedFragment advancedSetupFragment = new SerialAdvancedFragment();// 高级设置
		advancedSetupFragment.setSerialAdvancedSetJniInfo(mDecodingSettings.getSerialAdvancedSetJniInfo());
		advancedSetupFragment.setProtocolIndex(protocolIndex);// 设置协议
		mBackHandledInterface.replaceFragment(R.id.menu_right_view, advancedSetupFragment, "SerialAdvancedSetupFragment");
	}

	/**
	 * Preselects protocolIndex + 1 because row 0 is "None". For example, protocol index 2
	 * highlights row 3.
	 */
	private void toProtocolList() {
		// reset protocol list
		setListAdapter(mDecodingSettings.getProtocolIndex() + 1, SerialAdapterType.protocol, mProtocolNames, true, getString(R.string.default_text3),
				getString(R.string.protocol_setting));
	}

	private void setListAdapter(int pos, SerialAdapterType type, String[] data, boolean isShow, String title, String cue) {

		// One list fragment is created once and reused. Its data, type and click listener are
		// reset on each call, because it serves the protocol, graph and table lists.
		if (mProtocolListFragment == null) {
			mProtocolListFragment = new ProtocolListFragment();
		}
		mProtocolListFragment.setData(pos, data, isShow, title, cue, type);
		mProtocolListFragment.setListViewItemClickListener(listViewItemClickListener);
		mBackHandledInterface.replaceFragment(R.id.menu_right_view, mProtocolListFragment, "ProtocolListFragment");
	}

	/**
	 * Receives clicks from the shared list fragment and applies them according to which list was
	 * open.
	 */
	private ProtocolListFragment.ListViewItemClickListener listViewItemClickListener = new ProtocolListFragment.ListViewItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id, SerialAdapterType type) {

			switch (type) {
			case protocol:
				setSerialSettingValue(position);
				break;
			case inGraph:
				// Position 0 turns graph display off; any later position turns it on with that
				// position's encoding.
				mDecodingSettings.setShowInGraph((position <= 0 ? false : true));
				mDecodingSettings.setShowInGraphEncoding(SerialDecodingUtil.getDisplayFormatByIndex(position));
				break;
			case inTable:
				// Table display is turned on for every choice; only the encoding varies.
				mDecodingSettings.setShowInTable(true);
				mDecodingSettings.setShowInTableEncoding(SerialDecodingUtil.getDisplayFormatByIndex(position));
				break;
			default:
				break;
			}
		}
	};

	/**
	 * this method is called when protocol was chosen!
	 */
	public void setSerialSettingValue(int protocolPosition) {

		// positions <= 0 set protocol to 'None'
		if (protocolPosition > 0) {
			boolean isInit = true;
			int index = mDecodingSettings.getProtocolIndex();
			if (protocolPosition == -1 && index == -1) {
				protocolPosition = 0;
			} else if (protocolPosition == -1 && index != -1) {
				protocolPosition = index + 1;
				isInit = false;
			}
			// List position p becomes protocol index p - 1, with the name taken from
			// mProtocolNames[p]. For example, p = 3 stores index 2 and the name at row 3.
			// initialiseProtocol runs only while isInit is still true.
			mDecodingSettings.setProtocolIndex(protocolPosition - 1);// 选择的协议
			mDecodingSettings.setProtocolEnabled(true);
			mDecodingSettings.setProtocolName(mProtocolNames[protocolPosition]);
			if (isInit) {
				mDecodingSettings.initialiseProtocol();
			}
		} else {
			// Position 0 ("None") or below clears the protocol and disables decoding.
			mDecodingSettings.setProtocolIndex(-1);
			mDecodingSettings.setProtocolEnabled(false);
		}
	}

	private void showViewContent() {
		// 自动滑到上次滑动位置
		mScrollView.scrollTo(scrollX, scrollY);
		// When Utils.isMaxiSysUltra() is true, the channel name goes into the title and the back
		// button is hidden. Otherwise the channel name is written on the back button.
		if (Utils.isMaxiSysUltra()) {
			mFragmentTitle.setText(mResource.getString(R.string.protocol_setting) + "(" + getString(R.string.channel) + mDecodingSettings.getChannelName() + ")");
			mFragmentBackButton.setVisibility(View.GONE);
		} else {
			mFragmentTitle.setText(mResource.getString(R.string.protocol_setting));

			mFragmentBackButton.setText(getString(R.string.channel) + mDecodingSettings.getChannelName());
		}

		// position in the protocol list
		int position = mDecodingSettings.getProtocolIndex() + 1;
		int index = -1;

		if (position >= 1) // 设置使能 调整协议设置项
		{

			setViewEnbled(true);

			// Both the switch and the local copy take the stored enabled flag, so the next toggle
			// in onClick starts from the right value.
			mProtocolEnbledItemInfo.setSelected(mDecodingSettings.isProtocolEnabled());
			isProtocolEnbled = mDecodingSettings.isProtocolEnabled();

			// show baud rate value
			mBaudRateSettingItemName.setText(mDecodingSettings.getmProtocolBaudRateValue() + "");
			mBaudRateSettingItemName.setEnabled(true);
			mBaudRateSettingItemName.setTextColor(mResource.getColor(R.color.serial_list_text_color_black));

			// 阈值范围
			setThresholdData();

			// 设置显示名称
			mDisplayNameSettingItemName.setText(mDecodingSettings.getDisplayProtocolName());

			index = mDecodingSettings.getShowInTableEncodingIndex();
			// The label is set only when the index is below the length of the encodings array.
			if (index < mEncodings.length) {
				mDataDisplayInTableSettingItemStatus.setText(mEncodings[index]);
			}

			if (mDecodingSettings.isShowInGraph()) {
			}
			// Shows the name of the chosen protocol, using the same position-to-name mapping as
			// the list.
			mProtocolNamePromptItemName.setText(mProtocolNames[position]);
		} else {
			setViewEnbled(false);
			// set ‘None’
			mProtocolNamePromptItemName.setText(mProtocolNames[0]);
		}

	}

	/**
	 * Enables or disables every row by flag. The auto-setup icon, the baud-rate detection icon and
	 * the threshold2 field are set disabled whatever the flag is.
	 */
	public void setViewEnbled(boolean flag) {

		mProtocolEnbledItemLayout.setEnabled(flag);
		mProtocolEnbledItemName.setEnabled(flag);
		mProtocolEnbledItemInfo.setEnabled(flag);

		mAdvancedSettingItemLayout.setEnabled(flag);
		mAdvancedSettingItemName.setEnabled(flag);
		mAdvancedSettingItemInfo.setEnabled(flag);

		mAutoSettingItemLayout.setEnabled(flag);
		mAutoSettingItemName.setEnabled(flag);
		mAutoSettingItemInfo.setEnabled(false);

		mBaudRateSettingItemLayout.setEnabled(flag);
		mBaudRateSettingItemName.setEnabled(flag);
		mBaudRateSettingItemInfo.setEnabled(false);

		mThreshold1SettingItemLayout.setEnabled(flag);
		mThreshold1SettingItemName.setEnabled(flag);
		mThreshold2SettingItemName.setEnabled(false);

		mDisplayNameSettingItemLayout.setEnabled(flag);
		mDisplayNameSettingItemName.setEnabled(flag);

		mDataDisplayInTableSettingItemLayout.setEnabled(flag);
		mDataDisplayInTableSettingItemName.setEnabled(flag);
		mDataDisplayInTableSettingItemStatus.setEnabled(flag);
		mDataDisplayInTableSettingItemInfo.setEnabled(flag);

		mMessageContent.setEnabled(flag);
	}

	private void setThresholdData() {
		// Protocol index 7 relabels threshold1 as the Data line.
		if (protocolIndex == 7) {
			threshold1_setting_title.setText("Data(V)");

		}
		// The text is written as the plain float string (for example "1.5"). No prefix or unit is
		// added, so the watchers can parse it back with Float.valueOf.
		mThreshold1SettingItemName.setText(mDecodingSettings.getThreshold1().getThresholdData() + "");
		// 阈值2
		mThreshold2SettingItemName.setText(mDecodingSettings.getThreshold2().getThresholdData() + "");
		// Protocol index 8 fills the I/O and CLK rows from decode A and B and labels them A(V) and
		// B(V). Every other protocol uses I/O and SLK.
		if (protocolIndex == 8) {
			io_editview.setText(mDecodingSettings.getDecodeA().getThresholdData() + "");
			clk_editview.setText(mDecodingSettings.getDecodeB().getThresholdData() + "");
			ioTitleName.setText("A(V)");
			clkTitleName.setText("B(V)");
		} else {
			io_editview.setText(mDecodingSettings.getDecodeIo().getThresholdData() + "");
			clk_editview.setText(mDecodingSettings.getDecodeSLK().getThresholdData() + "");
			ioTitleName.setText("I/O(V)");
			clkTitleName.setText("CLK(V)");
		}
		sel_editview.setText(mDecodingSettings.getDecodeSel().getThresholdData() + "");

	}

	private void setThresholdList() {

		// Visits every threshold setup the settings hold and marks each one with
		// setTransformThreashold(true).
		HashMap<Integer, ProtocolThresholdSetup> mThresholdSetups = mDecodingSettings.getProtocolSettings();

		ProtocolThresholdSetup info = null;

		for (Map.Entry<Integer, ProtocolThresholdSetup> entry : mThresholdSetups.entrySet()) {

			info = entry.getValue();
			info.setTransformThreashold(true);

			int channelIndex = info.getChannelIndex();
			int index = info.getIndex();

			// Only the setup with index 0 gets the settings' channel name; its channel index is
			// written back unchanged.
			if (index == 0) {
				info.setChannelIndex(channelIndex);
				info.setChannelName(mDecodingSettings.getChannelName());
			}

			// Stored thresholds are divided by 1000 before display; for example, 1500 is passed as
			// 1.5. Each entry writes the same two fields, so the values left showing are those of
			// the entry the HashMap visits last.
			showThreshold(info.getThreshold1() / 1000.0f, true, channelIndex);
			showThreshold(info.getThreshold2() / 1000.0f, false, channelIndex);
			// set threshold2 status
			isThrehold2Enabled = info.isThreshold2Configured();
			threshold2SetupStauts(index, isThrehold2Enabled);
		}

	}

	/**
	 * Formats a threshold with the channel's probe value and unit through
	 * MeasureUtil.getShowVoltage. NaN or any value at or above the channel voltage range shows the
	 * range instead. For example, with a range of 5, a threshold of 7 shows as 5.
	 */
	public void showThreshold(float threshold, boolean isThreshold1, int channelIndex) {

		StringBuilder probeValue = new StringBuilder();

		ProbeInfo probeInfo = ScopeManager.getInstance().getChannelInfo(channelIndex).getProbeInfo();


		if (isThreshold1) {

			if (Float.isNaN(threshold) || threshold >= mDecodingSettings.getChannelVolRange()) {
				StringBuilder probeValue1 = new StringBuilder();
				MeasureUtil.getShowVoltage(mDecodingSettings.getChannelVolRange(), probeInfo.getProbeValue(), probeInfo.getProbeUnit(), probeValue1, false, 1);

				mThreshold1SettingItemName.setText(probeValue1.toString());
			} else {
				StringBuilder probeValue2 = new StringBuilder();
				MeasureUtil.getShowVoltage(threshold, probeInfo.getProbeValue(), probeInfo.getProbeUnit(), probeValue2, false, 1);

				mThreshold1SettingItemName.setText(probeValue2.toString());

			}

		} else {

			if (Float.isNaN(threshold) || threshold >= mDecodingSettings.getChannelVolRange()) {
				StringBuilder probeValue1 = new StringBuilder();
				MeasureUtil.getShowVoltage(mDecodingSettings.getChannelVolRange(), probeInfo.getProbeValue(), probeInfo.getProbeUnit(), probeValue1, false, 1);

				mThreshold2SettingItemName.setText(probeValue1.toString());
			} else {
				StringBuilder probeValue2 = new StringBuilder();
				MeasureUtil.getShowVoltage(threshold, probeInfo.getProbeValue(), probeInfo.getProbeUnit(), probeValue2, false, 1);

				mThreshold2SettingItemName.setText(probeValue2.toString());
			}

		}
	}

	/**
	 * 显示波特率
	 *
	 * @param pbr
	 */
	private void showBaudRateResult(ProtocolBaudRate pbr) {

		if (pbr != null) {

			float br = pbr.getSpeed();

			StringBuilder showBR = new StringBuilder();

			// Splits the formatted rate into digits and letters, then appends the baud unit. If
			// the formatter gives "9.6k", num is "9.6", h is "k", and the field shows "9.6k" plus
			// mBaudUnit. A null pbr leaves the field unchanged.
			SerialDecodingUtil.getShowBaudRate(br, showBR, "");
			String result = showBR.toString();
			String num = result.replaceAll("[a-zA-Z]", "");
			String h = result.replaceAll("[-+0-9.]", "");

			mBaudRateSettingItemName.setText(num + h + mBaudUnit);
		}
	}

	private void showBaudRateResult(float br) {

		StringBuilder showBR = new StringBuilder();

		// Same formatting as the ProtocolBaudRate overload, but for a raw speed and with no null
		// case.
		SerialDecodingUtil.getShowBaudRate(br, showBR, "");
		String result = showBR.toString();
		String num = result.replaceAll("[a-zA-Z]", "");
		String h = result.replaceAll("[-+0-9.]", "");

		mBaudRateSettingItemName.setText(num + h + mBaudUnit);
	}

	// set select state
	private void setSelector() {

		// Highlights only the rows that belong to mAdapterType. The advanced row's info icon is
		// left unselected in both branches.
		if (mAdapterType == SerialAdapterType.protocol) {
			mProtocolItemLayout.setSelected(true);
			mProtocolItemName.setSelected(true);
			mProtocolNamePromptItemName.setSelected(true);
			mProtocolItemInfo.setSelected(true);
			mProtocolItemInfo.setPressed(true);
		} else {
			mProtocolItemLayout.setSelected(false);
			mProtocolItemName.setSelected(false);
			mProtocolNamePromptItemName.setSelected(false);
			mProtocolItemInfo.setSelected(false);
			mProtocolItemInfo.setPressed(false);
		}

		if (mAdapterType == SerialAdapterType.advanced) {
			mAdvancedSettingItemLayout.setSelected(true);
			mAdvancedSettingItemName.setSelected(true);
			mAdvancedSettingItemInfo.setSelected(false);
		} else {
			mAdvancedSettingItemLayout.setSelected(false);
			mAdvancedSettingItemName.setSelected(false);
			mAdvancedSettingItemInfo.setSelected(false);
		}

		if (mAdapterType == SerialAdapterType.inGraph) {
		}

		if (mAdapterType == SerialAdapterType.inTable) {
			mDataDisplayInTableSettingItemLayout.setSelected(true);
			mDataDisplayInTableSettingItemName.setSelected(true);
			mDataDisplayInTableSettingItemStatus.setSelected(true);
			mDataDisplayInTableSettingItemInfo.setSelected(true);
		} else {
			mDataDisplayInTableSettingItemLayout.setSelected(false);
			mDataDisplayInTableSettingItemName.setSelected(false);
			mDataDisplayInTableSettingItemStatus.setSelected(false);
			mDataDisplayInTableSettingItemInfo.setSelected(false);
		}
	}

	public void setData(ScopeSerialDecodingFragment parentFragment, DecoderSettings settings, int[] channelsShow) {

		// 对应的通道序号Index
		channelsSelect = channelsShow;
		// Taken from the application, not the fragment, because this runs before onCreateView,
		// when getResources may not be usable yet.
		mResource = ScopeApplication.getInstance().getResources();
		channelsName = new String[] { mResource.getString(R.string.probe_channel_A), mResource.getString(R.string.probe_channel_B),
				mResource.getString(R.string.probe_channel_C), mResource.getString(R.string.probe_channel_D) };
		channelsNameSelect = new String[channelsShow.length];
		for (int i = 0; i < channelsShow.length; i++) {
			channelsNameSelect[i] = channelsName[channelsSelect[i]];
		}

		channelIndex = settings.getChannelIndex();

		mFragment = parentFragment;
		// The parent's activity becomes the context for the toast and the progress dialog.
		mContext = mFragment.getActivity();
		mDecodingSettings = settings;
		// A new settings object starts the screen at the top.
		scrollX = 0;
		scrollY = 0;

		protocolIndex = mDecodingSettings.getProtocolIndex();

	}

	public void showToast(String str) {
		// Uses the activity context stored in setData.
		Toast.makeText(mContext, str, Toast.LENGTH_SHORT).show();
	}

	@SuppressLint("HandlerLeak")
	private class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case WHAT_SHOW_DIALOG:
				// A new dialog is built for each show message and kept in the field so the dismiss
				// message can close it.
				dialog = new ProgressDialog(mContext);
				dialog.setMessage(getString(R.string.being_processed));
				dialog.setCanceledOnTouchOutside(false);
				dialog.show();
				break;
			case WHAT_DISMISS_DIALOG:
				// Clearing the flag here, after the refresh messages queued before this one, lets
				// the next detection click start.
				dialog.dismiss();
				isAutoDetection = false;
				break;
			case WHAT_SET_VIEW_CONTENT:
				showViewContent();
				break;
			case WHAT_UPDATE_THRESHOLD1:
				setThresholdList();
				break;
			case WHAT_UPDATE_THRESHOLD2:
				setThresholdList();
				break;
			case WHAT_UPDATE_ALL:
				setThresholdList();
				break;
			default:
				break;
			}

			if (mDecodingSettings.getBaudRateAutoDetectionMessageContent() != null && !"".equals(mDecodingSettings.getBaudRateAutoDetectionMessageContent())) {
				mMessageContent.setText(mDecodingSettings.getBaudRateAutoDetectionMessageContent());
			} else {
				mMessageContent.setText("");
			}

		}
	}

	/**
	 * 自动探测 1. 波特率 2.阈值1 3.波特率、阈值1
	 *
	 * @param thresholdIndex
	 * @param isAutoSetup
	 *            一键设置 波特率 阈值1
	 */
	private void protocolAutoDetection(final int channelIndex, final int thresholdIndex, final boolean isThreshold1, final boolean isBaudrate, final boolean isAutoSetup) {

		if (isAutoDetection) {
			showToast(mResource.getString(R.string.being_processed));
		} else {

			// Detection runs off the handler's thread and changes mDecodingSettings directly. The
			// thread then posts show dialog, the refresh codes and dismiss, in that order, and the
			// handler handles them in that order. For the baud button, isThreshold1 is false and
			// isBaudrate is true, so only WHAT_UPDATE_BAUDRATE is sent before dismiss.
			new Thread() {
				@Override
				public void run() {
					isAutoDetection = true;
					Log.i("protocolAutoDetection()", "自动探测开启");
					mShowViewHandler.sendEmptyMessage(WHAT_SHOW_DIALOG);
					// The detector is created on the first run and reused by later runs.
					if (mAutoDetection == null) {
						mAutoDetection = new SerialDecodingAutoDetection(mResource);
					}
					mAutoDetection.autoDetection(mDecodingSettings, thresholdIndex, isThreshold1, isBaudrate, isAutoSetup);
					if (isThreshold1) {
						mShowViewHandler.sendEmptyMessage(WHAT_UPDATE_THRESHOLD1);
					}
					if (!isThreshold1 && !isBaudrate) {
						mShowViewHandler.sendEmptyMessage(WHAT_UPDATE_THRESHOLD2);
					}

					if (isBaudrate) {
						mShowViewHandler.sendEmptyMessage(WHAT_UPDATE_BAUDRATE);
					}
					if (isAutoSetup) {
						mShowViewHandler.sendEmptyMessage(WHAT_UPDATE_ALL);
					}
					mShowViewHandler.sendEmptyMessage(WHAT_DISMISS_DIALOG);
				}
			}.start();

		}

	}

	/**
	 * 获取单位的进制
	 *
	 * @param ch
	 * @return
	 */
	public double getUnitRadix(char ch) {
		// Returns the prefix's inverse scale, or 1 when the character is not a known prefix.
		PreFix preFix = PreFix.createPreFixByChar(ch);
		if (preFix != null) {
			return preFix.mInvScale;
		}
		return 1;
	}

	// set baud rate
	class BaudRateTextChangeListener implements TextWatcher {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			System.out.println("改变：" + s);
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			System.out.println("改变前：" + s);
		}

		@Override
		public void afterTextChanged(Editable s) {

			// Acts only while the field has focus, so text written by code into an unfocused
			// field, as in showViewContent, is not written back.
			if (ProtocolSettingFragment.this.mBaudRateSettingItemName.isFocused()) {
				StringBuilder result = new StringBuilder(s);// 转为字符
				String s1 = result.toString();
				float thi = 0;
				try {
					// Only plain numbers are stored. Text with a prefix or unit such as "9.6k"
					// throws here and is ignored, so the stored rate keeps its last value.
					thi = Float.valueOf(s1);
				} catch (Exception e) {
					System.out.println("当前设置电压是非数字");
					return;
				}
				mDecodingSettings.setBaudRate(thi);
			}
		}
	}

	// set threshold1 and threshold2
	class ThresholdChangeListener implements TextWatcher {
		int editViewPos = 0;
		int proIndex = 0;

		public ThresholdChangeListener(int pos, int positon) {
			// The protocol index is read from the settings once, when the listener is built, so
			// the choice between A/B and I/O/SLK is fixed as of setListener.
			proIndex = mDecodingSettings.getProtocolIndex();
			editViewPos = pos;
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			// A change counts only while one of the threshold fields has focus, so text set by
			// code is not written back.
			if (ProtocolSettingFragment.this.mThreshold1SettingItemName.isFocused() || ProtocolSettingFragment.this.mThreshold2SettingItemName.isFocused()
					|| io_editview.isFocused() || clk_editview.isFocused() || sel_editview.isFocused()) {
				StringBuilder result = new StringBuilder(s);// 转为字符
				String s1 = result.toString();
				float thi = 0;
				try {
					thi = Float.valueOf(s1);
				} catch (Exception e) {
					System.out.println("当前设置电压是非数字");
					return;
				}
				// Values above the channel voltage range are dropped. For example, with a range of
				// 5, typing 6 changes nothing, and the field keeps its text until focus leaves.
				if (thi > mDecodingSettings.getChannelVolRange()) {
					return;
				}
				if (editViewPos == 0) {
					mDecodingSettings.getThreshold1().setThresholdData(thi);
				} else if (editViewPos == 1) {
					mDecodingSettings.getThreshold2().setThresholdData(thi);
				} else if (editViewPos == 2) {
					if (proIndex == 8) {
						mDecodingSettings.getDecodeA().setThresholdData(thi);
					} else {
						mDecodingSettings.getDecodeIo().setThresholdData(thi);
					}
				} else if (editViewPos == 3) {
					if (proIndex == 8) {
						mDecodingSettings.getDecodeB().setThresholdData(thi);
					} else {
						mDecodingSettings.getDecodeSLK().setThresholdData(thi);
					}
				} else if (editViewPos == 4) {
					mDecodingSettings.getDecodeSel().setThresholdData(thi);
				}

			}
		}
	}

	/**
	 * When a threshold field loses focus, all threshold fields are redrawn from the stored setups
	 * through setThresholdList.
	 */
	class MyFocusChangeListener implements View.OnFocusChangeListener {
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			if (!hasFocus) {
				setThresholdList();
			}
		}
	}

	@Override
	public boolean onBackPressed() {
		// The display name the user typed is saved only on back navigation.
		mDecodingSettings.setDisplayProtocolName(mDisplayNameSettingItemName.getText().toString());
		return false;
	}

	@Override
	public int getPopuItemValue(int conditionType, int position) {
		// conditionType is the number given to each popup in setPopup, and position indexes
		// channelsSelect, so the chosen channel number is stored. For example, with {0, 2},
		// position 1 stores channel 2. Types 2 and 3 use decode A and B for protocol index 8.
		if (conditionType == 0) {
			mDecodingSettings.getThreshold1().setChannelIndex(channelsSelect[position]);
		} else if (conditionType == 1) {
			mDecodingSettings.getThreshold2().setChannelIndex(channelsSelect[position]);
		} else if (conditionType == 2) {
			if (protocolIndex == 8) {
				mDecodingSettings.getDecodeA().setChannelIndex(channelsSelect[position]);
			} else {
				mDecodingSettings.getDecodeIo().setChannelIndex(channelsSelect[position]);
			}
		} else if (conditionType == 3) {
			if (protocolIndex == 8) {
				mDecodingSettings.getDecodeB().setChannelIndex(channelsSelect[position]);
			} else {
				mDecodingSettings.getDecodeSLK().setChannelIndex(channelsSelect[position]);
			}
		} else if (conditionType == 4) {
			mDecodingSettings.getDecodeSel().setChannelIndex(channelsSelect[position]);
		}
		return 0;
	}
}
