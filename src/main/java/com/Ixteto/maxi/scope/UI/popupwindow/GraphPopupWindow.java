/*
 * Shows a centered popup form for adding or editing a probe: a name, a description, long and short
 * unit names, and two numbers stored as value and offset. The OK handler checks the six inputs and
 * fills a ProbeInfo. It then inserts or updates it through a ScopeDBOverseer borrowed from the
 * application's database pool, returns that overseer, notifies the registered
 * ProbePopWindowListener and closes. To edit, callers call setIsEdit(true) and showEditProbeInfo
 * before OK is pressed; otherwise the form adds a new probe.
 */
package com.Ixteto.maxi.scope.UI.popupwindow;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.Ixteto.maxi.scope.R;
import com.Ixteto.maxi.scope.activity.ScopeApplication;
import com.Ixteto.maxi.scope.data.ScopeManager;
import com.Ixteto.maxi.scope.data.graphEntity.ProbeInfo;
import com.Ixteto.maxi.scope.store.db.DBOperator;
import com.Ixteto.maxi.scope.store.db.ScopeDBOverseer;
import com.Ixteto.maxi.scope.store.table.ProbeInfoTable;
import com.Ixteto.maxi.scope.util.ScopeUtil;
import com.Ixteto.maxi.scope.util.Utils;

import java.util.List;

public class GraphPopupWindow extends View implements View.OnClickListener {

	private PopupWindow popupWindow;
	private EditText probeDesc, probeName, probeUnitLong, probeUnitShort,
			probeM, probeC;
	private Button canceButton, okButton;
	private ProbePopWindowListener probePopWindowListener;
	private Context mContext;
	/**
	 * Probe being edited; in edit mode the OK handler writes the form values into this same object
	 * instead of a new one.
	 */
	private ProbeInfo editeProbeInfo = null;
	/**
	 * Chooses update rather than insert on OK, and turns off the duplicate-name check.
	 */
	private boolean isEdit = false;

	public GraphPopupWindow(Context context) {
		super(context);
		mContext = context;
		popupWindow = new PopupWindow(context);

		View popView = LayoutInflater.from(context).inflate(
				R.layout.probe_add_view, null);
		popupWindow.setContentView(popView);
		// Focusable so the EditText fields can take keyboard input; touches outside dismiss the
		// popup.
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		// ColorDrawable(0) is fully transparent, so only the inflated layout is drawn.
		popupWindow.setBackgroundDrawable(new ColorDrawable(0));
		popupWindow.getContentView().setAlpha(1.0f);

		probeName = (EditText) popView.findViewById(R.id.probe_name);
		probeUnitLong = (EditText) popView.findViewById(R.id.probe_unit_long);
		probeUnitShort = (EditText) popView.findViewById(R.id.probe_unit_short);
		probeM = (EditText) popView.findViewById(R.id.probe_m);
		probeC = (EditText) popView.findViewById(R.id.probe_c);
		probeDesc = (EditText) popView.findViewById(R.id.probe_desc);

		okButton = (Button) popView.findViewById(R.id.probe_ok);
		canceButton = (Button) popView.findViewById(R.id.probe_cancel);
		okButton.setOnClickListener(this);
		canceButton.setOnClickListener(this);
	}

	public void setImage(int resid) {
	}

	public void setTitle(String text) {
	}

	public void setContent(String text) {
	}

	public void setPopDismissListener(PopupWindow.OnDismissListener onDismissListener) {
		popupWindow.setOnDismissListener(onDismissListener);
	}

	public void setIsEdit(boolean isEdit) {
		this.isEdit = isEdit;
	}

	/**
	 * Copies the probe into the fields, turning the two floats into text by string concatenation.
	 * Each field requests focus in turn, so the offset field ends up focused.
	 */
	public void showEditProbeInfo(ProbeInfo probeInfo) {
		this.editeProbeInfo = probeInfo;

		probeDesc.setText(probeInfo.getProbeDescribe());
		probeDesc.requestFocus();

		probeName.setText(probeInfo.getProbeName());
		probeName.requestFocus();

		probeUnitLong.setText(probeInfo.getProbeUnitFullName());
		probeUnitLong.requestFocus();

		probeUnitShort.setText(probeInfo.getProbeUnit());
		probeUnitShort.requestFocus();

		probeM.setText(probeInfo.getProbeValue() + "");
		probeM.requestFocus();

		probeC.setText(probeInfo.getProbeOffset() + "");
		probeC.requestFocus();
	}

	/**
	 * The size is 600 by 480 dip, or 520 by 420 dip in the Ultra branch, converted to pixels by
	 * ScopeUtil.dipInt before the popup is centered in the anchor's window.
	 */
	public void show(View anchor) {
		int width = ScopeUtil.dipInt(getContext(), 600);
		int heigth = ScopeUtil.dipInt(getContext(), 480);
		if (Utils.isMaxiSysUltra()) {
			width = ScopeUtil.dipInt(getContext(), 520);
			heigth = ScopeUtil.dipInt(getContext(), 420);
		}
		setPopWindowSize(width, heigth);
		popupWindow.showAtLocation(anchor, Gravity.CENTER, 0, 0);
	}

	public void setPopWindowSize(int width, int height) {
		popupWindow.setWidth(width);
		popupWindow.setHeight(height);
	}

	/**
	 * Shows below the anchor, offset by x and y, keeping whatever width and height were last set.
	 */
	public void show(View anchor, int x, int y) {
		popupWindow.showAsDropDown(anchor, x, y);
	}

	public void dismiss() {
		popupWindow.dismiss();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.probe_cancel:
			dismiss();
			break;
		case R.id.probe_ok:
			String probeDescStr = probeDesc.getText().toString();
			String probeNameStr = probeName.getText().toString();
			String probeUnitLongStr = probeUnitLong.getText().toString();
			String probeUnitShortStr = probeUnitShort.getText().toString();
			String probeMStr = probeM.getText().toString();
			String probeCStr = probeC.getText().toString();

			// Any blank field stops the save with a tip and leaves the popup open for correction.
			if (Utils.isEmpty(probeDescStr) || Utils.isEmpty(probeNameStr)
					|| Utils.isEmpty(probeUnitLongStr)
					|| Utils.isEmpty(probeUnitShortStr)
					|| Utils.isEmpty(probeMStr) || Utils.isEmpty(probeCStr)) {
				Toast.makeText(mContext,
						mContext.getString(R.string.probe_input_tip),
						Toast.LENGTH_LONG).show();
				return;
			}

			// When adding, the name must not match a probe already known to ScopeManager.
			if (ScopeManager.getInstance().getProbeInfo(probeNameStr) != null
					&& !isEdit) {
				Toast.makeText(mContext,
						mContext.getString(R.string.probe_name_same_tip),
						Toast.LENGTH_LONG).show();
				return;
			}

			// Both numbers are parsed before anything is written, so text that Float.parseFloat
			// rejects stops the save before the probe object or the database is touched.
			float probeMValue, probeCValue;
			try {
				probeMValue = Float.parseFloat(probeMStr);
				probeCValue = Float.parseFloat(probeCStr);
			} catch (NumberFormatException e) {
				Toast.makeText(mContext,
						mContext.getString(R.string.probe_input_tip),
						Toast.LENGTH_LONG).show();
				return;
			}

			// In edit mode the stored probe itself is changed, so the caller's object holds the
			// new values even before the listener runs.
			ProbeInfo probeInfo = new ProbeInfo();
			if (isEdit) {
				probeInfo = editeProbeInfo;
			}
			ScopeDBOverseer scopeDBOverseer = ScopeApplication.getInstance()
					.getSQLiteDatabasePool().getScopeDBOverseer();
			// For a new probe, the current list size serves as a provisional index: with 4 probes
			// stored, it gets index 4.
			List<ProbeInfo> probeInfos = scopeDBOverseer.getProbeList();
			if (null == probeInfo) {
				probeInfo.setProbeIndex(0);
				probeInfo.setProbeID(1);
			}
			else if(!isEdit) 
				probeInfo.setProbeIndex(probeInfos.size());

			// Every probe saved here gets type 1.
			probeInfo.setProbeType(1);
			probeInfo.setProbeDescribe(probeDesc.getText().toString());
			probeInfo.setProbeName(probeName.getText().toString());

			probeInfo.setProbeUnitFullName(probeUnitLong.getText().toString());

			probeInfo.setProbeUnit(probeUnitShort.getText().toString());
			// Both numbers were parsed above, before anything was written.
			probeInfo.setProbeValue(probeMValue);
			probeInfo
					.setProbeOffset(probeCValue);
			if (isEdit) {
				scopeDBOverseer.executeByOperatorType(probeInfo,
						ProbeInfoTable.OPERATOR,
						DBOperator.DBOperatorType.DB_UPDATE);
			} else {
				// The insert result is taken as the new row id, and the index becomes id minus
				// one, replacing the provisional value: id 5 gives index 4.
				long id = (long) scopeDBOverseer.executeByOperatorType(
						probeInfo, ProbeInfoTable.OPERATOR,
						DBOperator.DBOperatorType.DB_INSERT);
				probeInfo.setProbeID(id);
				probeInfo.setProbeIndex((int) id-1);
			}

			// The overseer goes back to the pool after either write, before the listener runs.
			ScopeApplication.getInstance().getSQLiteDatabasePool()
					.releaseSQLiteDatabase(scopeDBOverseer);

			// The listener gets the saved probe and whether it was an edit; the popup then closes.
			if (probePopWindowListener != null) {
				probePopWindowListener.changeData(probeInfo, isEdit);
			}
			dismiss();
			break;
		}
	}

	public void setProbeListener(ProbePopWindowListener probelistener) {
		this.probePopWindowListener = probelistener;
	}

	/**
	 * Callback run after a successful save.
	 */
	public interface ProbePopWindowListener {
		public void changeData(ProbeInfo probeInfo, boolean isEdit);
	}
}
