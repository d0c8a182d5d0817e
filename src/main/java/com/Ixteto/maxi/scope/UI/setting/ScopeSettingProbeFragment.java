/*
 * Shows the probe list for one of four scope channels, with the channel picked from a drop-down
 * popup of channel labels. Picking a row gives that probe to the current channel through
 * ScopeManager, keeps the channel's value index inside the probe's range list, and flags the
 * change. Probes of type 1 can be edited or deleted. Edits and adds come back through
 * ProbeAddPopupWindow's listener, and deletes go through a confirm dialog and the database. Each
 * path changes probeInfos in place, hands it back with setProbeInfos, and refreshes the current
 * adapter. onCreate must run before onCreateView, because the channel labels used by the popup are
 * built there.
 */
package com.Ixteto.maxi.scope.UI.setting;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.Ixteto.maxi.scope.R;
import com.Ixteto.maxi.scope.UI.WhiteBackgroundDialog;
import com.Ixteto.maxi.scope.UI.adapter.ListStringAdapter;
import com.Ixteto.maxi.scope.UI.popupwindow.ProbeAddPopupWindow;
import com.Ixteto.maxi.scope.activity.ScopeApplication;
import com.Ixteto.maxi.scope.data.ScopeManager;
import com.Ixteto.maxi.scope.data.graphEntity.ProbeInfo;
import com.Ixteto.maxi.scope.data.graphEntity.SignalInfo;
import com.Ixteto.maxi.scope.serialdecoding.settingview.BackHandleFragment;
import com.Ixteto.maxi.scope.store.db.DBOperator;
import com.Ixteto.maxi.scope.store.db.ScopeDBOverseer;
import com.Ixteto.maxi.scope.store.table.ProbeInfoTable;
import com.Ixteto.maxi.scope.util.LogTool;
import com.Ixteto.maxi.scope.util.UITools;
import com.Ixteto.maxi.scope.util.Utils;

import java.util.List;

public class ScopeSettingProbeFragment extends BackHandleFragment
{
    private static final String TAG = "ScopeSettingProbeFragment";

    private View [] probeView = new View [4];

    private ProbeListAdapter adapter = null;

    private List <ProbeInfo> probeInfos;

    private int minListItemHeight = 0;

    /**
     * Channel labels A to D; a label's position is used directly as the channel index passed to
     * getChannelInfo.
     */
    String [] resLables = null;

    private ListStringAdapter listStringAdapterChannel;

    private PopupWindow popupWindow;

    private TextView pupo_button = null;

    private String[] listViewData;

    private MyOnItemClickListener myOnItemClickListener;

    private View view;
    private ListView listView, listViewChannel;

    private Activity activity = null;

    ProbeAddPopupWindow probeAddPopupWindow = null;

    /**
     * Handles a pick in the channel popup: it closes the popup, marks and shows the picked label,
     * then rebuilds the probe list for that channel, since position 0 to 3 is the channel index.
     */
    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener()
    {
        @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id)
        {
            popupWindow.dismiss();
            listStringAdapterChannel.setSelectedPosition(position);
            listStringAdapterChannel.notifyDataSetChanged();
            pupo_button.setText(listViewData[position]);
            showProbeIndex(position);
        }
    };

    @Override public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // getDimension returns pixels as a float, and the cast drops the fraction.
        minListItemHeight = (int) this.getResources().getDimension(R.dimen.pixel_density_72_dp);
        resLables = new String[] {
                getString(R.string.probe_channel_A), getString(R.string.probe_channel_B), getString(R.string.probe_channel_C),
                getString(R.string.probe_channel_D) };
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Fetched again each time the view is built, so a rebuilt view shows the current list.
        probeInfos = ScopeManager.getInstance().getProbeInfos();
        view = inflater.inflate(R.layout.setting_probe_view, null);
        TextView titletv = (TextView) view.findViewById(R.id.car_menu_right_title);
        titletv.setText(this.getResources().getString(R.string.probe_setting));
        listView = (ListView) view.findViewById(R.id.round_cornerlist_view_id);
        initView();
        initPupo();
        // Starts on channel 0 to match the first label that initPupo puts on the popup button.
        showProbeIndex(0);

        return view;
    }

    private void initView()
    {

        TextView addProbeTextView = (TextView) view.findViewById(R.id.add_probe);
        addProbeTextView.setOnClickListener(new View.OnClickListener()
        {
            @Override public void onClick(View v)
            {
                // A null probe with isEdit false opens the editor in add mode with cleared fields.
                showProbeAddView(null, false);
            }
        });
    }

    /**
     * Builds a new adapter and row listener for the given channel each time instead of updating
     * the old ones; the two setter calls below store the same index the constructors already got.
     */
    private void showProbeIndex(int index)
    {
        // The adapter field is replaced here, so later notifyDataSetChanged calls from the dialogs
        // refresh the list of the channel shown now.
        adapter = new ProbeListAdapter(getActivity(), index);

        myOnItemClickListener = new MyOnItemClickListener(index);
        listView.setOnItemClickListener(myOnItemClickListener);

        myOnItemClickListener.setListenerId(index);
        adapter.setListIndex(index);
        listView.setAdapter(adapter);
    }

    private void initPupo()
    {
        pupo_button = ((TextView) view.findViewById(R.id.pupo_button_pupo_probe));
        activity = getActivity();
        popupWindow = new PopupWindow(activity);
        View popView = LayoutInflater.from(getActivity()).inflate(R.layout.trigger_popu_listview, null);
        listViewChannel = (ListView) popView.findViewById(R.id.popu_listview);
        popupWindow.setContentView(popView);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        // A non-null, fully transparent background is set with outside-touchable, so a touch
        // outside the popup closes it.
        Drawable drawable = new ColorDrawable(0);
        popupWindow.setBackgroundDrawable(drawable);
        // Same array as resLables, so popup positions and channel indexes line up.
        listViewData = resLables;

        listStringAdapterChannel = new ListStringAdapter(getActivity());
        listStringAdapterChannel.setListViewData(listViewData);
        listViewChannel.setAdapter(listStringAdapterChannel);
        pupo_button.setText(listViewData[0]);
        listViewChannel.setOnItemClickListener(onItemClickListener);

        pupo_button.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {

                // Width is read at click time, when the button has been laid out, so the drop-down
                // matches it; -2 is WRAP_CONTENT for the height.
                setPopWindowSize(pupo_button.getWidth(), -2);
                if (popupWindow.isShowing())
                {
                    popupWindow.dismiss();
                } else
                {
                    popupWindow.showAsDropDown(v, 0, 0);
                }
                // Redraws the label rows so the selected position set in the popup listener shows.
                listStringAdapterChannel.notifyDataSetChanged();
            }
        });
    }

    public void setPopWindowSize(int width, int height)
    {
        popupWindow.setWidth(width);
        popupWindow.setHeight(height);
    }

    @Override public boolean onBackPressed()
    {
        // Returns false, so this fragment reports the back press as not handled.
        return false;
    }

    /**
     * Assigns the tapped probe to the channel whose index is held in listenerId.
     */
    private class MyOnItemClickListener implements AdapterView.OnItemClickListener
    {
        private int listenerId = 0;

        public MyOnItemClickListener(int id)
        {
            listenerId = id;
        }

        public void setListenerId(int listenerId)
        {
            this.listenerId = listenerId;
        }

        @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id)
        {
            LogTool.LogNotFor(TAG, "onClick= setProbeInfo pos=" + position);
            SignalInfo mSignalInfo = ScopeManager.getInstance().getChannelInfo(listenerId);
            // Replaces the channel's probe; the check below keeps its value index valid for the
            // new probe. For example, index 5 with a probe of 3 ranges becomes 2.
            mSignalInfo.setProbeInfoAndInit(probeInfos.get(position));
            if (mSignalInfo.getValueIndex() >= probeInfos.get(position).getProbeRangeInfos().size())
            {
                mSignalInfo.setValueIndex(probeInfos.get(position).getProbeRangeInfos().size() - 1);
            }
            // Marks the channel so other code watching this flag can apply the new probe.
            ScopeManager.getInstance().getChannelInfo(listenerId).setProbeInfoIsChange(true);
            // Redraws rows so the selected mark moves to the new probe.
            adapter.notifyDataSetChanged();
        }

    }

    /**
     * Lists probeInfos and marks the probe now used by channel listIndex.
     */
    class ProbeListAdapter extends BaseAdapter
    {
        private LayoutInflater inflater;

        private int listIndex = 0;

        public void setListIndex(int channelIndex)
        {
            listIndex = channelIndex;
        }

        public ProbeListAdapter(Context context, int listIndex)
        {
            inflater = LayoutInflater.from(context);
            this.listIndex = listIndex;
        }

        /**
         * Reads the shared list live, so adds and deletes show after notifyDataSetChanged.
         */
        @Override public int getCount()
        {
            return probeInfos.size();
        }

        @Override public Object getItem(int position)
        {
            return probeInfos.get(position);
        }

        @Override public long getItemId(int position)
        {
            // Each row reports id 0, so positions, not ids, pick items.
            return 0;
        }

        @Override public View getView(final int position, View convertView, ViewGroup parent)
        {
            Holder holder;
            Log.e("tag", "position=" + position);
            // Recycles row views; the Holder saved in the tag spares the findViewById lookups.
            if (convertView == null)
            {
                convertView = inflater.inflate(R.layout.round_corner_list_item_selector_view, null);

                holder = new Holder();
                holder.probeName = (TextView) convertView.findViewById(R.id.round_corner_list_item_selector_name);
                holder.selectedMark = (CheckBox) convertView.findViewById(R.id.round_corner_list_item_selector_img);
                holder.probe_edit = (ImageView) convertView.findViewById(R.id.probe_edit);
                holder.probe_delete = (ImageView) convertView.findViewById(R.id.probe_delete);
                convertView.setTag(holder);

            } else
            {
                holder = (Holder) convertView.getTag();
            }
            holder.probeName.setText(probeInfos.get(position).getProbeName());
            final ProbeInfo probeInfo = probeInfos.get(position);
            // Matches by probe ID, not by object, so a channel whose probe object differs from the
            // list entry with the same ID is still marked.
            if (ScopeManager.getInstance().getChannelInfo(listIndex).getProbeInfo().getProbeID() == probeInfo.getProbeID())
            {
                // On Ultra devices the mark is shown or hidden; elsewhere the checkbox is checked
                // or cleared.
                if (Utils.isMaxiSysUltra())
                {
                    holder.selectedMark.setVisibility(View.VISIBLE);
                } else
                {
                    holder.selectedMark.setChecked(true);
                }

            } else
            {
                if (Utils.isMaxiSysUltra())
                {
                    holder.selectedMark.setVisibility(View.GONE);
                } else
                {
                    holder.selectedMark.setChecked(false);
                }

            }
            // Only probes of type 1 get the edit and delete buttons.
            if (probeInfo.getProbeType() == 1)
            {
                holder.probe_edit.setVisibility(View.VISIBLE);
                holder.probe_delete.setVisibility(View.VISIBLE);

            } else
            {
                holder.probe_edit.setVisibility(View.GONE);
                holder.probe_delete.setVisibility(View.GONE);
            }
            // Click listeners are bound again on every getView, because a recycled row would
            // otherwise still point at the probe it showed before.
            holder.probe_delete.setOnClickListener(new View.OnClickListener()
            {

                @Override public void onClick(View v)
                {
                    showDeleteDiag(probeInfo);
                }
            });
            holder.probe_edit.setOnClickListener(new View.OnClickListener()
            {
                @Override public void onClick(View v)
                {
                    showProbeAddView(probeInfo, true);
                }
            });
            // Ultra devices use two alternating row backgrounds, even positions with the first and
            // odd with the second.
            if (Utils.isMaxiSysUltra())
            {
                if (position % 2 == 0)
                {
                    convertView.setBackgroundResource(R.drawable.ultra_list_item_one_bg_selector);
                } else
                {
                    convertView.setBackgroundResource(R.drawable.ultra_list_item_two_bg_selector);
                }
            }
            return convertView;
        }

        class Holder
        {

            TextView probeName;

            CheckBox selectedMark;

            ImageView probe_edit;

            ImageView probe_delete;
        }

    }

    /**
     * Asks for confirmation before a probe is removed from the list and the database.
     */
    private void showDeleteDiag(final ProbeInfo probeInfo)
    {
        String content = getActivity().getString(R.string.probe_delete_tip);
        String[] button = { getActivity().getString(R.string.cancel), getActivity().getString(R.string.ok) };
        final WhiteBackgroundDialog dialog = new WhiteBackgroundDialog(getActivity(), content, button);
        dialog.setOnPressPositiveButton(new WhiteBackgroundDialog.OnPressButtonListener()
        {

            // The probe is deleted only when onPress gets false; the dialog is cancelled either
            // way.
            @Override public void onPress(boolean hasLeftButton)
            {
                if (!hasLeftButton)
                {
                    deleteProbeInfo(probeInfo);
                }
                dialog.cancel();
            }
        });
        dialog.autoCancelDialog(false);
        dialog.show();
        dialog.setInvisibleProgressBar();
        dialog.setTvContentCenter();

    }

    /**
     * Removes the probe from memory, then from the database, publishes the shortened list, and
     * moves the channels that used it to a fallback before the refresh.
     */
    private void deleteProbeInfo(ProbeInfo probeInfo)
    {
        probeInfos.remove(probeInfo);
        // The overseer taken from the pool here is given back at the end of this method.
        ScopeDBOverseer scopeDBOverseer =
                ScopeApplication.getInstance().getSQLiteDatabasePool().getScopeDBOverseer();
        scopeDBOverseer.executeByOperatorType(probeInfo, ProbeInfoTable.OPERATOR,
                DBOperator.DBOperatorType.DB_DELETE);
        ScopeManager.getInstance().setProbeInfos(probeInfos);
        // Channels that used the deleted probe fall back to the first probe in the list
        for (int i = 0; i < 4; i++)
        {
            long probeId = ScopeManager.getInstance().getChannelInfo(i).getProbeInfo().getProbeID();
            if (probeId == probeInfo.getProbeID())
            {
                // The fallback is read from the list just published, so it is the first remaining
                // probe, never the deleted one.
                ProbeInfo fallbackProbe = ScopeManager.getInstance().getProbeInfos().get(0);
                SignalInfo signalInfo = ScopeManager.getInstance().getChannelInfo(i);
                signalInfo.setProbeInfoAndInit(fallbackProbe);
                // Same clamp as in the row listener: a value index past the fallback's range count
                // is moved to its last range.
                if (signalInfo.getValueIndex() >= fallbackProbe.getProbeRangeInfos().size())
                {
                    signalInfo.setValueIndex(fallbackProbe.getProbeRangeInfos().size() - 1);
                }
                ScopeManager.getInstance().getChannelInfo(i).setProbeInfoIsChange(true);
            }
        }
        // Gives the overseer back to the pool after the delete and the channel updates.
        ScopeApplication.getInstance().getSQLiteDatabasePool().releaseSQLiteDatabase(scopeDBOverseer);
        adapter.notifyDataSetChanged();
    }

    /**
     * Opens the one shared add/edit popup, made on first use, over a dimmed background; both
     * listeners are set again on every open.
     */
    private void showProbeAddView(ProbeInfo probeInfo, boolean isEdit)
    {
        UITools.showPopupBgVisible(activity, true);
        if (probeAddPopupWindow == null)
        {
            probeAddPopupWindow = new ProbeAddPopupWindow(getActivity());
        }
        // Set on every show, so an add after an edit does not overwrite the edited probe.
        probeAddPopupWindow.setIsEdit(isEdit);
        if (probeInfo != null)
        {
            // Fills the editor with the probe's values for editing; otherwise the fields are
            // cleared for a new probe.
            probeAddPopupWindow.showEditProbeInfo(probeInfo);
        } else
        {
            probeAddPopupWindow.resetEditeView();
        }
        probeAddPopupWindow.show(view);
        probeAddPopupWindow.setPopDismissListener(new PopupWindow.OnDismissListener()
        {

            @Override public void onDismiss()
            {
                // Skips the background reset when the activity is closing.
                if (!activity.isFinishing())
                {
                    UITools.showPopupBgVisible(activity, false);
                }
            }
        });
        probeAddPopupWindow.setProbeListener(new ProbeAddPopupWindow.ProbePopWindowListener()
        {

            // Gets the saved probe: an edit copies its values into the list entry with the same ID
            // and rebuilds that entry's data; an add appends it.
            @Override public void changeData(ProbeInfo probeInfo, boolean isEdit)
            {
                if (isEdit)
                {
                    for (ProbeInfo probeInfoBean : probeInfos)
                    {
                        if (probeInfoBean.getProbeID() == probeInfo.getProbeID())
                        {
                            probeInfoBean.copyProbeInfo(probeInfo);
                            probeInfoBean.initProbeData();
                            break;
                        }
                    }
                    // After an edit, all four channels are flagged as changed, not only those
                    // using the edited probe.
                    for (int i = 0; i < 4; i++)
                    {
                        ScopeManager.getInstance().getChannelInfo(i).setProbeInfoIsChange(true);
                    }
                } else
                {
                    probeInfos.add(probeInfo);
                }
                // Publishes the list to ScopeManager before the redraw, as the delete path also
                // does.
                ScopeManager.getInstance().setProbeInfos(probeInfos);
                adapter.notifyDataSetChanged();
            }
        });
    }

}
