/*
 * Runs a two-pane car menu screen. It parses the menu XML resource into left-pane items (key "0")
 * and right-pane items, lists the left items, and loads the first one. Each newly picked item goes
 * to loadMenu, which puts either a CarMenuFragment (item has keys) or a CarMenuContentFragment (no
 * keys) in the right container. If a fragment of the needed type is already there, it is updated
 * in place instead of being replaced.
 */
package com.Ixteto.maxi.scope.car.menu;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.Ixteto.maxi.scope.R;
import com.Ixteto.maxi.scope.car.util.CarMenu;
import com.Ixteto.maxi.scope.car.util.CarMenuUtil;

import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

/**
 * 汽车定位面板主Activity
 * 
 */
public class CarMenuActivity extends FragmentActivity implements View.OnClickListener {
	
	private Context mContext;
	private Button mLeftMenuBackButton;
	private ListView mLeftMenuList;

	/**
	 * Filled by getMenuData with the menuitem elements whose key attribute is "0".
	 */
	public ArrayList<CarMenu> mLeftMenus = null;

	/**
	 * Filled with every other menuitem; each CarMenuFragment receives the whole list in its
	 * arguments.
	 */
	public ArrayList<CarMenu> mRightMenus = null;

	private CarMenuFragment mCarMenuFragment;

	private CarMenuContentFragment mCarMenuContentFragment;

	private FragmentManager mFragmentmanager;

	/**
	 * Starts at 0 to match the first item loaded in initViews, so tapping that item first does not
	 * reload it.
	 */
	public int mCheckPosition = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.car_menu_main_layout);

		// Must run before initViews, which builds the list adapter from mLeftMenus and loads its
		// first element.
		initData();
		initViews();
	}

	private void initData() {
		mContext = this;
		mFragmentmanager = getSupportFragmentManager();
		// Parse errors are only printed, so the lists may be partly filled. Both lists are created
		// first, so they are never null here.
		try {
			getMenuData();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	

	private void initViews() {
		mLeftMenuBackButton = (Button) findViewById(R.id.left_menu_back_button);
		mLeftMenuBackButton.setOnClickListener(this);
		mLeftMenuList = (ListView) findViewById(R.id.left_menu_list);
		mLeftMenuList.setAdapter(new MenuLeftListAdapter(this, mLeftMenus));
		mLeftMenuList.setOnItemClickListener(new MyOnItemClickListener());

		// Needs at least one left item; an empty list throws IndexOutOfBoundsException.
		loadMenu(mLeftMenus.get(0));
	}

	/*
	 * 获取右侧当前显示的fragment
	 */
	public void getFragment() {
		// If the container holds neither fragment type, both fields keep their previous values.
		Fragment f = mFragmentmanager.findFragmentById(R.id.menu_right_view);
		if (f instanceof CarMenuFragment) {
			mCarMenuFragment = (CarMenuFragment) f;
			mCarMenuContentFragment = null;
		} else if (f instanceof CarMenuContentFragment) {
			mCarMenuFragment = null;
			mCarMenuContentFragment = (CarMenuContentFragment) f;
		}
	}

	/**
	 * 显示右侧fragment
	 * 
	 * @param carMenu
	 *            当前位置对象
	 * @param isparent
	 *            是否有子级菜单
	 */
	public void showRightFragment(CarMenu carMenu, boolean isparent) {
		getFragment();

		// A CarMenuFragment already showing is updated in place, and the early return skips the
		// transaction.
		if (mCarMenuFragment == null) {
			mCarMenuFragment = new CarMenuFragment();
			Bundle bundle = new Bundle();
			// The new fragment gets the picked item, the full right-item list and the child flag
			// through its arguments.
			bundle.putSerializable("mCarMenu", carMenu);
			bundle.putSerializable("mRightMenus", mRightMenus);
			bundle.putBoolean("mIsParent", isparent);
			mCarMenuFragment.setArguments(bundle);

		} else {
			mCarMenuFragment.showData(carMenu, isparent);
			return;
		}
		FragmentTransaction ft = mFragmentmanager.beginTransaction();
		ft.replace(R.id.menu_right_view, mCarMenuFragment);
		ft.commit();

	}

	/**
	 * 用于加载菜单信息,根据表的关键字来进行级别的查询
	 * 
	 * @param carMenu
	 */
	public void loadMenu(CarMenu carMenu) {
		// 获取当前carMenu的关键字列表
		List<String> keys = carMenu.getKeys();
		// Null keys mean the item had no keys element in the XML, so a plain content pane and a
		// toast are shown instead.
		if (keys != null) {
			// 查看是否有子级菜单显示 在菜单定点的右侧
			if (CarMenuUtil.checkChildMenu(carMenu, mRightMenus)) {
				showRightFragment(carMenu, true);
			} else {
				showRightFragment(carMenu, false);
			}
		} else {
			// 显示单个
			showViewNoChildMenu(carMenu.getCaption());
			Toast.makeText(mContext, "没有下级菜单", 3000).show();
		}

	}

	private void showViewNoChildMenu(String name) {
		getFragment();

		if (mCarMenuContentFragment == null) {
			mCarMenuContentFragment = CarMenuContentFragment.newInstance(name);
		} else {
			mCarMenuContentFragment.showData(name);
			return;
		}
		FragmentTransaction ft = mFragmentmanager.beginTransaction();
		ft.replace(R.id.menu_right_view, mCarMenuContentFragment);
		ft.commit();

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_menu_back_button:
			finish();
			break;
		default:
			break;
		}

	}

	class MyOnItemClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View convertView, int position, long id) {
			// The highlight is updated on every tap, but content reloads only when the position
			// differs from mCheckPosition.
			MenuLeftListAdapter mAdapter = (MenuLeftListAdapter) mLeftMenuList.getAdapter();
			mAdapter.setSelectPosition(position);
			mAdapter.notifyDataSetChanged();
			if (mCheckPosition != position) {
				mCheckPosition = position;

				CarMenu carMenu = (CarMenu) mLeftMenus.get(position);

				loadMenu(carMenu);
			}

		}
	}

	// 查询xml中的内容，构造的树形结构
	public void getMenuData() throws Exception {

		mLeftMenus = new ArrayList<CarMenu>();
		mRightMenus = new ArrayList<CarMenu>();

		// 1,取资源
		Resources res = getResources();
		// 2,得到pull解析器
		XmlPullParser xmlPullParser = res.getXml(R.xml.menu);

		// 3,调用方法（直接开始解析）
		// 4,手动解析xml文件；
		xmlPullParser.next();// 执行了解析操作

		// The next() call above has already moved past the document start, so the loop begins at
		// the first real event.
		int eventType = xmlPullParser.getEventType();

		// 定义一个carmenu对象
		CarMenu carMenu = null;

		// Holds the key of the latest menuitem; its end tag uses this value to pick the list the
		// item goes into.
		String root = "";
		// 定义一个变量，表明是否处于key标签中
		boolean isTitle = false;

		// Created again at each keys start tag and handed to the current item at the keys end tag.
		List<String> keys = null;

		while (eventType != XmlPullParser.END_DOCUMENT) {

			// 如果解析到start开始的某个标签，进行标签事件的处理
			if (eventType == XmlPullParser.START_TAG) {

				// 如果遇到menuitem标签
				if (xmlPullParser.getName().equals("menuitem")) {

					// 获得第一个属性值

					root = xmlPullParser.getAttributeValue(0);
					// 实例化carMenu对象
					carMenu = new CarMenu();
					// 为carmenu设置key
					carMenu.setKey(root);

				}
				// 如果遇到的是caption标签
				else if (xmlPullParser.getName().equals("caption")) {

					// Only attribute 0 is read, so attribute order in the XML matters. A caption
					// containing "@" is looked up as a string resource, and a lookup result of -1
					// keeps the literal text.
					String caption = xmlPullParser.getAttributeValue(0);
					if (caption.indexOf("@") != -1) {
						int id = CarMenuUtil.getString(caption);
						if (id != -1) {
							caption = res.getString(id);
						}
					}
					// carMenu is set only by a menuitem start tag, so a caption, documentationfile
					// or scopefile element outside a menuitem throws NullPointerException.
					carMenu.setCaption(caption);

				}
				// 如果遇到的是documentationfile标签
				else if (xmlPullParser.getName().equals("documentationfile")) {

					String documentationfile = xmlPullParser
							.getAttributeValue(0);
					// 为carmenu设置ducumentationfile
					carMenu.setDocumentationfile(documentationfile);
				}
				// 如果遇到的是scopefile标签
				else if (xmlPullParser.getName().equals("scopefile")) {

					String scopefile = xmlPullParser.getAttributeValue(0);
					// 为carmenu设置scopefile
					carMenu.setScopefile(scopefile);
				}
				// 如果遇到的是keys标签
				else if (xmlPullParser.getName().equals("keys")) {
					keys = new ArrayList<String>();
				}
				// 如果遇到的是key标签
				else if (xmlPullParser.getName().equals("key")) {

					// Marks the next TEXT event as a key value, which the TEXT branch below
					// consumes.
					isTitle = true;
				}

			}
			if (eventType == XmlPullParser.TEXT && isTitle) {

				String key = xmlPullParser.getText();
				// A key element outside a keys element would find keys null here, or would add the
				// value to the previous item's list.
				keys.add(key);
				isTitle = false;

			}

			// 如果遇到结束标签
			if (eventType == XmlPullParser.END_TAG) {

				// Only items with a keys element get setKeys, so loadMenu finds keys only for
				// those items.
				if (xmlPullParser.getName().equals("keys")) {
					carMenu.setKeys(keys);
				} else if (xmlPullParser.getName().equals("menuitem")) {
					// 当根等于0表示的是name根节点
					if (root.equals("0")) {
						// Each item is added at its own end tag, so both lists keep document
						// order.
						mLeftMenus.add(carMenu);
					}
					// 表示的是0的根节点的子节点
					else {
						mRightMenus.add(carMenu);
					}
				}

			}

			// 执行一次解析xml文件
			xmlPullParser.next();
			// Advances one event per pass until the document end; each pass checks the start-tag,
			// text and end-tag cases in turn.
			eventType = xmlPullParser.getEventType();
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
}
