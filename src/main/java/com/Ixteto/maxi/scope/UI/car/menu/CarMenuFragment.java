/*
 * Shows the right-hand side of the car menu in one of two forms. A parent menu has its keyed
 * children listed through CarMenuRightListAdapter. A single opened child is shown as a titled
 * panel with margins and a back button, over a CarMenuRightListChildAdapter. The menu, the parent
 * flag and the full menu set arrive through setArguments and are drawn once the view exists.
 * Tapping the back button asks the hosting CarMenuActivity to load the currently checked left menu
 * entry.
 */
package com.Ixteto.maxi.scope.UI.car.menu;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Ixteto.maxi.scope.R;
import com.Ixteto.maxi.scope.UI.car.util.CarMenuUtil;
import com.Ixteto.maxi.scope.activity.CarMenuActivity;

import java.util.ArrayList;
import java.util.Arrays;

public class CarMenuFragment extends Fragment implements View.OnClickListener {

	private CarMenu mCarMenu = null;

	private boolean			mIsParent = true;

	private ArrayList<CarMenu>	mRightMenus;

	private ListView mCarMenuRightItemList;
	private RadioButton mCarMenuRightTitleBackButton;
	private RelativeLayout mMenuRelativeLayout;
	private ListView mCarMenuRightList;
	private TextView mCarMenuRightTitle;

	private Context mContext;

	/**
	 * Reads the bundle under the keys "mCarMenu", "isParent" and "mRightMenus". The menu array is
	 * wrapped in a new ArrayList, so the fragment holds its own list.
	 */
	public void setArguments(Bundle arguments) {
		super.setArguments(arguments);
		mCarMenu = (CarMenu) arguments.getSerializable("mCarMenu");
		mIsParent = arguments.getBoolean("isParent");
		mRightMenus = new ArrayList<CarMenu>(Arrays.asList((CarMenu[]) arguments
				.getSerializable("mRightMenus")));
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mContext = getActivity();
		/* Inflate the layout for this fragment */
		FrameLayout view = (FrameLayout)inflater.inflate(R.layout.car_menu_right_list, null);
		mMenuRelativeLayout = (RelativeLayout)view.findViewById(R.id.menu_relative_layout);
		mCarMenuRightItemList = (ListView)view.findViewById(R.id.round_cornerlist_view_id);
		mCarMenuRightList = (ListView)view.findViewById(R.id.car_menu_right_list);
		mCarMenuRightTitle = (TextView)view.findViewById(R.id.car_menu_right_title);
		mCarMenuRightTitleBackButton = (RadioButton)view.findViewById(R.id.car_menu_right_title_backButton);
		mCarMenuRightTitleBackButton.setOnClickListener(this);

		// showData works on the views located above, so it can only run once onCreateView has
		// found them.
		showData(mCarMenu, mIsParent);
		return view;
	}

	public void showData(CarMenu menu, boolean isparent, boolean isLeftMenu) {
		showData(menu, isparent);
	}

	public void showData(CarMenu menu, boolean isparent) {

		mCarMenuRightTitle.setText(menu.getCaption());
		// Child form: the list container is shown with margins of 30, 100, 30 and 30 (left, top,
		// right, bottom), and the parent list is hidden.
		if (!isparent) {
			mMenuRelativeLayout.setVisibility(View.VISIBLE);
			FrameLayout.LayoutParams rl = (FrameLayout.LayoutParams) mMenuRelativeLayout.getLayoutParams();
			rl.setMargins(30, 100, 30, 30);
			mMenuRelativeLayout.setLayoutParams(rl);
			mCarMenuRightList.setVisibility(View.GONE);
			mCarMenuRightTitleBackButton.setVisibility(View.VISIBLE);
			mCarMenuRightTitleBackButton.setText(menu.getCaption());

			CarMenuRightListChildAdapter adapter = new CarMenuRightListChildAdapter(
					mRightMenus, menu, mContext, true);
			mCarMenuRightItemList.setAdapter(adapter);

			// The height is adjusted only after the adapter is attached, so the helper works on
			// the new rows.
			CarMenuUtil.setListViewHeight(mCarMenuRightItemList);

			mCarMenuRightItemList
					.setOnItemClickListener(new MenuChildOnItemClickListener());
		} else {
			mMenuRelativeLayout.setVisibility(View.GONE);
			mCarMenuRightList.setVisibility(View.VISIBLE);
			mCarMenuRightTitleBackButton.setVisibility(View.GONE);

			CarMenuRightListAdapter adapter = new CarMenuRightListAdapter(
					mRightMenus, menu, mContext);
			mCarMenuRightList.setAdapter(adapter);
		}
	}

	@Override
	public void onClick(View v) {
		// Assumes the host activity is CarMenuActivity. loadMenu receives the left menu at
		// mCheckPosition, with true as its flag.
		CarMenuActivity ma = (CarMenuActivity) getActivity();
		CarMenu cm = ma.mLeftMenus[ma.mCheckPosition];
		((CarMenuActivity)getActivity()).loadMenu(cm, true);
	}


}
