/*
 * Builds the navigation menu entries in a fixed order: focus mode, other apps, rate app. Each
 * entry uses the same no_menu_icon drawable and a label read from the activity's string resources.
 */
package app.ui.nav;

import android.app.Activity;

import app.ui.model.MenuItem;

import com.nerenaapps.focusapp.R;

import java.util.ArrayList;

public class NavMenuFactory {


    public static ArrayList<MenuItem> buildMenuItems(Activity activity) {
        ArrayList<MenuItem> tabs = new ArrayList<MenuItem>();
        tabs.add(new MenuItem(108, R.drawable.no_menu_icon,activity.getResources().getString(R.string.focus_mode) ));
        tabs.add(new MenuItem(1600, R.drawable.no_menu_icon,activity.getResources().getString(R.string.other_apps) ));
        tabs.add(new MenuItem(1700, R.drawable.no_menu_icon, activity.getResources().getString(R.string.rate_app) ));
        return tabs;
    }

}
