/*
 * iText page-event handler that, whenever a page ends, draws a header band and a footer band
 * straight onto the page's direct content, outside the normal text flow. Both bands are
 * single-cell tables 535 points wide, placed at the left margin. The header fills the top margin,
 * showing the app name at 18pt bold above a thin gray rule. The footer fills the bottom margin,
 * with a top rule and the page number. The MARGIN_* values and PAGE_WIDTH must match the margins
 * IxtetoPDF gives its Document, or the bands will overlap the body.
 */
package com.Ixteto.maxi.scope.util.pdf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.Ixteto.maxi.scope.R;
import com.itextpdf.text.BadElementException;
import com.itextpdf.text.BaseColor;
import com.itextpdf.text.Document;
import com.itextpdf.text.Element;
import com.itextpdf.text.Font;
import com.itextpdf.text.Image;
import com.itextpdf.text.Phrase;
import com.itextpdf.text.pdf.BaseFont;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;
import com.itextpdf.text.pdf.PdfPageEventHelper;
import com.itextpdf.text.pdf.PdfWriter;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.MalformedURLException;

public class IxtetoPdfPageEventHelper extends PdfPageEventHelper {
	private Context context;
	// 字体库
	private BaseFont baseFont;
	private String pdfBigTitle;
    
    /**
     * Static, so one value is shared by all helpers. Null or empty falls back to a single space.
     */
    public static String s_maxiName;
    
    public static final String NET = "www.vendor.example";
    /**
     * 535 = 595 (A4 width) − 30 − 30, the content width between these side margins.
     */
    public static final int MARGIN_LEFT = 30;
    public static final int MARGIN_RIGHT = 30;
    public static final int MARGIN_TOP = 43;
    public static final int MARGIN_BOTTOM = 30;
    
    static final int PAGE_WIDTH = 535;
    static final float PAGE_BORDER_WIDTH = 0.6f;
    

    public IxtetoPdfPageEventHelper(BaseFont _baseFont, Context _context, String _title) {
        super();
        baseFont = _baseFont;
        context = _context;
        pdfBigTitle = _title;
    }

    /**
     * iText calls this as each page ends, including the last page when the Document closes, so
     * both bands appear on every page.
     */
    @Override
    public void onEndPage(PdfWriter writer, Document document) {
    	atPageStart(writer, document);
    	atPageEnd(writer, document);
    }
    
    private void atPageStart(PdfWriter writer, Document document) {
    	// 表头
    	Font font = new Font(baseFont, 18.0F, Font.BOLD);
        // writeSelectedRows needs an absolute width, hence the total width and lock. The width
        // percentage only matters when a table is added to the document flow.
        PdfPTable table = new PdfPTable(new float[] { 1.0F });

        table.setTotalWidth(PAGE_WIDTH);
        table.setLockedWidth(true);

        table.setWidthPercentage(100.0F);
        table.setHorizontalAlignment(Element.ALIGN_LEFT);

        PdfPCell cell = new PdfPCell(new Phrase(TextUtils.isEmpty(s_maxiName)?" ":s_maxiName, font));
        // A height equal to MARGIN_TOP makes the header exactly fill the top margin. Sides 4, 8
        // and 1 are left, right and top, which leaves only the gray bottom rule.
        cell.setFixedHeight(MARGIN_TOP);
        cell.setVerticalAlignment(5);
        cell.disableBorderSide(4);
        cell.disableBorderSide(8);
        cell.disableBorderSide(1);
        cell.setBorderColorBottom(new BaseColor(205, 206, 205));
        cell.setBorderWidthBottom(PAGE_BORDER_WIDTH);
        
        // The text is replaced by the app-name resource on every page and centered (1).
        pdfBigTitle = context.getString(R.string.app_name);
        cell.setPhrase(new Phrase(pdfBigTitle, font));
        cell.setHorizontalAlignment(1);
        table.addCell(cell);

        // document.top(-43) is 842 − (43 − 43) = 842, the top edge of an A4 page, so the 43-point
        // band runs from 842 down to 799. Row range 0 to -1 means all rows.
        table.writeSelectedRows(0, -1, MARGIN_LEFT, document.top(-MARGIN_TOP), writer.getDirectContent());
    }
    
	private void atPageEnd(PdfWriter writer, Document document) {
		// 表尾
		PdfPTable table = new PdfPTable(new float[] { 1.0F });

        table.setTotalWidth(PAGE_WIDTH);
        table.setLockedWidth(true);
        
        Image logoImage = null;
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		Bitmap bmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.car);
        bmp.compress(Bitmap.CompressFormat.PNG, 100, baos);
        
        try {
			logoImage = Image.getInstance(baos.toByteArray());
		} catch (BadElementException e) {
			e.printStackTrace();
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

        // Border value 1 keeps only the top edge. A height of 30 equals MARGIN_BOTTOM, so the
        // footer fills the bottom margin.
        PdfPCell cell = new PdfPCell(logoImage);
        cell.setVerticalAlignment(5);
        cell.setHorizontalAlignment(0);
        cell.setBorder(1);// 边框
        cell.setBorderColorTop(new BaseColor(205, 206, 205));
        cell.setBorderWidthTop(PAGE_BORDER_WIDTH);
        
        cell.setFixedHeight(MARGIN_BOTTOM);
        cell.setPaddingLeft(20.0F);
        
		Font font = new Font(baseFont, 14.0F, Font.NORMAL);
        cell.setPaddingLeft(0);
        cell.setPaddingBottom(3.0F);
        
        cell.setPhrase(new Phrase(NET, font));
        cell.setHorizontalAlignment(1);
        
        // The last phrase, alignment and padding set before addCell win: the cell shows the page
        // resource formatted with the current page number, right-aligned 20 points from the edge.
        cell.setPhrase(new Phrase(context.getString(R.string.page, writer.getPageNumber()), font));
        cell.setHorizontalAlignment(2);
        cell.setPaddingRight(20.0F);
        table.addCell(cell);
        
        // document.bottom(0) is y = 30, so the 30-point footer hangs from there down to the page
        // bottom.
        table.writeSelectedRows(0, -1, MARGIN_LEFT, document.bottom(0), writer.getDirectContent());
    }
	
	/**
	 * A plainer footer: only the page number, right-aligned above a top rule, with a fixed
	 * 30-point height.
	 */
	private void atMcoPageEnd(PdfWriter writer, Document document) {
		
		Font font = new Font(baseFont, 14.0F, Font.NORMAL);
	    PdfPTable table = new PdfPTable(1);
	    table.setTotalWidth(PAGE_WIDTH);
	    table.setLockedWidth(true);
	    
	    PdfPCell cell = new PdfPCell(new Phrase(context.getString(R.string.page, writer.getPageNumber()), font));
	    cell.setPaddingBottom(3.0F);
	    cell.setPaddingRight(20.0F);
	    cell.setVerticalAlignment(5);
	    cell.setHorizontalAlignment(2);
	    cell.setBorder(1);// 边框
	    cell.setBorderColorTop(new BaseColor(205, 206, 205));
	    cell.setBorderWidthTop(PAGE_BORDER_WIDTH);
	    cell.setFixedHeight(30.0F);
	    
	    table.addCell(cell);
	    
	    table.writeSelectedRows(0, -1, MARGIN_LEFT, document.bottom(0), writer.getDirectContent());
	}
    
}
