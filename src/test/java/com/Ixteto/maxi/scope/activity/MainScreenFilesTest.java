/*
 * Robolectric tests for the main screen's save and print menus. Each test launches with a signal,
 * starts A, opens B and waits until B draws. It then picks menu items by id and answers the
 * activity or dialog they open as the user or that screen would. Results are checked where they
 * land. These are database rows read through ScopeDBOverseer and QueryStatement, little-endian
 * float .dat files, TXT, XLS and PDF exports, toasts and Coordinates' graph data. closeScope after
 * each test drops the ScopeManager singleton, so the next launch builds a new one.
 */
package com.Ixteto.maxi.scope.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.Ixteto.maxi.scope.R;
import com.Ixteto.maxi.scope.UI.Coordinates;
import com.Ixteto.maxi.scope.UI.dialog.RecallReferenceDialog;
import com.Ixteto.maxi.scope.UI.dialog.SaveReferenceDialog;
import com.Ixteto.maxi.scope.UI.dialog.SearchNoResultDialog;
import com.Ixteto.maxi.scope.data.save.entity.ScopeSaveData;
import com.Ixteto.maxi.scope.data.ScopeManager;
import com.Ixteto.maxi.scope.store.db.ScopeDBOverseer;
import com.Ixteto.maxi.scope.store.db.statement.QueryStatement;
import com.Ixteto.maxi.scope.util.FileUtil;
import com.Ixteto.maxi.scope.util.ScopeConstant.GraphType;
import com.Ixteto.maxi.scope.util.pdf.PdfManager;
import com.itextpdf.text.pdf.PdfDictionary;
import com.itextpdf.text.pdf.PdfName;
import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.parser.PdfTextExtractor;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import jxl.NumberCell;
import jxl.Sheet;
import jxl.Workbook;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The main screen's save menu (items 4097-4105) and print menu (4096), pressed as a user would.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public class MainScreenFilesTest {

    /**
     * start sets this field, and menu, export and the asserts read it.
     */
    private ScopeManagerActivity activity;

    /** Launches with the signal, presses Start (which opens A), opens B and runs until a frame holds both. */
    private Coordinates start(String signal) throws Exception {
        activity = MainScreen.launch(signal).get();
        MainScreen.run(3000);
        // The USB hint is pressed without checking it, because these tests always launch the same
        // way.
        activity.findViewById(R.id.demo_usb_ok).performClick();
        activity.findViewById(R.id.button_start).performClick();
        MainScreen.run(500);
        activity.findViewById(R.id.cb_channel2).performClick();
        Coordinates coor = (Coordinates) activity.findViewById(R.id.demo_coordinate);
        // Channel 0 is A, which Start opens. The wait ends once A is open and B has drawn samples,
        // or it fails after 5 s.
        assertTrue(MainScreen.runUntil(() -> ScopeManager.getInstance().isChannelOpened(0)
                && coor.getChannelGraphData(GraphType.GRAPH_ID_CHANNEL_B) != null
                && coor.getChannelGraphData(GraphType.GRAPH_ID_CHANNEL_B).length > 0, 5000));
        return coor;
    }

    /**
     * The app ends its process when the screen closes, which a test can't; closing the scope the way ScopeManager
     * does drops its singleton and the USB receiver (which holds this activity), so the next test starts afresh.
     */
    @After
    public void closeScope() {
        ScopeManager.getInstance().closeScope();
    }

    /** Opens the save menu (or print menu) and presses the item with that id. */
    private void menu(int button, int item) {
        activity.findViewById(button).performClick();
        // The latest popup window is the menu that the button click just opened.
        ListView list = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.popList);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Items are matched by adapter id, not position, so each test names an item by its id
            // whatever the menu's order.
            if (list.getAdapter().getItemId(i) == item) {
                list.performItemClick(null, i, item);
                return;
            }
        }
        // An id absent from the menu fails the test here.
        throw new AssertionError("no item " + item);
    }

    private static float[] floats(File file) throws Exception {
        // Each sample takes 4 bytes, little-endian. For example, 4000 bytes give 1000 floats. Any
        // trailing bytes short of 4 are dropped by the integer division.
        ByteBuffer bytes = ByteBuffer.wrap(Files.readAllBytes(file.toPath())).order(ByteOrder.LITTLE_ENDIAN);
        float[] values = new float[bytes.remaining() / 4];
        bytes.asFloatBuffer().get(values);
        return values;
    }

    @Test
    public void saveThenReviewReplaysTheSavedWaveform() throws Exception {
        Coordinates coor = start("A=sine,1000,2;B=square,500,5");
        // nanoTime gives each run a distinct file name, so the FILE_NAME query finds only this
        // test's record.
        String name = "run" + System.nanoTime();
        menu(R.id.head_menu_save, 4098);
        // The save item starts SaveDataActivity for a result. The test answers it with request
        // code 99 and the name, remark and time extras that screen returns.
        ShadowActivity.IntentForResult save = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(SaveDataActivity.class.getName(), save.intent.getComponent().getClassName());
        shadowOf(activity).receiveResult(save.intent, 99, new Intent().putExtra("ResultFileName", name)
                .putExtra("ResultFileRemark", "idle").putExtra("ResultTime", "2026-01-01-10-00-00"));
        String success = activity.getString(R.string.save_data_success);
        // The save completes off the test's path, so the test waits up to 10 s for the success
        // toast.
        assertTrue(MainScreen.runUntil(() -> success.equals(ShadowToast.getTextOfLatestToast()), 10000));

        // The record, its four channel rows and the last page's samples: A's sine of 2 V, B's square of 5 V.
        ScopeDBOverseer db = ScopeApplication.getInstance().getSQLiteDatabasePool().getScopeDBOverseer();
        // produce("*") writes "SELECT " and then appendName("*"). The record is the row whose
        // FILE_NAME is this run's name.
        ScopeSaveData record = db.getEntity(QueryStatement.produce("*").from("SCOPE_SAVE_DATA")
                .where("FILE_NAME").eq(name), ScopeSaveData.class);
        // The saved record has one channel row for each of the four channels.
        assertEquals(4, db.getInt(QueryStatement.rowCount().from("SCOPE_CHANNEL_INFO")
                .where("SAVE_DATA_FILE_NAME").eq(name)));
        // The overseer goes back to the pool once the queries are done.
        ScopeApplication.getInstance().getSQLiteDatabasePool().releaseSQLiteDatabase(db);
        // The samples sit under the review directory, then the file name, SAMPLING_DATA and the
        // record's multiplexing channel. 0.dat holds A and 1.dat holds B.
        String last = FileUtil.getScopeReviewDir() + name + "/SAMPLING_DATA/" + record.getMultiplexingChannel() + "/";
        float[] savedA = floats(new File(last + "0.dat"));
        float[] savedB = floats(new File(last + "1.dat"));
        assertEquals(1000, savedA.length);
        assertEquals(1000, savedB.length);
        for (int i = 0; i < 1000; i++) {
            // The 2.001 bound allows for float rounding of a 2 V sine. B's samples may only be the
            // square's two levels.
            assertTrue(Math.abs(savedA[i]) <= 2.001f);
            assertTrue(savedB[i] == 0f || savedB[i] == 5f);
        }
        // Different first and last samples show a waveform was saved, not a constant.
        assertTrue(savedA[0] != savedA[999]);

        // Running again on another signal, then Review opens the record: the saved A shows, stopped.
        System.setProperty("scope.signal", "A=dc,1;B=dc,1");
        activity.findViewById(R.id.button_start).performClick();
        MainScreen.run(500);
        menu(R.id.head_menu_save, 4099);
        ShadowActivity.IntentForResult review = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(PreviewDataManageActivity.class.getName(), review.intent.getComponent().getClassName());
        // The review screen's answer carries the chosen record under KEY_START_ACTIVITY_BUNDLE.
        shadowOf(activity).receiveResult(review.intent, 99,
                new Intent().putExtra(PreviewDataManageActivity.KEY_START_ACTIVITY_BUNDLE, record));
        // The review is complete once A's drawn data equals the saved samples exactly.
        assertTrue(MainScreen.runUntil(() -> Arrays.equals(savedA,
                coor.getChannelGraphData(GraphType.GRAPH_ID_CHANNEL_A)), 10000));
        // The button reads Start again, so the review left the scope stopped.
        assertEquals(activity.getString(R.string.start),
                ((Button) activity.findViewById(R.id.button_start)).getText().toString());
    }

    @Test
    public void referenceSaveRecallAndClear() throws Exception {
        Coordinates coor = start("A=sine,1000,2;B=square,500,5");
        // A's probe type is read before the reference is saved, so it can be checked afterwards.
        int typeA = ScopeManager.getInstance().getChannelInfo(0).getProbeInfo().getProbeType();
        // Save channel A (the dialog's first open channel) as R1.
        menu(R.id.head_menu_save, 4100);
        Dialog save = ShadowDialog.getLatestDialog();
        assertTrue(save instanceof SaveReferenceDialog);
        ((GridView) save.findViewById(R.id.gridview)).performItemClick(null, 0, 0);
        save.findViewById(R.id.affirm).performClick();
        String success = activity.getString(R.string.save_data_success);
        assertTrue(MainScreen.runUntil(() -> success.equals(ShadowToast.getTextOfLatestToast()), 10000));
        // The reference is stored as R1 with its samples in SAMPLING_DATA/0.dat, 1000 of them.
        float[] r1 = floats(new File(FileUtil.getScopeReferenceFileDir() + "R1/SAMPLING_DATA/0.dat"));
        assertEquals(1000, r1.length);
        // The reference gets its own probe record: A's live probe keeps its type and has no save file.
        assertEquals(typeA, ScopeManager.getInstance().getChannelInfo(0).getProbeInfo().getProbeType());
        assertNull(ScopeManager.getInstance().getChannelInfo(0).getProbeInfo().getSaveFileName());

        // Recall R1: the reference trace shows R1's samples.
        menu(R.id.head_menu_save, 4101);
        Dialog recall = ShadowDialog.getLatestDialog();
        assertTrue(recall instanceof RecallReferenceDialog);
        ((GridView) recall.findViewById(R.id.gridview)).performItemClick(null, 0, 0);
        recall.findViewById(R.id.affirm).performClick();
        // The recalled trace must equal R1's file samples exactly, within 10 s.
        assertTrue(MainScreen.runUntil(() -> Arrays.equals(r1,
                coor.getChannelGraphData(GraphType.GRAPH_ID_REFERENCE_DATA)), 10000));

        // Clear: the reference trace is gone.
        menu(R.id.head_menu_save, 4102);
        // Clearing runs for 200 ms before the reference graph is checked.
        MainScreen.run(200);
        assertNull(coor.getChannelGraphData(GraphType.GRAPH_ID_REFERENCE_DATA));
    }

    /** With R1 shown, a math channel opened after it still draws: the one math result finds its graph. */
    @Test
    public void mathChannelOpenedAfterAReferenceDraws() throws Exception {
        // A DC 1.5 V on B makes A+B a sine shifted by 1.5 V.
        Coordinates coor = start("A=sine,1000,2;B=dc,1.5");
        menu(R.id.head_menu_save, 4100);
        Dialog save = ShadowDialog.getLatestDialog();
        ((GridView) save.findViewById(R.id.gridview)).performItemClick(null, 0, 0);
        save.findViewById(R.id.affirm).performClick();
        String success = activity.getString(R.string.save_data_success);
        assertTrue(MainScreen.runUntil(() -> success.equals(ShadowToast.getTextOfLatestToast()), 10000));
        menu(R.id.head_menu_save, 4101);
        Dialog recall = ShadowDialog.getLatestDialog();
        ((GridView) recall.findViewById(R.id.gridview)).performItemClick(null, 0, 0);
        recall.findViewById(R.id.affirm).performClick();
        // The test waits until the recalled reference is drawn before opening the math channel.
        assertTrue(MainScreen.runUntil(() -> coor.getChannelGraphData(GraphType.GRAPH_ID_REFERENCE_DATA) != null, 10000));

        boolean[] math = new boolean[14];
        math[4] = true;                                                 // A+B
        // The math selection goes in the same MATH_CHANNEL_SELECT extra that the settings screen
        // returns.
        activity.sendMathChannelData(new Intent().putExtra("MATH_CHANNEL_SELECT", math));
        activity.findViewById(R.id.button_start).performClick();       // the reference steps stopped the run
        assertTrue(MainScreen.runUntil(() -> coor.getChannelGraphData(GraphType.GRAPH_ID_A_ADD_B) != null, 5000));
    }

    /** Presses the save menu's export item, answers its folder dialog and waits for the app's "saved". */
    private File export(int item, String folder) throws Exception {
        // The toast count is taken first, so a "saved" toast left by an earlier export cannot end
        // the wait.
        int toasts = ShadowToast.shownToastCount();
        menu(R.id.head_menu_save, item);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.dialog_input_content)).setText(folder);
        dialog.findViewById(R.id.whiteDialogRightButton).performClick();
        String done = activity.getString(R.string.save_data_success);
        assertTrue(MainScreen.runUntil(() -> ShadowToast.shownToastCount() > toasts
                && done.equals(ShadowToast.getTextOfLatestToast()), 20000));
        // item - 4103 picks the subfolder. 4103 gives txt/, 4104 gives xls/ and 4105 gives pdf/.
        // The user's folder name goes under it.
        return new File(FileUtil.getTxtXlsDir() + new String[] {"txt/", "xls/", "pdf/"}[item - 4103] + folder);
    }

    @Test
    public void exportsTxtXlsAndPdf() throws Exception {
        start("A=sine,1000,2;B=square,500,5");
        // No folder name: the hint, and the dialog stays open.
        menu(R.id.head_menu_save, 4103);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Pressing OK with an empty folder name shows the hint toast and leaves the dialog open.
        // The left button then closes it.
        dialog.findViewById(R.id.whiteDialogRightButton).performClick();
        assertEquals(activity.getString(R.string.file_folder_input), ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.whiteDialogLeftButton).performClick();

        // TXT: names, units, then time (ms, 10 divisions over the samples) and the values of A and B.
        List<String> txt = Files.readAllLines(export(4103, "bench").listFiles()[0].toPath());
        String time = activity.getString(R.string.time_name);
        // Columns are separated by runs of spaces, so both header rows are split on " +".
        assertArrayEquals(new String[] {time, "A", "B"}, txt.get(0).trim().split(" +"));
        assertArrayEquals(new String[] {"ms", "V", "V"}, txt.get(1).trim().split(" +"));
        int n = txt.size() - 2;
        assertEquals(1000, n);
        // Dividing by 1,000,000 takes a per-division time in nanoseconds to ms. For example,
        // 200000 ns × 10 divisions / 1000 samples / 1e6 gives 0.002 ms between rows.
        float step = ScopeManager.getInstance().getTimeFromIndex() * 10f / n / 1000000;
        float[][] rows = new float[n][];
        for (int i = 0; i < n; i++) {
            String[] cells = txt.get(i + 2).trim().split(" +");
            assertEquals(3, cells.length);
            rows[i] = new float[] {Float.parseFloat(cells[0]), Float.parseFloat(cells[1]), Float.parseFloat(cells[2])};
            // Each row's time is i steps, within a thousandth of a step.
            assertEquals(step * i, rows[i][0], step * 1e-3);
            assertTrue(Math.abs(rows[i][1]) <= 2.001f);
            assertTrue(rows[i][2] == 0f || rows[i][2] == 5f);
        }

        // XLS: the two header rows and the same numbers.
        Workbook book = Workbook.getWorkbook(export(4104, "bench").listFiles()[0]);
        Sheet sheet = book.getSheet("scope");
        // The sheet holds the two header rows plus one row per sample, as the text file does.
        assertEquals(n + 2, sheet.getRows());
        assertEquals(time, sheet.getCell(0, 0).getContents());
        assertEquals("ms", sheet.getCell(0, 1).getContents());
        assertEquals("A", sheet.getCell(1, 0).getContents());
        assertEquals("B", sheet.getCell(2, 0).getContents());
        assertEquals("V", sheet.getCell(1, 1).getContents());
        assertEquals("V", sheet.getCell(2, 1).getContents());
        for (int i = 0; i < n; i++) {
            for (int c = 0; c < 3; c++) {
                // Every cell must equal the TXT value exactly: the tolerance is 0.
                assertEquals(rows[i][c], (float) ((NumberCell) sheet.getCell(c, i + 2)).getValue(), 0f);
            }
        }
        book.close();

        // PDF: the title and, beside the logo, a picture of the screen's size.
        CountDownLatch made = new CountDownLatch(1);
        // The test counts the latch down from the print listener and waits on it as well as on the
        // export's toast before opening the PDF.
        PdfManager.getInstance(activity).registerPrintListener(ok -> made.countDown());
        File pdfDir = export(4105, "bench");
        assertTrue(made.await(60, TimeUnit.SECONDS));
        PdfReader reader = new PdfReader(pdfDir.listFiles()[0].getPath());
        assertTrue(PdfTextExtractor.getTextFromPage(reader, 1).contains(activity.getString(R.string.app_name)));
        // Every XObject on page 1 is recorded as its subtype and width x height.
        PdfDictionary xobjects = reader.getPageResources(1).getAsDict(PdfName.XOBJECT);
        View screen = activity.getWindow().getDecorView();
        List<String> images = new ArrayList<String>();
        for (PdfName key : xobjects.getKeys()) {
            PdfDictionary image = (PdfDictionary) PdfReader.getPdfObject(xobjects.get(key));
            images.add(image.getAsName(PdfName.SUBTYPE) + " " + image.getAsNumber(PdfName.WIDTH) + "x" + image.getAsNumber(PdfName.HEIGHT));
        }
        reader.close();
        // One of them must be an image the size of the window's decor view. The message lists
        // everything found.
        assertTrue(images.toString(), images.contains(PdfName.IMAGE + " " + screen.getWidth() + "x" + screen.getHeight()));
    }

    @Test
    public void savePictureAndPrintWarnWithoutTheirApps() throws Exception {
        // With activity checking on, starting an activity no app can resolve throws. That sends
        // both items down their missing-app path.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        start("A=sine,1000,2");
        // Item 4097 is the save menu's picture item. 4096 on the print menu follows.
        menu(R.id.head_menu_save, 4097);
        assertWarning();
        menu(R.id.head_menu_print, 4096);
        assertWarning();
    }

    private void assertWarning() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof SearchNoResultDialog);
        assertTrue(dialog.isShowing());
        assertEquals(activity.getString(R.string.class_not_find),
                ((TextView) dialog.findViewById(R.id.dialog_label)).getText().toString());
        // The warning is dismissed so that it does not stay showing over the next menu press.
        dialog.dismiss();
    }
}

