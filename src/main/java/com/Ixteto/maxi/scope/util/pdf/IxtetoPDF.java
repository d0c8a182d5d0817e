/*
 * Abstract base for building an A4 PDF report with iText. A caller sets the head title, table
 * title, flags and vehicle info through the setters, then calls createPDF. createPDF opens the
 * target file, wires a PdfWriter with an "art" box and an IxtetoPdfPageEventHelper that draws a
 * header and footer on every page, opens the Document and hands control to the subclass's
 * addPdfTable. The protected helpers addWorkShopInfoTable, addCarInfoTable and addEmptyParagraph
 * use pdfDocument, baseFont and font, which are only set during createPDF. They are therefore
 * usable only from inside addPdfTable. The static helpers build cells and paragraphs without
 * touching instance state.
 */
package com.Ixteto.maxi.scope.util.pdf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.Ixteto.maxi.scope.R;
import com.Ixteto.maxi.scope.util.FileUtil;
import com.itextpdf.text.BaseColor;
import com.itextpdf.text.Chunk;
import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Element;
import com.itextpdf.text.Font;
import com.itextpdf.text.Image;
import com.itextpdf.text.PageSize;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.Phrase;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.BaseFont;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;
import com.itextpdf.text.pdf.PdfWriter;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public abstract class IxtetoPDF {
	/**
	 * Used only when path is null at the start of the write.
	 */
	protected String  FILE_NAME = "ixteto.pdf";
	protected String path = Constant.DEFAULT_SAVE_PDF_PATH;

	public static final String SEPARATOR = "/";

	/**
	 * addCarInfoTable dereferences this field, so it must be set before a subclass calls that
	 * method.
	 */
	private com.Ixteto.maxi.scope.util.pdf.VehicleInfo _vehicleInfo;
	
	/**
	 * Passed to the page-event helper when createPDF builds the writer.
	 */
	private String pdfHeadTitle = null;
	
	protected String _tableTitle;

	/**
	 * Non-null only while createPDF runs. Its finally block closes the document and sets this
	 * field back to null.
	 */
	protected com.itextpdf.text.Document pdfDocument;
	protected BaseFont baseFont;
	/**
	 * A single Font instance that addCarInfoTable resizes and restyles. Anything using it
	 * afterwards inherits 11pt normal.
	 */
	protected com.itextpdf.text.Font font;

	protected Context context;
	protected boolean isNeedPrintPath = true;
	protected boolean isNeedPrintVin = true;

	public static final String ART = "art";
	
	protected PdfHeader pdfHeader = null;

	/**
	 * The header is read by the shop-info text builders, so it must be non-null before
	 * addWorkShopInfoTable runs.
	 */
	public IxtetoPDF(Context context,PdfHeader header,String savePath) {
		this.context = context;
		this.pdfHeader = header;
	}

	public void setPdfHeadTitle(String title) {
		this.pdfHeadTitle = title;
	}
	
	public void setTableTitle(String title) {
		this._tableTitle = title;
	}
	
	public void setNeedPrintPath(boolean need) {
		this.isNeedPrintPath = need;
	}
	
	public void setNeedPrintVin(boolean need) {
		this.isNeedPrintVin = need;
	}

	public void setVehicleInfo(VehicleInfo _vehicleInfo) {
		this._vehicleInfo = _vehicleInfo;
	}

	/**
	 * Returns false if FileUtil.openFile yields null or if any exception escapes setup or
	 * addPdfTable; otherwise it returns true. pdfName is appended to FileUtil.Pdf_SAVE_PATHString
	 * with no separator added, so "report.pdf" becomes that prefix followed directly by
	 * "report.pdf".
	 */
	public boolean createPDF(BaseFont baseFontSong,String pdfName) {
		boolean result = true;
		path = FileUtil.Pdf_SAVE_PATHString + pdfName;
		baseFont = baseFontSong;
		// The font is created from the base font with iText's default size. The helpers later
		// change its size and style.
		font = new com.itextpdf.text.Font(baseFont);

		File file = null;
		FileOutputStream fileOutputStream = null;

		if (path == null) {
			path = FileUtil.getSdPath() + SEPARATOR + FILE_NAME;
		}

		try {
			file = FileUtil.openFile(path);
			// The early return still runs the finally block. pdfDocument is null at this point, so
			// nothing is closed.
			if (file == null) {
				result = false;
				return false;
			}

			// These margins match the MARGIN_* constants in IxtetoPdfPageEventHelper. The 43 top
			// margin leaves room for the header row drawn at that height on every page.
			pdfDocument = new com.itextpdf.text.Document(com.itextpdf.text.PageSize.A4, 30, 30, 43, 30);
			fileOutputStream = new FileOutputStream(file);
			PdfWriter writer = PdfWriter.getInstance(pdfDocument, fileOutputStream);
			// On A4 (595 x 842 points), this box leaves 20 points on the left and bottom, 36 on
			// the right (595 − 559) and 54 at the top (842 − 788).
			com.itextpdf.text.Rectangle art = new com.itextpdf.text.Rectangle(20, 20, 559, 788);
			writer.setBoxSize(ART, art);
			// Set before open() so the helper receives the end event for the first page.
			writer.setPageEvent(new IxtetoPdfPageEventHelper(baseFont, context, pdfHeadTitle));
			// iText accepts content only after open(), so addPdfTable must come after this call.
			pdfDocument.open();
			addPdfTable();
		} catch (Exception e) {
			e.printStackTrace();
			result = false;
		} finally {
			// Closing the Document ends the last page, which fires the footer and header for it.
			// Only then is the output stream closed.
			if (pdfDocument != null) {
				pdfDocument.close();
				pdfDocument = null;
			}
			if (fileOutputStream != null) {
				try {
					fileOutputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return result;
	}

	/**
	 * Subclass hook, called once per createPDF with the document open and baseFont and font ready.
	 */
	protected abstract void addPdfTable() throws DocumentException;

	/**
	 * Adds vertical space through spacingBefore on an empty paragraph. A DocumentException is
	 * printed and swallowed rather than rethrown.
	 */
	public void addEmptyParagraph(float spaceBefore) {
		Paragraph p = new Paragraph("", font);
		p.setSpacingBefore(spaceBefore);
		try {
			pdfDocument.add(p);
		} catch (DocumentException e) {
			e.printStackTrace();
		}
	}


	/**
	 * Three columns in a 3:3:1 ratio across the full width. With 30-point side margins the content
	 * width is 535, giving about 229, 229 and 76 points for the left text, right text and logo.
	 */
	protected void addWorkShopInfoTable() throws DocumentException {
		com.itextpdf.text.Font printShopFont = new com.itextpdf.text.Font(baseFont, 9.0F, com.itextpdf.text.Font.NORMAL);
		PdfPTable table = new PdfPTable(new float[]{3.0F, 3.0F, 1.0F});
		table.setWidthPercentage(100.0F);
		table.setHorizontalAlignment(Element.ALIGN_LEFT);

		// The second column reuses this cell, keeping its 64pt height, light background, padding
		// and missing border; only the phrase changes.
		PdfPCell cell = new PdfPCell(new Paragraph(getShopLeftInfo(), printShopFont));
		cell.setFixedHeight(64.0F);
		cell.setBackgroundColor(new com.itextpdf.text.BaseColor(249, 248, 247));
		// In iText, 5 is Element.ALIGN_MIDDLE and 0 removes all borders.
		cell.setVerticalAlignment(5);
		cell.setBorder(0);// 边框
		cell.setPaddingLeft(14.0F);
		cell.setPaddingTop(3.0F);
		table.addCell(cell);

		cell.setPhrase(new Paragraph(getShopRightInfo(), printShopFont));
		table.addCell(cell);

		Image logoImage = null;
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// The drawable is re-encoded as PNG bytes because Image.getInstance takes a byte array.
		// Android ignores the quality value of 100 for PNG.
		Bitmap bmp = BitmapFactory.decodeResource(this.context.getResources(), R.drawable.logo_pdf);
		bmp.compress(Bitmap.CompressFormat.PNG, 100, baos);
		try {
			logoImage = Image.getInstance(baos.toByteArray());
		} catch (MalformedURLException e1) {
			e1.printStackTrace();
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		// A fresh cell is used so the logo is centered horizontally (1) with its own 50pt height
		// and right padding.
		cell = new PdfPCell(logoImage);
		cell.setBackgroundColor(new com.itextpdf.text.BaseColor(249, 248, 247));
		cell.setVerticalAlignment(5);
		cell.setHorizontalAlignment(1);
		cell.setFixedHeight(50.0F);
		cell.setPaddingRight(14.0F);
		cell.setBorder(0);// 边框
		table.addCell(cell);

		pdfDocument.add(table);
		// An empty paragraph with 16 points of spacing after it separates this block from whatever
		// the subclass adds next.
		Paragraph p = new Paragraph("", printShopFont);
		p.setSpacingAfter(16.0F);
		pdfDocument.add(p);
	}
	private  void appendWorkShopText(StringBuilder text,int textId,String value){
		appendWorkShopText(text,textId,value,true);
	}
	/**
	 * Appends "label  value", plus two newlines when newLine is true, so "X" becomes "label
	 * X\n\n". A null value skips the label too, so missing header fields leave no empty line.
	 */
	private  void appendWorkShopText(StringBuilder text,int textId,String value ,boolean newLine){
		if (value != null){
			text.append(context.getResources().getString(textId));
			text.append("  ");
			text.append(value);
			if (newLine){
				text.append("\n\n");
			}
		}
	}
	/**
	 * The last field is appended without trailing newlines so the cell text does not end in blank
	 * lines.
	 */
	private String getShopLeftInfo(){
		StringBuilder builder = new StringBuilder();
		appendWorkShopText(builder,R.string.pic,pdfHeader.getShopName());
		appendWorkShopText(builder,R.string.pic,pdfHeader.getEmail());
		appendWorkShopText(builder,R.string.pic,pdfHeader.getPostalCode(),false);
		return builder.toString();
	}

	private String getShopRightInfo(){
		StringBuilder builder = new StringBuilder();
		appendWorkShopText(builder,R.string.pic,pdfHeader.getPhone());
		appendWorkShopText(builder,R.string.pic,pdfHeader.getShopWeb());
		appendWorkShopText(builder,R.string.pic,pdfHeader.getAddress1(),false);
		return builder.toString();
	}


	/**
	 * Writes a 14pt bold heading, then a make/year/model line at 11pt normal. Below that goes a
	 * two-column grid filled row by row: VIN and odometer, then diagnose time and path. A null
	 * make, year or model prints as the text "null" through string concatenation.
	 */
	protected void addCarInfoTable() throws DocumentException {
		font.setSize(14.0F);
		font.setStyle(com.itextpdf.text.Font.BOLD);
		Paragraph p = new Paragraph(context.getString(R.string.pic), font);
		p.setAlignment(Element.ALIGN_LEFT);
		pdfDocument.add(p);

		font.setSize(11.0F);
		font.setStyle(com.itextpdf.text.Font.NORMAL);
		p = new Paragraph(_vehicleInfo.getMake() + "   " + _vehicleInfo.getYear() + "   " + _vehicleInfo.getModel(),
				font);
		p.setSpacingBefore(5.0F);
		p.setSpacingAfter(3.0F);
		p.setIndentationLeft(8.0F);
		pdfDocument.add(p);

		PdfPTable table = new PdfPTable(new float[]{1.0F, 1.0F});
		table.setWidthPercentage(100.0F);
		
		PdfPCell cell = drawTableCol(context.getString(R.string.pic),_vehicleInfo.getVin());
		table.addCell(cell);
		
		cell = drawTableCol(context.getString(R.string.pic),_vehicleInfo.getOdometer());
		table.addCell(cell);
		// getDateFomate turns a time of zero or less into a single space, so an unset time leaves
		// that cell blank.
		cell = drawTableCol(context.getString(R.string.pic),getDateFomate(_vehicleInfo.getDiagnoseTime()));
		table.addCell(cell);
		cell = drawTableCol(context.getString(R.string.pic),_vehicleInfo.getDianosePath());
		table.addCell(cell);
		pdfDocument.add(table);
		
		p = new Paragraph("", font);
		p.setSpacingAfter(16.0F);
		pdfDocument.add(p);
	}

	/**
	 * Builds a nested two-column table in a 1:4.4 ratio. The same cell is reused, first holding
	 * the bold title and then the normal-weight content.
	 */
	private PdfPTable drawTableCol1(String title, String content) throws DocumentException {
			PdfPTable pdfTable = new PdfPTable(new float[]{1.0F, (float) 4.4D});
			com.itextpdf.text.Font titleFont = new com.itextpdf.text.Font(baseFont, 9.0F, com.itextpdf.text.Font.BOLD);
			PdfPCell cell = new PdfPCell(new Phrase(title, titleFont));
			cell.setBorder(0);// 边框
			cell.setPaddingTop(1.0F);
			cell.setLeading(12.0F, 0);
			pdfTable.addCell(cell);
			titleFont = new com.itextpdf.text.Font(baseFont, 9.0F, com.itextpdf.text.Font.NORMAL);
			Paragraph p = new Paragraph(content, titleFont);
			cell.setPhrase(p);
			pdfTable.addCell(cell);
			return pdfTable;
	}
	
	/**
	 * Null title or content becomes empty, and the title gets three trailing spaces as a gap.
	 * Backslashes in the content become " > ", so a path of Engine\ECU shows as "Engine > ECU".
	 */
	private PdfPCell drawTableCol(String title, String content) throws DocumentException {
		if(title == null){
			title = "";
		}
		title += "   ";
		if(content == null){
			content= "";
		}
		content = content.replace("\\", " > ");
		com.itextpdf.text.Font titleFont = new com.itextpdf.text.Font(baseFont, 9.0F, com.itextpdf.text.Font.BOLD);
		com.itextpdf.text.Chunk chunk = new com.itextpdf.text.Chunk(title, titleFont);
		Paragraph p = new Paragraph(chunk);
		titleFont = new com.itextpdf.text.Font(baseFont, 9.0F, com.itextpdf.text.Font.NORMAL);
		
		// The content chunk is created without a font, so it takes the normal-weight font set on
		// the paragraph on the next line. The title chunk keeps its bold font.
		chunk = new com.itextpdf.text.Chunk(content);
		p.setFont(titleFont);
		p.add(chunk);
		PdfPCell cell = new PdfPCell(p);
		cell.setBorder(0);
		cell.setPaddingTop(1.0F);
		cell.setPaddingLeft(8.0F);
		cell.setLeading(12.0F, 0);
		return cell;
	}

	/**
	 * Takes milliseconds since the epoch and formats them in the device's default time zone. A
	 * value of zero or less returns a single space instead of a date.
	 */
	public static String getDateFomate(long time) {
		if (time <= 0) {
			return " ";
		} else {
			Date date = new Date(time);
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.US);
			return sdf.format(date);
		}
	}

	/**
	 * Produces a borderless cell with no padding. alignment takes the PDF_ALIGN_* values or
	 * iText's Element constants.
	 */
	public static PdfPCell getCell(final String str, final int alignment, final com.itextpdf.text.Font font) {
		PdfPCell cell = new PdfPCell(new Phrase(str, font));
		cell.setPadding(0);// 内边距
		cell.setHorizontalAlignment(alignment);
		cell.setBorder(0);// 边框
		return cell;
	}

	/**
	 * These equal iText's Element.ALIGN_LEFT, ALIGN_CENTER and ALIGN_RIGHT, so they can be passed
	 * to any iText alignment setter.
	 */
	public static final int PDF_ALIGN_LEFT = 0;
	public static final int PDF_ALIGN_CENTER = 1;
	public static final int PDF_ALIGN_RIGHT = 2;

	/**
	 * 设置段落样式
	 * 
	 * @param str
	 *            底层数据段落样式
	 * @param font
	 *            默认的styles
	 * @param appendStr
	 *            一些注意项的具体文本
	 */
	public static Paragraph setParagraphStyle(String str, com.itextpdf.text.Font font, String appendStr) {
		// The leading is fixed at 12 points. ALIGN_JUSTIFIED_ALL stretches every line to full
		// width, including the last one.
		Phrase ph = setPhraseStyle(str, appendStr, font);
		Paragraph p = new Paragraph(ph);
		p.setFont(font);
		// 设置行间距
		p.setLeading(12.0f);// 行距
		p.setAlignment(Paragraph.ALIGN_JUSTIFIED_ALL);
		return p;
	}

	/**
	 * 设置短语样式
	 * 
	 * @param str
	 *            底层数据段落样式
	 * @param appendStr
	 *            一些注意项的具体文本
	 * @param stylFont
	 *            默认样式
	 */
	public static Phrase setPhraseStyle(String str, String appendStr, com.itextpdf.text.Font stylFont) {
		// The Phrase takes its font from this chunk, and add(String) wraps appendStr in that same
		// font, so str and appendStr share stylFont.
		com.itextpdf.text.Chunk chunk = new com.itextpdf.text.Chunk(str, stylFont);
		Phrase phrase = new Phrase(chunk);
		phrase.add(appendStr);
		return phrase;
	}
}
