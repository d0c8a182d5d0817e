/*
 * Lets the user switch math channels on and off in a list, with at most four on at once. The
 * starting on/off flags arrive in a bundle and are copied into openStatus. openCount tracks how
 * many flags are true, so a tap can refuse a fifth channel without rescanning the array.
 * onItemClick toggles a flag, adjusts the count and redraws the list through the inner adapter,
 * which marks each row whose flag is set; getSelectMathChannelResult hands back the flag array.
 */
package com.Ixteto.maxi.scope.setting;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.Ixteto.maxi.scope.R;

public class ScopeSettingMathChannelFragment extends Fragment implements AdapterView.OnItemClickListener
{
	private String[] mathChannelName = null;
	private boolean[] openStatus = null;
	private int openCount = 0;
	private final int MAX_OPEN_COUNT = 4;//同时开通的数学通道最大数量
	
	private ListView listView;
	private MathChannelListAdapter adapter;
	
	private String fullMessage = null;
	
	public ScopeSettingMathChannelFragment()
	{
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		mathChannelName = getResources().getStringArray(R.array.mathChannel);
		// A fragment the system recreates gets its arguments back without setArguments.
		if (openStatus == null && getArguments() != null)
		{
			// The null check skips this when setArguments has already read the flags, which would
			// otherwise add the open channels to openCount a second time.
			readOpenStatus(getArguments());
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		
		View view = inflater.inflate(R.layout.setting_math_channel_view, null);
	
		listView = (ListView)view.findViewById(R.id.listview_math_channel);
		adapter = new MathChannelListAdapter(getActivity());
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		
		return view;
	}
	
	@Override
	public void setArguments(Bundle bundle)
	{
		super.setArguments(bundle);
		readOpenStatus(bundle);
	}

	private void readOpenStatus(Bundle bundle)
	{
		// The key must be present, since a null array fails at length; the values are copied so
		// toggling never writes into the caller's array.
		boolean[] tmpStatus = bundle.getBooleanArray("MATH_CHANNEL_SELECT");
		final int size = tmpStatus.length;
		openStatus = new boolean[size];
		System.arraycopy(tmpStatus, 0, openStatus, 0, size);
		
		for(int i = 0; i< size; i++)
		{
			if(openStatus[i])
			{
				openCount++;
			}
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> adapter, View view, int position, long arg3)
	{
		// Example: with four channels open, tapping a closed row gives true, the count check fails
		// and only the notice appears; tapping an open row gives false and drops the count to
		// three.
		final boolean changedValue = !openStatus[position];
		if(changedValue)//开通
		{
			if(openCount < MAX_OPEN_COUNT)
			{
				openCount++;
				openStatus[position] = changedValue;
				this.adapter.notifyDataSetChanged();
			}
			else
			{
				//显示开通数量最大提示
				if(null == fullMessage)
				{
					// Built once with the limit as its format argument and reused on later
					// refusals.
					fullMessage = getResources().getString(R.string.open_math_max_notice, MAX_OPEN_COUNT);
				}
				Toast.makeText(getActivity(), fullMessage, Toast.LENGTH_SHORT).show();
			}
		}
		else //关闭
		{
			openStatus[position] = changedValue;
			openCount--;
			this.adapter.notifyDataSetChanged();
		}
	}
	
	public boolean[] getSelectMathChannelResult()
	{
		// Returns the same array the list edits, not a copy.
		return openStatus;
	}

	class MathChannelListAdapter extends BaseAdapter
	{
		private LayoutInflater inflater;
		
		public MathChannelListAdapter(Context context)
		{
			inflater = LayoutInflater.from(context);
		}
		
		@Override
		public int getCount()
		{
			return mathChannelName.length;
		}

		@Override
		public Object getItem(int position)
		{
			return mathChannelName[position];
		}

		@Override
		public long getItemId(int id)
		{
			return id;
		}

		@Override
		public View getView(int index, View view, ViewGroup group)
		{
			Holder holder = null;
			
			if(view == null)
			{
				view = inflater.inflate(R.layout.math_channel_item, null);
				
				holder = new Holder();
				holder.channelName = (TextView)view.findViewById(R.id.math_channel_name);
				holder.selectedMark = (ImageView)view.findViewById(R.id.select_img);
				
				view.setTag(holder);
			}
			else
			{
				holder = (Holder)view.getTag();
			}
			
			holder.channelName.setText(mathChannelName[index]);
			
			// openStatus must have at least as many entries as there are channel names, because
			// getCount comes from the names but this index reads the flags.
			if(openStatus[index])
			{
				holder.selectedMark.setVisibility(View.VISIBLE);
			}
			else
			{
				holder.selectedMark.setVisibility(View.GONE);
			}
			
			return view;
		}
		
		class Holder
		{
			TextView channelName;
			ImageView selectedMark;
		}
		
	}
	
	
	
}
