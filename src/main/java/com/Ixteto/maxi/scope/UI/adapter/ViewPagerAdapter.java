/*
 * Shows saved scope records in pages of six, each page a GridView whose inner PageAdapter reads a
 * slice of the shared copy mList. Selection lives in one boolean array indexed by position in
 * mList, not by page, so a page number and in-page position are turned into an index ((page - 1) *
 * 6 + position) before a flag is read or toggled. Pages are kept in mPages while they exist so
 * that selection changes can redraw them, and getItemPosition forces every page to be rebuilt when
 * the data changes. Clicks are passed on with a one-based page number, the same form
 * selectPosition expects.
 */
package com.Ixteto.maxi.scope.UI.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.Ixteto.maxi.scope.R;
import com.Ixteto.maxi.scope.data.save.entity.ScopeSaveData;

import java.util.ArrayList;
import java.util.List;

/**
 * 保存数据的分页列表：每页一个 GridView，最多 6 条（2 行 3 列）；
 * 选中状态按列表下标记录，多选删除时由 getSelectPosition 取回
 */
public class ViewPagerAdapter extends PagerAdapter
{
    /** 每页条数 */
    private static final int PAGE_SIZE = 6;

    private List<ScopeSaveData> mList;
    private Context mContext;
    private boolean[] mSelected;
    /**
     * Receives item clicks from every page; with none set, clicks are ignored.
     */
    private OnViewPagerItemClickListener mListener;
    /** 当前已创建的页，选中状态变化时刷新 */
    private SparseArray<PageAdapter> mPages = new SparseArray<PageAdapter>();

    public interface OnViewPagerItemClickListener
    {
        /**
         * @param position   在本页中的位置（0-5）
         * @param pagerCount 页号，从 1 开始
         * @param layout     被点击的条目
         */
        void onViewPagerItemClick(int position, int pagerCount, View layout);
    }

    public ViewPagerAdapter(List<ScopeSaveData> list, Context context)
    {
        mContext = context;
        setPagerAdapterData(list);
    }

    public void setOnViewPagerItemClickListener(OnViewPagerItemClickListener listener)
    {
        mListener = listener;
    }

    /**
     * 换数据，同时清掉选中状态。存一份副本：删除时调用方在后台线程改它自己的列表，
     * 界面在 setPagerAdapterData 再次调用前仍按旧数据显示
     */
    public void setPagerAdapterData(List<ScopeSaveData> list)
    {
        // Null becomes an empty list, which gives zero pages.
        mList = list == null ? new ArrayList<ScopeSaveData>() : new ArrayList<ScopeSaveData>(list);
        mSelected = new boolean[mList.size()];
    }

    /**
     * 切换一条的选中状态
     *
     * @param page 页号，从 1 开始
     */
    public void selectPosition(int position, int page)
    {
        // E.g. page 2, position 3 gives index 9; indexes past the end of the list, such as an
        // empty cell on the last page, are ignored.
        int index = (page - 1) * PAGE_SIZE + position;
        if (index < mSelected.length)
        {
            mSelected[index] = !mSelected[index];
            refreshPages();
        }
    }

    /**
     * Marks every record without redrawing the pages already created.
     */
    public void selectedAll()
    {
        for (int i = 0; i < mSelected.length; i++)
        {
            mSelected[i] = true;
        }
    }

    public void resetSelected()
    {
        // A new array of the same length clears every flag while keeping the indexing.
        mSelected = new boolean[mSelected.length];
        refreshPages();
    }

    public boolean noSelected()
    {
        for (boolean selected : mSelected)
        {
            if (selected)
            {
                return false;
            }
        }
        return true;
    }

    /**
     * Returns the live array, so a later toggle changes what the caller holds; index i matches
     * record i of the list given to setPagerAdapterData.
     */
    public boolean[] getSelectPosition()
    {
        return mSelected;
    }

    private void refreshPages()
    {
        for (int i = 0; i < mPages.size(); i++)
        {
            mPages.valueAt(i).notifyDataSetChanged();
        }
    }

    @Override
    public int getCount()
    {
        // Ceiling division: 13 records give (13 + 5) / 6 = 3 pages, and 0 records give 0.
        return (mList.size() + PAGE_SIZE - 1) / PAGE_SIZE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position)
    {
        GridView gridView = (GridView)LayoutInflater.from(mContext).inflate(
                R.layout.preview_pager_gridview, container, false);
        PageAdapter adapter = new PageAdapter(position);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int item, long id)
            {
                if (mListener != null)
                {
                    // position is zero-based here, so 1 is added to match the listener's one-based
                    // page number.
                    mListener.onViewPagerItemClick(item, position + 1, view);
                }
            }
        });
        // Registered so that refreshPages reaches this page; destroyItem removes it again.
        mPages.put(position, adapter);
        container.addView(gridView);
        return gridView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object)
    {
        mPages.remove(position);
        container.removeView((View)object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object)
    {
        return view == object;
    }

    /**
     * 数据变化后所有页都重建
     */
    @Override
    public int getItemPosition(Object object)
    {
        return POSITION_NONE;
    }

    /**
     * 一页中的条目：文件名、备注、保存时间，选中时显示选中标记
     */
    private class PageAdapter extends BaseAdapter
    {
        private int mPage;

        PageAdapter(int page)
        {
            mPage = page;
        }

        @Override
        public int getCount()
        {
            // The last page holds only the remainder: with 13 records, page index 2 shows min(6,
            // 13 - 12) = 1 item.
            return Math.min(PAGE_SIZE, mList.size() - mPage * PAGE_SIZE);
        }

        @Override
        public Object getItem(int position)
        {
            // Maps an in-page position to the list index, the same offset used for mSelected.
            return mList.get(mPage * PAGE_SIZE + position);
        }

        @Override
        public long getItemId(int position)
        {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            if (convertView == null)
            {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.preview_pager_item_view,
                        parent, false);
            }
            ScopeSaveData data = (ScopeSaveData)getItem(position);
            ((TextView)convertView.findViewById(R.id.left_car_type)).setText(data.getFileName());
            ((TextView)convertView.findViewById(R.id.left_action_type)).setText(data.getDescription());
            ((TextView)convertView.findViewById(R.id.left_time)).setText(data.getSaveTime());
            // Selection is read from the shared array on every bind, which is why refreshPages
            // only needs notifyDataSetChanged.
            convertView.findViewById(R.id.leftSelectImg).setVisibility(
                    mSelected[mPage * PAGE_SIZE + position] ? View.VISIBLE : View.INVISIBLE);
            return convertView;
        }
    }
}
