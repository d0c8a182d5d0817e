/*
 * Shows a two-pane car menu. The left pane is a list of top-level CarMenu items passed in the
 * launching Intent, and the right container, R.id.menu_right_view, shows either a submenu fragment
 * or a content fragment. onCreate reads both menu lists, builds the left list and loads the first
 * left item. Choosing another left item calls loadMenu, which picks the fragment type by whether
 * the menu has keys. Before each load, getFragment checks what the container holds, so an existing
 * fragment of the right type is refreshed in place; otherwise a new one replaces it.
 */
package com.Ixteto.maxi.scope.activity;

import android.content.Context;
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
import com.Ixteto.maxi.scope.UI.adapter.CarMenuLeftListAdapter;
import com.Ixteto.maxi.scope.UI.car.menu.CarMenu;
import com.Ixteto.maxi.scope.UI.car.menu.CarMenuContentFragment;
import com.Ixteto.maxi.scope.UI.car.menu.CarMenuFragment;
import com.Ixteto.maxi.scope.UI.car.util.CarMenuUtil;

import java.util.ArrayList;
import java.util.List;

public class CarMenuActivity extends FragmentActivity implements View.OnClickListener
{
    /**
     * Intent extra keys; each must carry a serialized ArrayList<CarMenu>, and initData throws
     * NullPointerException if either is absent.
     */
    public static final String LEFT_MENU = "left menu";
    public static final String RIGHT_MENU = "right menu";
    public CarMenu[] mLeftMenus = null;
    public CarMenu[] mRightMenus = null;
    /**
     * Index of the left item loaded last; it starts at 0 to match the first item that initViews
     * loads, so tapping that item again reloads nothing.
     */
    public int mCheckPosition = 0;
    private FragmentManager mFragmentmanager;
    private Context mContext;
    private ListView mLeftMenuList;
    private ImageButton mLeftMenuBackButton;
    private CarMenuFragment mCarMenuFragment;
    private CarMenuContentFragment mCarMenuContentFragment;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.car_menu_main_layout);
        // initData must run first, because initViews builds the adapter from mLeftMenus and loads
        // mLeftMenus[0], which also requires the left list to be non-empty.
        initData();
        initViews();
    }

    private void initData()
    {
        mContext = this;
        mFragmentmanager = getSupportFragmentManager();
        Intent intent = getIntent();
        ArrayList<CarMenu> left = (ArrayList<CarMenu>) intent.getSerializableExtra(LEFT_MENU);
        ArrayList<CarMenu> rigth = (ArrayList<CarMenu>) intent.getSerializableExtra(RIGHT_MENU);
        mLeftMenus = left.toArray(new CarMenu[left.size()]);
        mRightMenus = rigth.toArray(new CarMenu[rigth.size()]);
    }

    private void initViews()
    {
        mLeftMenuBackButton = (ImageButton) findViewById(R.id.left_menu_back_button);
        mLeftMenuBackButton.setOnClickListener(this);
        mLeftMenuList = (ListView) findViewById(R.id.left_menu_list);
        mLeftMenuList.setAdapter(new CarMenuLeftListAdapter(this, mLeftMenus));
        mLeftMenuList.setOnItemClickListener(new MyOnItemClickListener());
        // 加载菜单
        loadMenu(mLeftMenus[0], true);
    }

    /**
     * 获取碎片
     */
    public void getFragment()
    {
        // If the container is empty, as on the first load, neither branch runs and both fields
        // keep their previous values, which start as null.
        Fragment f = mFragmentmanager.findFragmentById(R.id.menu_right_view);
        if (f instanceof CarMenuFragment)
        {
            mCarMenuFragment = (CarMenuFragment) f;
            mCarMenuContentFragment = null;
        } else if (f instanceof CarMenuContentFragment)
        {
            mCarMenuFragment = null;
            mCarMenuContentFragment = (CarMenuContentFragment) f;
        }
    }

    /**
     * 右边菜单单击条目显示右边菜单
     */
    public void showRightFragment(CarMenu mCarMenu, boolean isparent, boolean isLeftMenu)
    {
        // Refreshes the cached fields so the null check below reflects the fragment now in the
        // container.
        getFragment();
        // The arguments bundle is used only for a new fragment. An existing one is only refreshed
        // through showData: support-v4 r7 would take it out and add it back without its container
        // if it replaced itself.
        if (mCarMenuFragment == null)
        {
            mCarMenuFragment = new CarMenuFragment();
            Bundle bundle = new Bundle();
            bundle.putSerializable("mCarMenu", mCarMenu);
            bundle.putSerializable("mRightMenus", mRightMenus);
            bundle.putBoolean("isParent", isparent);
            bundle.putBoolean("isLeftMenu", isLeftMenu);
            mCarMenuFragment.setArguments(bundle);
        } else
        {
            mCarMenuFragment.showData(mCarMenu, isparent, isLeftMenu);
            return;
        }
        FragmentTransaction ft = mFragmentmanager.beginTransaction(); // 获取一个事务
        ft.replace(R.id.menu_right_view, mCarMenuFragment);
        ft.commit(); // 提交事务
    }

    /**
     * 加载菜单，有子菜单时显示右侧菜单，否则显示内容
     * 
     * @param carMenu 父类菜单
     * @param isLeftMenu 是否从左侧点击
     */
    public void loadMenu(CarMenu carMenu, boolean isLeftMenu)
    {
        // A non-null key list sends the menu to CarMenuFragment, with isParent set from
        // CarMenuUtil.checkChildMenu against mRightMenus; a null list shows the caption as content
        // and a short toast.
        List<String> keys = carMenu.getKeys();
        if (keys != null)
        {
            if (CarMenuUtil.checkChildMenu(carMenu, mRightMenus))
            {
                showRightFragment(carMenu, true, isLeftMenu);
            } else
            {
                showRightFragment(carMenu, false, isLeftMenu);
            }
        } else
        {
            // 菜单无子项，右边直接显示，相当于软件内容显示
            showViewNoChildMenu(carMenu.getCaption());
            Toast.makeText(mContext, "没有下级菜单", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 在没有下级菜单时显示内容
     */
    private void showViewNoChildMenu(String name)
    {
        // Same reuse-or-replace pattern as showRightFragment: an existing content fragment is
        // updated through showData and no transaction is made.
        getFragment();
        if (mCarMenuContentFragment == null)
        {
            mCarMenuContentFragment = CarMenuContentFragment.newInstance(name);
        } else
        {
            mCarMenuContentFragment.showData(name);
            return;
        }
        FragmentTransaction ft = mFragmentmanager.beginTransaction(); // 获取一个事务
        ft.replace(R.id.menu_right_view, mCarMenuContentFragment);
        ft.commit(); // 提交事务
    }

    class MyOnItemClickListener implements AdapterView.OnItemClickListener
    {
        @Override
        public void onItemClick(AdapterView<?> parent, View convertView, int position, long id)
        {
            CarMenuLeftListAdapter listAdapter =
                    (CarMenuLeftListAdapter) mLeftMenuList.getAdapter();
            // The selection highlight is updated on every tap, but loadMenu runs only when the
            // position changes.
            listAdapter.setSelectPosition(position);
            listAdapter.notifyDataSetChanged();
            if (mCheckPosition != position)
            {
                mCheckPosition = position;
                CarMenu carMenu = mLeftMenus[position];
                // 加载菜单
                loadMenu(carMenu, true);
            }

        }
    }

    @Override
    public void onClick(View v)
    {
        // Only the back button is handled, and it closes the activity.
        switch (v.getId())
        {
            case R.id.left_menu_back_button:
                finish();
                break;

            default:
                break;
        }

    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
    }
}
