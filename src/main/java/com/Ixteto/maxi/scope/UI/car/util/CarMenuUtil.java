/*
 * Static helpers for the car menu screens, with no shared state. They resolve "@string/name" or
 * "@styles/name" references to R resource ids by reflection, look up menus by key, and test
 * whether any child menu has children of its own. They also test strings for null or empty, and
 * stretch a ListView so that all of its rows show at once.
 */
package com.Ixteto.maxi.scope.UI.car.util;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.Ixteto.maxi.scope.R;
import com.Ixteto.maxi.scope.UI.car.menu.CarMenu;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;

/**
 * For car menu Util class .
 */
public class CarMenuUtil {

    /**
     * Looks up the resource id of an "@string/..." or "@styles/..." reference by field name.
     *
     * @param key resource reference
     * @return the resource id, or -1 if none was found
     * @throws IllegalAccessException
     * @throws IllegalArgumentException
     */
    public static int getString(String key) throws IllegalAccessException, IllegalArgumentException
    {
        int code = -1;
        Class cls = null;
        // The "@string" test runs first, so a key that contains both markers resolves against
        // R.string.
        if (key.indexOf("@string") != -1)
        {
            cls = R.string.class;
        }
        else if (key.indexOf("@styles") != -1)
        {
            // "@styles" selects the R.style class, whose fields are the style ids.
            cls = R.style.class;
        }
        else
        {
            return code;
        }
        // The field name is everything after the first '/', e.g. "@string/title" gives "title". If
        // there is no '/', indexOf returns -1 and the whole key is used.
        String str = key.substring(key.indexOf("/") + 1, key.length());
        Field[] field = cls.getDeclaredFields();
        for (Field f : field)
        {
            f.setAccessible(true);
            if (f.getName().equals(str))
            {
                // R fields are static, so the object argument to getInt is not used for the read.
                code = f.getInt(f);
                break;
            }
        }
        return code;
    }

    public static boolean checkChildMenu(CarMenu rmenu, CarMenu[] rmenus)
    {
        int count = rmenu.getKeys().size();
        for (int i = 0; i < count; i++)
        {
            // Each child key is resolved against the full menu array. The method returns true at
            // the first child whose own keys list is non-null.
            CarMenu carMenu = getChildMenu(rmenu.getKeys().get(i), Arrays.asList(rmenus));

            if (carMenu.getKeys() != null)
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Linear search by key. With duplicate keys the first match in list order wins, and null is
     * returned when no entry matches.
     */
    public static CarMenu getChildMenu(String key, List<CarMenu> rmenus)
    {
        CarMenu rmenu = null;
        for (int i = 0; i < rmenus.size(); i++)
        {
            rmenu = rmenus.get(i);
            if (key.equals(rmenu.getKey()))
            {
                return rmenu;
            }
        }
        return null;
    }

    public static boolean stringIsEmpty(String string)
    {
        if (string == null || string.length() == 0)
        {
            return true;
        }
        return false;
    }

    /**
     * Sets the list view height to the sum of all item heights plus dividers.
     *
     * @param listView
     */
    public static void setListViewHeight(ListView listView)
    {
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null)
        {
            return;
        }

        int totalHeight = 0;
        for (int i = 0, len = listAdapter.getCount(); i < len; i++)
        {
            // Passing null as convertView makes the adapter build a fresh row view for each
            // position so it can be measured.
            View listItem = listAdapter.getView(i, null, listView);

            // A zero measure spec is UNSPECIFIED in both directions, so each row reports its
            // natural height.
            listItem.measure(0, 0);

            totalHeight += listItem.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Dividers sit only between rows, hence count - 1. For example, 3 rows of 40 px with a 2
        // px divider give 120 + 2 * 2 = 124.
        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        listView.setLayoutParams(params);
    }

}
