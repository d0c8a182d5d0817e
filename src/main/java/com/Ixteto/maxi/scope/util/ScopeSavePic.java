/*
 * Captures the current screen and passes the image path to an activity in a separate package,
 * addressed by its explicit component. savePic simply delegates to shoot. The capture only runs
 * when the Context is an Activity. If the target activity is not installed, a warning dialog built
 * from string resources is shown instead.
 */
package com.Ixteto.maxi.scope.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.Ixteto.maxi.scope.R;
import com.Ixteto.maxi.scope.UI.dialog.SearchNoResultDialog;

public class ScopeSavePic {

    /**
     * Used as an Activity for the capture and the launch, and as a Context for resources and the
     * dialog.
     */
    private Context context;

    public ScopeSavePic(Context context) {
        this.context = context;
    }

    public void savePic(String softLanguage) {
        // 截屏
        shoot(softLanguage);
    }

    /**
     * 截屏
     */
    private void shoot(String softLanguage) {
        String picturePath = null;
        // With any other kind of Context no capture is attempted, and picturePath stays null
        // before the emptiness check.
        if (context instanceof Activity) {
            try {
                picturePath = FileUtil.shoot((Activity) context);
            } catch (OutOfMemoryError e) {
                // A capture that runs out of memory is abandoned: the trace is printed, a
                // collection is requested and the method returns, so no intent is sent.
                e.printStackTrace();
                System.gc();
                return;
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
        }
        if (!StringUtils.isEmpty(picturePath)) {
            // 数据截图
            try {
                Intent intent = new Intent();
                // This explicit component points into another package, so the launch throws
                // ActivityNotFoundException when that app is missing. The extra keys and the fixed
                // type value 16 must match what the receiving activity reads.
                ComponentName componentName = new ComponentName("com.Ixteto.shoot",
                        "com.Ixteto.shoot.activity.EntryActivity");
                intent.setComponent(componentName);
                intent.setAction(Intent.ACTION_MAIN);
                intent.putExtra("Language", softLanguage);
                intent.putExtra("type", 16);
                intent.putExtra("filePath", picturePath);
                intent.putExtra("carName", "");
                intent.putExtra("menuPath", "");
                intent.putExtra("vinCode", "");
                // 数据截图
                ((Activity) context).startActivity(intent);
            } catch (ActivityNotFoundException e) {
                String buile_msg = context.getResources().getString(R.string.message);
                String build_msg_info = context.getResources().getString(R.string.class_not_find);
                String build_msg_resinfo = context.getResources().getString(R.string.are_you_install_apk);
                String build_msg_resbx = context.getResources().getString(R.string.ok_button);
                String[] mBuileResInfo = {build_msg_resbx};
                SearchNoResultDialog strlocDiaog = new SearchNoResultDialog(context, buile_msg, build_msg_info,
                        R.drawable.warning, build_msg_resinfo, mBuileResInfo);
                strlocDiaog.show();
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
