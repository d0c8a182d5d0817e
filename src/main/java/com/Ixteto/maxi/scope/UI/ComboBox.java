/*
 * A drop-down selector made of a text field and a button: the button, or the text field once
 * setFocusable(false) is called, toggles a popup list of the strings given to setData. Picking a
 * row closes the popup, copies that string into the text field and reports the row index to the
 * ListViewItemClickListener. The popup is created on the first open and reused after that.
 */
package com.Ixteto.maxi.scope.UI;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.Ixteto.maxi.scope.R;

public class ComboBox extends LinearLayout {
    
    private Context  mContext;
    private ImageButton mImageButton;
    private View mView;
    private ListView mListView;
    private PopupWindow mPopupwindow;
    private EditText  mEditText;
    /**
     * Null until setData gets a non-empty array; row clicks and setDisplayDataByIndex index into
     * it.
     */
    private String [] mData;
    private static final String TAG="ComboBox";
    private ListViewAdapter mAdapterListview;
    private ListViewItemClickListener mListener;
    
    public ComboBox(Context context) {
        this(context, null);
    }
    
    public ComboBox(Context context, AttributeSet attrs){
        this(context,attrs,0);
    }
    
    public ComboBox(Context context, AttributeSet attrs, int defStyle){
        super(context, attrs, defStyle);
        mContext = context;
        init();
    }

    private void init(){
        View newView = LayoutInflater.from(mContext).inflate(R.layout.combobox_view, this, true);
        mImageButton = (ImageButton)newView.findViewById(R.id.comboBox_button);
        mEditText=(EditText)newView.findViewById(R.id.comboBox_editText);
        // Inflated without a parent, because it becomes the popup's content view in
        // showPopupwindow.
        mView= LayoutInflater.from(mContext).inflate(R.layout.combobox_listview,null);
        mListView = (ListView)mView.findViewById(R.id.id_listview);
        mListView.setClickable(true);
        setListeners();
    }
    
    public void setText(String text){
        mEditText.setText(text);
    }
    
    public void setListViewOnClickListener(ListViewItemClickListener listener){
        mListener = listener;
    }
    
    public CharSequence getText(){
        return mEditText.getText();
    }
    
    @Override
    public void setEnabled(boolean enabled) {
        // When disabled, the button is hidden as well as disabled, so it cannot be used to open
        // the list.
        mEditText.setEnabled(enabled);
        mImageButton.setEnabled(enabled); 
        if(!enabled){
            mImageButton.setVisibility(View.GONE);
        }
        else{
            mImageButton.setVisibility(View.VISIBLE);
        }
    }
    
    public void setFocusable(boolean enabled){
        mEditText.setFocusable(enabled);
        // When the field cannot take focus, a click on it opens the list, so it behaves like the
        // button.
        if(!enabled){
            mEditText.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    showPopupwindow();
                }
            });
        }
    }
    
    public void setData(String [] data){
        // Null or empty input is ignored and the previous data stays. Otherwise the first entry is
        // shown and a new adapter is attached.
        if(null != data && data.length > 0){
            mData = data;
            mEditText.setText(mData[0]);
            mAdapterListview = new ListViewAdapter(mContext);
            mListView.setAdapter(mAdapterListview);
            mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                        int position, long id) {
                    // The popup exists here, because the list can only be reached through it.
                    mPopupwindow.dismiss();
                    mEditText.setText(mData[position]);
                    if(null != mListener)
                        mListener.onItemClick(ComboBox.this, position);
                }
            });
        }
    }
    
    public void setDisplayDataByIndex(int index){
          // Needs setData to have run first, and an index within mData.
          mEditText.setText(mData[index]);
    }
    
    private void showPopupwindow(){
        Log.d(TAG,"Click......");
        // Built on the first open, with its width fixed to this view's width at that moment. Later
        // calls toggle between showing and dismissing it.
        if (null == mPopupwindow) {
            mPopupwindow = new PopupWindow(mView, getWidth(),LayoutParams.WRAP_CONTENT);
            mPopupwindow.setBackgroundDrawable(new BitmapDrawable());
            mPopupwindow.setFocusable(true);
            mPopupwindow.setOutsideTouchable(true);
            // Shown one pixel below this view, left edges aligned.
            mPopupwindow.showAsDropDown(this, 0, 1);
        } else if (mPopupwindow.isShowing()) {
            mPopupwindow.dismiss();
        } else {
            mPopupwindow.showAsDropDown(this, 0, 1);
        }
    }
    
    private void setListeners(){
        mImageButton.setOnTouchListener(new OnTouchListener(){
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false lets the touch go on to the click listener below.
                return false;
            }
        });
        mImageButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopupwindow();
            }
            
        });
    }
    
    class ListViewAdapter extends BaseAdapter {
        private LayoutInflater m_inflate;

        public ListViewAdapter(Context context) {
            m_inflate = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return mData == null ? 0 : mData.length;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView textview = null;
            if (convertView == null) {
                convertView = m_inflate.inflate(R.layout.combobox_item, null);
                textview = (TextView) convertView.findViewById(R.id.id_txt);
                // The tag caches the TextView, so reused rows skip findViewById.
                convertView.setTag(textview);
            } else {
                textview = (TextView) convertView.getTag();
            }
            textview.setText(mData[position]);
            return convertView;
        }
    }
    
    public interface ListViewItemClickListener{
        void onItemClick(View parentView,int postion);
    }
}
