/*
 * Dialog that lets the user pick one reference slot in a grid and, where the layout has one, a
 * channel in a radio group, then passes both indices to the listener when affirm is tapped. init
 * must run before the dialog is shown: it matches saved reference data to slots by file name,
 * installs the grid adapter and labels the channel buttons. canSelect is the hook subclasses
 * override to limit which slots can be chosen, and both the click handler and the adapter's
 * isEnabled go through it. Cancel dismisses the dialog; affirm does not.
 */
package com.Ixteto.maxi.scope.UI.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.Ixteto.maxi.scope.R;
import com.Ixteto.maxi.scope.data.save.entity.ScopeReferenceData;

import java.util.Map;

/**
 * 保存参考波形：选参考位置（R1-R4）和要保存的通道，确定后交给 SureButtonOnClickListener
 */
public class SaveReferenceDialog extends Dialog implements View.OnClickListener
{
    public interface SureButtonOnClickListener
    {
        /**
         * @param selectedIndex 选中的参考位置，没选时 < 0
         * @param radioIndex    选中的通道，没有通道选择时 < 0
         */
        void onSureClick(View v, int selectedIndex, int radioIndex);
    }

    private Context mContext;
    /**
     * Layout for the grid cells; it must contain gv_radiobutton and gv_textview, which getView
     * looks up.
     */
    private int mItemLayout;
    private GridView mGridView;
    /**
     * Null when the layout has no rg_channel; the listener then always receives -1 as the channel.
     */
    private RadioGroup mRadioGroup;
    private SureButtonOnClickListener mListener;
    private String[] mReferenceNames;
    /** 每个参考位置已保存的数据，没有时为 null */
    private ScopeReferenceData[] mSlotDatas;
    private int mSelectedIndex = -1;

    public SaveReferenceDialog(Context context)
    {
        this(context, R.layout.save_reference_popwindow, R.layout.reference_item_view);
    }

    /**
     * Subclasses pass their own dialog and cell layouts; setContentView must come before the
     * findViewById calls so that those views exist.
     */
    protected SaveReferenceDialog(Context context, int layout, int itemLayout)
    {
        super(context, R.style.save_dialog_style);
        mContext = context;
        mItemLayout = itemLayout;
        setContentView(layout);
        mGridView = (GridView)findViewById(R.id.gridview);
        mRadioGroup = (RadioGroup)findViewById(R.id.rg_channel);
        findViewById(R.id.affirm).setOnClickListener(this);
        findViewById(R.id.cancel).setOnClickListener(this);
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // Clicks on slots that canSelect refuses are dropped, so the previous selection
                // stays.
                if (canSelect(mSlotDatas[position]))
                {
                    mSelectedIndex = position;
                    ((BaseAdapter)mGridView.getAdapter()).notifyDataSetChanged();
                }
            }
        });
    }

    public void setOnSureClickListener(SureButtonOnClickListener listener)
    {
        mListener = listener;
    }

    /**
     * @param channelNames   通道名，依次放到通道选择按钮上
     * @param openChannels   通道名 -> 是否打开，关闭的通道不能选；null 表示没有通道选择
     * @param defaultChannel 默认选中的通道，< 0 不选
     * @param referenceNames 参考位置名（R1-R4），与已保存数据的文件名对应
     * @param columns        每行的个数
     * @param count          参考位置个数
     * @param referenceDatas 已保存的参考数据
     */
    public void init(String[] channelNames, Map<String, Boolean> openChannels, int defaultChannel,
            String[] referenceNames, int columns, int count, ScopeReferenceData[] referenceDatas)
    {
        mReferenceNames = referenceNames;
        mSlotDatas = new ScopeReferenceData[count];
        // Each slot takes the data whose file name equals its name; when several match, the last
        // one in referenceDatas wins, and slots with no match stay null.
        for (int i = 0; i < count; i++)
        {
            for (int j = 0; referenceDatas != null && j < referenceDatas.length; j++)
            {
                if (referenceDatas[j] != null && referenceNames[i].equals(referenceDatas[j].getFileName()))
                {
                    mSlotDatas[i] = referenceDatas[j];
                }
            }
        }
        mGridView.setNumColumns(columns);
        // A new adapter on each init, so a second call rebuilds the grid from the new slots.
        mGridView.setAdapter(new ReferenceAdapter());

        if (mRadioGroup != null && openChannels != null)
        {
            // Buttons are paired with names by index and the loop stops when either runs out; any
            // extra buttons keep their layout text and state.
            for (int i = 0; i < mRadioGroup.getChildCount() && i < channelNames.length; i++)
            {
                RadioButton button = (RadioButton)mRadioGroup.getChildAt(i);
                button.setText(channelNames[i]);
                // A channel missing from the map counts as closed, because
                // Boolean.TRUE.equals(null) is false.
                button.setEnabled(Boolean.TRUE.equals(openChannels.get(channelNames[i])));
            }
            if (defaultChannel >= 0)
            {
                // defaultChannel is a child index of the radio group, e.g. 1 checks the second
                // button.
                mRadioGroup.check(mRadioGroup.getChildAt(defaultChannel).getId());
            }
        }
    }

    /**
     * 保存时任何位置都可选（已有的会被覆盖）
     */
    protected boolean canSelect(ScopeReferenceData data)
    {
        return true;
    }

    @Override
    public void onClick(View v)
    {
        if (v.getId() == R.id.cancel)
        {
            dismiss();
        }
        else if (mListener != null)
        {
            int radioIndex = -1;
            if (mRadioGroup != null)
            {
                // Turns the checked button's id into its position among the group's children, the
                // same order in which init assigned channelNames.
                radioIndex = mRadioGroup.indexOfChild(mRadioGroup.findViewById(mRadioGroup.getCheckedRadioButtonId()));
            }
            mListener.onSureClick(v, mSelectedIndex, radioIndex);
        }
    }

    /**
     * 参考位置：名字，已保存的显示保存时间
     */
    private class ReferenceAdapter extends BaseAdapter
    {
        @Override
        public int getCount()
        {
            return mSlotDatas.length;
        }

        @Override
        public Object getItem(int position)
        {
            return mSlotDatas[position];
        }

        @Override
        public long getItemId(int position)
        {
            return position;
        }

        @Override
        public boolean isEnabled(int position)
        {
            // Uses the same rule as the click handler, so the disabled cells are exactly the slots
            // that ignore clicks.
            return canSelect(mSlotDatas[position]);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            if (convertView == null)
            {
                convertView = LayoutInflater.from(mContext).inflate(mItemLayout, parent, false);
            }
            RadioButton name = (RadioButton)convertView.findViewById(R.id.gv_radiobutton);
            name.setText(mReferenceNames[position]);
            // The checked state follows mSelectedIndex on every bind; a grid click only changes
            // the index and redraws.
            name.setChecked(position == mSelectedIndex);
            name.setEnabled(isEnabled(position));
            // The save time appears only for data with status 1; empty slots and other statuses
            // show the no-data text.
            ScopeReferenceData data = mSlotDatas[position];
            ((TextView)convertView.findViewById(R.id.gv_textview)).setText(
                    data != null && data.getReferenceStatus() == 1 ? data.getSaveTime()
                            : mContext.getString(R.string.no_reference_data));
            return convertView;
        }
    }
}
