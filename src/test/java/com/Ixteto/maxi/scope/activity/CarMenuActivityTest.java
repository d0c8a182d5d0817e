/*
 * Robolectric tests of CarMenuActivity in a landscape 1280x800 dp configuration. The first test
 * launches the main screen and clicks its car button, then starts CarMenuActivity with the intent
 * that click recorded. It checks the group and test names, the documentation dialog of one test,
 * and what each of the two back buttons does. The second test starts the activity directly with
 * two leaf menus and checks the right pane after switching from one to the other. The helpers run
 * the main looper after each click, so posted UI updates are applied before any assertion reads
 * the views.
 */
package com.Ixteto.maxi.scope.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.Ixteto.maxi.scope.R;
import com.Ixteto.maxi.scope.UI.car.menu.CarMenu;
import com.Ixteto.maxi.scope.UI.car.util.CarMenuUtil;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * The vehicle test menu: R.xml.menu, parsed by the main screen, shown by CarMenuActivity.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public class CarMenuActivityTest {

    @Test
    @SuppressWarnings("unchecked")
    public void menuShowsGroupsTestsAndDocumentationAndBackCloses() throws Exception {
        // the main screen's car button starts the menu with the lists its parser (message 34) made from R.xml.menu
        ScopeManagerActivity main = MainScreen.launch(null).get();
        // About three seconds of looper time, so the menu lists exist before the car button is
        // pressed.
        MainScreen.run(3000);
        main.findViewById(R.id.car_menu).performClick();
        // Robolectric only records the started activity; the test builds CarMenuActivity itself
        // from this same intent.
        Intent intent = shadowOf(main).getNextStartedActivity();
        // Kept to look up, by key, the documentation text that the dialog should show.
        ArrayList<CarMenu> right = (ArrayList<CarMenu>) intent.getSerializableExtra("right menu");
        CarMenuActivity activity = Robolectric.buildActivity(CarMenuActivity.class, intent).setup().get();
        idle();

        ListView groups = (ListView) activity.findViewById(R.id.left_menu_list);
        // The first group is selected on start, so its three tests are listed before any click.
        assertEquals("[Charging and starting, Ignition, Sensors]", texts(groups, R.id.menu_item_name).toString());
        ListView tests = (ListView) activity.findViewById(R.id.round_cornerlist_view_id);
        assertEquals("[Cranking current, Charging volts and amps, Alternator AC ripple and diode test]",
                texts(tests, R.id.text_car_menu_item_name).toString());

        // Selecting group 1 retitles the right pane and replaces the test list with that group's
        // tests.
        click(groups, 1);
        assertEquals("Ignition", title(activity));
        assertEquals("[Primary voltage, Primary current, Secondary]", texts(tests, R.id.text_car_menu_item_name).toString());

        click(tests, 0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Primary voltage", ((TextView) dialog.findViewById(R.id.dialog_title)).getText().toString());
        // The expected text comes from the right-menu data rather than being written out here, so
        // only its opening sentence is pinned.
        String doc = CarMenuUtil.getChildMenu("primary_voltage", right).getDocumentationfile();
        assertTrue(doc.startsWith("Channel A on the coil negative terminal."));
        // The dialog shows the documentation text with one trailing newline added.
        assertEquals(doc + "\n", ((TextView) dialog.findViewById(R.id.dialog_content)).getText().toString());
        dialog.findViewById(R.id.ok_button).performClick();

        // The right-pane back button leaves the group title as it was; only the left back button
        // finishes the activity.
        activity.findViewById(R.id.car_menu_right_title_backButton).performClick();
        idle();
        assertEquals("Ignition", title(activity));
        activity.findViewById(R.id.left_menu_back_button).performClick();
        assertTrue(activity.isFinishing());
    }

    /** Left menus without children show their content; picking another one after the first keeps the pane and shows it. */
    @Test
    public void secondLeafMenuShowsItsContent() {
        ArrayList<CarMenu> left = new ArrayList<CarMenu>();
        for (String caption : new String[] {"Scope", "Meter"}) {       // leaves: no keys
            CarMenu leaf = new CarMenu();
            leaf.setKey("0");
            leaf.setCaption(caption);
            left.add(leaf);
        }
        // An empty right list, so neither leaf has any tests.
        Intent intent = new Intent().putExtra(CarMenuActivity.LEFT_MENU, left)
                .putExtra(CarMenuActivity.RIGHT_MENU, new ArrayList<CarMenu>());
        CarMenuActivity activity = Robolectric.buildActivity(CarMenuActivity.class, intent).setup().get();
        idle();
        // The first leaf is selected on start and gives the pane its title.
        assertEquals("Scope", title(activity));

        click((ListView) activity.findViewById(R.id.left_menu_list), 1);
        ViewGroup pane = (ViewGroup) activity.findViewById(R.id.menu_right_view);
        // Exactly one child after the switch, so the second leaf's content took the place of the
        // first instead of being added next to it.
        assertEquals(1, pane.getChildCount());                          // the content stays in the right pane
        // Expected text is the leaf's caption followed by the fixed notice shown for menus without
        // children.
        assertEquals("Meter\n没有子菜单", ((TextView) pane.findViewById(R.id.right_text)).getText().toString());
    }

    /**
     * Runs everything posted to the main looper; click calls it after each item click.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void click(ListView list, int position) {
        // Passes a row built by the adapter as the clicked view, so listeners that read the view
        // get one even without a layout pass.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        idle();
    }

    private static String title(CarMenuActivity activity) {
        return ((TextView) activity.findViewById(R.id.car_menu_right_title)).getText().toString();
    }

    /**
     * Builds each row with the adapter directly, so every item is read, not only the rows on
     * screen.
     */
    private static List<String> texts(ListView list, int textId) {
        List<String> out = new ArrayList<String>();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            out.add(((TextView) adapter.getView(i, null, list).findViewById(textId)).getText().toString());
        }
        return out;
    }
}
