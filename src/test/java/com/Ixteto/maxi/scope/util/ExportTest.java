package com.Ixteto.maxi.scope.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

import com.Ixteto.maxi.scope.R;
import com.Ixteto.maxi.scope.UI.dialog.SearchNoResultDialog;
import com.Ixteto.maxi.scope.store.db.util.DBUtils;
import com.Ixteto.maxi.scope.util.pdf.PdfManager;
import com.Ixteto.maxi.scope.util.pdf.VehicleInfo;
import com.itextpdf.text.pdf.PdfDictionary;
import com.itextpdf.text.pdf.PdfName;
import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.parser.ImageRenderInfo;
import com.itextpdf.text.pdf.parser.PdfReaderContentParser;
import com.itextpdf.text.pdf.parser.PdfTextExtractor;
import com.itextpdf.text.pdf.parser.RenderListener;
import com.itextpdf.text.pdf.parser.TextRenderInfo;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import jxl.NumberCell;
import jxl.Sheet;
import jxl.Workbook;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The save menu's exports, through the calls ScopeManagerActivity's saveXlsx, savePdfPic, savePic and printCurPage
 * make, on a frame of channels A and B laid out as its initXYData leaves it.
 */
@RunWith(RobolectricTestRunner.class)
public class ExportTest {

    private static final int POINTS = 100;

    @Test
    public void xlsHoldsTwoHeaderRowsAndEverySample() throws Exception {
        // initXYData: 1 ms/div (1,000,000 ns) over 10 divisions and 100 points gives 0.1 ms a point.
        float[] x = new float[POINTS];
        float[][] y = new float[4][];
        y[0] = new float[POINTS];
        y[1] = new float[POINTS];
        float step = 1000000L * 10L / (POINTS * 1.0f) / 1000000;
        for (int i = 0; i < POINTS; i++) {
            x[i] = step * i;
            y[0][i] = (float) (2 * Math.sin(2 * Math.PI * x[i]));
            y[1][i] = x[i] % 2 < 1 ? 5f : 0f;
        }
        String unit = DBUtils.getProbeInfo().get(0).getProbeUnit();
        boolean[] isCloses = {false, false, true, true};

        // showDownDialog's folder, then addTimeAndChannel's header cells, then the samples.
        FileUtil.setFnputFileFolder("bench");
        String filename = DateUtil.getDateTimeString(new Date()) + ".xls";
        String path = FileUtil.Xls_SAVE_PATHString + filename;
        String time = RuntimeEnvironment.getApplication().getString(R.string.time_name);
        assertTrue(XlsFileTools.saveXlsFile(path, 0, 0, time));
        XlsFileTools.saveXlsFile(path, 0, 1, "ms");
        XlsFileTools.saveXlsFile(path, 1, 0, "A");
        XlsFileTools.saveXlsFile(path, 1, 1, unit);
        XlsFileTools.saveXlsFile(path, 2, 0, "B");
        XlsFileTools.saveXlsFile(path, 2, 1, unit);
        XlsFileTools.saveXlsxFile(POINTS, filename, isCloses, x, y, new Handler(Looper.getMainLooper()));

        assertEquals(FileUtil.getTxtXlsDir() + "xls/bench/" + filename, path);
        Workbook book = Workbook.getWorkbook(new File(path));
        Sheet sheet = book.getSheet("scope");
        assertEquals(POINTS + 2, sheet.getRows());
        assertEquals(time, sheet.getCell(0, 0).getContents());
        assertEquals("ms", sheet.getCell(0, 1).getContents());
        assertEquals("A", sheet.getCell(1, 0).getContents());
        assertEquals("B", sheet.getCell(2, 0).getContents());
        assertEquals("V", sheet.getCell(1, 1).getContents());
        assertEquals("V", sheet.getCell(2, 1).getContents());
        for (int i = 0; i < POINTS; i++) {
            assertEquals(x[i], ((NumberCell) sheet.getCell(0, i + 2)).getValue(), 1e-6);
            assertEquals(y[0][i], ((NumberCell) sheet.getCell(1, i + 2)).getValue(), 1e-6);
            assertEquals(y[1][i], ((NumberCell) sheet.getCell(2, i + 2)).getValue(), 1e-6);
        }
        book.close();
    }

    @Test
    public void pdfShowsTheScreenPictureUnderTheTitle() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        String shot = FileUtil.shoot(activity);
        // The PNG's width and height, from its IHDR chunk.
        DataInputStream png = new DataInputStream(new FileInputStream(shot));
        png.skipBytes(16);
        int width = png.readInt();
        int height = png.readInt();
        png.close();

        final boolean[] ok = new boolean[1];
        final CountDownLatch done = new CountDownLatch(1);
        PdfManager manager = PdfManager.getInstance(activity);
        manager.registerPrintListener(new PdfManager.OnPrintListener() {
            @Override
            public void onCreatePDFFinished(boolean isOk) {
                ok[0] = isOk;
                done.countDown();
            }
        });
        ArrayList<String> picPaths = new ArrayList<String>();
        picPaths.add(shot);
        String filename = DateUtil.getDateTimeString(new Date()) + ".pdf";
        manager.setFilePath(filename, picPaths, new VehicleInfo());
        assertTrue(done.await(60, TimeUnit.SECONDS));
        manager.unRegisterPrintListener();
        assertTrue(ok[0]);

        PdfReader reader = new PdfReader(FileUtil.Pdf_SAVE_PATHString + filename);
        assertEquals(1, reader.getNumberOfPages());
        String text = PdfTextExtractor.getTextFromPage(reader, 1);
        assertTrue(text, text.contains(activity.getString(R.string.app_name)));
        final ArrayList<int[]> images = new ArrayList<int[]>();
        new PdfReaderContentParser(reader).processContent(1, new RenderListener() {
            public void renderImage(ImageRenderInfo info) {
                try {
                    PdfDictionary image = info.getImage().getDictionary();
                    images.add(new int[] {image.getAsNumber(PdfName.WIDTH).intValue(),
                            image.getAsNumber(PdfName.HEIGHT).intValue()});
                } catch (IOException e) {
                    throw new RuntimeException(e);
                }
            }
            public void beginTextBlock() {
            }
            public void renderText(TextRenderInfo info) {
            }
            public void endTextBlock() {
            }
        });
        reader.close();
        // The screen picture is the page's one image.
        assertTrue(width > 0);
        assertEquals(1, images.size());
        assertArrayEquals(new int[] {width, height}, images.get(0));
    }

    @Test
    public void printAndSavePictureWarnWithoutTheirApps() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        new ScopeSavePic(activity).savePic("en");
        assertWarning(activity);

        ScopeUtil.printPicToPdf(activity, FileUtil.shoot(activity), "en");
        assertWarning(activity);
    }

    private static void assertWarning(Activity activity) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof SearchNoResultDialog);
        assertTrue(dialog.isShowing());
        assertEquals(activity.getString(R.string.class_not_find),
                ((TextView) dialog.findViewById(R.id.dialog_label)).getText().toString());
        dialog.dismiss();
    }

    @Test
    public void txtColumnPaddingIsASpace() {
        // saveTxt pads each column with time_space up to 20 characters; aapt drops an unquoted blank.
        assertEquals(" ", RuntimeEnvironment.getApplication().getString(R.string.time_space));
    }
}
