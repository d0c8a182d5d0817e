/*
 * Provides a dialog for adding or editing a custom probe's name, long and short unit, M and C
 * values and description. The caller picks the mode with setIsEdit, fills the fields with
 * showEditProbeInfo or clears them with resetEditeView, and then calls show. OK checks that all
 * six fields are filled, parses the two numbers, and rejects a name that already exists when
 * adding. It then writes the probe through a pooled ScopeDBOverseer, as an update or an insert,
 * releases that helper, and passes the result to the registered ProbePopWindowListener before
 * closing. Cancel only closes.
 */
package com.Ixteto.maxi.scope.UI.popupwindow;

import android.app.Activity;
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

/**
 * @Description: 增加探头弹框对象
 */

public class ProbeAddPopupWindow extends View implements View.OnClickListener {
    private Activity mActivity;
    private PopupWindow popupWindow;
    private EditText probeName,probeUnitLong,probeUnitShort,probeM,probeC,probeDesc;
    private Button okButton,canceButton;
    private ProbePopWindowListener probePopWindowListener;
    /**
     * Picks update or insert on OK and turns off the duplicate-name check.
     */
    private boolean isEdit=false;
    /**
     * Holds the probe passed to showEditProbeInfo; in edit mode OK changes and saves this same
     * object.
     */
    private ProbeInfo editeProbeInfo=null;
    /**
     * 初始化ProbeAddPopupWindow
     */
    public ProbeAddPopupWindow(Activity activity) {
        super(activity);
        mActivity = activity;
        popupWindow = new PopupWindow(activity);
        View popView = LayoutInflater.from(activity).inflate(R.layout.probe_add_view, null);
        popupWindow.setContentView(popView);
        // The popup is focusable so its EditTexts can take keyboard input, and the transparent
        // background lets a touch outside it dismiss it.
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        popupWindow.getContentView().setAlpha(1f);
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
        this.popupWindow.setOnDismissListener(onDismissListener);
    }
    public void setIsEdit(boolean isEdit) {
        this.isEdit = isEdit;
    }
   /**
    * Copies every field of the probe into the inputs, turning the two numbers into text. Each
    * requestFocus moves the focus on, so the C field ends up focused.
    */
   public void showEditProbeInfo(ProbeInfo probeInfo){
	   editeProbeInfo=probeInfo;
	   probeDesc.setText(probeInfo.getProbeDescribe());
	   probeDesc.requestFocus();
	   probeName.setText(probeInfo.getProbeName());
	   probeName.requestFocus();
	   probeUnitLong.setText(probeInfo.getProbeUnitFullName());
	   probeUnitLong.requestFocus();
	   probeUnitShort.setText(probeInfo.getProbeUnit());
	   probeUnitShort.requestFocus();
	   probeM.setText(probeInfo.getProbeValue()+"");
	   probeM.requestFocus();
	   probeC.setText(probeInfo.getProbeOffset()+"");
	   probeC.requestFocus();
   }
   /**
    * Clears the same six inputs in the same order, leaving the focus on the C field.
    */
   public void resetEditeView(){
	   probeDesc.setText("");;
	   probeDesc.requestFocus();
	   probeName.setText("");
	   probeName.requestFocus();
	   probeUnitLong.setText("");
	   probeUnitLong.requestFocus();
	   probeUnitShort.setText("");
	   probeUnitShort.requestFocus();
	   probeM.setText(""); 
	   probeM.requestFocus();
	   probeC.setText("");
	   probeC.requestFocus();
   }

    /**
     * 显示popupWindow
     *
     * @param parent
     */
    public void show(View parent) {
		// Sizes are given in dp and converted to pixels, with a smaller size for Ultra devices;
		// the size is set again on every show.
		int width = ScopeUtil.dipInt(getContext(), 600);
		int heigth = ScopeUtil.dipInt(getContext(), 480);
		if(Utils.isMaxiSysUltra()){
			width = ScopeUtil.dipInt(getContext(), 520);
            heigth = ScopeUtil.dipInt(getContext(), 420);
        }
		 setPopWindowSize(width, heigth);
        popupWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);

    }
    /**
     * 设置窗口大小
     * @param w
     * @param h
     */
    public void setPopWindowSize(int w,int h){
    	popupWindow.setWidth(w);
    	popupWindow.setHeight(h);
    }
   

    /**
     * 隐藏窗口
     */
    public void dismiss() {
        // Dismissing is skipped while the activity is finishing.
        if (!mActivity.isFinishing()) {
            popupWindow.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.probe_cancel:
                this.dismiss();
                break;
            case R.id.probe_ok:
            	String probeDescStr = probeDesc.getText().toString();
				String probeNameStr = probeName.getText().toString();
				String probeUnitLongStr = probeUnitLong.getText().toString();
				String probeUnitShortStr = probeUnitShort.getText().toString();
				String probeMStr = probeM.getText().toString();
				String probeCStr = probeC.getText().toString();
            	// Every field is required; if any is empty, a tip is shown and the dialog stays
            	// open with its input kept.
            	if(Utils.isEmpty(probeDescStr) || Utils.isEmpty(probeNameStr) || Utils.isEmpty(probeUnitLongStr) || Utils.isEmpty(probeUnitShortStr) || Utils.isEmpty(probeMStr)|| Utils.isEmpty(probeCStr)){
            		Toast.makeText(mActivity, mContext.getString(R.string.probe_input_tip), Toast.LENGTH_LONG).show();
            		return;
            	}
            	float probeMValue;
            	float probeCValue;
            	// A non-numeric M or C shows the same tip and returns before the database helper
            	// is borrowed.
            	try {
            		probeMValue = Float.parseFloat(probeMStr);
            		probeCValue = Float.parseFloat(probeCStr);
            	} catch (NumberFormatException e) {
            		Toast.makeText(mActivity, mContext.getString(R.string.probe_input_tip), Toast.LENGTH_LONG).show();
            		return;
            	}
            	// The name is looked up through ScopeManager. In edit mode a match is allowed, so
            	// a probe keeps its own name.
            	ProbeInfo checkExist = ScopeManager.getInstance().getProbeInfo(probeNameStr);
            	if(checkExist!=null && !isEdit){
            		Toast.makeText(mActivity, mContext.getString(R.string.probe_name_same_tip), Toast.LENGTH_LONG).show();
            		return;
            	}
            	// In edit mode the object shown for editing is reused, so the update writes the
            	// changed fields back under its existing identity.
            	ProbeInfo probeInfo = new ProbeInfo();
            	if(isEdit){
            		probeInfo = editeProbeInfo;
            	}
            	// The helper is borrowed from the pool here and released after the write; every
            	// early return happens before this point, so there is nothing to release on those
            	// paths.
            	ScopeDBOverseer dhelper = ScopeApplication.getInstance().getSQLiteDatabasePool().getScopeDBOverseer();
            	List<ProbeInfo> probeInfos = dhelper.getProbeList();
            	if(probeInfo==null){
            		probeInfo.setProbeIndex(0);
            		probeInfo.setProbeID(1L);
            	}
            	else if(!isEdit){
            		// A new probe first takes the current list size as its index; for example,
            		// three stored probes give index 3. After the insert, this is replaced by the
            		// row id minus one.
            		probeInfo.setProbeIndex(probeInfos.size());
            	}
            	probeInfo.setProbeType(1);//自定义探头
            	probeInfo.setProbeDescribe(probeDesc.getText().toString());
            	probeInfo.setProbeName(probeName.getText().toString());
            	probeInfo.setProbeUnitFullName(probeUnitLong.getText().toString());
            	probeInfo.setProbeUnit(probeUnitShort.getText().toString());
            	// Gain and offset were parsed above, before any change to the probe object.
            	probeInfo.setProbeValue(probeMValue);
            	probeInfo.setProbeOffset(probeCValue);
            	if(isEdit){
            		dhelper.executeByOperatorType(probeInfo, ProbeInfoTable.OPERATOR, DBOperator.DBOperatorType.DB_UPDATE);
            	}
            	else{
	            	// The insert returns the new row id, which becomes the probe ID. The index is
	            	// derived from it, so id 5 gives index 4.
	            	long id = dhelper.executeByOperatorType(probeInfo, ProbeInfoTable.OPERATOR, DBOperator.DBOperatorType.DB_INSERT);
	            	probeInfo.setProbeID(id);;
	            	probeInfo.setProbeIndex((int)id-1);
            	}
            	ScopeApplication.getInstance().getSQLiteDatabasePool().releaseSQLiteDatabase(dhelper);
            	if(probePopWindowListener!=null){
            		// The listener receives the saved object and the mode, so it can tell a new
            		// probe from an edited one.
            		probePopWindowListener.changeData(probeInfo, isEdit);
            	}
                this.dismiss();
                break;
        }
    }
    public void setProbeListener(ProbePopWindowListener probePopWindowListener){
    	this.probePopWindowListener = probePopWindowListener;
	}
    /**
     * Implemented by the caller to refresh its data after a probe is saved.
     */
    public interface ProbePopWindowListener {
		public void changeData(ProbeInfo probeInfo,boolean isEdit);
	}
}
