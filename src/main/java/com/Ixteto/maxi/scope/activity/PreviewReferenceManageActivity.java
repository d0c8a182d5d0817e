/*
 * Lists the files in the scope reference directory newest first, pairs each with the save time and
 * remark from its database row, and shows them six per page in a RollingViewGroup of at most three
 * recycled GridViews. The lists of names, times, remarks and selection flags, together with the
 * showIndex mapping, are shared state that every paging, selection and delete step reads. In
 * normal mode a tap returns the chosen file name to the caller with result code 99. The more
 * button switches to a selection mode whose pop view deletes the selected entries or all of them,
 * removing both database rows and files before the pages are rebuilt.
 */
package com.Ixteto.maxi.scope.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.Ixteto.maxi.scope.R;
import com.Ixteto.maxi.scope.UI.RollingViewGroup;
import com.Ixteto.maxi.scope.data.save.InfSaveData;
import com.Ixteto.maxi.scope.data.save.ScopeReferenceData;
import com.Ixteto.maxi.scope.listener.OnViewChangeListener;
import com.Ixteto.maxi.scope.preview.IxtetoSearchView;
import com.Ixteto.maxi.scope.preview.PreviewAdapter;
import com.Ixteto.maxi.scope.store.ScopeReferenceDataTable;
import com.Ixteto.maxi.scope.util.ScopeUtil;

import java.io.File;
import java.util.ArrayList;

/**
 * Implements the view group's page-change callback, the adapter's item-click callback and the
 * search view's focus callback, so all three feed into this activity's shared paging and selection
 * state.
 */
public class PreviewReferenceManageActivity extends Activity implements OnViewChangeListener,
		PreviewAdapter.OnClickPreviewItemListener, IxtetoSearchView.OnIxtetoFocusChangeListener {
	private RollingViewGroup mViewGroup;
	
	/**
	 * Number of entries on one page; every conversion from page to display offset multiplies by
	 * it, so page 2 starts at display position 12.
	 */
	private final int EACH_PAGE_NUM = 6;
	
    /**
     * Zero-based page shown to the user, counted over all pages; allPageCount is kept at 1 or more
     * even with no entries.
     */
    private int curGlobalPage = 0;
    private int allPageCount  = 1;

    /**
     * Index of the view group child on screen, and the number of children, capped at three; with
     * three children they form a ring holding the previous, current and next pages.
     */
    private int curPager       = 0;
    private int groupPageCount = 1;
    
    /**
     * True in normal mode, where a tap opens a file; false in selection mode, entered through the
     * more button.
     */
    private boolean showMoreButton = true;
    private boolean showPopView = false;
    
    private View backHomeButton;
    /**
     * One flag per display position, kept the same length as showIndex so that a flag and its
     * entry share an index.
     */
    private ArrayList<Boolean> reallySelectReview = new ArrayList<Boolean>();
    /**
     * Number of set flags; a positive value enables the delete-selected button.
     */
    private int selectCount = 0;
    
    private ArrayList<String> allReviewName = new ArrayList<String>();
    private ArrayList<String> allReviewTime = new ArrayList<String>();
    private ArrayList<String> allReviewInfor = new ArrayList<String>();
    /**
     * Maps each display position to an index into allReviewName; deletion removes entries here
     * rather than from the name list, so surviving positions still reach their names.
     */
    private ArrayList<Integer> showIndex = new ArrayList<Integer>();
    private TextView point;

    
    private View cancelButton;
    private View backLayout;
    private View delete_layout;
    private Button deleteSelectButton;
    private Button moreButton;

    
    private View popView;
    private View popBackgroupView;

    /**
     * Database access for reference rows, created in onCreate before the file scan that queries
     * it.
     */
    private ScopeReferenceDataTable mScopeSaveDataTable = null;
    
    
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate( savedInstanceState );
        this.setContentView( R.layout.preview_data_manage );
        
        // Must exist before getReviewFromSDCard, which looks up one row per file.
        mScopeSaveDataTable = new ScopeReferenceDataTable(this);

        
        getReviewFromSDCard();
        // The page count is computed before the saved page is restored so that the restored value
        // can be checked against it.
        calculateShowMaxPage();

        if( savedInstanceState != null) {
            curGlobalPage = savedInstanceState.getInt("curGlobalPage");
            
            // The list is rescanned from disk on re-creation, so a saved page beyond the new last
            // page falls back to the first page.
            if (curGlobalPage > allPageCount - 1) {
                curGlobalPage = 0;
            }
        }

        if (mViewGroup == null) {
            mViewGroup = (RollingViewGroup) findViewById(R.id.preview_viewgroup);
            mViewGroup.SetOnViewChangeListener(this);
        }

        // Builds the grid children around curGlobalPage, relying on groupPageCount computed above.
        setViewGroup();

        setPageText();
        
        delete_layout = findViewById(R.id.delete);
        delete_layout.setVisibility(View.GONE);
        
        moreButton = (Button) findViewById(R.id.more);
        moreButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onClickMore();
                
            }
        });
        // Same view as delete_layout; its click toggles the pop view that holds the two delete
        // buttons.
        findViewById(R.id.delete).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onClickDeleteButton();
                
            }
        });
        backLayout = findViewById(R.id.back_layout);
        
        backHomeButton = findViewById(R.id.back_home_layout);

        // The back area and the cancel button share one handler: leave selection mode if it is
        // active, otherwise close the activity.
        findViewById(R.id.previewBackBg).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onClickCancelBackButton();      
            }
        });

        cancelButton = findViewById(R.id.cancel_button);
        cancelButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onClickCancelBackButton();      
            }
        });
        cancelButton.setVisibility(View.GONE);
        
        deleteSelectButton = (Button) findViewById(R.id.delete_select);
        deleteSelectButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                delete(false);
            }
        });
        findViewById(R.id.delete_all).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                delete(true);
            }
        });

        popView = findViewById(R.id.pop_view);
        popView.setVisibility(View.GONE);
        
        popBackgroupView = findViewById(R.id.pop_bg_view);
        popBackgroupView.setVisibility(View.GONE);
        // Touches on the dimmed background behind the pop view: a press closes the pop view if
        // shown and is consumed, while other actions return false and are not consumed.
        popBackgroupView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                boolean ret = false;
                
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (showPopView) {
                        closePopView();
                    }
                    
                    ret = true;
                }
                
                return ret;
            }
        });
        
        // Runs last because this call and the next use moreButton and deleteSelectButton, which
        // are looked up above; false lets it hide the no-data view when entries exist.
        dataChangeView(false);
        setPrintSeleteButtonable();
    }

    /**
     * Fills the page indicator by replacing the "cur" and "all" tokens of the string resource;
     * with curGlobalPage 0 and 3 pages they become "1" and "3".
     */
    private void setPageText() {
        if(point == null) {
            point = (TextView) findViewById(R.id.preview_points);
        }

        String bottomMessage = getString(R.string.bottom_meaage);
        bottomMessage = bottomMessage.replace("cur", (curGlobalPage + 1) + "");
        bottomMessage = bottomMessage.replace("all", allPageCount + "");
        point.setText(bottomMessage);
    }

    /**
     * Clears every shared list before scanning, so a repeated call does not duplicate entries.
     */
    private void getReviewFromSDCard() {
        
        if (allReviewName.size() > 0) {
            allReviewName.clear();
        }
        
         if (allReviewTime.size() > 0) {
         allReviewTime.clear();
         }
         
         if (allReviewInfor.size() > 0) {
         allReviewInfor.clear();
         }
         
        if (reallySelectReview.size() > 0) {
            reallySelectReview.clear();
        }

        if (showIndex.size() > 0) {
            showIndex.clear();
        }

        File fileDir = new File(ScopeUtil.getScopeReferenceFileDir());
        File[] filesAll = fileDir.listFiles();
        
        if (filesAll != null) {
            ArrayList<String> files = desSort(filesAll);// 降序排列
            
            int length = files.size();

            for (int i = 0; i < length; i++) {
                String fileName = files.get(i);
                if (!ScopeUtil.stringIsEmpty(fileName)) {
                    allReviewName.add(fileName);
                    reallySelectReview.add(false);

                }

                showIndex.add(i);
            }
            
            int size = allReviewName.size();
            StringBuilder selection = new StringBuilder();
            selection.append("FILE_NAME");
            selection.append(" in "+"(");
            for(int j = 0;j<size;j++)
            {
                selection.append("?");
                if(j!=size-1)
                {
                    selection.append(","); 
                }
            }
             
            selection.append(")"); 
            String[] infor = new String[size];
            allReviewName.toArray(infor);
            InfSaveData[] dataList = new InfSaveData[size];
            // Each name is queried on its own with a single placeholder; a missing row or more
            // than one row for any name stops the loop and discards every row found.
            for (int j = 0; j < size; j++) {
                InfSaveData[] row = mScopeSaveDataTable.queryDataFromDatabase("FILE_NAME in (?)", new String[]{infor[j]});
                if (row == null || row.length != 1) {
                    dataList = null;
                    break;
                }
                dataList[j] = row[0];
            }
            
            // File metadata is used only when the database returns exactly one row per listed
            // file; any mismatch empties the lists so names and times cannot fall out of step. The
            // rows are fetched one name at a time, in file order, and matched to names by position.
            if(dataList != null && size == dataList.length) {
                
                for(int i = 0; i < size; i++)
                {
                    allReviewTime.add(((ScopeReferenceData)dataList[i]).getSaveTime());
                    allReviewInfor.add(((ScopeReferenceData)dataList[i]).getRemark());
                }                
                reallySelectReview.trimToSize();
                allReviewName.trimToSize();
                allReviewTime.trimToSize();
                allReviewInfor.trimToSize();
                showIndex.trimToSize();
                files = null;
                filesAll = null;
            } else {
                allReviewName.clear();
                reallySelectReview.clear();
                showIndex.clear();                
            }
        }
    }

    /**
     * Page count is the ceiling of entries over six, at least one: 13 entries give 13 % 6 = 1, so
     * 13 / 6 + 1 = 3 pages; 0 entries give 0, raised to 1.
     */
    private void calculateShowMaxPage() {
        int size = showIndex.size();
        allPageCount = size % EACH_PAGE_NUM ==0?size/EACH_PAGE_NUM:size/EACH_PAGE_NUM+1;
        allPageCount = allPageCount == 0 ? 1: allPageCount;

        // At most three children are ever created, however many pages exist; fewer pages mean
        // fewer children.
        groupPageCount = allPageCount > 3 ? 3 : allPageCount;
    }

    /**
     * Copies one page's flags into a fixed array of six, leaving positions past the last entry
     * false. For page 2 with 14 flags, position becomes 12, length becomes 2, and only ret[0] and
     * ret[1] are read, from flags 12 and 13.
     */
    private boolean[] getSelectReview(int position) {
        boolean[] ret = new boolean[EACH_PAGE_NUM];

        
        position = position * EACH_PAGE_NUM;
        // For a page past the end the length is zero or negative and the loop reads nothing.
        int length = reallySelectReview.size() - position;

        if (length > EACH_PAGE_NUM) {
            length = EACH_PAGE_NUM;
        }

        for (int i = 0; i < length; i++) {
            ret[i] = reallySelectReview.get(position + i);
        }

        return ret;
    }

    /**
     * Rebuilds the children from scratch; with no names the group is left empty.
     */
    private void setViewGroup() {
        if( mViewGroup.getChildCount( ) > 0) {
            mViewGroup.removeAllViews();
        }

        if (allReviewName.size() == 0)
            return;

        LayoutInflater mInflater = getLayoutInflater();

        GridView mGridView;
        PreviewAdapter mAdapter;

        // With three children, child 0 shows the current page and child 1 the next, wrapping to 0;
        // with 5 pages on page 4 the children show pages 4, 0 and 3. With two pages the one other
        // page is both next and previous.
        for(int i =0;i<groupPageCount;i++)
        {
                mGridView = (GridView)mInflater.inflate(R.layout.preview_gridview,null);
                mAdapter = new PreviewAdapter(this);

                int tmp = 0;
                if(i==groupPageCount-1)
                {
                    // the last page view shows the previous page
                    tmp = curGlobalPage-1<0?allPageCount-1:curGlobalPage-1;
                }else
                    tmp = curGlobalPage+i>allPageCount-1?0:curGlobalPage+i;

                // Each adapter receives the shared lists and the first display position of its
                // page, for page 3 that is 18.
                mAdapter.setReviewInfo(allReviewName, allReviewTime, allReviewInfor,showIndex,tmp * EACH_PAGE_NUM);
                mAdapter.setOnClickPreviewItemListener(this);

                mGridView.setSelector(android.R.color.transparent);
                mGridView.setAdapter(mAdapter);
                mViewGroup.addView(mGridView);
 
        }
    }
    
    @Override
    public void OnViewChange(int whichPage) {

        if ( curPager != whichPage ) {
            int oldPage = curPager;
            curPager = whichPage;

            // Only in the three-child recycling mode does a swipe move the global page by one;
            // with two pages a change of child switches to the other page.
            if ( groupPageCount == 3) {
                boolean isRight = true;

                // Forward is a step to the next child or the wrap from the last child to child 0;
                // backward is the mirror of each, so a move from child 2 to child 0 counts as
                // forward.
                if ( oldPage == curPager - 1 ) {
                    isRight = true;
                    curGlobalPage++;
                } else if ( curPager == 0 && oldPage == groupPageCount - 1 ) {
                    isRight = true;
                    curGlobalPage++;
                } else if ( oldPage == curPager + 1 ) {
                    isRight = false;
                    curGlobalPage--;
                } else if ( oldPage == 0 && curPager == groupPageCount - 1 ) {
                    isRight = false;
                    curGlobalPage--;
                }

                // The global page wraps at both ends, so going forward from the last page reaches
                // page 0.
                if ( curGlobalPage > allPageCount - 1 ) {
                    curGlobalPage = 0;
                } else if ( curGlobalPage < 0 ) {
                    curGlobalPage = allPageCount - 1;
                }

                setPageText();

                int index;
                GridView itemView = null;
                PreviewAdapter mAdapter = null;
                // After a forward move the child ahead in the ring is refilled with the page after
                // the new one, keeping a neighbour ready on each side. With 5 pages and children
                // holding 0, 1 and 4, moving from child 0 to 1 makes curGlobalPage 1 and refills
                // child 2 with page 2.
                if ( isRight ) {
                    index = curPager + 1;

                    if ( index > groupPageCount - 1) {
                        index = 0;
                    }
                    itemView = (GridView) mViewGroup.getChildAt(index);
                    mAdapter = (PreviewAdapter) itemView.getAdapter();

                    int curPage = curGlobalPage + 1 > allPageCount - 1 ? 0 : curGlobalPage + 1;
                    mAdapter.setReviewInfo(allReviewName, allReviewTime, allReviewInfor,showIndex,curPage * EACH_PAGE_NUM);
                    // The refilled page's flags go to its adapter so that marks made in selection
                    // mode reappear on the reused child.
                    mAdapter.setSelectVisible(getSelectReview(curPage));
               } else {
                   // After a backward move the child behind in the ring, wrapping below 0 to the
                   // last child, is refilled with the page before the new one.
                   index = curPager - 1;

                    if ( index < 0) {
                        index = groupPageCount - 1;
                    }

                    itemView = (GridView) mViewGroup.getChildAt(index);
                    mAdapter = (PreviewAdapter) itemView.getAdapter();

                    int curPage = curGlobalPage -1 < 0 ? allPageCount -1: curGlobalPage -1;
                    mAdapter.setReviewInfo(allReviewName, allReviewTime, allReviewInfor,showIndex,curPage * EACH_PAGE_NUM);
                    mAdapter.setSelectVisible(getSelectReview(curPage));
                }
            } else {
                // With one or two pages any child change flips between them: with two pages 0
                // becomes 1 and 1 becomes 0, and a single page stays at 0.
                curGlobalPage = allPageCount - 1 - curGlobalPage;
                setPageText();
            }
        }
    }
    /**
     * Back goes through the same handler, so it leaves selection mode before it closes the
     * activity.
     */
    @Override
    public void onBackPressed() {  
        onClickCancelBackButton();
    } 
    /**
     * In selection mode it restores the normal buttons, closes the pop view, clears every flag and
     * the count, and refreshes the children; in normal mode it finishes the activity.
     */
    private void onClickCancelBackButton() {
        if (!showMoreButton) {
            showMoreButton = true;
            selectCount = 0;

            moreButton.setVisibility(View.VISIBLE);
            delete_layout.setVisibility(View.GONE);
            
            backLayout.setVisibility(View.VISIBLE);
            cancelButton.setVisibility(View.GONE);

            if ( showPopView ) {
                closePopView();
            }

            int length = reallySelectReview.size();
            for (int i = 0; i < length; i++) {
                reallySelectReview.set(i, false);
            }
            
            int count = mViewGroup.getChildCount();
            GridView mGridView;
            PreviewAdapter mAdapter;
            boolean []select;
            // Every child gets the current page's flags, all false at this point, and an adapter
            // redraws only when setSelect reports a change.
            for (int i = 0; i < count; i++) {
                mGridView = (GridView) mViewGroup.getChildAt((i));
                mAdapter = (PreviewAdapter) mGridView .getAdapter();
                select = getSelectReview(curGlobalPage);
                if (mAdapter.setSelect(select)) {
                    mAdapter.notifyDataSetChanged();
                }
            }
        } else
            finish();
    }

    /**
     * In normal mode it only closes the pop view; in selection mode it opens or closes it.
     */
    private void onClickDeleteButton() {
        if (showMoreButton) {
            closePopView();
        } else {
            if (!showPopView) {
                openPopView();
            } else {
                closePopView();
            }
        }
    }

    /**
     * Opening and closing both refresh the delete-selected button state.
     */
    private void openPopView() {
        showPopView = true;
        if ( popView.getVisibility() != View.VISIBLE ) {
            popView.setVisibility(View.VISIBLE);
        }
        
        if (popBackgroupView.getVisibility() != View.VISIBLE) {
            popBackgroupView.setVisibility(View.VISIBLE);
        }

        setPrintSeleteButtonable();
    }
    
    private void closePopView() {
        showPopView = false;
        
        if ( popView.getVisibility() != View.GONE ) {
            popView.setVisibility(View.GONE);
        }
        
        if (popBackgroupView.getVisibility() != View.GONE) {
            popBackgroupView.setVisibility(View.GONE);
        }

        setPrintSeleteButtonable();
    }

    @Override
    public void onClickItem(PreviewAdapter adapter, int position) {
        
        int index = curGlobalPage * EACH_PAGE_NUM + position;
        
        if (index >=0 && index <= showIndex.size()-1)
        {
            if(showMoreButton)
            {
                
                // The name is reached through showIndex, and the caller receives it as the
                // "openFileName" extra with result code 99.
                String fName = allReviewName.get(showIndex.get(index));
                Intent intent = new Intent();
                intent.putExtra("openFileName", fName);
                this.setResult(99, intent);
                finish();
                return;
            } else
            {
                selectReview(adapter,index,position);
                return;
            }
        }
    }

    /**
     * Toggles one flag, keeps selectCount in step, and redraws only the tapped cell in the adapter
     * that reported the tap.
     */
    private void selectReview(PreviewAdapter adapter,int index,int position) {
        if (adapter != null && index <= reallySelectReview.size() -1) {
            reallySelectReview.set(index, !reallySelectReview.get(index));

            if (reallySelectReview.get(index)) {
                selectCount++;
            } else {
                selectCount--;
            }
            adapter.setSelect(reallySelectReview.get(index), position);
            setPrintSeleteButtonable();
        }
    }

    /**
     * Marks the positions to remove with -1 in showIndex, deletes their database rows and files,
     * compacts showIndex and rebuilds the pages. firstShowIndex keeps the first selected position
     * so the view reopens near it; for delete all it stays 0.
     */
    private void delete(boolean deleteAll) {
        ArrayList<String> deletePath = new ArrayList<String>();
        ArrayList<String> deleteFileNames = new ArrayList<String>();
        
        int allCount = 0;
        int firstShowIndex = 0;
        if (deleteAll) {
            allCount = showIndex.size();
            
            for (int j = 0; j < allCount; j++) 
            {
                String delName  = allReviewName.get(showIndex.get(j));
                deletePath.add(ScopeUtil.getScopeReferenceFileDir()+ delName);
                deleteFileNames.add(delName);
                showIndex.set(j, -1);
            }
        } else {
            int i = 0;
            boolean firstFlag = true;
            
            int size = showIndex.size();
            for (; i < size; i++) {
                // Flags and showIndex share positions, so flag i selects showIndex entry i.
                if (reallySelectReview.get(i)) {
                    if (firstFlag) {
                        firstShowIndex = i;
                        firstFlag = false;
                    }
                    String delName  = allReviewName.get(showIndex.get(i));
                    deletePath.add(ScopeUtil.getScopeReferenceFileDir()+ delName);
                    deleteFileNames.add(delName);
                    showIndex.set(i, -1);
                }
            }
        }
        
        if (deletePath.size() != 0)
        {
            // Builds one placeholder per name, for two names FILE_NAME in (?,?), and passes the
            // names as arguments so one call removes every matching row.
            StringBuilder selection = new StringBuilder();
            selection.append("FILE_NAME");
            selection.append(" in (");
            int size = deleteFileNames.size();
            for(int j = 0;j<size;j++)
            {
                selection.append("?");
                if(j!=size-1)
                {
                    selection.append(","); 
                }
            }
             
            selection.append(")"); 
            String[] files = new String[size];
            deleteFileNames.toArray(files);
            mScopeSaveDataTable.deleteSaveDataFromDatabase( selection.toString(), files);
            
            // Files go after the rows; each removal lowers selectCount, and reload then resets it
            // to 0.
            deletePdfFromSDCard(deletePath);
            
            //remove -1 from showIndex
            size = showIndex.size();
            // Surviving indices keep their order, and the flag list is rebuilt all false at the
            // same length, keeping the two lists aligned.
            ArrayList<Integer> tmpList = new ArrayList<Integer>();
            reallySelectReview.clear();
            for(int i = 0;i < size;i++)
            {
                int index = showIndex.get(i);
                if (index != -1)
                {
                    tmpList.add(index);
                    reallySelectReview.add( false);
                }
            }
            reallySelectReview.trimToSize();
            showIndex.clear();
            showIndex.addAll(tmpList);
            showIndex.trimToSize();
            tmpList.clear();
            
            // Reopens on the page holding the entry just before the first deleted one, so a first
            // selection at 13 gives 12, which is page 2. Every entry before the first deleted one
            // survives, so that page still exists.
            reload(firstShowIndex -1 );
            
            dataChangeView(true);
        }
    }

    /**
     * Recomputes the page count, picks the page for startIndex, then either rebuilds the children
     * or refills the three existing ones in place.
     */
    private void reload(int startIndex) {
        int preGroupPageCount = groupPageCount;
        calculateShowMaxPage();

        // For startIndex -1, which comes from deleting position 0, -1 / 6 truncates to 0; the next
        // line floors any negative value at 0.
        curGlobalPage = startIndex / EACH_PAGE_NUM;;
        curGlobalPage = curGlobalPage < 0 ? 0 : curGlobalPage;

        // Rebuilds when the child count grew, and with one or two children, resetting curPager to
        // 0 since setViewGroup puts the current page in child 0.
        if (preGroupPageCount < groupPageCount) {
            curPager = 0;
            setViewGroup();
        } else if (groupPageCount == 3) {
            PreviewAdapter mAdapter = (PreviewAdapter) ((GridView) mViewGroup
                    .getChildAt(0)).getAdapter();
            PreviewAdapter mAdapter1 = (PreviewAdapter) ((GridView) mViewGroup
                    .getChildAt(1)).getAdapter();
            PreviewAdapter mAdapter2 = (PreviewAdapter) ((GridView) mViewGroup
                    .getChildAt(2)).getAdapter();

            int tmp = curGlobalPage;

            int afterTemp = tmp + 1;
            afterTemp = afterTemp > allPageCount - 1 ? 0 : afterTemp;

            int beforeTemp = tmp - 1;
            beforeTemp = beforeTemp < 0 ? allPageCount - 1 : beforeTemp;

            // The on-screen child curPager gets the current page, the next child in the ring the
            // page after, and the remaining child the page before, matching the ring order
            // OnViewChange relies on.
            if (curPager == 0) {
                mAdapter.setReviewInfo(allReviewName, allReviewTime, allReviewInfor, showIndex, tmp * EACH_PAGE_NUM);
                mAdapter.setSelectVisible(getSelectReview(tmp));
                mAdapter1.setReviewInfo(allReviewName, allReviewTime, allReviewInfor, showIndex, afterTemp * EACH_PAGE_NUM);
                mAdapter1.setSelectVisible(getSelectReview(afterTemp));
                mAdapter2.setReviewInfo(allReviewName, allReviewTime, allReviewInfor, showIndex, beforeTemp * EACH_PAGE_NUM);
                mAdapter2.setSelectVisible(getSelectReview(beforeTemp));
            } else if (curPager == 1) {
                mAdapter.setReviewInfo(allReviewName, allReviewTime, allReviewInfor, showIndex, beforeTemp * EACH_PAGE_NUM);
                mAdapter.setSelectVisible(getSelectReview(beforeTemp));
                mAdapter1.setReviewInfo(allReviewName, allReviewTime, allReviewInfor, showIndex, tmp * EACH_PAGE_NUM);
                mAdapter1.setSelectVisible(getSelectReview(tmp));
                mAdapter2.setReviewInfo(allReviewName, allReviewTime, allReviewInfor, showIndex, afterTemp * EACH_PAGE_NUM);
                mAdapter2.setSelectVisible(getSelectReview(afterTemp));
            } else {
                mAdapter.setReviewInfo(allReviewName, allReviewTime, allReviewInfor, showIndex, afterTemp * EACH_PAGE_NUM);
                mAdapter.setSelectVisible(getSelectReview(afterTemp));
                mAdapter1.setReviewInfo(allReviewName, allReviewTime, allReviewInfor, showIndex, beforeTemp * EACH_PAGE_NUM);
                mAdapter1.setSelectVisible(getSelectReview(beforeTemp));
                mAdapter2.setReviewInfo(allReviewName, allReviewTime, allReviewInfor, showIndex, tmp * EACH_PAGE_NUM);
                mAdapter2.setSelectVisible(getSelectReview(tmp));
            }
        } else {
            curPager = 0;
            setViewGroup();
        }

        // The selection is dropped while selection mode stays on, so the delete-selected button
        // goes disabled.
        selectCount = 0;
        closePopView();
        setPageText();
        setPrintSeleteButtonable();
    }

    /**
     * A null list is treated as empty.
     */
    private void deletePdfFromSDCard(ArrayList<String> deletePath) {
        int length = 0;
        if (deletePath != null)
            length = deletePath.size();
        for (int i = 0; i < length; i++) {
            deleteReview(deletePath.get(i));
            selectCount--;
        }
    }

    /**
     * Zero disables the button and sets one text colour; a positive count enables it with another;
     * any other value leaves it as it was.
     */
    private void setPrintSeleteButtonable() {
        if (selectCount == 0) {
            deleteSelectButton.setEnabled(false);
            deleteSelectButton.setTextColor(0xfff76f6f);
        } else if (selectCount > 0) {
            deleteSelectButton.setEnabled(true);
            deleteSelectButton.setTextColor(0xffffffff);
        }
    }

    /**
     * Swaps the more button for the delete bar and the back area for the cancel button, and starts
     * with nothing selected.
     */
    private void onClickMore() {
        moreButton.setVisibility(View.GONE);
        delete_layout.setVisibility(View.VISIBLE);
        
        backLayout.setVisibility(View.GONE);
        cancelButton.setVisibility(View.VISIBLE);

        showMoreButton = false;
        selectCount = 0;
        setPrintSeleteButtonable();
    }

    private void deleteReview(String path) {
        ScopeUtil.deleteFile(path);
    }

    @Override
    public void onFocusChange(String tag, boolean hasFocus) {
        
        if (hasFocus) {

            if (backHomeButton.getVisibility() != View.GONE) {
                backHomeButton.setVisibility(View.GONE);
            }

            if(moreButton.getVisibility()!=View.GONE)
            {
                moreButton.setVisibility(View.GONE);
            }

        } 
    }
    
    /**
     * With no entries it shows the no-data view, hides the page indicator and disables the more
     * button. With entries it hides the no-data view only when dataChange is false, as on the
     * first call from onCreate.
     */
    private void dataChangeView(boolean dataChange) {
        if (showIndex == null || showIndex.size() == 0) {
            View view = findViewById(R.id.no_data_view);
            if (view.getVisibility() != View.VISIBLE) {
                view.setVisibility(View.VISIBLE);
            }
            
            view = findViewById(R.id.preview_points);
            if (view.getVisibility() != View.GONE) {
                view.setVisibility(View.GONE);
            }
            
            if ( moreButton != null ) {
                moreButton.setBackgroundResource(R.drawable.more_enable_button);
                moreButton.setEnabled( false );
            }
            
        } else {
            if (!dataChange){
                View view = findViewById(R.id.no_data_view);
                if (view.getVisibility() != View.GONE) {
                    view.setVisibility(View.GONE);
                }
            }
        }
    }
    
    /**
     * Pairs a file with its modification time read once, so sorting compares stored values instead
     * of querying the file system on every comparison.
     */
    class FileCompare {
        File file;
        long time;

        public FileCompare(File file, long lastModified) {
            this.file = file;
            this.time = lastModified;
        }
    }

    /**
     * Orders files newest first with an exchange sort: any later element with a newer time swaps
     * into slot i, so after pass i that slot holds the newest of the rest. Times 1, 3, 2 become 3,
     * 1, 2 after pass 0 and 3, 2, 1 after pass 1.
     */
    private ArrayList<String> desSort(File[] filesAll) {
        ArrayList<FileCompare> files = new ArrayList<FileCompare>();

        for (File file : filesAll) {
            FileCompare fc = new FileCompare(file, file.lastModified());
            files.add(fc);
        }

        FileCompare[] fcs = new FileCompare[files.size()];
        files.toArray(fcs);

        int len = fcs.length;
        for (int i = 0; i < len; i++) {
            for (int j = i + 1; j < len; j++) {
                if (fcs[i].time < fcs[j].time) {
                    swap(fcs, i, j);
                }
            }
        }
        
        ArrayList<String> result = new ArrayList<String>();
        
        for(FileCompare fc : fcs) {
            result.add(fc.file.getName());
        }

        return result;
    }

    private void swap(FileCompare[] files, int i, int j) {
        FileCompare temp;
        temp = files[i];
        files[i] = files[j];
        files[j] = temp;
    }
    
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        
        outState.putInt("curGlobalPage", curGlobalPage);
        
        super.onSaveInstanceState(outState);
    }
}
