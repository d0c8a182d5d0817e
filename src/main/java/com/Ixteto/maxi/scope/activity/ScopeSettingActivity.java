/*
 * Settings screen with a left menu list and a right pane, where each menu position shows one
 * settings fragment. The launch intent supplies the view mode, the math channel selection, the
 * cache level, whether the math menu is enabled, the saved-data flag and the DC state. On finish,
 * the activity returns the math channel selection, the cache level and the DC flag. loadMenu
 * pushes each previous position onto a list, so going back can restore the highlighted item.
 * Fragments register themselves through setSelectFragment, which lets the back handling ask the
 * current fragment first.
 */
package com.Ixteto.maxi.scope.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Toast;

import com.Ixteto.maxi.scope.R;
import com.Ixteto.maxi.scope.UI.adapter.SettingMenuLeftListAdapter;
import com.Ixteto.maxi.scope.UI.setting.FFTSettingCacheFragment;
import com.Ixteto.maxi.scope.UI.setting.ScopeFilteringFragment;
import com.Ixteto.maxi.scope.UI.setting.ScopeSerialDecodingFragment;
import com.Ixteto.maxi.scope.UI.setting.ScopeSettingCacheFragment;
import com.Ixteto.maxi.scope.UI.setting.ScopeSettingDCFragment;
import com.Ixteto.maxi.scope.UI.setting.ScopeSettingMathChannelFragment;
import com.Ixteto.maxi.scope.UI.setting.ScopeSettingProbeFragment;
import com.Ixteto.maxi.scope.data.FFTJniSet.FFTlPluginManager;
import com.Ixteto.maxi.scope.data.ScopeManager;
import com.Ixteto.maxi.scope.data.graphEntity.ScopeConfig;
import com.Ixteto.maxi.scope.listener.BackHandleInterface;
import com.Ixteto.maxi.scope.serialdecoding.settingview.BackHandleFragment;
import com.Ixteto.maxi.scope.util.LogTool;

import java.util.ArrayList;

public class ScopeSettingActivity extends FragmentActivity implements View.OnClickListener, AdapterView.OnItemClickListener, BackHandleInterface {

    public String[] leftMenuName;
    /**
     * Positions in the left list. loadMenu dispatches position 1 to serial decoding and position 2
     * to FFT, so the constant names do not match what those positions open.
     */
    private final int MENU_TYPE_MATH_CHANNEL = 0;// 数学通道
    private final int MENU_TYPE_PROBE = 3;// 探针
    private final int MENU_TYPE_CACHE = 1;// 存储
    private final int MENU_TYPE_SERIAL_DECODING = 2;// 串行解码
    private final int MENU_TYPE_filter = 4;// 滤波
    private final int MENU_TYPE_DC = 5;// 直流
    private SettingMenuLeftListAdapter leftAdapter = null;// 左边的菜单
    private ListView lv_leftMenu;// 左边的菜单
    private ScopeSettingCacheFragment cacheFragment = null;
    private ScopeSettingMathChannelFragment measureFragment = null;
    private ScopeSettingProbeFragment probeFragment = null;
    private ScopeSerialDecodingFragment mDecodingSettingsFragment;

    private FragmentManager supportFragmentManager;
    private FragmentTransaction mFragmentTransaction;
    private BackHandleFragment mBackHandledFragment;

    private ImageButton backHome;
    private ScopeSettingDCFragment scopeSettingDCFragment;
    private ScopeFilteringFragment scopeFilteringFragment;
    private FFTSettingCacheFragment fftSettingCacheFragment;

    /**
     * Acts as a stack of earlier selected positions, pushed in loadMenu and popped in
     * onFragmentBackPressed.
     */
    private ArrayList<Integer> mPreSelectPositions = new ArrayList<>();// 上一次数据
    private boolean isOpen=false;
    boolean isFirst = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.car_menu_main_layout);
        Intent intent = getIntent();

        // viewmode only goes to the adapter; the branches in loadMenu read the static
        // ScopeConfig.viewModel instead.
        viewmode = intent.getIntExtra("ViewMode",0);
        mathChannelSelect = intent.getBooleanArrayExtra(KEY_BUNDLE_MATH_CHANNEL_SELECT);
        cachePageLevel = intent.getIntExtra(KEY_BUNDLE_CACHE_PAGE_LEVEL, 0);
        mMathSetEnable = intent.getBooleanExtra(KEY_BUNDLE_MATH_CHANNEL_ENABLE, true);
        isOpenSaveScopeData = intent.getBooleanExtra(IsOpenSaveData, false);
        // Starting value of the DC state, which is passed to the DC fragment and returned from
        // finish.
        isOpen = intent.getBooleanExtra(IsReset, false);
        supportFragmentManager = getSupportFragmentManager();
        leftMenuName = getResources().getStringArray(R.array.setting);
        initViews();
    }

    private void initViews() {
        backHome = (ImageButton) findViewById(R.id.left_menu_back_button);
        backHome.setOnClickListener(this);

        // 设置菜单数据
        leftAdapter = new SettingMenuLeftListAdapter(
                this, leftMenuName,(mMathSetEnable) ? null : new int[] { 0 },viewmode,isOpenSaveScopeData);
        lv_leftMenu = (ListView) findViewById(R.id.left_menu_list);
        lv_leftMenu.setAdapter(leftAdapter);
        lv_leftMenu.setOnItemClickListener(this);

        // When math settings are disabled, position 0 is given to the adapter in the disabled
        // array and the screen opens on probe at position 3. The highlight is set here because
        // loadMenu does not update the adapter.
        if (mMathSetEnable) {
            loadMenu(MENU_TYPE_MATH_CHANNEL);
        } else {
            leftAdapter.setSelectPosition(MENU_TYPE_PROBE);
            loadMenu(MENU_TYPE_PROBE);
        }
    }

    private int currentSelectedPosition = -1;// 当前左边菜单选中项
    public final static String KEY_BUNDLE_MATH_CHANNEL_ENABLE = "MATH_CHANNEL_ENABLE";
    public final static String KEY_BUNDLE_MATH_CHANNEL_SELECT = "MATH_CHANNEL_SELECT";
    public final static String KEY_BUNDLE_CACHE_PAGE_LEVEL = "CACHE_PAGE_LEVEL";
    private boolean mathChannelSelect[] = null;
    private int cachePageLevel = 0;
    private boolean mMathSetEnable = true;
    public final static String IsOpenSaveData="IsOpenSaveData";
    public final static String IsReset="IsReset";
    public final static String ViewMode="ViewMode";
    public final static String KEY_BUNDLE_DC_Y_ENABLE="KEY_BUNDLE_DC_Y_ENABLE";
    private int viewmode =0;
    private boolean isOpenSaveScopeData = false;
    @Override
    public void onItemClick(AdapterView<?> parent, View convertView, int position, long id) {

        if (ScopeConfig.viewModel == 0&& position == 2) {
        }
        // A click on position 0 is ignored while math settings are disabled.
        if (mMathSetEnable || position != 0) {
            leftAdapter.setSelectPosition(position);
            leftAdapter.notifyDataSetChanged();
            loadMenu(position);
        }
    }

    public void loadMenu(int menuType) {
        LogTool.LogNotFor("ScopeSettingActivity", "onClick= loadMenu=" + menuType + "/cur=" + currentSelectedPosition);
        // Choosing the item already shown does nothing, so the same position is never pushed twice
        // in a row.
        if (menuType == currentSelectedPosition)
            return;
        // The first call pushes -1, because currentSelectedPosition starts at -1.
        mPreSelectPositions.add(currentSelectedPosition);// 左边列表的位置记录
        currentSelectedPosition = menuType;// 左边列表的当前位置
        switch (menuType) {
            case MENU_TYPE_MATH_CHANNEL:// 数学通道
                toSetMathChannel();
                break;
            case MENU_TYPE_PROBE:// 探针
                toSetProbe();
                break;
            // Position 1 opens serial decoding unless viewModel is 1. When it is skipped, the
            // position is still recorded as current.
            case MENU_TYPE_CACHE:// 串行解码
                if (ScopeConfig.viewModel != 1) {
                    toSerialDecoding();
                }
                break;
            case MENU_TYPE_SERIAL_DECODING:// FFT
                // Position 2 opens FFT settings unless viewModel is 0. The fragment is reused, but
                // its bean is refreshed from the plugin manager on every visit.
                if (ScopeConfig.viewModel != 0) {
                    if (fftSettingCacheFragment ==null){
                        fftSettingCacheFragment = new FFTSettingCacheFragment();
                    }
                    fftSettingCacheFragment.setFFTBean(FFTlPluginManager.getInstance().getFftSetBean());
                    replaceFragment(R.id.menu_right_view, fftSettingCacheFragment, "FFTSettingCacheFragment");
                }
                break;
            case MENU_TYPE_filter:// 滤波
                if (ScopeConfig.viewModel != 1) {
                    toSetFilter();

                }
                break;
            case MENU_TYPE_DC:// 直流
                if (ScopeConfig.viewModel != 1) {
                    toSetDC();
                }
                break;
        }
    }
    /**
     * 设置串行解码
     */
    private void toSerialDecoding() {
        // 判断打开的通道个数
        if (ScopeManager.getInstance().getOpenChannelCount() <= 0) {
            // With no channel open, only a toast is shown and the right pane keeps its previous
            // fragment, although loadMenu has already recorded the new position.
            Toast.makeText(getApplicationContext(),
                    getResources().getString(R.string.sure_open_channel), Toast.LENGTH_SHORT)
                    .show();
        } else {
            // 到串行解码设置
            if (mDecodingSettingsFragment == null)
                mDecodingSettingsFragment = new ScopeSerialDecodingFragment();
            replaceFragment(R.id.menu_right_view, mDecodingSettingsFragment,
                    "ScopeSerialDecodingFragment");
        }
    }
    /**
     * 设置探针
     */
    private void toSetProbe() {
        // The probe, math and decoding fragments are created once and reused on later visits.
        if (probeFragment == null)
            probeFragment = new ScopeSettingProbeFragment();
        replaceFragment(R.id.menu_right_view, probeFragment, "ScopeSettingProbeFragment");
    }
    /**
     * 设置滤波
     */
    private void toSetFilter() {
        // The filter and DC fragments are rebuilt on every visit, so each visit starts from a
        // fresh instance.
        if(scopeFilteringFragment != null) 	{
            removeFgragment(R.id.menu_right_view, scopeFilteringFragment, "ScopeFilteringFragment");
            scopeFilteringFragment = null;
        }
        scopeFilteringFragment = new ScopeFilteringFragment();

        replaceFragment(R.id.menu_right_view, scopeFilteringFragment, "ScopeFilteringFragment");
    }
    /**
     * 设置直流
     */
    private void toSetDC() {
        if(scopeSettingDCFragment != null) {
            removeFgragment(R.id.menu_right_view, scopeSettingDCFragment, "ScopeSettingDCFragment");
            scopeSettingDCFragment = null;
        }
        scopeSettingDCFragment = new ScopeSettingDCFragment();
        // The DC fragment starts from isOpen, which comes from the IsReset extra until finish
        // reads the fragment's state back.
        scopeSettingDCFragment.setStatus(isOpen);
        replaceFragment(R.id.menu_right_view, scopeSettingDCFragment, "ScopeSettingDCFragment");
    }


    /**
     * 设置数学通道
     */
    private void toSetMathChannel() {
        // Arguments are attached only when the fragment is first created, so the intent's
        // selection is handed over once.
        if (measureFragment == null) {
            measureFragment = new ScopeSettingMathChannelFragment();
            Bundle bundle = new Bundle();
            bundle.putBooleanArray(KEY_BUNDLE_MATH_CHANNEL_SELECT, mathChannelSelect);
            measureFragment.setArguments(bundle);
        }
        replaceFragment(R.id.menu_right_view, measureFragment, "ScopeSettingMathChannelFragment");
    }

    /**
     * 设置缓存
     */
    private void toSetCache() {
        if (cacheFragment == null) {
            cacheFragment = new ScopeSettingCacheFragment();
            Bundle bundle = new Bundle();
            bundle.putInt(KEY_BUNDLE_CACHE_PAGE_LEVEL, cachePageLevel);
            cacheFragment.setArguments(bundle);
        }
        replaceFragment(R.id.menu_right_view, cacheFragment, "ScopeSettingCacheFragment");
    }

    // -------------------点击事件
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_menu_back_button:
                // FFT and filter edits are written out before leaving, because finish does not
                // read them.
                if (fftSettingCacheFragment != null){
                    //返回前保存
                    fftSettingCacheFragment.setEditData();
                }

                if (scopeFilteringFragment != null){
                    //返回前保存
                    scopeFilteringFragment.setFilterJniData();
                }
                onFragmentBackPressed(true);
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        if (fftSettingCacheFragment != null){
            //返回前保存
            fftSettingCacheFragment.setEditData();
        }
        if (scopeFilteringFragment != null){
            //返回前保存
            scopeFilteringFragment.setFilterJniData();
        }
        onFragmentBackPressed(true);
    }

    @Override
    public void onFragmentBackPressed(boolean isExt) {
        // 没有挂载的Fragment或Fragment已处理返回时不做处理
        if (mBackHandledFragment == null || mBackHandledFragment.onBackPressed()) {
            return;
        }
        boolean isCheck = checkFragment();
        // Both shown callers pass true, so the screen finishes when the current fragment is one of
        // the listed types, or when only one back stack entry remains. Otherwise the top entry is
        // popped.
        if ((isExt & isCheck) || supportFragmentManager.getBackStackEntryCount() == 1) {
            finish();
        } else {
            supportFragmentManager.popBackStack();
            // Restores the highlight to the last pushed position. Example: start at 0 (pushes -1),
            // then pick 3 (pushes 0), giving [-1, 0]; a pop here makes 0 current again and leaves
            // [-1].
            if (isCheck) {// 如果是这几个页面，需要重置列表的当前选项
                int lastPos = mPreSelectPositions.size() - 1;
                currentSelectedPosition = mPreSelectPositions.get(lastPos);
                mPreSelectPositions.remove(lastPos);
                leftAdapter.setSelectPosition(currentSelectedPosition);
                leftAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * 检查当前挂载的Fragment是不是以下几个之一的，以便返回的时候重置列表的当前选项。
     */
    private boolean checkFragment() {
        // The cache fragment is not in this list, so going back from it never changes the
        // highlight.
        return mBackHandledFragment instanceof FFTSettingCacheFragment ||mBackHandledFragment instanceof ScopeSettingMathChannelFragment
                || mBackHandledFragment instanceof ScopeSettingProbeFragment
                || mBackHandledFragment instanceof ScopeSerialDecodingFragment
                || mBackHandledFragment instanceof ScopeFilteringFragment
                || mBackHandledFragment instanceof ScopeSettingDCFragment;
    }

    @Override
    public void finish() {
        // If a fragment was never opened, its value falls back to the default: null for the math
        // selection, 0 for the cache level, and the starting DC state.
        boolean[] mathChannel = null;
        if (measureFragment != null) {
            mathChannel = measureFragment.getSelectMathChannelResult();
        }
        if (mPreSelectPositions != null && mPreSelectPositions.size() > 0) {
            // History is cleared because the screen is closing and the stack is not needed after
            // this point.
            mPreSelectPositions.clear();
        }
        if (scopeSettingDCFragment != null) {
            isOpen = scopeSettingDCFragment.isOpen();
        }
        int cacheLevel = 0;
        if (cacheFragment != null) {
            cacheLevel = cacheFragment.getCacheLevelSetResult();
        }
        Intent intent = new Intent();
        intent.putExtra(KEY_BUNDLE_MATH_CHANNEL_SELECT, mathChannel);
        intent.putExtra(KEY_BUNDLE_CACHE_PAGE_LEVEL, cacheLevel);
        intent.putExtra(KEY_BUNDLE_DC_Y_ENABLE, isOpen);
        setResult(Activity.RESULT_OK, intent);
        super.finish();

    }

    @Override
    public void setSelectFragment(BackHandleFragment fragment) {
        // Called by the shown fragments so that back handling and checkFragment can see which one
        // is current.
        mBackHandledFragment = fragment;
    }

    @Override
    public void replaceFragment(int id, Fragment fragment, String tag) {
        // Each replacement is added to the back stack under its tag, so every menu change adds one
        // entry, which the back handling pops.
        mFragmentTransaction = supportFragmentManager.beginTransaction();
        mFragmentTransaction.replace(id, fragment);
        mFragmentTransaction.addToBackStack(tag);
        mFragmentTransaction.commit();
    }

    /**
     * Starts a new transaction, replacing mFragmentTransaction, and adds remove and detach steps
     * for the given fragment.
     */
    public void removeFgragment(int id, Fragment fragment, String tag){
        mFragmentTransaction = supportFragmentManager.beginTransaction();
        mFragmentTransaction.remove(fragment);
        mFragmentTransaction.detach(fragment);

    }
}
