/*
 * Builds a search box as a RelativeLayout from an inflated layout that holds a background, an
 * EditText and a delete icon, and passes user activity to three optional listeners. Typing toggles
 * the delete icon and, when the text really differs, fires the text-change listener. Focus changes
 * forward the current text. An IME search action or key-down submits non-empty text: it posts a
 * message to the internal Handler to hide the keyboard and clear focus, then calls the search
 * listener. Presets or an explicit width resize the background and the input field together.
 */
package com.Ixteto.maxi.scope.preview;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Ixteto.maxi.scope.R;
import com.Ixteto.maxi.scope.util.StringUtils;

public class IxtetoSearchView extends RelativeLayout implements
        TextView.OnEditorActionListener {

    /**
     * These are the size presets for setSearchViewType. SEARCH_TYPE_DEFAULT and SEARCH_TYPE_SHORT
     * both reach its default branch, which keeps the sizes from the inflated layout.
     */
    public static final int SEARCH_TYPE_DEFAULT = -1;
    public static final int SEARCH_TYPE_SHORT = 0;
    public static final int SEARCH_TYPE_LONG = 1;
    public static final int SEARCH_TYPE_MIDDLE = 2;
    public static final int SEARCH_TYPE_LITTLE = 3;

    private View searchBg;
    public EditText edit;
    private ImageView delete;

    public interface OnIxtetoSearchListener { // search
        void onSearch(String search);
    }

    public interface OnEditTextChangedListener { // text change
        void onTextChanged(String text);
    }

    public interface OnIxtetoFocusChangeListener { // focus change
        void onFocusChange(String search, boolean hasFocus);
    }

    private OnIxtetoSearchListener _OnIxtetoSearchListener;
    private OnEditTextChangedListener _OnEditTextChangedListener;
    private OnIxtetoFocusChangeListener _OnIxtetoFocusChangeListener;

    public IxtetoSearchView(Context context) {
        this(context, null, SEARCH_TYPE_DEFAULT);
    }

    public IxtetoSearchView(Context context, AttributeSet attrs) {
        this(context, attrs, SEARCH_TYPE_DEFAULT);
    }

    /**
     * The child lookups work only after the inflate call, since it attaches the layout to this
     * view. The shorter constructors pass SEARCH_TYPE_DEFAULT.
     */
    public IxtetoSearchView(Context context, AttributeSet attrs, int searchType) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.search, this, true);
        searchBg = findViewById(R.id.searchInputImage);
        edit = (EditText) findViewById(R.id.searchInput);
        delete = (ImageView) findViewById(R.id.searchDelete);
        setSearchViewType(searchType);

        // Tapping the background focuses the input and forces the soft keyboard open.
        searchBg.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                openSoftInputAndSetEdittextFocus();
            }
        });

        // Runs after setSearchViewType, so it replaces any hint that setEditText cleared for a
        // narrow width.
        edit.setHint(" " + getResources().getString(R.string.search_hint));
        edit.setOnEditorActionListener(this);
        edit.addTextChangedListener(new TextWatcher() {
            // Holds a snapshot of the text taken before each edit, so afterTextChanged can tell
            // whether the edit left the text unchanged, for example setText with the same string.
            String beforeText = "";
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The delete icon is made INVISIBLE rather than GONE, so it keeps its space in the
                // layout.
                if (edit.getText().length() > 0) {
                    delete.setVisibility(VISIBLE);
                } else {
                    delete.setVisibility(INVISIBLE);
                }

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
                beforeText = s.toString();
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (_OnEditTextChangedListener != null) {
                    String afterText = s.toString();
                    // Notifies only when the text after the edit differs from the snapshot.
                    if(!beforeText.equals(afterText))
                    _OnEditTextChangedListener.onTextChanged(s.toString());
                }
            }
        });

        edit.setOnFocusChangeListener(new OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (_OnIxtetoFocusChangeListener != null) {
                    // Sends the current text together with the new focus state.
                    _OnIxtetoFocusChangeListener.onFocusChange(edit.getText().toString(), hasFocus);
                }
            }
        });

        delete.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Clearing goes through the TextWatcher. That hides the delete icon and, if the
                // text was non-empty, notifies the change listener.
                edit.setText("");
            }
        });
    }

    /**
     * Resets the hint text of the search input.
     */
    public void setIxtetoSearchEditText() {
        edit.setHint(" " + getResources().getString(R.string.search_hint));
    }

    /**
     * Each preset sets the background to a fixed height of 59 and a matching narrower input width.
     * An unrecognised type leaves the layout parameters untouched.
     */
    public void setSearchViewType(int searchType) {
        switch (searchType) {
            case SEARCH_TYPE_LONG:
                LayoutParams lpLong = new LayoutParams(331, 59);
                searchBg.setLayoutParams(lpLong);
                setEditText(285);
                break;
            case SEARCH_TYPE_MIDDLE:
                LayoutParams lpMiddle = new LayoutParams(291, 59);
                searchBg.setLayoutParams(lpMiddle);
                setEditText(238);
                break;
            case SEARCH_TYPE_LITTLE:
                LayoutParams lpLittle = new LayoutParams(132, 59);
                searchBg.setLayoutParams(lpLittle);
                setEditText(79);
                break;
            default: // using default
                break;
        }
    }

    /**
     * The input is 53 narrower than the background: a width of 200 gives 147. Any width below 123
     * yields an input under 70, which also blanks the hint.
     */
    public void setSearchViewWidth(int width) {
        LayoutParams lp = new LayoutParams(width, 59);
        searchBg.setLayoutParams(lp);
        setEditText(width - 53);
    }

    /**
     * Aligns the input to the background's top-left corner and offsets it by 26 and 16, so it sits
     * over the background. The hint blanked below 70 is restored only by setIxtetoSearchEditText.
     */
    private void setEditText(int width) {
        LayoutParams lpText = new LayoutParams(width, LayoutParams.WRAP_CONTENT);
        lpText.addRule(RelativeLayout.ALIGN_LEFT, R.id.searchInputImage);
        lpText.addRule(RelativeLayout.ALIGN_TOP, R.id.searchInputImage);
        lpText.setMargins(26, 16, 0, 0);
        edit.setLayoutParams(lpText);
        if (width < 70) {
            edit.setHint("");
        }
    }

    /**
     * setText runs the TextWatcher, which updates the delete icon and may notify the change
     * listener, before focus and keyboard are changed.
     */
    public void setSearchText(String str,boolean focus) {
        edit.setText(str);
        if (focus)
            openSoftInputAndSetEdittextFocus();
        else
            hideSoftInputAndClearEdittextFocus();
    }

    /**
     * A Handler built without a Looper uses the one of the creating thread. Message 0 is handled
     * after onEditorAction returns, so hiding the keyboard is deferred past the current event.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    hideSoftInputAndClearEdittextFocus();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        String key = edit.getText().toString();
        if (!StringUtils.isEmpty(key)) {
            if (event == null) {
                if (actionId != EditorInfo.IME_ACTION_SEARCH) {
                    return true;
                }
            } else if (event.getAction() != KeyEvent.ACTION_DOWN) {
                return false;
            }

            // The what value 0 matches the handler's hide case.
            Message msg = Message.obtain();
            msg.what = 0;
            handler.sendMessage(msg);

            if (_OnIxtetoSearchListener != null) {
                _OnIxtetoSearchListener.onSearch(key);
            }
        }
        return true;
    }

    public void setOnIxtetoSearchListener(OnIxtetoSearchListener l) {
        this._OnIxtetoSearchListener = l;
    }

    public void setOnEditTextChangedListener(OnEditTextChangedListener l) {
        this._OnEditTextChangedListener = l;
    }

    public void setOnIxtetoFocusChangeListener(OnIxtetoFocusChangeListener l) {
        this._OnIxtetoFocusChangeListener = l;
    }

    /**
     * The keyboard is hidden only while the InputMethodManager is active, but focus is always
     * cleared. Clearing focus can fire the focus listener with hasFocus false.
     */
    public void hideSoftInputAndClearEdittextFocus() {
        InputMethodManager imm = (InputMethodManager) edit.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(edit.getApplicationWindowToken(), 0);
        }
        edit.clearFocus();
    }

    /**
     * Focus is requested before showSoftInput so the keyboard targets a focused view, and
     * SHOW_FORCED asks the keyboard to show even without an explicit user request.
     */
    public void openSoftInputAndSetEdittextFocus() {
        edit.requestFocus();
        InputMethodManager imm = (InputMethodManager) edit.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(edit, InputMethodManager.SHOW_FORCED);
    }

    /**
     * Does the same as hideSoftInputAndClearEdittextFocus but keeps focus on the input.
     */
    public void onlyHideSoftKeyboard() {
        InputMethodManager imm = (InputMethodManager) edit.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(edit.getApplicationWindowToken(), 0);
        }
    }

    public void setDisableEdit() {
        edit.setEnabled(false);
    }

}
