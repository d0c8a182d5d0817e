/*
 * Builds and draws a popup box of decoded serial-packet text on a Canvas. setData turns a
 * PacketFieldDecoder into text rows. show then measures those rows with the shared TextPaint,
 * shortens rows that reach the display width, and places mBaseRect above the given point inside
 * the screen. drawInfo paints the background drawable and the rows into that rect while the box is
 * visible. setData must run before show and drawInfo, since both read mTextArray, and close hides
 * the box and zeroes the rect.
 */
package com.Ixteto.maxi.scope.UI;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.util.TypedValue;

import com.Ixteto.maxi.scope.R;
import com.Ixteto.maxi.scope.mesurements.util.MeasureUtil;
import com.Ixteto.maxi.scope.serialdecoding.decoders.PacketFieldDecoder;
import com.Ixteto.maxi.scope.serialdecoding.decoders.ProtocolPacketField;

import java.util.ArrayList;
import java.util.List;

public class DecodInfoView {
    /**
     * Metrics of mTextPaint, read once in initDrawInfo; setLocation uses them for row height and
     * leading.
     */
    public  Paint.FontMetrics mFontMetrics;
    /**
     * Left edge of mBaseRect as a fraction of screenWidth, refreshed on each draw while
     * isFromOnTouch is true.
     */
    public double mRodmanInfoLeftRatio;
    public double mRodmanInfoTopRatio;
    /**
     * Visibility flag: show sets it, close clears it, and drawInfo paints only while it is true.
     */
    private boolean bFrameVisiable;
    private TextPaint mTextPaint = null;
    private Drawable mInfoBg = null;
    /**
     * Box width in pixels from setLocation: the widest row plus padding on both sides, or exactly
     * screenWidth when the widest row reaches it.
     */
    private  int  mInfoRowWidth=0;
    /**
     * Rows produced by setData; setLocation may replace entries with shortened copies.
     */
    private String[] mTextArray;
    private int mInfoPadding = 0;
    private int mFontHeight = 0;
    private int infoPadingBottom = 0;
    private int  screenWidth;
    /**
     * Screen bounds of the box, filled by setLocation and zeroed by close.
     */
    public Rect mBaseRect = new Rect();
    /**
     * When true, drawInfo recomputes the two ratio fields from mBaseRect before painting.
     */
    public boolean isFromOnTouch = true;

    public DecodInfoView(Resources res) {
        bFrameVisiable = false;
        mInfoBg = res.getDrawable(R.drawable.serial_decoder_result_info);
        initDrawInfo(res);
    }


    /**
     * screenWidth is stored before setLocation because the measuring, trimming and clamping there
     * all compare against it.
     */
    public void show(int x,int y,int displayWidth){
        screenWidth = displayWidth;
        bFrameVisiable = true;
        setLocation(x,y);
    }

    public boolean isShowing(){
        return bFrameVisiable;
    }

    public void close(){
        bFrameVisiable = false;
        mBaseRect.set(0, 0, 0, 0);
    }

    private void initDrawInfo(Resources res) {
        mTextPaint = new TextPaint();
        mTextPaint.setTextScaleX(1.1f);
        mTextPaint.setTextSize(res.getDimension(R.dimen.text_size_scaled_pixel_14_sp));
        mTextPaint.setColor(res.getColor(R.color.serial_list_text_color_black));
        // This second size call replaces the size read from the dimension resource, so text is
        // drawn at 14 sp converted with the display metrics.
        mTextPaint.setTextSize(TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_SP, 14, res.getDisplayMetrics()));
        mFontMetrics = mTextPaint.getFontMetrics();
        // Row height is bottom minus top of the font metrics, so each row reserves the full ascent
        // and descent.
        mFontHeight = (int) (mFontMetrics.bottom - mFontMetrics.top);

        mInfoPadding = (int) res.getDimension(R.dimen.pixel_density_25_dp);
        infoPadingBottom = (int) res.getDimension(R.dimen.pixel_density_15_dp);
    }

    public void setData(PacketFieldDecoder data){
        mTextArray = getContent(data);
    }


    /**
     * Null data gives an empty array. Otherwise the first row is the packet number with the raw
     * "Packet" field, then one "name:value" row per field flagged for graph display, then the
     * start and end times formatted through MeasureUtil.
     */
    public String[] getContent(PacketFieldDecoder data){
        ArrayList<String> textArray = new ArrayList<String>();
        String[] textStrings;
        if(data == null){
            textStrings = textArray.toArray(new String[textArray.size()]);
        }else {
            textArray.add("Packet # " + data.getPacketNo() + " : " + data.getProtocolDecodedWholeField().get("Packet").getRaw());
            List<ProtocolPacketField> packetFields = data.getNextPacketType().getProtocolPacketFields();
            for (ProtocolPacketField current :
                    packetFields) {
                if(current.isDisplayInGraph()){
                    String field = current.getFieldName() + ":";
                    field += data.getCurrentField(current.getFieldName(), true, true, data.getDisplayFormat());
                    textArray.add(field);
                }
            }
            StringBuilder stringBuilder = new StringBuilder();
            MeasureUtil.getShowTime(data.getStartTime(), stringBuilder, false,1);
            textArray.add("Start Time:" + stringBuilder.toString());
            // Clears the builder so the end time is not appended after the start time.
            stringBuilder.setLength(0);
            MeasureUtil.getShowTime(data.getEndTime(), stringBuilder, false,1);
            textArray.add("End Time:" + stringBuilder.toString());
            textStrings = textArray.toArray(new String[textArray.size()]);

        }
        return textStrings;
    }

    /**
     * Example: three rows, widest 200 px, mInfoPadding 25, screenWidth 800 gives width 250 and
     * height 3·(fontHeight+leading)+50+infoPadingBottom. The box bottom sits at y, its top is
     * clamped to 0, and its left is shifted so the right edge stays within screenWidth.
     */
    private void setLocation(int x,int y) {
        float mTextMaxWidth = 0;
        float temp;
        int row = mTextArray.length;
        int mInfoFrameWidth;
        int mInfoFrameHeight;
        int mBaseLeft;
        int mBaseTop;
        for (int i = 0; i < row; i++){
            temp = getCharWidth(mTextArray[i]);
            //获得最长
            if(mTextMaxWidth < temp){
                mTextMaxWidth = temp;
            }
            // mTextMaxWidth never decreases, so once it reaches screenWidth this row and every
            // later row go through subString.
            if(mTextMaxWidth >= screenWidth){//超出范围，需要着重处理
                mTextArray[i] = subString(mTextArray[i], screenWidth);
            }
        }
        mInfoRowWidth = (int) Math.ceil(mTextMaxWidth);
        // Content at least as wide as the screen takes exactly screenWidth with no padding;
        // narrower content gets mInfoPadding added on both sides.
        if(mInfoRowWidth >= screenWidth){
            mInfoRowWidth = screenWidth;
        }else {
            mInfoRowWidth += mInfoPadding * 2;
        }

        mInfoFrameWidth = mInfoRowWidth;
        //Height
        mInfoFrameHeight = (int) (mFontHeight * row + mFontMetrics.leading * row);
        mInfoFrameHeight += mInfoPadding * 2 + infoPadingBottom;

        mBaseLeft = x;
        mBaseTop = y - mInfoFrameHeight;

        if(mBaseTop < 0) mBaseTop = 0;
        if(mBaseLeft - mInfoFrameWidth < 0) mBaseLeft = 0;
        if(mBaseLeft + mInfoFrameWidth > screenWidth) mBaseLeft = screenWidth - mInfoFrameWidth;
        if(mBaseLeft < 0) mBaseLeft = 0;

        mBaseRect.set(mBaseLeft,mBaseTop,mBaseLeft + mInfoFrameWidth,mBaseTop + mInfoFrameHeight);
    }

    /**
     * Walks the characters adding up their widths; when the width so far plus the ellipsis width
     * reaches width minus both paddings, the text is cut at that index and "…" is appended. Null
     * becomes an empty string, and text that fits is returned unchanged.
     */
    private String  subString(String content,int width) {
        char[] textCharArray;
        float drawedWidth = 0;
        float charWidth;
        float pointWidth = getCharWidth("…");
        int tWidth;
        if(content != null){
            textCharArray = content.toCharArray();
            tWidth = width - mInfoPadding * 2;
            for (int i = 0; i < textCharArray.length; i++) {
                charWidth = getCharWidth("" + textCharArray[i]);
                if(drawedWidth + pointWidth < tWidth){
                    drawedWidth += charWidth;
                }else {
                    content = content.substring(0, i) + "…";
                    break;
                }
            }
        }else {
            content = "";
        }
        return content;
    }

    private float getCharWidth(String text){
        return mTextPaint.measureText(text);
    }

    /**
     * Each row's baseline is one font height below the previous one, starting from the padded
     * top-left, so the first baseline lies mFontHeight below the top padding.
     */
    public void drawInfo(Canvas canvas){
        if(isShowing()){
            if(isFromOnTouch){
                mRodmanInfoLeftRatio = mBaseRect.left / (double)(screenWidth);
                mRodmanInfoTopRatio = mBaseRect.top / (double)screenWidth;
            }


            mInfoBg.setBounds(mBaseRect.left, mBaseRect.top, mBaseRect.right, mBaseRect.bottom);
            mInfoBg.draw(canvas);
            int startX = mBaseRect.left + mInfoPadding;
            int startY = mBaseRect.top + mInfoPadding;
            int len = mTextArray.length;
            for (int i = 0; i < len; i++) {
                startY += mFontHeight;
                canvas.drawText(mTextArray[i], startX, startY, mTextPaint);
            }
        }
    }
}
