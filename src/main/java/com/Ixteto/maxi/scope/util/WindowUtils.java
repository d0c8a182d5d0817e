/*
 * Converts between dip, sp and pixels using the application's display density, and reports screen,
 * window and view sizes. It also looks up resource ids by name, reads and writes small text files
 * from assets and app-private storage, parses a city list from JSON, and shows or hides the soft
 * keyboard. All state is static and comes from the application singleton when the class loads. The
 * last EditText given to the show-keyboard call is kept, so a later hide call with null can still
 * find it.
 */
package com.Ixteto.maxi.scope.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.Ixteto.maxi.scope.activity.ScopeApplication;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;

import org.apache.http.util.EncodingUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public final class WindowUtils{
	/**
	 * Read once at class load. Later changes to density or font scale are not seen until the
	 * process restarts.
	 */
	private static float scale = ScopeApplication.getInstance().getResources().getDisplayMetrics().density;
	private static float fontScale = ScopeApplication.getInstance().getResources().getDisplayMetrics().scaledDensity;
	/**
	 * Starts empty and is filled by the static block below. It is public, so callers read the
	 * cached screen metrics directly.
	 */
	public static  DisplayMetrics dm = new DisplayMetrics();
	private static WindowManager wm = (WindowManager) ScopeApplication.getInstance().
			getSystemService(ScopeApplication.WINDOW_SERVICE);

	/**
	 * The field that lets onlyHideSoftKeyboard work without an argument. It is set by
	 * openSoftInputAndSetEdittextFocus and cleared after each hide.
	 */
	private static EditText editText;
	
    //get screen size as x,y
	static {
		// Static initializers run in text order, so wm is already assigned here. Moving this block
		// above the wm field would make wm null at this point.
		wm.getDefaultDisplay().getMetrics(dm);
	}
	public static int[] getScreenWidthAndHeight(){
		// Returns the full display size in pixels from the cached metrics, as {width, height}.
		return new int[]{dm.widthPixels,dm.heightPixels};
	}
	
    public static int dip2px(float dipValue) {
    	LogTool.i("tag", "dm" + dm+"//"+ wm);
    	// Adding 0.5 before the int cast rounds to the nearest pixel. For example, 10 dip at
    	// density 1.5 gives 15.5, which becomes 15; at density 1.55 it gives 16.0, which becomes
    	// 16.
    	return (int) (dipValue * scale + 0.5f);
    }
    
    /**
     * 根据不同的屏幕判断使用dip2px 还是dip2pxForX
     * */
    public static int dip2pxForX(float dipValue) {
    	LogTool.i("tag", "dm" + dm+"//"+ wm);
    	// The cast truncates, so any xdpi from 366.0 up to just under 367 matches the check below.
    	int xdpi = (int) dm.xdpi;
    	float value = dipValue;
    	// screens with xdpi 366 use a value reduced by 50 dip
    	if(xdpi == 366){
    		 value = (dipValue - 50);  
    	}
    	// Same rounding as dip2px. For example, with xdpi 366, an input of 80 dip at density 2
    	// becomes (30 × 2 + 0.5), which gives 60 px.
    	return (int) (value * scale + 0.5f);
    } 
    
    public static int px2dip(float pxValue) {
    	// Reverses dip2px with the same half-up rounding. For example, 15 px at density 1.5 gives
    	// 10.5, which becomes 10.
    	return (int) (pxValue / scale + 0.5f);
    }

     public static int px2sp(float pxValue) {
         // Uses scaledDensity, so the result follows the user's font size setting as well as
         // screen density.
         return (int) (pxValue / fontScale + 0.5f);
     }

     public static int sp2px(float spValue) {
         return (int) (spValue * fontScale + 0.5f);
     }

     /**
      * get activity display width and height
      * 
      * @param activity
      * @return
      */
     public static int[] getDisplayWidthAndHeight(Activity activity){
    	
    	 Rect frame = new Rect();
    	 activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
    	 // The top of the visible frame is taken as the status bar height. It reads 0 until the
    	 // window has been laid out.
    	 int statusBarHeight = frame.top;
    	 int [] wh = getScreenWidthAndHeight();
    	 // For example, a 1080×1920 screen with a 75 px frame top returns {1080, 1845}.
    	 return new int[]{wh[0],wh[1]-statusBarHeight};
     }    
     
     /**
      * get activity title bar height and width
      * 
      * @param activity
      * @return
      */
     public static int[] getTitleWidthAndHeight(Activity activity){
    	 Rect frame = new Rect();
    	 activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
    	 int statusBarHeight = frame.top;
    	 int [] wh = getScreenWidthAndHeight();
    	 
    	 // The second value is the frame top (the status bar height), not a full title bar height.
    	 return new int[]{wh[0],statusBarHeight};
     }
     
     /**
      * get view width and height
      * 
      * @param view
      * @return
      */
     public static int[] getViewWidhAndHeight(View view){
    	 // A spec of size 0 in UNSPECIFIED mode asks the view for its desired size with no parent
    	 // limit. This works before the view is laid out, but it replaces the view's current
    	 // measured size.
    	 int w = View.MeasureSpec.makeMeasureSpec(0,
    			 View.MeasureSpec.UNSPECIFIED);
    	 int h = View.MeasureSpec.makeMeasureSpec(0,
    			 View.MeasureSpec.UNSPECIFIED);
    	 view.measure(w, h);
    	 int width=view.getMeasuredWidth();
    	 int height=view.getMeasuredHeight();
    	 return new int[]{width,height};
     }     
     
     private static final String DRAWABLE = "drawable";
     private static final String STRING = "string";
     private static final String ID = "id";
     private static final String COLOR = "color";
     
     private static int getResId(String type, String name){
    	 // Returns -1 for an empty type or name. A name that is not found comes back from
    	 // getIdentifier as 0, so callers must check for both values.
    	 if(TextUtils.isEmpty(type) || TextUtils.isEmpty(name)){
    		 return -1;
    	 }
    	 int id = ScopeApplication.getInstance().getResources().getIdentifier(name, type, ScopeApplication.getInstance().getPackageName());
    	 return id;
     }
     
     public static int getDrawableResId(String name){	 
    	 return getResId(DRAWABLE, name);
     }
     
     public static int getStringResId(String name){	
    	 return getResId(STRING, name);
     }
     
     public static int getIDResId(String name){	 
    	 return getResId(ID, name);
     }
     
     public static int getColorResId(String name){
    	 return getResId(COLOR, name);
     }
     
     /**
      * get city data from json file
      * @param fileName
      * @return cityCode
      */
     public static HashMap<String,String> getCityCode(String fileName){
    	 String data = null ;
    	 HashMap<String,String> cityCode = null;
    	 // Returns null when the asset is missing or empty. In that case cityCode stays null.
    	 data = getAssetsFileContent(fileName);
    	 
    	 try {
    		 if(!TextUtils.isEmpty(data))
    		 {
    			 cityCode = new HashMap<String,String>();
    			 JSONObject jsonObj = new JSONObject(data);
        		 if(jsonObj.has("city"))
        		 {
        			JSONArray jsonArr = jsonObj.getJSONArray("city");
        			int len = jsonArr.length();
        			// Each entry has the form "code_name" and is stored as name → code. For
        			// example, "101_Alpha" maps "Alpha" to "101". A repeated name keeps the last
        			// code.
        			for(int i = 0;i < len;i++){
        				String temp = jsonArr.getString(i);
        				String[] temResult = temp.split("_");
        				cityCode.put(temResult[1],temResult[0]);
        			}
        		 }
    		 }
 		} catch (Exception e) {
 			e.printStackTrace();
 			// Any parse error makes the whole result null, including an entry with no "_" (index 1
 			// out of range). A JSON object with no "city" key returns an empty map instead.
 			cityCode = null;
 		}
    	 return cityCode;
     }
     
     /**
      * read data from assets
      * @param fileName
      * @return
      */
     public static String getAssetsFileContent(String fileName){
    	 if(TextUtils.isEmpty(fileName)){
    		 return null;
    	 }
    	 String result = null;
    	 try {
			 InputStreamReader inputReader = new InputStreamReader(ScopeApplication.getInstance().getResources().getAssets().open(fileName));
			 BufferedReader bufReader = null;

			 String line="";
			 if(inputReader != null){
				 bufReader = new BufferedReader(inputReader);
				 StringBuilder sb = new StringBuilder();
				 // readLine strips line breaks, so the lines are joined with nothing between them.
				 // This is harmless for JSON but changes multi-line text.
				 while((line = bufReader.readLine()) != null){
					 sb.append(line);
				 }
				 result = sb.toString();
			 }
 		} catch (IOException e) {
 			e.printStackTrace();
 		}
    	 return result;
     }
     
     /**
      * read data from file
      * @param fileName
      * @return
      */
     public static String getDataFileContent(String fileName){
    	 if(TextUtils.isEmpty(fileName)){
    		 return null;
    	 }
    	 String result = null;
    	 try {
    	     FileInputStream in = ScopeApplication.getInstance().openFileInput( fileName );
    	     if (in != null) {
	    	    	 // The whole file is read in one read call, sized by available(), and decoded
	    	    	 // as UTF-8.
	    	    	 int length = in.available();
	    	         byte[] buffer = new byte[length];
	    	         in.read(buffer);
	    	         result = EncodingUtils.getString(buffer, "UTF-8");
	    	         in.close();
    	     }
    	 } catch (FileNotFoundException e) {
    		 // fileList() has no file
    		 e.printStackTrace();
    	 } catch (Exception e) {
    		 e.printStackTrace();
    		 // A missing file also returns null, through the branch above.
    		 result = null;
    	 }
    	 return result;
     }
     
     /**
      * write data to file
      * @param fileName
      * @param content
      */
     public static void setDataFileContent(String fileName,String content){
    	 if(TextUtils.isEmpty(fileName)){
    		 return ;
    	 }
    	 // The old file is removed first, so a failed write leaves no file behind rather than the
    	 // previous content.
    	 ScopeApplication.getInstance().deleteFile(fileName);
    	 try {    
        	 FileOutputStream fOut = ScopeApplication.getInstance().openFileOutput(fileName, ScopeApplication.MODE_PRIVATE);
        	 // getBytes uses the platform default charset, while getDataFileContent decodes as
        	 // UTF-8. The two match only when the default is UTF-8.
        	 byte[] buffer = content.getBytes();
        	    fOut.write(buffer);
        	    fOut.close(); 
	     } catch (Exception e) {
	    	 e.printStackTrace();
	     }      	 
     }     
 
    /**
     * 打开输入法,并设置指定的Edittext获得焦点
     * @param edittext 要获得焦点的Edittext
     */
    public static void openSoftInputAndSetEdittextFocus(EditText edittext){
         editText = edittext;
         edittext.setFocusable(true);
         edittext.requestFocus();

         InputMethodManager manager=(InputMethodManager) edittext.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
         // SHOW_FORCED keeps the keyboard open until it is hidden explicitly, for example by
         // onlyHideSoftKeyboard.
         manager.showSoftInput(edittext, InputMethodManager.SHOW_FORCED);
    }

    /**
     * 隐藏输入法
     * @param edittext
     */
    public static void onlyHideSoftKeyboard(EditText edittext){
        if(edittext == null){
           // With no argument and no stored EditText, there is no window token to use, so nothing
           // is hidden.
           if(editText == null){
               return;
           }
           else{
               edittext = editText;
           }

        }
        InputMethodManager inputmanger=(InputMethodManager) edittext.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputmanger.isActive()) {
            // Uses the application window token, so the keyboard is hidden for the window that
            // holds the field.
            inputmanger.hideSoftInputFromWindow(edittext.getApplicationWindowToken(), 0);
        }
        // Cleared even when an explicit EditText was passed, so a later null call does nothing.
        editText = null;
    }
}
