/*
 * Lists the decoder settings of channels 0 to 3, one row each, showing the channel label and the
 * name of its protocol. The constructor copies the map values into a list in channel order and
 * skips absent keys, so a row position is not necessarily the channel number. The selected row is
 * tracked by index and applied through the row view's selected state.
 */
package com.Ixteto.maxi.scope.UI.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.Ixteto.maxi.scope.R;
import com.Ixteto.maxi.scope.serialdecoding.decoders.DecoderSettings;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 串行解码的通道列表：每行一个通道（按通道号0-3排序）和它当前的协议。
 */
public class SerialDecodingChannelListAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private ArrayList<DecoderSettings> mSettings = new ArrayList<DecoderSettings>();
	/**
	 * Protocol names from resources; entry 0 stands for no protocol, so each protocol index is
	 * shifted by one.
	 */
	private String[] mProtocolNames;
	private String mChannel;
	private int mSelectedItem = 0;

	public SerialDecodingChannelListAdapter(Context context, HashMap<Integer, DecoderSettings> settings) {
		inflater = LayoutInflater.from(context);
		mProtocolNames = context.getResources().getStringArray(R.array.protocols);
		mChannel = context.getString(R.string.channel);
		if (settings != null) {
			// Channel keys are walked in the order 0 to 3, which fixes the row order; keys outside
			// that range are never shown.
			for (int i = 0; i < 4; i++) {
				if (settings.containsKey(i)) {
					mSettings.add(settings.get(i));
				}
			}
		}
	}

	public void setSelectedChildItem(int position) {
		// No redraw here; the selected state is applied on the next getView.
		mSelectedItem = position;
	}

	@Override
	public int getCount() {
		return mSettings.size();
	}

	@Override
	public Object getItem(int position) {
		return mSettings.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.round_corner_list_item_next_view, null);
			holder = new Holder();
			holder.channelName = (TextView) convertView.findViewById(R.id.round_corner_list_item_next_text_id);
			holder.protocolName = (TextView) convertView.findViewById(R.id.round_corner_list_item_next_prompt_id);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		DecoderSettings settings = mSettings.get(position);
		holder.channelName.setText(mChannel + settings.getChannelName());
		// 协议序号-1表示未设置，对应列表的第0项"None"
		holder.protocolName.setText(mProtocolNames[settings.getProtocolIndex() + 1]);
		convertView.setSelected(position == mSelectedItem);
		return convertView;
	}

	class Holder {
		TextView channelName;
		TextView protocolName;
	}
}
