/*
 * Shows a titled list of strings through a ProtocolListViewAdapter and reports which row was
 * picked. The caller passes the selection, items, texts and adapter type through setData and
 * registers a ListViewItemClickListener; onCreateView then reads those fields to build the header
 * and the list. A row click stores the position, notifies the listener together with the adapter
 * type, moves the adapter's highlight and calls onFragmentBackPressed(false).
 */
package com.Ixteto.maxi.scope.serialdecoding.settingview;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.Ixteto.maxi.scope.R;
import com.Ixteto.maxi.scope.UI.adapter.ProtocolListViewAdapter;
import com.Ixteto.maxi.scope.serialdecoding.enums.SerialAdapterType;
import com.Ixteto.maxi.scope.util.Utils;

/**
 * 协议列表显示Fragment
 */
public class ProtocolListFragment extends BackHandleFragment {
    /**
     * Row labels. They reach the adapter only for the protocol, advanced, inTable and inGraph
     * adapter types.
     */
    private String[] mStringArray;
    //adapter类型
    private SerialAdapterType mAdapterType;
    // 字符
    private String mFragmentBackText, mFragmentTitleText;
    private boolean isBackBtnShow;
    // 点击回调接口
    private ListViewItemClickListener mListener;
    //所有items
    private ListView mItemListView;
    private ProtocolListViewAdapter mProtocolAdapter;
    /**
     * Index highlighted when the adapter is built, and overwritten on each row click.
     */
    private int mSelectedPos;
    private TextView mFragmentBack, mFragmentTitle;
    private TextView round_list_view_title_id;
    // 设置数据
    public void setData(int selectedPos, String[] array, boolean isShow, String titleText, String backText, SerialAdapterType adapterType) {
        mSelectedPos = selectedPos;
        isBackBtnShow = isShow;
        mFragmentBackText = backText;
        mFragmentTitleText = titleText;
        mAdapterType = adapterType;
        mStringArray = array;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.setting_list_fragment_view, null);

        mFragmentBack = view.findViewById(R.id.car_menu_right_title_backButton);
        mFragmentTitle = view.findViewById(R.id.car_menu_right_title);

        if (isBackBtnShow) {
            mFragmentBack.setVisibility(View.VISIBLE);
        } else {
            mFragmentBack.setVisibility(View.GONE);
        }
        // Ultra 机型：标题合并显示，隐藏返回按钮和列表标题
        if (Utils.isMaxiSysUltra()){
            round_list_view_title_id = view.findViewById(R.id.round_list_view_title_id);
            // For example, title "Protocol" with back text "Settings" shows "Protocol(Settings)".
            // Because this runs after the visibility set above, the back button is hidden even
            // when isBackBtnShow is true.
            mFragmentTitle.setText(mFragmentTitleText + "(" + mFragmentBackText + ")");
            mFragmentBack.setVisibility(View.GONE);
            round_list_view_title_id.setVisibility(View.GONE);
        }else {
            mFragmentTitle.setText(mFragmentTitleText);
            mFragmentBack.setText(mFragmentBackText);
        }
        mFragmentBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mBackHandledInterface.onFragmentBackPressed(false);
            }
        });

        mItemListView = (ListView) view.findViewById(R.id.round_cornerlist_view_id);
        // With a null adapter type, getAdapter returns null and the list shows no rows.
        mItemListView.setAdapter(getAdapter(mAdapterType));

        mItemListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parentView, View childView,
                                    int position, long id) {
                // The listener is told before the highlight moves and before the back call, and it
                // receives the adapter type so one listener can serve several lists.
                mSelectedPos = position;
                if (mListener != null){
                    mListener.onItemClick(parentView, childView, position, id, mAdapterType);
                }

                mProtocolAdapter.setSelectIndex(position);

                mBackHandledInterface.onFragmentBackPressed(false);
            }
        });

        return view;
    }

    private BaseAdapter getAdapter(SerialAdapterType mAdapterType) {

        // 设置adapter的数据类型
        if (mAdapterType == null) {
            return null;
        }

        // A new adapter is created on each call and replaces any earlier one held in
        // mProtocolAdapter; the stored selection is applied before data is set.
        mProtocolAdapter = new ProtocolListViewAdapter(getActivity());
        mProtocolAdapter.setSelectIndex(mSelectedPos);

        switch (mAdapterType) {
            case protocol:
            case advanced:
            case inTable:
            case inGraph:
                mProtocolAdapter.setData(mStringArray);
                break;

            // Other adapter types get an adapter that has a selection index but no rows.
            default:
                break;
        }

        return mProtocolAdapter;

    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    public interface ListViewItemClickListener {
        void onItemClick(AdapterView<?> parentView, View childView, int position, long id,
                         SerialAdapterType mAdapterType);
    }

    public void setListViewItemClickListener(ListViewItemClickListener listener) {
        mListener = listener;
    }
}
