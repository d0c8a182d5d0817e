/*
 * Lays out up to six preview entries as two rows of three cells for an adapter-backed grid or
 * list. setReviewInfo copies names, times and info strings from parallel source lists, choosing
 * them through an index list that starts at a given offset. getView binds row 0 to entries 0–2 and
 * row 1 to entries 3–5, hides cells without a name, and shows a selection mark where selectVisible
 * flags it. A cell click reports the flat entry number (row × 3 + column) to the registered
 * listener. setReviewInfo has to run before views are bound, because getView reads the entry lists
 * without a null check.
 */
package com.Ixteto.maxi.scope.preview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.Ixteto.maxi.scope.R;

import java.util.ArrayList;

public class PreviewAdapter extends BaseAdapter {

    /**
     * These three lists run in parallel: the same index is the same entry. They are always filled
     * together, so their sizes match.
     */
    private ArrayList<String> allReviewName;
    private ArrayList<String> allReviewTime;
    private ArrayList<String> allReviewInfor;
    /**
     * GRIDITEM_NUM rows times EACH_ITEM_NUM cells gives six entries, matching the length of
     * selectVisible.
     */
    private final int GRIDITEM_NUM = 2;
    public final int EACH_ITEM_NUM = 3;
    private LayoutInflater inflater;
    private OnClickPreviewItemListener listener;
    /**
     * Holds one selection flag per flat entry number, 0 to 5.
     */
    private boolean[] selectVisible = new boolean[6];

    public PreviewAdapter(Context context) {

        inflater = LayoutInflater.from(context);
    }

    public interface OnClickPreviewItemListener {
        public void onClickItem(PreviewAdapter parent, int position);
    }

    private class PreviewHolder {
        public TextView leftCar;
        public TextView leftAction;
        public TextView leftTime;
        public ImageView leftSelectImg;
        public View leftLayout;

        public TextView middleCar;
        public TextView middleAction;
        public TextView middleTime;
        public ImageView middleSelectImg;
        public View middleLayout;

        public TextView rightCar;
        public TextView rightAction;
        public TextView rightTime;
        public ImageView rightSelectImg;
        public View rightLayout;
        public int basePosition;

    }

    @Override
    public int getCount() {
        return GRIDITEM_NUM;
    }

    @Override
    public Object getItem(int position) {
        // Reads the flat name list at index position, and throws if setReviewInfo has never run.
        return allReviewName.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Clears and refills the three lists, reusing them after the first call, and does not notify
     * the adapter itself. Each allIndex value must be a valid index into all three source lists.
     * For example, allIndex [4, 7, 9] with start 1 loads the entries at source indexes 7 and 9, so
     * cells 2 to 5 are hidden.
     */
    public void setReviewInfo(ArrayList<String> infos, ArrayList<String> infosTime, ArrayList<String> infosinfor, ArrayList<Integer> allIndex, int start) {
        if (allReviewName == null) {
            allReviewName = new ArrayList<>();
        } else {
            allReviewName.clear();
        }
        if (allReviewTime == null) {
            allReviewTime = new ArrayList<>();
        } else {
            allReviewTime.clear();
        }
        if (allReviewInfor == null) {
            allReviewInfor = new ArrayList<>();
        } else {
            allReviewInfor.clear();
        }
        int len = EACH_ITEM_NUM * GRIDITEM_NUM;
        int size = allIndex.size();
        int index = 0;
        // Copies from start onward and stops after six entries or at the end of allIndex. A start
        // at or past its size leaves every list empty.
        for (int i = start; i < size; i++) {
            allReviewName.add(infos.get(allIndex.get(i)));
            allReviewTime.add(infosTime.get(allIndex.get(i)));
            allReviewInfor.add(infosinfor.get(allIndex.get(i)));
            ++index;
            if (index >= len) {
                break;
            }
        }
    }

    /**
     * Replaces all six flags and always redraws, even when setSelect reports no change.
     */
    public void setSelectVisible(boolean[] selectVisible) {
        setSelect(selectVisible);
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PreviewHolder holder;
        if (convertView == null) {
            // The listeners read the row position stored in the holder, which is updated on
            // every bind, so a recycled view reports the entry numbers of its current row.
            final PreviewHolder rowHolder = new PreviewHolder();
            convertView = inflater.inflate(R.layout.preview_griditem, null);
            holder = rowHolder;
            holder.leftCar = (TextView) convertView.findViewById(R.id.left_car_type);
            holder.leftAction = (TextView) convertView.findViewById(R.id.left_action_type);
            holder.leftTime = (TextView) convertView.findViewById(R.id.left_time);
            holder.leftSelectImg = (ImageView) convertView.findViewById(R.id.leftSelectImg);
            holder.leftLayout = convertView.findViewById(R.id.left_layout);

            holder.middleCar = (TextView) convertView.findViewById(R.id.middle_car_type);
            holder.middleAction = (TextView) convertView.findViewById(R.id.middle_action_type);
            holder.middleTime = (TextView) convertView.findViewById(R.id.middle_time);
            holder.middleSelectImg = (ImageView) convertView.findViewById(R.id.middleSelectImg);
            holder.middleLayout = convertView.findViewById(R.id.middle_layout);

            holder.rightCar = (TextView) convertView.findViewById(R.id.right_car_type);
            holder.rightAction = (TextView) convertView.findViewById(R.id.right_action_type);
            holder.rightTime = (TextView) convertView.findViewById(R.id.right_time);
            holder.rightSelectImg = (ImageView) convertView.findViewById(R.id.rightSelectImg);
            holder.rightLayout = convertView.findViewById(R.id.right_layout);

            // Each cell adds its column to the row base, so the middle cell of row 1 reports 1 × 3
            // + 1 = 4.
            holder.leftLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onClickItem(PreviewAdapter.this, rowHolder.basePosition * EACH_ITEM_NUM);
                    }
                }
            });

            holder.middleLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onClickItem(PreviewAdapter.this, rowHolder.basePosition * EACH_ITEM_NUM + 1);
                    }
                }
            });

            holder.rightLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onClickItem(PreviewAdapter.this, rowHolder.basePosition * EACH_ITEM_NUM + 2);
                    }
                }
            });

            // The tag lets a recycled view reuse its holder without repeating the lookups.
            convertView.setTag(holder);
        } else {
            holder = (PreviewHolder) convertView.getTag();
        }
        holder.basePosition = position;
        // Any position other than 0 binds entries 3 to 5.
        if (position == 0) {
            setContentToView(holder.leftCar, holder.leftAction, holder.leftTime, 0, holder.leftLayout);
            setContentToView(holder.middleCar, holder.middleAction, holder.middleTime, 1, holder.middleLayout);
            setContentToView(holder.rightCar, holder.rightAction, holder.rightTime, 2, holder.rightLayout);
            setItemSelect(holder.leftSelectImg, 0);
            setItemSelect(holder.middleSelectImg, 1);
            setItemSelect(holder.rightSelectImg, 2);
        } else {
            setContentToView(holder.leftCar, holder.leftAction, holder.leftTime, 3, holder.leftLayout);
            setContentToView(holder.middleCar, holder.middleAction, holder.middleTime, 4, holder.middleLayout);
            setContentToView(holder.rightCar, holder.rightAction, holder.rightTime, 5, holder.rightLayout);
            setItemSelect(holder.leftSelectImg, 3);
            setItemSelect(holder.middleSelectImg, 4);
            setItemSelect(holder.rightSelectImg, 5);
        }
        return convertView;
    }

    /**
     * Set the text content to view
     *
     * @param fileNameText fileNameText
     * @param actionText actionText
     * @param timeText timeText
     * @param index index
     * @param layout layout
     */
    private void setContentToView(TextView fileNameText, TextView actionText, TextView timeText, int index, View layout) {
        String name = "";
        String time = "";
        String infor = "";
        // An index past the loaded entries leaves empty strings.
        if (index < allReviewName.size()) {
            name = allReviewName.get(index);
        }
        if (index < allReviewTime.size()) {
            time = allReviewTime.get(index);
        }
        if (index < allReviewInfor.size()) {
            infor = allReviewInfor.get(index);
        }

        // Visibility depends on the name alone, and the time and info may be empty. INVISIBLE
        // keeps the empty cell's space, so the grid spacing holds. Checking the current visibility
        // first skips needless set calls.
        if (!name.isEmpty()) {
            if (layout.getVisibility() != View.VISIBLE) {
                layout.setVisibility(View.VISIBLE);
            }

            fileNameText.setText(name);
            actionText.setText(infor);
            timeText.setText(time);
        } else {
            if (layout.getVisibility() != View.INVISIBLE) {
                layout.setVisibility(View.INVISIBLE);
            }
        }
    }

    private void setItemSelect(View selectView, int position) {
        // The mark shows only for an existing entry with a non-null name whose flag is set.
        // Otherwise it becomes GONE and takes no space.
        if (position < allReviewName.size() && allReviewName.get(position) != null && selectVisible[position]) {
            if (selectView.getVisibility() != View.VISIBLE) {
                selectView.setVisibility(View.VISIBLE);
            }
        } else {
            if (selectView.getVisibility() != View.GONE) {
                selectView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * position must be 0 to 5, or the array access throws.
     */
    public void setSelect(boolean visible, int position) {
        selectVisible[position] = visible;
        notifyDataSetChanged();
    }

    /**
     * Accepts only an array of exactly six flags. A null array or one of another length is ignored
     * and returns false. The XOR marks each flag that flips, so old [T, F, …] with new [T, T, …]
     * returns true. Unlike the other setSelect, it does not notify the adapter.
     */
    public boolean setSelect(boolean[] visible) {
        int count = EACH_ITEM_NUM * GRIDITEM_NUM;
        boolean result = false;
        if (visible != null && visible.length == count) {
            boolean[] change = new boolean[count];
            for (int i = 0; i < count; i++) {
                change[i] = selectVisible[i] ^ visible[i];
                selectVisible[i] = visible[i];
            }
            for (int i = 0; i < count; i++) {
                if (change[i]) {
                    result = true;
                    break;
                }
            }
        }
        return result;
    }

    public void setOnClickPreviewItemListener(OnClickPreviewItemListener _OnClickPreviewItemListener) {
        this.listener = _OnClickPreviewItemListener;
    }
}
