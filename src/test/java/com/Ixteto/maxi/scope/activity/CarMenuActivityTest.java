package com.Ixteto.maxi.scope.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Looper;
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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.xmlpull.v1.XmlPullParser;

/**
 * The vehicle test menu: R.xml.menu, parsed the way the main screen parses it, shown by CarMenuActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class CarMenuActivityTest {

    private final ArrayList<CarMenu> left = new ArrayList<CarMenu>();
    private final ArrayList<CarMenu> right = new ArrayList<CarMenu>();

    @Test
    public void menuShowsGroupsTestsAndDocumentationAndBackCloses() throws Exception {
        parseMenu();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CarMenuActivity.class);
        intent.putExtra("left menu", left);
        intent.putExtra("right menu", right);
        CarMenuActivity activity = Robolectric.buildActivity(CarMenuActivity.class, intent).setup().get();
        idle();

        ListView groups = (ListView) activity.findViewById(R.id.left_menu_list);
        assertEquals("[Charging and starting, Ignition, Sensors]", texts(groups, R.id.menu_item_name).toString());
        ListView tests = (ListView) activity.findViewById(R.id.round_cornerlist_view_id);
        assertEquals("[Cranking current, Charging volts and amps, Alternator AC ripple and diode test]",
                texts(tests, R.id.text_car_menu_item_name).toString());

        click(groups, 1);
        assertEquals("Ignition", title(activity));
        assertEquals("[Primary voltage, Primary current, Secondary]", texts(tests, R.id.text_car_menu_item_name).toString());

        click(tests, 0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Primary voltage", ((TextView) dialog.findViewById(R.id.dialog_title)).getText().toString());
        String doc = CarMenuUtil.getChildMenu("primary_voltage", right).getDocumentationfile();
        assertTrue(doc.startsWith("Channel A on the coil negative terminal."));
        assertTrue(((TextView) dialog.findViewById(R.id.dialog_content)).getText().toString().startsWith(doc + doc));
        dialog.findViewById(R.id.ok_button).performClick();

        activity.findViewById(R.id.car_menu_right_title_backButton).performClick();
        idle();
        assertEquals("Ignition", title(activity));
        activity.findViewById(R.id.left_menu_back_button).performClick();
        assertTrue(activity.isFinishing());
    }

    /** The steps of ScopeManagerActivity.parserXML (message 34), which fills the main screen's two lists. */
    private void parseMenu() throws Exception {
        Resources res = RuntimeEnvironment.getApplication().getResources();
        XmlPullParser xml = res.getXml(R.xml.menu);
        xml.next();
        String group = "";
        CarMenu cm = null;
        boolean startKeysParse = false;
        List<String> keys = null;
        while (xml.getEventType() != XmlPullParser.END_DOCUMENT) {
            if (xml.getEventType() == XmlPullParser.START_TAG) {
                if (xml.getName().equals("menuitem")) {
                    group = xml.getAttributeValue(0);
                    cm = new CarMenu();
                    cm.setKey(group);
                } else if (xml.getName().equals("caption")) {
                    String caption = xml.getAttributeValue(0);
                    if (caption.indexOf("@") != -1) {
                        int resId = CarMenuUtil.getString(caption);
                        if (resId != -1) {
                            caption = res.getString(resId);
                        }
                    }
                    cm.setCaption(caption);
                } else if (xml.getName().equals("documentationfile")) {
                    cm.setDocumentationfile(xml.getAttributeValue(0));
                } else if (xml.getName().equals("scopefile")) {
                    cm.setScopefile(xml.getAttributeValue(0));
                } else if (xml.getName().equals("keys")) {
                    keys = new ArrayList<>();
                } else if (xml.getName().equals("key")) {
                    startKeysParse = true;
                }
            }
            if (xml.getEventType() == XmlPullParser.TEXT && startKeysParse) {
                keys.add(xml.getText());
                startKeysParse = false;
            }
            if (xml.getEventType() == XmlPullParser.END_TAG) {
                if (xml.getName().equals("keys")) {
                    cm.setKeys(keys);
                } else if (xml.getName().equals("menuitem")) {
                    (group.equals("0") ? left : right).add(cm);
                }
            }
            xml.next();
        }
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void click(ListView list, int position) {
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        idle();
    }

    private static String title(CarMenuActivity activity) {
        return ((TextView) activity.findViewById(R.id.car_menu_right_title)).getText().toString();
    }

    private static List<String> texts(ListView list, int textId) {
        List<String> out = new ArrayList<String>();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            out.add(((TextView) adapter.getView(i, null, list).findViewById(textId)).getText().toString());
        }
        return out;
    }
}
