/*
 * Lists saved review records, newest first, in a paged grid and lets the user either pick one to
 * hand back to the calling activity or, in a multi-select mode, delete selected or all records.
 * onCreate loads records through getReviewFromSDCard, which drops those whose files are gone, then
 * binds the same listData list to ViewPagerAdapter and PageIndicator. The delete buttons live in a
 * lazily built popup. delete runs an AsyncTask that removes channel rows, save rows, files and
 * list entries in that order, then refreshes the views on the UI thread.
 */
package com.Ixteto.maxi.scope.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.Ixteto.maxi.scope.R;
import com.Ixteto.maxi.scope.UI.adapter.ViewPagerAdapter;
import com.Ixteto.maxi.scope.data.save.entity.ScopeChannelInfo;
import com.Ixteto.maxi.scope.data.save.entity.ScopeSaveData;
import com.Ixteto.maxi.scope.listener.PageIndicator;
import com.Ixteto.maxi.scope.store.db.DBOperator;
import com.Ixteto.maxi.scope.store.db.ScopeDBOverseer;
import com.Ixteto.maxi.scope.store.db.statement.QueryStatement;
import com.Ixteto.maxi.scope.store.db.statement.Statement;
import com.Ixteto.maxi.scope.store.table.ScopeChannelInfoTable;
import com.Ixteto.maxi.scope.store.table.ScopeSaveDataTable;
import com.Ixteto.maxi.scope.util.FileUtil;
import com.Ixteto.maxi.scope.util.LogTool;
import com.Ixteto.maxi.scope.util.StringUtils;
import com.Ixteto.maxi.scope.util.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PreviewDataManageActivity extends Activity implements View.OnClickListener
{
    private ViewPager viewPager;
    private ViewPagerAdapter pageAdapter;
    private PageIndicator pageIndicator;
    private Button cancelButton;
    private Button moreBtn;
    private RelativeLayout moreLayout;
    private RelativeLayout normalLayout;
    private ImageButton previewBackImgBtn;
    private ImageButton deleteImgBtn;
    /**
     * true while the multi-select view is shown
     */
    private boolean showMoreView = false;

    /**
     * Intent key
     */
    public static final String KEY_START_ACTIVITY_BUNDLE = "key_ScopeSaveData";

    /**
     * Records loaded in onCreate, ordered by SAVE_TIME descending; the adapter, the click listener
     * and the delete task all index into this same list, so positions must stay in step with the
     * adapter's selection array.
     */
    private List<ScopeSaveData> listData;

    private Context mContext;

    /**
     * Built on first use in showDeletePopuwind and reused afterwards.
     */
    private PopupWindow mDeletePopupwind;

    private Button mSelectDelBtn;
    private Button mDeleteAll;

    /**
     * Set before a delete task starts and cleared in onPostExecute, so taps during a running
     * delete do not start a second task.
     */
    private boolean isRunningDelete = false;

    /**
     * Created in onPreExecute of each delete task and dismissed in onPostExecute.
     */
    private ProgressDialog mProgressDialog = null;

    private View previewContent;
    private View previewNoData;

    /**
     * Page restored from saved state and shown by the indicator at start-up.
     */
    private int currentPage = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.preview_data_view);

        // Must run before showContentView and before the adapter is built, since both read
        // listData.
        getReviewFromSDCard();

        moreLayout = (RelativeLayout)findViewById(R.id.more_layout);
        normalLayout = (RelativeLayout)findViewById(R.id.normal_layout);
        previewBackImgBtn = (ImageButton)findViewById(R.id.img_previewBackBg);
        moreBtn = (Button)findViewById(R.id.more_btn);
        cancelButton = (Button)findViewById(R.id.cancel_button);
        deleteImgBtn = (ImageButton)findViewById(R.id.delete_img_btn);
        deleteImgBtn.setOnClickListener(this);
        previewBackImgBtn.setOnClickListener(this);
        moreBtn.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        viewPager = (ViewPager)findViewById(R.id.pager);
        pageIndicator = (PageIndicator)findViewById(R.id.pageIndicator);
        previewContent = findViewById(R.id.preview_content);
        previewNoData = findViewById(R.id.preview_no_data_view);

        // Called before the adapter exists, so it only toggles views and the more button.
        showContentView();

        pageAdapter = new ViewPagerAdapter(listData, this);

        pageAdapter.setOnViewPagerItemClickListener(new ViewPagerAdapter.OnViewPagerItemClickListener()
        {
            @Override
            public void onViewPagerItemClick(int position, int pagerCount, View layout)
            {
                // In normal mode a tap returns the record to the caller; in multi-select mode it
                // only toggles that cell's selection.
                if (!showMoreView)
                {
                    // The index assumes six cells per page and a page count starting at 1, e.g.
                    // pagerCount 2 and position 3 give index (2 - 1) * 6 + 3 = 9.
                    String fName = listData.get((pagerCount - 1) * 6 + position).getFileName();

                    if (StringUtils.isEmpty(fName))
                    {
                        return;
                    }

                    ScopeSaveData putData = null;

                    Bundle bundle = new Bundle();
                    // Returns the first record with that file name, so with duplicate names the
                    // earlier, newer entry is the one handed back.
                    for (ScopeSaveData data : listData)
                    {
                        if (data != null && fName.equals(data.getFileName()))
                        {
                            putData = data;
                            break;
                        }
                    }
                    
                    if(putData == null)
                    {
                        return;
                    }
                    
                    Intent intent = new Intent();
                    bundle.putParcelable(KEY_START_ACTIVITY_BUNDLE, putData);
                    intent.putExtras(bundle);
                    // The caller reads the record from the extras under KEY_START_ACTIVITY_BUNDLE
                    // with result code 99.
                    setResult(99, intent);
                    finish();
                }
                else
                {
                    pageAdapter.selectPosition(position, pagerCount);
                }
                LogTool.i("", "当前第" + pagerCount + "页的第" + position + "项");
            }
        });

        // Only a restored instance reads the saved page; a fresh start shows page 0.
        if (savedInstanceState != null)
        {
            currentPage = savedInstanceState.getInt("currentPage");
            if (currentPage >= pageAdapter.getCount()) // 防止数据有变化，导致页调转越界
            {
                currentPage = 0;
            }
        }

        viewPager.setAdapter(pageAdapter);
        pageIndicator.setViewPager(viewPager);
        pageIndicator.setCurrentItem(currentPage);
    }

    /**
     * Shows the grid when records exist, otherwise the empty view, and turns off the more button
     * so multi-select cannot be entered on an empty list.
     */
    private void showContentView()
    {
        if (listData != null && listData.size() > 0)
        {
            previewNoData.setVisibility(View.GONE);
            previewContent.setVisibility(View.VISIBLE);
            moreBtn.setEnabled(true);
        }
        else
        {
            previewNoData.setVisibility(View.VISIBLE);
            previewContent.setVisibility(View.GONE);
            // Leaving multi-select here keeps the empty view from showing the multi-select bar.
            if (moreLayout.getVisibility() == View.VISIBLE) // 如果是多选界面，则设置为正常界面
            {
                normalLayout.setVisibility(View.VISIBLE);
                moreLayout.setVisibility(View.GONE);
            }
            moreBtn.setEnabled(false);
        }
    }

    /**
     * Loads the saved review records and drops those whose files no longer exist.
     */
    private void getReviewFromSDCard()
    {
        // Newest records come first because the query sorts SAVE_TIME descending.
        Statement sql = QueryStatement.produce("*").from("SCOPE_SAVE_DATA")
                .orderBy("SAVE_TIME").desc();
        ScopeDBOverseer overseer = ScopeApplication.getInstance().getSQLiteDatabasePool()
                .getScopeDBOverseer();
        listData = overseer.getList(sql, ScopeSaveData.class);
        if (listData != null && listData.size() > 0)
        {
            int size = listData.size();
            // File names are joined straight onto this directory, so the name stored in each
            // record is a path relative to it.
            String fileRoot = FileUtil.getScopeReviewDir();
            for (int i = 0; i < size; i++)
            {
                ScopeSaveData saveData = listData.get(i);
                if (saveData == null)
                {
                    continue;
                }
                File file = new File(fileRoot + saveData.getFileName());
                // A missing file removes the record's row and its channel info rows from the
                // database and drops it from the list.
                if (!file.exists())
                {
                    overseer.executeByOperatorType(saveData, ScopeSaveDataTable.OPERATOR,
                            DBOperator.DBOperatorType.DB_DELETE);

                    List<ScopeChannelInfo> list = null;
                    // This query reads listData.get(i) and so has to run before the entry is
                    // removed a few lines below.
                    sql = QueryStatement.produce("*").from("SCOPE_CHANNEL_INFO")
                            .where("SAVE_DATA_FILE_NAME").eq(
                                    listData.get(i).getFileName());
                    list = overseer.getList(sql, ScopeChannelInfo.class);
                    if (list != null && list.size() > 0)
                    {
                        overseer.executeBatch(list, ScopeChannelInfoTable.OPERATOR,
                                DBOperator.DBOperatorType.DB_DELETE);
                    }

                    listData.remove(i);
                    size = listData.size();
                    // Stepping back keeps the element that slid into slot i from being skipped,
                    // e.g. with [A, B, C] and B missing at i = 1, B is removed, i drops to 0 and
                    // the next pass checks C at index 1.
                    i--;
                }
            }
        }
        // The overseer is released on every path, including when the query returned null or no
        // rows.
        ScopeApplication.getInstance().getSQLiteDatabasePool().releaseSQLiteDatabase(
                overseer);
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
        case R.id.img_previewBackBg:
            finish();
            break;

        // Multi-select opens only when there are records to select.
        case R.id.more_btn:
            if (listData != null && listData.size() > 0)
            {
                showMoreView = true;
                moreLayout.setVisibility(View.VISIBLE);
                normalLayout.setVisibility(View.GONE);
            }
            break;

        case R.id.cancel_button:
            moreLayout.setVisibility(View.GONE);
            normalLayout.setVisibility(View.VISIBLE);
            // Leaving multi-select clears every selection so a later delete does not act on stale
            // picks.
            pageAdapter.resetSelected();
            showMoreView = false;
            break;

        case R.id.delete_img_btn:
            showDeletePopuwind(v);
            break;

        // delete_select and delete_all are the popup's buttons, which register this activity as
        // their listener in showDeletePopuwind.
        case R.id.delete_select:
            delete(false);
            break;

        case R.id.delete_all:
            delete(true);
            break;
        default:
        }
    }

    /**
     * @param deleteAll true to delete all records, false to delete the selected ones
     */
    private void delete(boolean deleteAll)
    {
        // The popup is closed first so the progress dialog is not shown behind it.
        if (mDeletePopupwind != null && mDeletePopupwind.isShowing())
        {
            mDeletePopupwind.dismiss();
        }
        if (listData == null || listData.size() <= 0)
        {
            return;
        }

        if (!isRunningDelete)
        {
            isRunningDelete = true;
            new AsyncTask<Boolean, Integer, Void>()
            {
                @Override
                protected void onPreExecute()
                {
                    mProgressDialog = new ProgressDialog(mContext);
                    mProgressDialog.setMessage(getResources()
                            .getString(R.string.being_processed));
                    mProgressDialog.setCanceledOnTouchOutside(false);
                    mProgressDialog.show();
                }

                @Override
                protected Void doInBackground(Boolean... params)
                {
                    ArrayList<String> deletePath = new ArrayList<String>();
                    List<ScopeSaveData> deleteData = new ArrayList<ScopeSaveData>();
                    List<ScopeChannelInfo> deleteChannelData = new ArrayList<ScopeChannelInfo>();
                    ScopeDBOverseer overseer = ScopeApplication.getInstance()
                            .getSQLiteDatabasePool().getScopeDBOverseer();
                    // Delete-all reuses the selected-delete path by marking every adapter position
                    // as selected before reading the selection.
                    if (params[0])
                    {
                        pageAdapter.selectedAll();
                    }
                    // Each true entry at index i names listData.get(i), so this array must match
                    // the current list length and order.
                    boolean[] selectedValues = pageAdapter.getSelectPosition();
                    for (int i = 0; i < selectedValues.length; i++)
                    {
                        if (selectedValues[i])
                        {
                            deleteData.add(listData.get(i));
                            List<ScopeChannelInfo> channelData = null;
                            Statement sql = QueryStatement.produce(
                                    "*").from(
                                    "SCOPE_CHANNEL_INFO").where(
                                    "SAVE_DATA_FILE_NAME").eq(
                                    listData.get(i).getFileName());
                            channelData = overseer.getList(sql, ScopeChannelInfo.class);
                            if (channelData != null && channelData.size() > 0)
                            {
                                deleteChannelData.addAll(channelData);
                            }
                            deletePath.add(listData.get(i).getFileName());
                        }
                    }

                    // Channel rows go first and the save rows only if that batch succeeds; an
                    // empty selection or a failed channel batch reports failure.
                    if (deletePath.size() != 0 && overseer.executeBatch(deleteChannelData,
                            ScopeChannelInfoTable.OPERATOR, DBOperator.DBOperatorType.DB_DELETE))
                    {
                        //已删除ScopeChannel数据
                        if (overseer.executeBatch(deleteData,
                                ScopeSaveDataTable.OPERATOR, DBOperator.DBOperatorType.DB_DELETE))
                        {
                            publishProgress(1);
                            // Files are deleted only after both database batches succeed.
                            deletePdfFromSDCard(deletePath);
                            
                            // listData中删除
                            for (int j = 0; j < deleteData.size(); j++)
                            {
                                ScopeSaveData ssd = deleteData.get(j);
                                for (int i = 0; i < listData.size(); i++)
                                {
                                    ScopeSaveData ssd1 = listData.get(i);
                                    if (ssd1 != null && ssd != null && ssd.getFileName().equals(ssd1.getFileName()))
                                    {
                                        listData.remove(i);
                                    }
                                }
                            }
                        }
                    }
                    else
                    {
                        publishProgress(0);
                    }
                    ScopeApplication.getInstance().getSQLiteDatabasePool()
                            .releaseSQLiteDatabase(overseer);
                    return null;
                }

                @Override
                protected void onProgressUpdate(Integer... values)
                {
                    // Runs on the UI thread; 1 means both batches succeeded and 0 means the delete
                    // was refused or the first batch failed.
                    if (values[0] > 0)
                    {
                        Toast.makeText(
                                mContext,
                                getResources().getString(R.string.delete_database_succeed),
                                Toast.LENGTH_SHORT).show();
                    }
                    else
                    {
                        Toast.makeText(
                                mContext,
                                getResources().getString(R.string.delete_database_failed),
                                Toast.LENGTH_SHORT).show();
                    }
                    super.onProgressUpdate(values);
                }

                @Override
                protected void onPostExecute(Void result)
                {
                    isRunningDelete = false;
                    showContentView();
                    // The adapter gets the trimmed list back and is redrawn together with the
                    // indicator, so page counts and selection size follow the new length.
                    pageAdapter.setPagerAdapterData(listData);
                    pageAdapter.notifyDataSetChanged();
                    pageIndicator.notifyDataSetChanged();
                    mProgressDialog.dismiss();
                }
            }.execute(deleteAll);
        }
    }

    /**
     * Each name is joined onto the review directory the same way getReviewFromSDCard builds paths;
     * a null list does nothing.
     */
    private void deletePdfFromSDCard(ArrayList<String> deletePath)
    {
        if (deletePath != null)
        {
            int size = deletePath.size();
            for (int i = 0; i < size; i++)
            {
                FileUtil.deleteFile(FileUtil.getScopeReviewDir() + deletePath.get(i));
            }
        }
    }

    public void showDeletePopuwind(View v)
    {
        // The popup and its two buttons are built once and kept for later calls.
        if (mDeletePopupwind == null)
        {
            View view = LayoutInflater.from(mContext).inflate(
                    R.layout.preview_delete_popuwind, null);
            mDeletePopupwind = new PopupWindow();
            mDeletePopupwind.setContentView(view);
            mDeletePopupwind.setFocusable(true);
            mDeletePopupwind.setOutsideTouchable(true);
            if (!Utils.isMaxiSysUltra()){
                // ColorDrawable(0) is a transparent background, set only when not running on the
                // Ultra variant.
                mDeletePopupwind.setBackgroundDrawable(new ColorDrawable(0));
            }
            mSelectDelBtn = (Button)view.findViewById(R.id.delete_select);
            mDeleteAll = (Button)view.findViewById(R.id.delete_all);
            mSelectDelBtn.setOnClickListener(this);
            mDeleteAll.setOnClickListener(this);
            // The Ultra variant sizes the popup to its content; others use fixed sizes from
            // dimension resources.
            if (Utils.isMaxiSysUltra()) {
                mDeletePopupwind.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
                mDeletePopupwind.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            }else{
                mDeletePopupwind.setWidth(getResources().getDimensionPixelSize(R.dimen.pixel_density_350_dp));
                mDeletePopupwind.setHeight(getResources().getDimensionPixelSize(R.dimen.pixel_density_215_dp));
            }

        }
        // 选择删除按钮的enabled状态
        if (pageAdapter.noSelected())
        {
            mSelectDelBtn.setEnabled(false);
        }
        else
        {
            mSelectDelBtn.setEnabled(true);
        }

        // The delete button toggles the popup: a second tap while it is showing closes it.
        if (mDeletePopupwind.isShowing())
        {
            mDeletePopupwind.dismiss();
        }
        else
        {
            mDeletePopupwind.showAsDropDown(v, 0, 0);
        }
    }
    
    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        // Read back in onCreate and reset to 0 there if the page no longer exists.
        outState.putInt("currentPage", currentPage);
        super.onSaveInstanceState(outState);
    }
}
