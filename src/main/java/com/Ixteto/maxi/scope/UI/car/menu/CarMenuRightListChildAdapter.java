/*
 * Adapter for the inner lists of the right-hand car menu. With no child list it shows one row,
 * which is the menu itself. With a child list it shows one row per key of the menu, captioned by
 * the matching child. It keeps its own highlighted row, which MenuChildOnItemClickListener sets.
 * getChildList returns the menus in row order, so a tapped position maps back to a CarMenu that is
 * then either shown in a dialog or opened through the hosting activity.
 */
package com.Ixteto.maxi.scope.UI.car.menu;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.Ixteto.maxi.scope.R;
import com.Ixteto.maxi.scope.UI.car.util.CarMenuUtil;
import com.Ixteto.maxi.scope.activity.CarMenuActivity;

import java.util.ArrayList;
import java.util.List;

public class CarMenuRightListChildAdapter extends BaseAdapter{
	
	private LayoutInflater mInflater;
	//子列表
	private List<CarMenu> mChildList;
	//父子菜单
	private CarMenu mCarMenu;
	private HolderView mHolderView;
	private Context mContext;
	
	//是否显示了子列表
	private boolean mHasChild = false;
	private int	mCount = 0;
	
	//当前选中的位置
	private int mSelectPosition = -1;
	
	/**
	 * hasChild selects how rows are captioned. false uses the menu's own caption; true looks up
	 * each key in childList, which must then be non-null.
	 */
	public CarMenuRightListChildAdapter(List<CarMenu> childList,CarMenu carMenu,Context context,
			boolean hasChild){
		mCarMenu = carMenu;	
		mChildList = childList;
		mHasChild = hasChild;
		mContext = context;
		mInflater = LayoutInflater.from(context);
	}
	
	@Override
	public int getCount() {		
		// Example: a leaf menu passed with a null list gives one row, and a menu with keys {a, b,
		// c} and a list gives three rows.
		return mChildList==null ? 1 : mCarMenu.getKeys().size();
	}

	@Override
	public Object getItem(int position) {		
		return mChildList==null ? mCarMenu.getKey() : mCarMenu.getKeys().get(position);
	}

	@Override
	public long getItemId(int position) {		
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView==null){
			convertView = mInflater.inflate(R.layout.car_menu_right_child_list_item, null);
			mHolderView = new HolderView();
			mHolderView.mTextCarMenuItemName = (TextView) convertView.findViewById(R.id.text_car_menu_item_name);
			mHolderView.mImgCarMenuItemInfo = (ImageView) convertView.findViewById(R.id.img_car_menu_item_info);						
			convertView.setTag(mHolderView);
		}else
			mHolderView = (HolderView) convertView.getTag();
		
		if(position==getSelectPosition()){
			convertView.setBackgroundResource(R.drawable.list_item_bg_focus);
			mHolderView.mTextCarMenuItemName.setSelected(true);
			mHolderView.mImgCarMenuItemInfo.setSelected(true);
		}
		else{
			convertView.setBackgroundColor(0x00000000);			
			mHolderView.mTextCarMenuItemName.setSelected(false);
			mHolderView.mImgCarMenuItemInfo.setSelected(false);
			}
		
		if(mHasChild==false){
			// mCount holds the caption length of the row being drawn. A caption longer than 42
			// characters, say 50, gets padding of 20, 5, 20 and 5 below.
			mCount = mCarMenu.getCaption().length();
			mHolderView.mTextCarMenuItemName.setText(mCarMenu.getCaption());	
			mHolderView.mImgCarMenuItemInfo.setImageResource(R.drawable.car_menu_info);			
		}else{
			String key = mCarMenu.getKeys().get(position);
			CarMenu cm = CarMenuUtil.getChildMenu(key, mChildList);
			mHolderView.mTextCarMenuItemName.setText(cm.getCaption());
			if(cm.getKeys()==null)
				mHolderView.mImgCarMenuItemInfo.setImageResource(R.drawable.car_menu_info);
			mCount = cm.getCaption().length();
		}
		
		if(mCount>42) mHolderView.mTextCarMenuItemName.setPadding(20, 5, 20, 5);
		return convertView;
	}
	
	class HolderView{
		public ImageView mImgCarMenuItemInfo;
		public TextView mTextCarMenuItemName;
	}
	
	//返回当前选中的位置
	public int getSelectPosition() {
		return mSelectPosition;
	}
	
	public void setSelectPosition(int selectPosition) {
		mSelectPosition = selectPosition;
	}
	
	
	/**
	 * Returns the menu alone when it has no keys or there is no list. Otherwise it returns, for
	 * each key in order, the first list entry with that key. A key with no match adds nothing, so
	 * positions line up with rows only when every key is found.
	 */
	public List<CarMenu> getChildList(){
		
		List<CarMenu> list = new ArrayList<CarMenu>();
		if(mCarMenu.getKeys()==null||mChildList==null){
			list.add(mCarMenu);
			return list;
		}
		for(int i=0;i<mCarMenu.getKeys().size();i++){
			String key = mCarMenu.getKeys().get(i);
			for(int j=0;j<mChildList.size();j++){
				CarMenu cm = mChildList.get(j);
				if(key.equals(cm.getKey())){
					list.add(cm);
					break;
				}
			}
		}
		return list;
	}
	
	
	/**
	 * mContext must be the CarMenuActivity because it is cast here, and false is passed to
	 * loadMenu.
	 */
	public void showRightFragment(CarMenu menu){
		((CarMenuActivity)mContext).loadMenu(menu, false);
		
	}
	 public void showContent(String msg,String title) {
		 CarMenuDialog cdd=new CarMenuDialog(mContext);
		 cdd.setDialogContent(msg);
		 cdd.setDiaTitle(title);	
		 String cancel = mContext.getResources().getString(R.string.cancel_button);
		 String ok = mContext.getResources().getString(R.string.ok_button);
	     cdd.setButtonsName(new String[] { cancel, ok});
	        
		 cdd.show();		    	    		       		 

	 }
	    
	 
}
