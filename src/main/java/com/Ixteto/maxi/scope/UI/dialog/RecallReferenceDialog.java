/*
 * Reuses the save dialog with recall layouts and allows only reference slots whose stored data has
 * status 1 to be picked; empty slots and slots with any other status stay disabled in the grid and
 * ignore clicks.
 */
package com.Ixteto.maxi.scope.UI.dialog;

import android.content.Context;

import com.Ixteto.maxi.scope.R;
import com.Ixteto.maxi.scope.data.save.entity.ScopeReferenceData;

/**
 * 调出参考波形：只列参考位置（没有通道选择），只有已保存的位置可选
 */
public class RecallReferenceDialog extends SaveReferenceDialog
{
    public RecallReferenceDialog(Context context)
    {
        super(context, R.layout.recall_reference_popwindow, R.layout.recall_reference_gridview_item);
    }

    @Override
    protected boolean canSelect(ScopeReferenceData data)
    {
        return data != null && data.getReferenceStatus() == 1;
    }
}
