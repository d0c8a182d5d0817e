/*
 * Lays out a report's photos as one full-width, single-column table, each image optionally
 * followed by a caption cell. setImagePath stores the list. addPdfTable, an override of
 * IxtetoPDF's hook, loads each path, scales it into its own cell, and looks up a caption at a
 * sibling .xml path through readTxt. The finished table is added to pdfDocument in one step.
 */
package com.Ixteto.maxi.scope.util.pdf;

import android.content.Context;

import com.itextpdf.text.BaseColor;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Element;
import com.itextpdf.text.Font;
import com.itextpdf.text.Image;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;

import java.io.IOException;
import java.net.MalformedURLException;
import java.util.ArrayList;

public class PicturePDF extends IxtetoPDF {
	private ArrayList<String> imagePath = null;
	private String imageTxt = null;

	public PicturePDF(Context context, PdfHeader pdfHeader) {
		super(context, pdfHeader, "");
	}

	/**
	 * 添加拍照到pdf
	 * 
	 * @param imagePath
	 */
	public void setImagePath(ArrayList<String> imagePath) {
		// Stores the caller's list itself, not a copy; PdfManager hands in a copy of its own.
		this.imagePath = imagePath;
	}

	@Override
	protected void addPdfTable() throws DocumentException {
		// With no list set, no table at all is added to the document.
		if (null == imagePath) {
			return;
		}
		PdfPCell cell = new PdfPCell();
		cell.setPadding(5);
		cell.setBorderColor(BaseColor.GRAY);
		cell.disableBorderSide(PdfPCell.LEFT);
		cell.disableBorderSide(PdfPCell.RIGHT);
		cell.setVerticalAlignment(Paragraph.ALIGN_MIDDLE);
		// new PdfPTable
		PdfPTable imgTable = new PdfPTable(1);
		imgTable.setWidthPercentage(100);
		imgTable.setHorizontalAlignment(Element.ALIGN_LEFT);
		int size = imagePath.size();
		for (int i = 0; i < size; i++) {
			String name = imagePath.get(i);
			Image image = null;
			try {
				// A missing or unreadable file only prints its stack trace and leaves image null,
				// so that path is skipped and the loop goes on.
				image = Image.getInstance(name);
			} catch (MalformedURLException ex) {
				ex.printStackTrace();
			} catch (IOException ex) {
				ex.printStackTrace();
			}
			if (image != null) {
				// scaleToFit keeps the aspect ratio: a 1000x500 photo becomes 500x250, and a
				// 400x800 one becomes 180x360.
				image.scaleToFit(500, 360);
				image.setAlignment(Paragraph.ALIGN_CENTER);
				PdfPCell imgCell = new PdfPCell();
				imgCell.setPaddingTop(20);
				// Only the cell for the first path keeps its top border; the other three sides are
				// always off.
				if (i != 0) {
					imgCell.disableBorderSide(PdfPCell.TOP);
				}
				imgCell.disableBorderSide(PdfPCell.LEFT);
				imgCell.disableBorderSide(PdfPCell.RIGHT);
				imgCell.disableBorderSide(PdfPCell.BOTTOM);
				imgCell.setHorizontalAlignment(Paragraph.ALIGN_CENTER);
				imgCell.setVerticalAlignment(Paragraph.ALIGN_MIDDLE);
				imgCell.setImage(image);
				imgTable.addCell(imgCell);
				//read txt
				String txtName = name;
				// Swaps the extension for xml: /sdcard/a.jpg puts k just past the dot and yields
				// /sdcard/a.xml. A name with no dot gives k = 0 and the bare name xml.
				int k = txtName.lastIndexOf(".") + 1;
				txtName = txtName.substring(0, k);
				txtName += "xml";
				readTxt(txtName);
				if (null != imageTxt) {
					// font is inherited and may carry another size or style, so it is reset to 10
					// pt normal before each caption. It is built from baseFont only when absent.
					if (font == null) {
						font = new Font(baseFont, 10, Font.NORMAL);
					} else {
						font.setSize(10);
						font.setStyle(Font.NORMAL);
					}
					Paragraph txt = new Paragraph(imageTxt, font);
					txt.setAlignment(Paragraph.ALIGN_LEFT);
					txt.setFirstLineIndent(15);
					PdfPCell txtcell = new PdfPCell();
					txtcell.setPaddingTop(20);
					txtcell.setPaddingBottom(30);
					txtcell.disableBorderSide(PdfPCell.LEFT);
					txtcell.disableBorderSide(PdfPCell.RIGHT);
					txtcell.disableBorderSide(PdfPCell.TOP);
					txtcell.disableBorderSide(PdfPCell.BOTTOM);
					txtcell.setPhrase(txt);
					imgTable.addCell(txtcell);
				}
			}
		}
		// Added once, after every path has been tried.
		pdfDocument.add(imgTable);
	}

	// 图片说明文字，当前始终为空
	private void readTxt(String path) {
		imageTxt = null;
	}

}
