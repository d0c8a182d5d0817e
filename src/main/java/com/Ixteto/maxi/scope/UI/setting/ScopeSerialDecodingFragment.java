/*
 * Shows the channels that have serial decoder settings and opens a protocol settings page for the
 * one tapped. onCreateView loads the settings map from ProtocolPluginManager and feeds it to the
 * list adapter. It builds channels, which maps each list position to the channel index used as a
 * map key. A tap on an open channel highlights it and calls setChannelProtocol, which hands that
 * channel's settings and the channel table to one reused ProtocolSettingFragment shown in the
 * right menu area.
 */
package com.Ixteto.maxi.scope.UI.setting;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.Ixteto.maxi.scope.R;
import com.Ixteto.maxi.scope.UI.adapter.SerialDecodingChannelListAdapter;
import com.Ixteto.maxi.scope.serialdecoding.decoders.DecoderSettings;
import com.Ixteto.maxi.scope.serialdecoding.decoders.ProtocolPluginManager;
import com.Ixteto.maxi.scope.serialdecoding.settingview.BackHandleFragment;
import com.Ixteto.maxi.scope.serialdecoding.settingview.ProtocolSettingFragment;
import com.Ixteto.maxi.scope.util.Utils;

import java.util.HashMap;

public class ScopeSerialDecodingFragment extends BackHandleFragment {

	private TextView mFragmentTitle;
	private TextView mItemTitle;
	private ListView mChannelListView;
	private SerialDecodingChannelListAdapter mChannelListAdapter;
	
	/**
	 * Kept in the fragment rather than the view, so when the view is rebuilt the last opened row
	 * is highlighted again.
	 */
	private int channelSelectPosition = 0;
	
	private HashMap<Integer, DecoderSettings> mProtocolSettings = null;
	private int[] channels = null;// list position -> channel index
	private ProtocolSettingFragment protocolSettingFragment;
	
	public ScopeSerialDecodingFragment() {}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = null;
		if(Utils.isMaxiSysUltra()){
			v = inflater.inflate(R.layout.setting_serial_decoding_view, null);
		}else{
			v = inflater.inflate(R.layout.setting_list_fragment_view, null);
		}
		
		// Must run before setChannelListViewAdapter, which uses the title and list views found
		// here.
		initWidget(v);
		
		mProtocolSettings = ProtocolPluginManager.getInstance().getDecoderSettings();
		mChannelListAdapter = new SerialDecodingChannelListAdapter(getActivity(), mProtocolSettings);
		
		setChannelListViewAdapter();
		
		if(mProtocolSettings != null) {
			// Keys 0 to 3 are scanned in order, so positions follow channel order; with only keys
			// 0 and 2 present, channels has length 2 and holds the channel indexes of those two
			// settings at positions 0 and 1.
			channels = new int[mProtocolSettings.size()];
			int j = 0;
			for(int i = 0; i < 4; i++) {
				if(mProtocolSettings.containsKey(i)) {
					channels[j] = mProtocolSettings.get(i).getChannelIndex();
					j++;
				}
			}
		}
		
		mChannelListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Taps on channels with no settings or with the channel closed are ignored,
				// leaving selection and page unchanged.
				if(mProtocolSettings.get(channels[position]) != null 
						&& mProtocolSettings.get(channels[position]).isChannelOpen()) {
					mChannelListAdapter.setSelectedChildItem(position);
					setChannelProtocol(position);
				}
			}
		});
		
		mChannelListView.setSelector(R.color.translate_color);
		
		return v;
	}

	public void setChannelListViewAdapter() {
		mItemTitle.setVisibility(View.VISIBLE);
		mItemTitle.setText(getString(R.string.channel));
		mChannelListView.setAdapter(mChannelListAdapter);
		mChannelListAdapter.setSelectedChildItem(channelSelectPosition);
		mChannelListAdapter.notifyDataSetChanged();
	}
	
	@Override
	public boolean onBackPressed() {
		return false;
	}
	
	private void initWidget(View v) {
		mFragmentTitle = (TextView)v.findViewById(R.id.car_menu_right_title);
		mFragmentTitle.setText(getResources().getString(R.string.serial_decoding));
		mItemTitle = (TextView)v.findViewById(R.id.round_list_view_title_id);
		mChannelListView = (ListView)v.findViewById(R.id.round_cornerlist_view_id);
	}
	
	public void setChannelProtocol(int position) {
		channelSelectPosition = position;
		
		DecoderSettings settings = mProtocolSettings.get(channels[position]);
		
		 // Created once and reused, so repeated taps show the same instance fed with new data.
		 if(protocolSettingFragment == null) {
			 protocolSettingFragment = new ProtocolSettingFragment();
		 }
		 protocolSettingFragment.setData(this, settings, channels);
		 // The swap goes through the host interface held by the base class, under the tag
		 // ProtocolSettingFragment.
		 mBackHandledInterface.replaceFragment(R.id.menu_right_view, protocolSettingFragment, "ProtocolSettingFragment");
	}
	
}
