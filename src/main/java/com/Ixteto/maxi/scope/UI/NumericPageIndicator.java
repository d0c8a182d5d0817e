/*
 * Draws a one-line pager control bound to a ViewPager: a centred caption built from a template,
 * with text buttons at both edges. setViewPager makes this view the pager's page-change listener,
 * and each callback is passed on to an optional outside listener. onDraw lays out the buttons and
 * stores their bounds in mButtonLeft and mButtonRight, and onTouchEvent hit-tests against those
 * stored bounds, so no tap can hit a button before the first draw. While there is no pager, no
 * adapter or no pages, nothing is drawn and touches are refused.
 */
package com.Ixteto.maxi.scope.UI;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.Ixteto.maxi.scope.R;
import com.Ixteto.maxi.scope.listener.PageIndicator;

/**
 * 页码指示器：居中显示 "第 #i 页 / 共 #N 页"（模板 textTemplate），两侧是翻页按钮
 * （上一页/下一页，可选首页/末页），点按钮即切换 ViewPager 的页
 */
public class NumericPageIndicator extends View implements PageIndicator
{
    /**
     * These constants index mButtonTexts, mButtonLeft, mButtonRight and the target array built in
     * onTouchEvent, so they must stay 0 to 3 in this order.
     */
    private static final int BUTTON_START = 0;
    private static final int BUTTON_PREVIOUS = 1;
    private static final int BUTTON_NEXT = 2;
    private static final int BUTTON_END = 3;

    private ViewPager mViewPager;
    /**
     * Outside listener that receives the pager callbacks passed on below, because setViewPager
     * takes the pager's own listener slot for this view.
     */
    private ViewPager.OnPageChangeListener mListener;

    /**
     * Every "#N" in the template is replaced, but only the first "#i" becomes a page number; a
     * later "#i" is drawn as literal text.
     */
    private String mTextTemplate;
    /** 按钮文字，下标为 BUTTON_*，不显示的按钮为 null */
    private final String[] mButtonTexts = new String[4];
    /** 按钮在 onDraw 中算出的左右边界 */
    private final float[] mButtonLeft = new float[4];
    private final float[] mButtonRight = new float[4];
    /**
     * Index of the button held down since ACTION_DOWN, or -1; onDraw highlights it, and ACTION_UP
     * compares it with the button under the finger.
     */
    private int mPressedButton = -1;

    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mPageNumberPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * mPressedPaint fills the pressed button's full-height rectangle; mPageNumberPaint draws only
     * the page number and has the same text size as mTextPaint, so all caption pieces share one
     * baseline.
     */
    private final Paint mPressedPaint = new Paint();

    public NumericPageIndicator(Context context)
    {
        this(context, null);
    }

    public NumericPageIndicator(Context context, AttributeSet attrs)
    {
        this(context, attrs, R.attr.numericPageIndicatorStyle);
    }

    public NumericPageIndicator(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        Resources res = getResources();
        // Values come from the XML attributes, then from the style named by defStyle; each read
        // below falls back to a resource default when neither sets the value.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.NumericPageIndicator, defStyle, 0);
        mTextTemplate = getText(a, R.styleable.NumericPageIndicator_textTemplate,
                R.string.default_page_number_indicator_text_template);
        // The start/end and previous/next buttons are turned on in pairs; a pair that is off
        // leaves its slots null, which onDraw and buttonAt treat as absent buttons.
        if (a.getBoolean(R.styleable.NumericPageIndicator_showStartEndButtons,
                res.getBoolean(R.bool.default_page_number_indicator_show_start_end_buttons)))
        {
            mButtonTexts[BUTTON_START] = getText(a, R.styleable.NumericPageIndicator_startButtonText,
                    R.string.default_page_number_indicator_start_button_text);
            mButtonTexts[BUTTON_END] = getText(a, R.styleable.NumericPageIndicator_endButtonText,
                    R.string.default_page_number_indicator_end_button_text);
        }
        if (a.getBoolean(R.styleable.NumericPageIndicator_showChangePageButtons,
                res.getBoolean(R.bool.default_page_number_indicator_show_change_page_buttons)))
        {
            mButtonTexts[BUTTON_PREVIOUS] = getText(a, R.styleable.NumericPageIndicator_previousButtonText,
                    R.string.default_page_number_indicator_previous_button_text);
            mButtonTexts[BUTTON_NEXT] = getText(a, R.styleable.NumericPageIndicator_nextButtonText,
                    R.string.default_page_number_indicator_next_button_text);
        }
        float textSize = a.getDimension(R.styleable.NumericPageIndicator_android_textSize,
                res.getDimension(R.dimen.default_page_number_indicator_text_size));
        mTextPaint.setTextSize(textSize);
        mTextPaint.setColor(a.getColor(R.styleable.NumericPageIndicator_android_textColor,
                res.getColor(R.color.default_page_number_indicator_text_color)));
        mPageNumberPaint.setTextSize(textSize);
        mPageNumberPaint.setColor(a.getColor(R.styleable.NumericPageIndicator_pageNumberTextColor,
                res.getColor(R.color.default_page_number_indicator_page_number_text_color)));
        if (a.getBoolean(R.styleable.NumericPageIndicator_pageNumberTextBold,
                res.getBoolean(R.bool.default_page_number_indicator_page_number_text_bold)))
        {
            mPageNumberPaint.setTypeface(Typeface.DEFAULT_BOLD);
        }
        mPressedPaint.setColor(a.getColor(R.styleable.NumericPageIndicator_pressedButtonColor,
                res.getColor(R.color.default_page_number_indicator_pressed_button_color)));
        // Left and right padding keep what is already set, while top and bottom come from the
        // attributes or resource defaults, because onMeasure adds them to the font spacing to get
        // the height.
        setPadding(getPaddingLeft(),
                a.getDimensionPixelSize(R.styleable.NumericPageIndicator_android_paddingTop,
                        res.getDimensionPixelSize(R.dimen.default_page_number_indicator_top_padding)),
                getPaddingRight(),
                a.getDimensionPixelSize(R.styleable.NumericPageIndicator_android_paddingBottom,
                        res.getDimensionPixelSize(R.dimen.default_page_number_indicator_bottom_padding)));
        // The TypedArray must be recycled after the last read above; it cannot be read again after
        // this.
        a.recycle();
    }

    private String getText(TypedArray a, int index, int defaultId)
    {
        String text = a.getString(index);
        // getString gives null when the attribute is not set, so the string resource defaultId is
        // used instead.
        return text != null ? text : getResources().getString(defaultId);
    }

    private int getPageCount()
    {
        // A count of 0 also stands for a missing pager or adapter, and onDraw and onTouchEvent
        // both treat it as nothing to show.
        if (mViewPager == null || mViewPager.getAdapter() == null)
        {
            return 0;
        }
        return mViewPager.getAdapter().getCount();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        // Height is one line of font spacing plus vertical padding, rounded up; resolveSize lets
        // an exact or at-most spec override it, and width takes whatever the parent offers.
        int height = (int)Math.ceil(getPaddingTop() + getPaddingBottom() + mTextPaint.getFontSpacing());
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        int count = getPageCount();
        if (count == 0)
        {
            return;
        }
        // ascent() is negative, so subtracting it moves the baseline down far enough that the tops
        // of the glyphs start at the top padding.
        float baseline = getPaddingTop() - mTextPaint.ascent();
        // One text size of extra room per button, half on each side, so each button is its label
        // width plus the text size.
        float space = mTextPaint.getTextSize();
        // 左边依次是首页、上一页，右边依次是末页、下一页
        float left = getPaddingLeft();
        float right = getWidth() - getPaddingRight();
        // Start is placed before previous, working in from the left edge, and end before next,
        // working in from the right; for example, with no padding and a start button 30 wide,
        // start spans 0..30 and a previous button 50 wide spans 30..80.
        for (int i : new int[]{BUTTON_START, BUTTON_PREVIOUS, BUTTON_END, BUTTON_NEXT})
        {
            String text = mButtonTexts[i];
            if (text == null)
            {
                continue;
            }
            float width = mTextPaint.measureText(text) + space;
            boolean onLeft = i == BUTTON_START || i == BUTTON_PREVIOUS;
            mButtonLeft[i] = onLeft ? left : right - width;
            mButtonRight[i] = onLeft ? left + width : right;
            if (onLeft)
            {
                left += width;
            }
            else
            {
                right -= width;
            }
            // The highlight is painted before the label, so the text stays on top of it.
            if (mPressedButton == i)
            {
                canvas.drawRect(mButtonLeft[i], 0, mButtonRight[i], getHeight(), mPressedPaint);
            }
            // The half-space inset centres the label inside the rectangle whose bounds were just
            // stored.
            canvas.drawText(text, mButtonLeft[i] + space / 2, baseline, mTextPaint);
        }

        // 模板中 #N 换成总页数，#i 换成当前页码（1 起），页码用自己的颜色
        String text = mTextTemplate.replace("#N", String.valueOf(count));
        // Without "#i" the whole text goes into before, and number and after stay empty, so the
        // caption is still drawn centred.
        int index = text.indexOf("#i");
        String before = index < 0 ? text : text.substring(0, index);
        String number = index < 0 ? "" : String.valueOf(mViewPager.getCurrentItem() + 1);
        String after = index < 0 ? "" : text.substring(index + 2);
        // The caption is centred over the full view width, whatever the buttons take; with width
        // 400 and pieces measuring 60, 10 and 40, x = (400 - 110) / 2 = 145.
        float x = (getWidth() - mTextPaint.measureText(before) - mPageNumberPaint.measureText(number)
                - mTextPaint.measureText(after)) / 2;
        canvas.drawText(before, x, baseline, mTextPaint);
        // Each piece moves x forward by its own paint's width, because the page number may be bold
        // and measure differently.
        x += mTextPaint.measureText(before);
        canvas.drawText(number, x, baseline, mPageNumberPaint);
        x += mPageNumberPaint.measureText(number);
        canvas.drawText(after, x, baseline, mTextPaint);
    }

    /**
     * Returns the first visible button whose stored [left, right) span holds x, or -1; only x is
     * tested because every button fills the full height. The bounds are those from the last
     * onDraw.
     */
    private int buttonAt(float x)
    {
        for (int i = 0; i < mButtonTexts.length; i++)
        {
            if (mButtonTexts[i] != null && x >= mButtonLeft[i] && x < mButtonRight[i])
            {
                return i;
            }
        }
        return -1;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        int count = getPageCount();
        if (count == 0)
        {
            return false;
        }
        switch (event.getActionMasked())
        {
        case MotionEvent.ACTION_DOWN:
            // Returning false away from any button means this view gets no further events of the
            // gesture, so the touch goes to the views beneath.
            mPressedButton = buttonAt(event.getX());
            invalidate();
            return mPressedButton >= 0;

        case MotionEvent.ACTION_UP:
            // A jump happens only when the finger lifts over the same button it pressed; sliding
            // off the button drops the tap.
            if (mPressedButton >= 0 && mPressedButton == buttonAt(event.getX()))
            {
                int current = mViewPager.getCurrentItem();
                // The array is indexed by the BUTTON_* values; for example, with current 0 and
                // count 5, previous gives -1, which the range check drops, and end gives 4.
                int[] targets = {0, current - 1, current + 1, count - 1};
                int target = targets[mPressedButton];
                if (target >= 0 && target < count)
                {
                    setCurrentItem(target);
                }
            }
            // In every case the pressed state is cleared and the view redrawn, so the highlight
            // goes away.
            mPressedButton = -1;
            invalidate();
            return true;

        case MotionEvent.ACTION_CANCEL:
            mPressedButton = -1;
            invalidate();
            return true;
        default:
            return true;
        }
    }

    @Override
    public void setViewPager(ViewPager view)
    {
        // Binding the same pager again changes nothing, so listener registration and redraw are
        // skipped.
        if (mViewPager == view)
        {
            return;
        }
        if (mViewPager != null)
        {
            // The old pager's listener is cleared so that pager stops calling this view.
            mViewPager.setOnPageChangeListener(null);
        }
        mViewPager = view;
        // view must not be null; this view takes the pager's single listener slot, and outside
        // code gets the pager's events through this class's setOnPageChangeListener.
        mViewPager.setOnPageChangeListener(this);
        invalidate();
    }

    @Override
    public void setViewPager(ViewPager view, int initialPosition)
    {
        setViewPager(view);
        setCurrentItem(initialPosition);
    }

    @Override
    public void setCurrentItem(int item)
    {
        // Needs a bound pager; the redraw updates the caption at once, before onPageSelected
        // arrives.
        mViewPager.setCurrentItem(item);
        invalidate();
    }

    @Override
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener)
    {
        mListener = listener;
    }

    @Override
    public void notifyDataSetChanged()
    {
        invalidate();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
    {
        if (mListener != null)
        {
            mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position)
    {
        // Redrawing on every selection makes the caption follow swipes as well as button taps.
        invalidate();
        if (mListener != null)
        {
            mListener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state)
    {
        if (mListener != null)
        {
            mListener.onPageScrollStateChanged(state);
        }
    }
}
