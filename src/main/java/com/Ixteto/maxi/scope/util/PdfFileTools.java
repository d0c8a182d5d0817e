/*
 * Writes PDF files to a fixed save directory using iText: one kind holds a table of sampled
 * channel data, the other stacks images one per row. A single shared instance keeps the document,
 * the output stream and the data arrays in fields. savePdfFile stores its inputs first, then
 * createTablePdf opens the document and adds a separator, a title table from createTitle and the
 * data table from createTable. Both writers register PdfFooter to stamp page numbers, and both
 * close the document before the stream in a finally block, nulling both fields. printPicToPdf
 * instead passes a file path to a separate activity through an explicit Intent.
 */
package com.Ixteto.maxi.scope.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.itextpdf.text.BaseColor;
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
import com.itextpdf.text.pdf.ColumnText;
import com.itextpdf.text.pdf.PdfContentByte;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;
import com.itextpdf.text.pdf.PdfPageEventHelper;
import com.itextpdf.text.pdf.PdfWriter;
import com.itextpdf.text.pdf.draw.LineSeparator;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class PdfFileTools {
    /**
     * The single instance handed out by getInstance; every save goes through it and works on its
     * shared fields.
     */
    private static PdfFileTools pdfFileTools;
    /**
     * Key under which the art box is registered on each writer; PdfFooter reads the box back with
     * the same literal.
     */
    private static final String ART = "art";

    private Document pdfDocument = null;
    private FileOutputStream foStream = null;
    private String pdfBigTitle = null;
    private BaseFont baseFont = null;
    /**
     * Shared font used by the title and table code; each user resets size 10 and normal style
     * first, because an earlier caller may have changed them.
     */
    private Font font = null;
    private String FILE_NAME = "ixteto.pdf";
    /**
     * Margins in points passed to every Document; the art box reuses MARGIN_LEFT and MARGIN_BOTTOM
     * as its left and bottom edges.
     */
    private final int MARGIN_LEFT = 20;
    private final int MARGIN_TOP = 10;
    private final int MARGIN_RIGHT = 20;
    private final int MARGIN_BOTTOM = 20;
    private final String TAG = "PdfFileTools";
    /**
     * Receives the percentage progress messages sent from createTable.
     */
    Handler handler = null;

    public static PdfFileTools getInstance() {
        // The null check and creation happen inside one synchronized block, so two threads cannot
        // both see null and build two instances.
        synchronized (DevStorageInfo.class) {
            if (pdfFileTools == null) {
                pdfFileTools = new PdfFileTools();
            }
            return pdfFileTools;
        }
    }

    private PdfFileTools() {

    }

    /**
     * Data held in fields between savePdfFile and createTable; floatDataY is indexed
     * [channel][sample] and floatDataX by sample.
     */
    ArrayList<String> channelNameUnit;
    boolean[]  isClose;
    float[]floatDataX;
    float[][]floatDataY;
    /**
     * Table width is the count of false entries in isClose plus two. For example, isClose {false,
     * true, false} gives col 2 and a 4-column table. PdfPTable fills cells row by row, so the
     * header names and each sample's cells wrap into rows of that width.
     */
    public void savePdfFile(ArrayList<String> channelNameUnit,int lengthY,String fileName,boolean[]  isClose,float[]floatDataX,float[][]floatDataY,Handler handler) throws Exception {
        this.channelNameUnit = channelNameUnit;
        this.isClose = isClose;
        this.floatDataX = floatDataX;
        this.floatDataY = floatDataY;
        this.handler = handler;
        // The path is a plain concatenation of the save directory and fileName, so fileName must
        // carry its own extension.
        String path = FileUtil.Pdf_SAVE_PATHString + fileName;
        int col = 0;
        for (int i = 0; i < isClose.length; i++) {
            if (isClose[i] == false) {
                col++;
            }
        }
        // two extra columns: row number and X value
        createTablePdf(path,col+2);
    }

    /**
     * Builds the whole table PDF at path; cols is the column count computed by savePdfFile.
     */
    private void createTablePdf(String path,int cols) throws IOException {
        FILE_NAME = "MaxiSys.pdf";
        int colsR = cols;
        try {
            File file = null;
            try {
                file = FileUtil.openFile(path);
            } catch (IOException e) {
                e.printStackTrace();
            }
            // If the file cannot be opened, it returns without writing; the finally block still
            // runs and closes any document left from an earlier call.
            if (file == null) return;
            // A new Document is made only when none is held; the finally block always nulls it, so
            // each completed call normally starts fresh.
            if (pdfDocument == null) {
                pdfDocument = new Document(PageSize.A4, MARGIN_LEFT, MARGIN_RIGHT, MARGIN_TOP, MARGIN_BOTTOM);

            }
            foStream = new FileOutputStream(file);
            // The writer binds the document to the stream and must exist before open() so that
            // content is written to the file.
            PdfWriter pdfWriter = PdfWriter.getInstance(pdfDocument, foStream);
            // Art box on the A4 page (595 by 842 points) from 20,20 to 559,788; the footer
            // positions the page number relative to it.
            Rectangle rectangle = new Rectangle(MARGIN_LEFT, MARGIN_BOTTOM, 559, 788);
            pdfWriter.setBoxSize(ART, rectangle);
            PdfFooter pdfFooter = new PdfFooter();
            // The page event is set before open() so onEndPage runs for the first page too.
            pdfWriter.setPageEvent(pdfFooter);

            pdfDocument.open();
            LineSeparator lineSeparator = new LineSeparator();
            pdfDocument.add(lineSeparator);
            createTitle();
            createTable(colsR);

        } catch (Exception e) {

            // Exceptions while building are printed and swallowed; only an IOException from
            // closing the stream reaches the caller.
            e.printStackTrace();
        } finally {
            if (pdfDocument != null) {
                // The document is closed before the stream so it can flush its last page into the
                // still-open stream.
                pdfDocument.close();
                pdfDocument = null;
            }
            if (foStream != null) {
                foStream.close();
                foStream = null;
            }
        }
    }

    /**
     * Adds one header cell per channel name, then for each sample index i the 1-based row number,
     * the X value and the Y value of each non-empty channel, in that order.
     */
    private void createTable(int cols) throws DocumentException {
        PdfPTable table = new PdfPTable(cols);

        table.setWidthPercentage(100);
        table.setHorizontalAlignment(Rectangle.ALIGN_LEFT);
        // Every column gets the same relative width 0.5, so all columns come out equal.
        colWidths = new float[cols];

        for (int i = 0; i < colWidths.length; i++) {
            colWidths[i] = 0.5f;
        }

        if (colWidths != null) {
            table.setWidths(colWidths);
        }
        if (channelNameUnit != null) {
            int colNamesSize = channelNameUnit.size();
            if (colNamesSize > 0) {
                if (font == null) {
                    font = new Font(baseFont, (float) (10.0), Font.NORMAL);
                } else {
                    font.setSize(10.0f);
                    font.setStyle(Font.NORMAL);
                }
                // One cell object is reused for every header; iText copies a cell when it is
                // added, so later phrase changes do not alter cells already in the table.
                PdfPCell pdfPCell = new PdfPCell();
                pdfPCell.setPadding(5);
                pdfPCell.setBorderColor(BaseColor.GRAY);
                pdfPCell.disableBorderSide(Rectangle.LEFT);
                pdfPCell.disableBorderSide(Rectangle.RIGHT);
                pdfPCell.setVerticalAlignment(Rectangle.ALIGN_MIDDLE);
                for (int i = 0; i < colNamesSize; i++) {
                    pdfPCell.setHorizontalAlignment(Rectangle.ALIGN_LEFT);
                    String colName = channelNameUnit.get(i);
                    Paragraph paragraph = new Paragraph(colName, font);
                    pdfPCell.setPhrase(paragraph);
                    table.addCell(pdfPCell);
                }
            }
        }
        if (floatDataX != null) {
            if (font == null) {
                font = new Font(baseFont, (float) (10.0), Font.NORMAL);
            } else {
                font.setSize(10.0f);
                font.setStyle(Font.NORMAL);
            }
            PdfPCell pdfPCell = new PdfPCell();
            pdfPCell.setPadding(5);
            pdfPCell.setBorderColor(BaseColor.GRAY);
            pdfPCell.disableBorderSide(Rectangle.LEFT);
            pdfPCell.disableBorderSide(Rectangle.RIGHT);
            pdfPCell.setVerticalAlignment(Rectangle.ALIGN_MIDDLE);
            int prog = 0;
            // The row count is taken from the first channel's length, and every channel is read at
            // the same index i.
            for (int i = 0; i < floatDataY[0].length; i++) {

                for (int j = 0; j < floatDataY.length; j++)
                {


                        String colName;
                        // A null or empty channel contributes no cell for this row.
                        if(floatDataY[j]==null||floatDataY[j].length<1)continue;

                        // The row number and X value are written once per row, ahead of the first
                        // channel's value.
                        if (j == 0) {
                            pdfPCell.setHorizontalAlignment(Rectangle.ALIGN_LEFT);
                            colName = "" + ( (i + 1));
                            Paragraph paragraph = new Paragraph(colName, font);
                            pdfPCell.setPhrase(paragraph);
                            table.addCell(pdfPCell);
                            pdfPCell.setHorizontalAlignment(Rectangle.ALIGN_LEFT);
                            colName = "" + this.floatDataX[i];
                            Paragraph paragraph1 = new Paragraph(colName, font);
                            pdfPCell.setPhrase(paragraph1);
                            table.addCell(pdfPCell);
                        }
                        pdfPCell.setHorizontalAlignment(Rectangle.ALIGN_LEFT);
                        colName = "" + floatDataY[j][i];
                        Paragraph paragraph = new Paragraph(colName, font);
                        pdfPCell.setPhrase(paragraph);
                        table.addCell(pdfPCell);
                    }
                // Percent is i divided by the sample count, truncated: with 1000 samples, i = 250
                // gives 25. The top value is 99, since i stays below the length.
                int prg = (int)((i/(float)(floatDataY[0].length))*100);

                // report progress in percent only when it changes
                if (prog!=prg) {
                    android.os.Message msg = new android.os.Message();
                    // The receiver matches on what 0x56; obj carries the percent as a string.
                    msg.what = 0x56;
                    msg.obj =  prg + "";
                    handler.sendMessage(msg);
                }
                prog = prg;
            }
            LogTool.LogNotFor(TAG, "savePdf start");
            // Adding the table makes iText lay out all rows and pages, which is why this step is
            // bracketed by log lines.
            pdfDocument.add(table);
            LogTool.LogNotFor(TAG, "savePdf end");
            // The arrays are dropped once the table holds the values, so the singleton does not
            // keep them.
            this.floatDataY = null;
            this.floatDataX = null;
        }

    }




    /**
     * Replaced in createTable by an array sized to the column count.
     */
    private float[] colWidths = {0.5f, 0.5f};
    /**
     * Adds a single-column table whose only cell is borderless and holds the fixed title text,
     * centered.
     */
    private void createTitle() throws DocumentException {
        PdfPTable table = new PdfPTable(1);

        table.setWidthPercentage(100);
        table.setHorizontalAlignment(Rectangle.ALIGN_CENTER);

        if (font == null) {
            font = new Font(baseFont, (float) (10.0), Font.NORMAL);
        } else {
            font.setSize(10.0f);
            font.setStyle(Font.NORMAL);
        }
        PdfPCell pdfPCell = new PdfPCell();
        pdfPCell.setPaddingLeft(5);
        pdfPCell.setPaddingRight(5);
        pdfPCell.setPaddingBottom(10);
        pdfPCell.disableBorderSide(Rectangle.LEFT);
        pdfPCell.disableBorderSide(Rectangle.RIGHT);
        pdfPCell.disableBorderSide(Rectangle.TOP);
        pdfPCell.disableBorderSide(Rectangle.BOTTOM);
        pdfPCell.setVerticalAlignment(Rectangle.ALIGN_MIDDLE);
        {
            pdfPCell.setHorizontalAlignment(Rectangle.ALIGN_CENTER);
            Paragraph paragraph = new Paragraph("标题", font);
            pdfPCell.setPhrase(paragraph);
            table.addCell(pdfPCell);
        }


        pdfDocument.add(table);

    }

    /**
     * Writes one image per table row into a new PDF named fileName in the save directory; paths
     * that fail to load end the build.
     */
    public void createPicturePdf(ArrayList<String> picPath, String fileName) throws IOException {

        String pathPDF = FileUtil.Pdf_SAVE_PATHString + fileName;
        if (picPath == null || pathPDF == null) {
            return;
        }
        try {
            File file = null;
            try {
                file = FileUtil.openFile(pathPDF);
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (file == null) return;
            // Unlike createTablePdf, a fresh Document is always made here.
            pdfDocument = new Document(PageSize.A4, MARGIN_LEFT, MARGIN_RIGHT, MARGIN_TOP, MARGIN_BOTTOM);
            foStream = new FileOutputStream(file);
            PdfWriter pdfWriter = PdfWriter.getInstance(pdfDocument, foStream);
            Rectangle rectangle = new Rectangle(MARGIN_LEFT, MARGIN_BOTTOM, 559, 788);
            pdfWriter.setBoxSize(ART, rectangle);
            PdfFooter pdfFooter = new PdfFooter();
            pdfWriter.setPageEvent(pdfFooter);
            pdfDocument.open();


            if (picPath != null) {


                PdfPCell pdfPCell = new PdfPCell();
                pdfPCell.setPadding(5);
                pdfPCell.setBorderColor(BaseColor.GRAY);
                pdfPCell.disableBorderSide(Rectangle.LEFT);
                pdfPCell.disableBorderSide(Rectangle.RIGHT);
                pdfPCell.setVerticalAlignment(Rectangle.ALIGN_MIDDLE);

                PdfPTable table = new PdfPTable(1);

                table.setWidthPercentage(100);

                table.setHorizontalAlignment(Rectangle.ALIGN_LEFT);
                int len = picPath.size();
                for (int i = 0; i < len; i++) {
                    String path = picPath.get(i);
                    // Image.getInstance reads the file at path; a bad image raises a
                    // DocumentException subclass caught below, and an IOException propagates after
                    // the finally block.
                    Image image = Image.getInstance(path);
                    if (image != null) {
                        // scaleToFit keeps the aspect ratio inside 500 by 360 points: a 1000 by
                        // 500 image becomes 500 by 250.
                        image.scaleToFit(500, 360);//大小
                        image.setAlignment(Image.ALIGN_MIDDLE);

                        PdfPCell imgCell = new PdfPCell();
                        imgCell.setPaddingTop(20);
                        // Only the first image cell keeps its top border; the others have all four
                        // sides disabled, so images are separated by the 20-point top padding
                        // alone.
                        if (i != 0)
                            imgCell.disableBorderSide(Rectangle.TOP);
                        imgCell.disableBorderSide(Rectangle.LEFT);
                        imgCell.disableBorderSide(Rectangle.RIGHT);
                        imgCell.disableBorderSide(Rectangle.BOTTOM);
                        imgCell.setHorizontalAlignment(Rectangle.ALIGN_CENTER);
                        imgCell.setVerticalAlignment(Rectangle.ALIGN_MIDDLE);

                        imgCell.setImage(image);
                        table.addCell(imgCell);

                        String fName = path;
                        int index = fName.lastIndexOf( ".")+1;
                        String ext = fName.substring(0, index);
                    }
                }
                // The table is added once, after every image cell has been built.
                pdfDocument.add(table);

            }


        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (DocumentException e) {
            e.printStackTrace();
        } finally {
            // The document is closed before the stream, and both are set to null.
            if (pdfDocument != null) {
                pdfDocument.close();
                pdfDocument = null;
            }
            if (foStream != null) {
                foStream.close();
                foStream = null;
            }
        }

    }

    /**
     * Starts another app's activity by explicit component, passing picPath as "path" with fixed
     * text and numeric extras. If that activity is not installed, the ActivityNotFoundException is
     * printed and swallowed.
     */
    public static void printPicToPdf(Activity activity, String picPath) {
        try {
            Intent intent = new Intent();
            ComponentName componentName =
                    new ComponentName("com.ixteto.pdfpreview",
                            "com.ixteto.pdfpreview.activity.EntryActivity");
            intent.setComponent(componentName);
            intent.setAction(Intent.ACTION_MAIN);
            intent.putExtra("Language", "语言");
            intent.putExtra("path", picPath);
            intent.putExtra("vinCode", "vin code");
            intent.putExtra("menuPath", "diagnose path");
            intent.putExtra("carName", "car name");
            intent.putExtra("diagnoseTime", "diagnoseTime");
            intent.putExtra("maxi_name", "scopename");//maxi name
            intent.putExtra("actionType", 18);
            intent.putExtra("createPdfType", 16);
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private static class PdfFooter extends PdfPageEventHelper {
        @Override
        public void onEndPage(PdfWriter pdfWriter, Document document) {
            super.onEndPage(pdfWriter, document);
            // 页脚
            Rectangle rect = pdfWriter.getBoxSize("art");

            // During onEndPage this is the number of the page being finished.
            int curPage = pdfWriter.getPageNumber();
            // Centers the number under the art box: x = (20 + 559) / 2 = 289.5 and y = 20 - 15 = 5
            // points from the page bottom.
            float x = (rect.getLeft() + rect.getRight()) / 2;
            float y = rect.getBottom() - 15;
            String Txt = String.format("%d", curPage);
            PdfContentByte cb = pdfWriter.getDirectContent();
            // Drawn directly on the page content with rotation 0, outside the document flow, so it
            // does not take space from the body.
            ColumnText.showTextAligned(cb, Element.ALIGN_CENTER, new Phrase(Txt), x, y, 0);
        }
    }


}
