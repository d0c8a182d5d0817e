/*
 * Handles taps in the nested menu lists, allowing only one nested adapter to hold a highlight at a
 * time. The static myAdapterDetail remembers that adapter, so a tap in a different list first
 * clears and redraws the old one. The tapped menu is then shown as a documentation dialog if it
 * has no keys, or opened as the right menu if it has keys.
 */
package com.Ixteto.maxi.scope.UI.car.menu;

import android.view.View;
import android.widget.AdapterView;

import java.util.List;

public class MenuChildOnItemClickListener implements AdapterView.OnItemClickListener{

	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		CarMenuRightListChildAdapter adapterDetail = (CarMenuRightListChildAdapter) parent.getAdapter();

		if(CarMenuRightListAdapter.myAdapterDetail==null||adapterDetail==CarMenuRightListAdapter.myAdapterDetail){
			CarMenuRightListAdapter.myAdapterDetail = adapterDetail;
			CarMenuRightListAdapter.myAdapterDetail.setSelectPosition(position);
		}else{
			CarMenuRightListAdapter.myAdapterDetail.setSelectPosition(-1);
			CarMenuRightListAdapter.myAdapterDetail.notifyDataSetChanged();
			
			CarMenuRightListAdapter.myAdapterDetail = adapterDetail;
			CarMenuRightListAdapter.myAdapterDetail.setSelectPosition(position);
		}
		CarMenuRightListAdapter.myAdapterDetail.notifyDataSetChanged();
		
		List<CarMenu> childMenus = CarMenuRightListAdapter.myAdapterDetail.getChildList();
		CarMenu datamenu = childMenus.get(position);
		if(datamenu.getKeys()==null){
			String txt = childMenus.get(position).getDocumentationfile();
			CarMenuRightListAdapter.myAdapterDetail.showContent(txt,datamenu.getCaption());
		}else
			CarMenuRightListAdapter.myAdapterDetail.showRightFragment(datamenu);

		
	}

}
