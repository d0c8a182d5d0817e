package com.Ixteto.maxi.scope.UI.setting;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.Ixteto.maxi.scope.R;
import com.Ixteto.maxi.scope.serialdecoding.settingview.BackHandleFragment;

/**
 * DC settings page: one switch that keeps the Y axis of DC channels centred. The activity reads
 * the switch with isOpen() when it finishes and returns it as KEY_BUNDLE_DC_Y_ENABLE.
 */
public class ScopeSettingDCFragment extends BackHandleFragment implements View.OnClickListener {

	private boolean isOpen = false;
	private ImageView openSwitch;

	public ScopeSettingDCFragment() {}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.dc_settings, null);
		TextView title = (TextView) view.findViewById(R.id.car_menu_right_title);
		title.setText(R.string.dc);
		openSwitch = (ImageView) view.findViewById(R.id.open_switch);
		// The switch is drawn from the field, so a state given to setStatus before the view is
		// made shows when the page opens.
		openSwitch.setSelected(isOpen);
		openSwitch.setOnClickListener(this);
		return view;
	}

	@Override
	public void onClick(View v) {
		// A tap flips the stored state and the switch together, so isOpen() returns what the user
		// last chose.
		isOpen = !isOpen;
		openSwitch.setSelected(isOpen);
	}

	/**
	 * This does not redraw a switch that is already shown. Call it before the view is created.
	 */
	public void setStatus(boolean isOpen) {
		this.isOpen = isOpen;
	}

	public boolean isOpen() {
		return isOpen;
	}

	@Override
	public boolean onBackPressed() {
		// Returning false lets the host handle the back key itself.
		return false;
	}
}
