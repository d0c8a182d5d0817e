/*
 * Probe names are copied from ScopeManager when the dialog is built, and onCreate preselects the
 * probe that ScopeUtil reports for the channel. Taps on a row set selectIndex and redraw the list.
 * OK and Cancel then report through OnClickButtonListener. The list's selector is transparent, so
 * the adapter paints press feedback itself from touch events.
 */
package com.Ixteto.maxi.scope.UI.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.Ixteto.maxi.scope.R;
import com.Ixteto.maxi.scope.data.ScopeManager;
import com.Ixteto.maxi.scope.data.graphEntity.ProbeInfo;
import com.Ixteto.maxi.scope.util.ScopeUtil;

import java.util.List;

/**
 * Non-cancelable dialog for choosing one of ScopeManager's probes for one channel. Cancel reports
 * index -1, and OK reports the chosen index and probe name only when one is selected.
 */
public class ProbeDialog extends Dialog implements View.OnClickListener  {

	private ListView listView = null;
	private Context context;
	/**
	 * Shared by the dialog and its adapter: -1 means nothing selected, and a row tap sets it.
	 */
	public int selectIndex = -1;
	private String[] names = null;
	private OnClickButtonListener listener;
	private int channel;

	public ProbeDialog(Context context, int channel) {
		super(context, R.style.search_dialog_style);
		this.context = context;
		this.setCancelable(false);
		this.channel = channel;
		// A snapshot: probes added to ScopeManager later do not appear in this dialog.
		List<ProbeInfo> probeInfos = ScopeManager.getInstance().getProbeInfos();
		names = new String[probeInfos.size()];
		for (int i = 0; i < names.length; i++) {
			names[i] = probeInfos.get(i).getProbeName();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.probe_dialog);
		listView = (ListView) findViewById(R.id.probe_list);
		listView.setAdapter(new ServerAdapter());
		// Transparent because onTouch draws the pressed look itself.
		listView.setSelector(android.R.color.transparent);
		// Only channels 0 to 3 get a preselection; any other channel keeps -1.
		for (int i = 0; i < 4; i++) {
			if (i == channel) {
				selectIndex = ScopeUtil.getProbeSelectIndex(i);
			}
		}
		findViewById(R.id.cancel_button).setOnClickListener(this);
		findViewById(R.id.ok_button).setOnClickListener(this);
	}

	@SuppressWarnings("deprecation")
	public class ServerAdapter extends BaseAdapter implements View.OnTouchListener  {

		@Override
		public int getCount() {
			return names.length;
		}

		@Override
		public Object getItem(int position) {
			return names[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			ProbeDialogHolder holder;
			if (view == null) {
				view = LayoutInflater.from(ProbeDialog.this.context).inflate(R.layout.pop_window_item, null);
				holder = new ProbeDialogHolder();
				holder.textView = (TextView) view.findViewById(R.id.item_content);
				holder.selectImg = (ImageView) view.findViewById(R.id.item_image);
				holder.selectImg.setImageResource(R.drawable.selected_icon);
				view.setTag(holder);
			} else {
				holder = (ProbeDialogHolder) view.getTag();
			}
			String name = names[position];
			if (holder.textView != null) {
				holder.textView.setText(name);
			}

			// Rows are recycled, so the index is refreshed on every bind; onTouch reads it from
			// the tag.
			holder.index = position;

			// Color and check mark are reset both ways for recycled rows.
			if (selectIndex == holder.index) {
				holder.textView.setTextColor(0xff3f5376);
				if (holder.selectImg.getVisibility() != View.VISIBLE) {
					holder.selectImg.setVisibility(View.VISIBLE);
				}

			} else {
				holder.textView.setTextColor(Color.BLACK);
				if (holder.selectImg.getVisibility() != View.GONE) {
					holder.selectImg.setVisibility(View.GONE);
				}

			}

			view.setOnTouchListener(this);
			return view;
		}

		@Override
		public boolean onTouch(View view, MotionEvent event) {
			int index = ((ProbeDialogHolder) (view.getTag())).index;
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN: {
				setViewFocus(view);
				return true;
			}
			case MotionEvent.ACTION_UP: {
				removeViewFocus(view);
				selectIndex = index;
				notifyDataSetChanged();
				break;
			}
			case MotionEvent.ACTION_MOVE: {
				// Event coordinates are relative to the row, so the bounds check runs from 0 to
				// the row size.
				boolean inView = pointInView(event.getX(), event.getY(), view);
				if (!inView) {
					removeViewFocus(view);
				}
				break;
			}
			case MotionEvent.ACTION_CANCEL: {
				removeViewFocus(view);
				break;
			}
			}

			return false;
		}

		private boolean pointInView(float localX, float localY, View v) {
			return localX >= 0 && localY >= 0 && localX <= v.getWidth() && localY <= v.getHeight();
		}

		/**
		 * Draws the pressed state: white text, white check mark on the selected row, and the focus
		 * background.
		 */
		private void setViewFocus(View v) {
			ProbeDialogHolder holder = (ProbeDialogHolder) v.getTag();
			holder.textView.setTextColor(Color.WHITE);
			if (selectIndex == holder.index) {
				holder.selectImg.setImageResource(R.drawable.selected_icon_white);
			}
			v.setBackgroundResource(R.drawable.list_item_bg_focus);

		}

		/**
		 * Clears the press background and returns the text and mark to their selected or normal
		 * look.
		 */
		private void removeViewFocus(View v) {
			ProbeDialogHolder holder = (ProbeDialogHolder) v.getTag();
			if (selectIndex == holder.index) {
				holder.selectImg.setImageResource(R.drawable.selected_icon);
				holder.textView.setTextColor(0xff3f5376);
			} else {
				holder.textView.setTextColor(Color.BLACK);
			}
			v.setBackgroundDrawable(null);
		}

		public int getSelectIndex() {
			return selectIndex;
		}

	}

	private class ProbeDialogHolder {
		public TextView textView;
		public ImageView selectImg;
		public int index;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Shadows the field, reading the same value through the adapter.
		int selectIndex;
		switch (id) {
		case R.id.cancel_button:
			if (listener != null) {
				listener.OnSelectProbe(-1, channel, null);
			}
			dismiss();
			break;
		case R.id.ok_button:
			ListAdapter adpater = listView.getAdapter();
			selectIndex = ((ServerAdapter) adpater).getSelectIndex();
			// With nothing selected, OK does nothing and the dialog stays open.
			if (selectIndex != -1) {
				if (listener != null) {
					listener.OnSelectProbe(selectIndex, channel, names[selectIndex]);
				}
				dismiss();
			}
			break;
		}
	}

	public void setOnClickButtonListener(OnClickButtonListener l) {
		listener = l;
	}

	public interface OnClickButtonListener {
		/**
		 * index points into names and is -1 on cancel, when probeName is null.
		 */
		public void OnSelectProbe(int index, int channel, String probeName);
	}

}
