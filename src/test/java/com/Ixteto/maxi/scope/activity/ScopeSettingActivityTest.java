/*
 * Robolectric tests for ScopeSettingActivity, built directly with the extras the main screen
 * sends. Each test drives the left menu and the right list, or a section's drop-downs and boxes.
 * It then checks the result intent and toasts, or the managers the page writes into: ScopeManager,
 * ProtocolPluginManager and FFTlPluginManager. Setup waits for the app's probe rows and makes
 * ScopeManager from them. Teardown deletes user probes from the shared database and its in-memory
 * list. Tests that replace decoder, FFT or filter state put it back in finally blocks.
 */
package com.Ixteto.maxi.scope.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.Ixteto.maxi.scope.R;
import com.Ixteto.maxi.scope.UI.WhiteBackgroundDialog;
import com.Ixteto.maxi.scope.UI.setting.FilterBean;
import com.Ixteto.maxi.scope.data.FFTJniSet.FFTSetBean;
import com.Ixteto.maxi.scope.data.FFTJniSet.FFTlPluginManager;
import com.Ixteto.maxi.scope.data.MathChannelManager;
import com.Ixteto.maxi.scope.data.ScopeManager;
import com.Ixteto.maxi.scope.data.graphEntity.ProbeInfo;
import com.Ixteto.maxi.scope.data.graphEntity.ScopeConfig;
import com.Ixteto.maxi.scope.serialdecoding.decoders.DecoderSettings;
import com.Ixteto.maxi.scope.serialdecoding.decoders.ProtocolPluginManager;
import com.Ixteto.maxi.scope.store.db.DBOperator.DBOperatorType;
import com.Ixteto.maxi.scope.store.db.ScopeDBOverseer;
import com.Ixteto.maxi.scope.store.table.ProbeInfoTable;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The settings screen, started the way the main screen starts it (request 257) and read back the way
 * the main screen reads its result.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public class ScopeSettingActivityTest {

    private ScopeApplication app;

    @Before
    public void createScopeManagerLikeTheMainScreen() throws Exception {
        app = ScopeApplication.getInstance();
        // The app makes its tables and built-in probes on a background thread at start.
        List<ProbeInfo> probes = probeRows();
        // The loop polls at most 200 times, 20 ms apart (about 4 s), until 8 probe rows exist.
        // After that it goes on with whatever rows it found.
        for (int i = 0; i < 200 && probes.size() < 8; i++) {
            Thread.sleep(20);
            probes = probeRows();
        }
        ScopeManager.newInstance(app, probes, app.getStatusInfo());
        ProtocolPluginManager.initProtocolManager();
        // View model 0 is the time view. The FFT tests switch to FFTMODEL and teardown switches
        // back.
        ScopeConfig.viewModel = 0;
    }

    /** The database outlives the test, so the user probes a test made are removed again. */
    @After
    public void removeUserProbesAndGoBackToTimeView() {
        ScopeConfig.viewModel = 0;
        ScopeDBOverseer db = app.getSQLiteDatabasePool().getScopeDBOverseer();
        for (ProbeInfo probe : db.getProbeList()) {
            // Probe type 1 marks user probes. Each one is deleted from the table and dropped by
            // name from ScopeManager's list.
            if (probe.getProbeType() == 1) {
                db.executeByOperatorType(probe, ProbeInfoTable.OPERATOR, DBOperatorType.DB_DELETE);
                ScopeManager.getInstance().getProbeInfos().remove(ScopeManager.getInstance().getProbeInfo(probe.getProbeName()));
            }
        }
        // The overseer is released only after the whole loop has used it.
        app.getSQLiteDatabasePool().releaseSQLiteDatabase(db);
    }

    private List<ProbeInfo> probeRows() {
        ScopeDBOverseer db = app.getSQLiteDatabasePool().getScopeDBOverseer();
        List<ProbeInfo> probes = db.getProbeList();
        // The overseer goes back to the pool before the rows are returned.
        app.getSQLiteDatabasePool().releaseSQLiteDatabase(db);
        return probes;
    }

    /** The extras of ScopeManagerActivity.toScopeSettingActivity. */
    private ActivityController<ScopeSettingActivity> start(int viewMode) {
        Intent intent = new Intent(app, ScopeSettingActivity.class);
        // The test sends the default math selection of a new MathChannelManager.
        intent.putExtra("MATH_CHANNEL_SELECT", new MathChannelManager().getMathChannelSelect());
        intent.putExtra("CACHE_PAGE_LEVEL", 0);
        intent.putExtra("MATH_CHANNEL_ENABLE", true);
        intent.putExtra("ViewMode", viewMode);
        intent.putExtra("IsOpenSaveData", false);
        intent.putExtra("IsReset", false);
        ActivityController<ScopeSettingActivity> controller =
                Robolectric.buildActivity(ScopeSettingActivity.class, intent).setup();
        idle();
        return controller;
    }

    private static void idle() {
        // Runs the main looper's pending tasks, so work a click posts is done before the next
        // step.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void clickRow(ListView list, int position) {
        // The clicked view comes fresh from the adapter, and position and id are both the row
        // index.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        idle();
    }

    private static void openMenu(Activity activity, int position) {
        clickRow((ListView) activity.findViewById(R.id.left_menu_list), position);
    }

    private static ListView rightList(Activity activity) {
        return (ListView) activity.findViewById(R.id.menu_right_view).findViewById(R.id.round_cornerlist_view_id);
    }

    /** Opens a choice row's drop-down and picks a position from it. */
    private void choose(View row, int position) {
        row.findViewById(R.id.pupo_button_pupo).performClick();
        // The latest popup window is the drop-down that the row's button just opened.
        View popup = shadowOf(app).getLatestPopupWindow().getContentView();
        clickRow((ListView) popup.findViewById(R.id.popu_listview), position);
    }

    private static View fftRow(Activity activity, int section, int row) {
        // Section 0, 1 and 2 are the select, Y and X layouts. row indexes the children of that
        // section's row container.
        int[] sections = {R.id.fft_select_layout, R.id.fft_y_layout, R.id.fft_x_layout};
        ViewGroup rows = (ViewGroup) activity.findViewById(sections[section]).findViewById(R.id.fft_popuwindow_linerlyout);
        return rows.getChildAt(row);
    }

    @Test
    public void mathChannelsAreLimitedToFourAndComeBackAsMathChannelSelect() {
        ScopeSettingActivity activity = start(0).get();
        ListView list = rightList(activity);
        // Clicks five rows. The fifth is refused with a toast naming the limit of 4.
        for (int i = 0; i < 5; i++) {
            clickRow(list, i);
        }
        assertEquals(app.getString(R.string.open_math_max_notice, 4), ShadowToast.getTextOfLatestToast());

        // Back finishes the page with RESULT_OK and the selection in the result intent.
        activity.onBackPressed();

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        boolean[] select = shadowOf(activity).getResultIntent().getBooleanArrayExtra("MATH_CHANNEL_SELECT");
        for (int i = 0; i < select.length; i++) {
            // Rows 0 to 3 come back selected and every later one does not.
            assertEquals("math channel " + i, i < 4, select[i]);
        }
    }

    @Test
    public void uartWithItsBaudRateIsKeptInTheDecoderSettings() {
        // What the main screen does before it starts the settings: channel A is open and has a slot.
        boolean wasOpen = ScopeManager.getInstance().isChannelOpened(0);
        ScopeManager.getInstance().getChannelInfo(0).setOpenStatus(true);
        try {
            ProtocolPluginManager.getInstance().getDecoderSettings().clear();
            // The main screen gives channel A a decoder slot before opening the page. The list is
            // cleared first, so get(0) below reads this slot.
            ProtocolPluginManager.getInstance().setDecodingSetting(0, new DecoderSettings(0, 0, "A", true, 20f, false));
            ScopeSettingActivity activity = start(0).get();

            // Menu 1, row 0 and the protocol item lead to the protocol list. Row 5 there is the
            // one the asserts expect to be UART/RS232 with protocol index 4.
            openMenu(activity, 1);
            clickRow(rightList(activity), 0);
            activity.findViewById(R.id.serial_protocol_item).performClick();
            idle();
            clickRow(rightList(activity), 5);
            EditText baud = (EditText) activity.findViewById(R.id.baud_rate_setting_name);
            // Focus must be taken before typing, and the assert checks that it was.
            assertTrue(baud.requestFocus());
            baud.setText("19200");
            // The first Back leaves the protocol page. The second, after idle, leaves the activity
            // and returns the result.
            activity.onBackPressed();
            idle();
            activity.onBackPressed();

            DecoderSettings settings = ProtocolPluginManager.getInstance().getDecoderSettings().get(0);
            assertEquals(4, settings.getProtocolIndex());
            assertEquals("UART/RS232", settings.getProtocolName());
            assertTrue(settings.isProtocolEnabled());
            // The baud rate is kept both as a plain value and in the rate object's speed.
            assertEquals(19200f, settings.getmProtocolBaudRateValue(), 0f);
            assertEquals(19200f, settings.getProtocolBaudRate().getSpeed(), 0f);
            assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        } finally {
            ScopeManager.getInstance().getChannelInfo(0).setOpenStatus(wasOpen);
            ProtocolPluginManager.getInstance().getDecoderSettings().clear();
        }
    }

    @Test
    public void fftBinsWindowAndUnitWithItsResistanceAreKept() {
        ScopeConfig.viewModel = ScopeConfig.FFTMODEL;
        ScopeSettingActivity activity = start(1).get();
        openMenu(activity, 2);
        // In section 0, position 4 of the first row is 2048 bins and position 2 of the second row
        // is Hamming. In section 1, position 2 of the third row is dBm.
        choose(fftRow(activity, 0, 0), 4);
        choose(fftRow(activity, 0, 1), 2);
        choose(fftRow(activity, 1, 2), 2);
        EditText resistance = (EditText) fftRow(activity, 1, 3).findViewById(R.id.pupo_button_pupo_edit);
        EditText voltage = (EditText) fftRow(activity, 1, 4).findViewById(R.id.pupo_button_pupo_edit);
        // With dBm chosen, the resistance box is enabled and the voltage box is not.
        assertTrue(resistance.isEnabled());
        assertFalse(voltage.isEnabled());
        resistance.setText("50");
        activity.findViewById(R.id.left_menu_back_button).performClick();

        FFTSetBean bean = FFTlPluginManager.getInstance().getFftSetBean();
        assertEquals("2048", bean.getBinsName());
        assertEquals("Hamming", bean.getWinFunName());
        assertEquals("dBm", bean.getUnitName());
        assertEquals(50f, bean.getResistance(), 0f);

        // A second start reads the same FFT bean, so the choices come back. The typed 50 is shown
        // as the float "50.0".
        ScopeSettingActivity again = start(1).get();
        openMenu(again, 2);
        assertEquals("2048", ((TextView) fftRow(again, 0, 0).findViewById(R.id.pupo_button_pupo)).getText().toString());
        assertEquals("Hamming", ((TextView) fftRow(again, 0, 1).findViewById(R.id.pupo_button_pupo)).getText().toString());
        assertEquals("50.0", ((EditText) fftRow(again, 1, 3).findViewById(R.id.pupo_button_pupo_edit)).getText().toString());
    }

    @Test
    public void fftResistanceTypedBeforeAnotherMenuIsKeptOnHardwareBack() {
        FFTSetBean before = FFTlPluginManager.getInstance().getFftSetBean();
        // A new bean keeps an earlier test's resistance from satisfying the assert. finally puts
        // the old bean back.
        FFTlPluginManager.getInstance().setFftSetBean(new FFTSetBean());
        try {
            ScopeConfig.viewModel = ScopeConfig.FFTMODEL;
            ScopeSettingActivity activity = start(1).get();
            openMenu(activity, 2);
            choose(fftRow(activity, 1, 2), 2);
            ((EditText) fftRow(activity, 1, 3).findViewById(R.id.pupo_button_pupo_edit)).setText("75");
            // Moving to another menu before the hardware Back must not lose the resistance typed
            // on the FFT page.
            openMenu(activity, 0);

            activity.onBackPressed();

            assertTrue(activity.isFinishing());
            assertEquals(75f, FFTlPluginManager.getInstance().getFftSetBean().getResistance(), 0f);
        } finally {
            FFTlPluginManager.getInstance().setFftSetBean(before);
        }
    }

    /** Fills the open probe form and presses OK. */
    private void submitProbe(String name) {
        // The gain defaults to "2", which the form accepts.
        submitProbe(name, "2");
    }

    private void submitProbe(String name, String gain) {
        View form = shadowOf(app).getLatestPopupWindow().getContentView();
        // Values follow the order of ids: name, long unit, short unit, gain, offset and
        // description.
        String[] values = {name, "Pressure", "P", gain, "0", "sensor"};
        int[] ids = {R.id.probe_name, R.id.probe_unit_long, R.id.probe_unit_short, R.id.probe_m, R.id.probe_c, R.id.probe_desc};
        for (int i = 0; i < ids.length; i++) {
            ((EditText) form.findViewById(ids[i])).setText(values[i]);
        }
        form.findViewById(R.id.probe_ok).performClick();
        idle();
    }

    private List<String> probeNames() {
        List<String> names = new ArrayList<>();
        for (ProbeInfo probe : probeRows()) {
            names.add(probe.getProbeName());
        }
        return names;
    }

    private View probeRow(Activity activity, String name) {
        ListView list = rightList(activity);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Rows are found by probe name. An absent name returns null.
            if (((ProbeInfo) list.getAdapter().getItem(i)).getProbeName().equals(name)) {
                return list.getAdapter().getView(i, null, list);
            }
        }
        return null;
    }

    @Test
    public void userProbeIsAddedEditedAndDeletedInTheProbeTable() {
        ScopeSettingActivity activity = start(0).get();
        openMenu(activity, 3);
        activity.findViewById(R.id.add_probe).performClick();
        // An empty name gives the input tip. A name already used by an existing probe gives the
        // same-name tip. Neither adds a row.
        submitProbe("");
        assertEquals(app.getString(R.string.probe_input_tip), ShadowToast.getTextOfLatestToast());
        submitProbe(ScopeManager.getInstance().getProbeInfos().get(0).getProbeName());
        assertEquals(app.getString(R.string.probe_name_same_tip), ShadowToast.getTextOfLatestToast());
        submitProbe("Rail sensor");
        assertTrue(probeNames().contains("Rail sensor"));

        // Editing and submitting under a new name replaces the row: the old name is gone from the
        // table.
        probeRow(activity, "Rail sensor").findViewById(R.id.probe_edit).performClick();
        submitProbe("Boost sensor");
        assertTrue(probeNames().contains("Boost sensor"));
        assertFalse(probeNames().contains("Rail sensor"));

        probeRow(activity, "Boost sensor").findViewById(R.id.probe_delete).performClick();
        ((WhiteBackgroundDialog) ShadowDialog.getLatestDialog()).findViewById(R.id.whiteDialogRightButton).performClick();
        assertFalse(probeNames().contains("Boost sensor"));
        // The first built-in probe is still listed after the user probe is deleted.
        assertNotNull(probeRow(activity, ScopeManager.getInstance().getProbeInfos().get(0).getProbeName()));
    }

    @Test
    public void addingAProbeAfterEditingOneMakesANewRow() {
        ScopeSettingActivity activity = start(0).get();
        openMenu(activity, 3);
        activity.findViewById(R.id.add_probe).performClick();
        submitProbe("Probe one");
        probeRow(activity, "Probe one").findViewById(R.id.probe_edit).performClick();
        submitProbe("Probe one edited");

        // A press of add after an edit must open an empty form, so the second submit adds "Probe
        // two" and leaves the edited row in place.
        activity.findViewById(R.id.add_probe).performClick();
        submitProbe("Probe two");

        assertTrue(probeNames().contains("Probe one edited"));
        assertTrue(probeNames().contains("Probe two"));
    }

    @Test
    public void probeGainOfOnlyAMinusSignShowsTheInputTipAndAddsNothing() {
        ScopeSettingActivity activity = start(0).get();
        openMenu(activity, 3);
        List<String> before = probeNames();
        activity.findViewById(R.id.add_probe).performClick();

        // A gain of only "-" is refused. Both the table and the list adapter keep their earlier
        // count.
        submitProbe("Minus probe", "-");

        assertEquals(app.getString(R.string.probe_input_tip), ShadowToast.getTextOfLatestToast());
        assertEquals(before, probeNames());
        assertEquals(before.size(), rightList(activity).getAdapter().getCount());
    }

    private static View filterRow(Activity activity, int channel) {
        // The filter section has one row per channel in channel order, so 1 is B and 2 is C.
        return ((ViewGroup) activity.findViewById(R.id.filter_item_linear)).getChildAt(channel);
    }

    @Test
    public void filterCutOffsAreKeptPerChannel() {
        ScopeSettingActivity activity = start(0).get();
        openMenu(activity, 4);
        String channelA = ((EditText) filterRow(activity, 0).findViewById(R.id.filter_edit)).getText().toString();
        View channelB = filterRow(activity, 1);
        ((EditText) channelB.findViewById(R.id.filter_edit)).setText("7");
        channelB.findViewById(R.id.filter_up).performClick();
        ((CheckBox) channelB.findViewById(R.id.filter_checkbox)).setChecked(true);

        // Switching away and back rebuilds the page from what it handed to ScopeManager.
        openMenu(activity, 0);
        openMenu(activity, 4);

        assertEquals(8.0, ScopeManager.getInstance().getFilterBeanList().get(1).getFrequency(), 0);
        assertTrue(ScopeManager.getInstance().getFilterBeanList().get(1).isOpen());
        // The value is shown with three decimals, so 8 reads "8.000".
        assertEquals("8.000", ((EditText) filterRow(activity, 1).findViewById(R.id.filter_edit)).getText().toString());
        assertTrue(((CheckBox) filterRow(activity, 1).findViewById(R.id.filter_checkbox)).isChecked());
        assertEquals(channelA, ((EditText) filterRow(activity, 0).findViewById(R.id.filter_edit)).getText().toString());

        // Back sends the changed filters to the scope.
        filterRow(activity, 1).findViewById(R.id.filter_up).performClick();
        activity.onBackPressed();
        assertEquals(app.getString(R.string.filter_parameter), ShadowToast.getTextOfLatestToast());
        assertEquals(9.0, ScopeManager.getInstance().getFilterBeanList().get(1).getFrequency(), 0);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void filterOf1500KHzTypedIsShownAs1point5MHzAndKeptAs1500() {
        // The page starts from default filters; the scope manager's own list is given back after.
        ArrayList<FilterBean> filters = ScopeManager.getInstance().getFilterBeanList();
        // An empty list makes the page start from its default filters.
        ScopeManager.getInstance().setFilterBeanList(new ArrayList<FilterBean>());
        try {
            ActivityController<ScopeSettingActivity> controller = start(0);
            ScopeSettingActivity activity = controller.get();
            openMenu(activity, 4);
            View channelB = filterRow(activity, 1);
            assertEquals("KHz", ((TextView) channelB.findViewById(R.id.pupo_button_pupo)).getText().toString());
            EditText box = (EditText) channelB.findViewById(R.id.filter_edit);
            box.setText("1500");
            // The IME done action commits the typed value, as the Enter key would.
            box.onEditorAction(EditorInfo.IME_ACTION_DONE);

            activity.onBackPressed();
            // Leaving the page hands its filters to the scope manager.
            controller.pause();

            // 1500 in KHz is shown as 1.500 MHz but kept as 1500.
            assertEquals("1.500", box.getText().toString());
            assertEquals("MHz", ((TextView) channelB.findViewById(R.id.pupo_button_pupo)).getText().toString());
            assertEquals(1500.0, ScopeManager.getInstance().getFilterBeanList().get(1).getFrequency(), 0);
        } finally {
            ScopeManager.getInstance().setFilterBeanList(filters);
        }
    }

    @Test
    public void filterStepsAreKeptWithinTheTimeBaseLimit() {
        // At time base index 18 the filters go up to 500 KHz.
        ScopeManager.getInstance().changeMainTimebase(18);
        ScopeSettingActivity activity = start(0).get();
        openMenu(activity, 4);
        View channelB = filterRow(activity, 1);
        ((EditText) channelB.findViewById(R.id.filter_edit)).setText("800");
        // B starts above the limit and C near it. Stepping B down and C up both end at the 500 KHz
        // limit.
        channelB.findViewById(R.id.filter_down).performClick();
        View channelC = filterRow(activity, 2);
        ((EditText) channelC.findViewById(R.id.filter_edit)).setText("999");
        channelC.findViewById(R.id.filter_up).performClick();
        openMenu(activity, 0);

        assertEquals(500.0, ScopeManager.getInstance().getFilterBeanList().get(1).getFrequency(), 0);
        assertEquals(500.0, ScopeManager.getInstance().getFilterBeanList().get(2).getFrequency(), 0);
    }

    @Test
    public void dcChoiceComesBackAsKeyBundleDcYEnable() {
        ScopeSettingActivity activity = start(0).get();
        openMenu(activity, 5);
        // The DC switch starts unselected, and one click turns it on.
        View dcSwitch = activity.findViewById(R.id.open_switch);
        assertFalse(dcSwitch.isSelected());
        dcSwitch.performClick();

        activity.onBackPressed();

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The choice returns as the KEY_BUNDLE_DC_Y_ENABLE extra with RESULT_OK.
        assertTrue(shadowOf(activity).getResultIntent().getBooleanExtra("KEY_BUNDLE_DC_Y_ENABLE", false));
    }
}
