/*
 * Shows one menu caption in the right-hand pane: a title line plus the caption followed by a fixed
 * "no submenu" message. The caption comes from the fragment arguments set by newInstance, is
 * applied when the view is built, and can be replaced later through showData.
 */
package com.Ixteto.maxi.scope.UI.car.menu;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.Ixteto.maxi.scope.R;

/**
 * 内容的fragment
 * 
 */
public class CarMenuContentFragment extends Fragment{
	private TextView mRightText;
	private TextView mCarMenuRightTitle;
	String mTitle;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Arguments are null only when the fragment was constructed directly, in which case mTitle
		// keeps any value already set.
		if (getArguments() != null) {
			mTitle = getArguments().getString("title");
		}
	}
	
	
	/**
	 * The title is kept in arguments, so it survives if the system recreates the
	 * fragment.
	 */
	public static  CarMenuContentFragment newInstance(String title){
		CarMenuContentFragment newFragment = new CarMenuContentFragment();
		// Also set directly, but onCreate reads it again from the arguments, so the arguments are
		// what count after the fragment is recreated.
		newFragment.mTitle = title;
		Bundle args = new Bundle();
		args.putString("title", title);
		newFragment.setArguments(args);
		return newFragment;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.car_menu_right_content, null);
		
		mRightText = (TextView)view.findViewById(R.id.right_text);
		mCarMenuRightTitle = (TextView)view.findViewById(R.id.car_menu_right_title);
		// The TextViews exist only from here on, so showData throws NullPointerException if it is
		// called before onCreateView.
		showData(mTitle);
		return view;
	}
	

	public void  showData(String title){
		//设置右侧默认显示的第一个标题
		mCarMenuRightTitle.setText(title);
		//设置右侧默认显示的第一个内容
        mRightText.setText(title+"\n"+"没有子菜单");
	}
	
	
}
