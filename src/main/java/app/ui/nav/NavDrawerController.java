/*
 * Wires the activity's drawer layout to an ActionBarDrawerToggle and defers fragment switches
 * until the drawer has closed. setUpDrawer must run first, because the close, lock-mode,
 * configuration and sync methods all use the layout and toggle it assigns. postFragmentSwitch only
 * stores a Runnable. The toggle's onDrawerClosed posts that Runnable to the handler and clears it,
 * so each stored switch runs at most once.
 */
package app.ui.nav;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Handler;
import android.view.View;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import app.ui.listener.FragmentSwitchListener;

import com.nerenaapps.focusapp.R;

/**
 * Handles the Navigation drawer
 */
public class NavDrawerController {

    private DrawerLayout drawerLayout;
    private ActionBarDrawerToggle toggle;
    private final Activity activity;
    private Handler handler;
    private Runnable pendingAction;

    public NavDrawerController(Activity activity) {
        this.activity = activity;
        // The no-argument Handler binds to the Looper of the thread that builds this controller,
        // so posted switches run on that thread.
        handler = new Handler();
    }

    public void closeDrawer(View drawerList) {
        drawerLayout.closeDrawer(drawerList);
    }

    public void onConfigurationChanged(Configuration newConfig) {
        toggle.onConfigurationChanged(newConfig);
    }

    public void setLockMode(int mode) {
        drawerLayout.setDrawerLockMode(mode);
    }

    /**
     * Stores the switch instead of running it, and it runs once from the onDrawerClosed()
     * callback. A later call before then replaces a switch that has not run yet.
     */
    public void postFragmentSwitch(final Fragment fragment, final FragmentSwitchListener listener) {
        pendingAction = new Runnable() {
            @Override
            public void run() {
                listener.onFragmentSelected(fragment);
            }
        };
    }

    public void setUpDrawer() {
        drawerLayout = activity.findViewById(R.id.drawer_layout);
        toggle = new ActionBarDrawerToggle(activity, drawerLayout, R.string.drawer_open, R.string.drawer_close) {
            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                activity.invalidateOptionsMenu(); // creates call to onPrepareOptionsMenu()
                if (pendingAction != null) {
                    // Posting rather than calling run() lets the close callback finish before the
                    // listener switches fragments. Clearing the field stops a later close from
                    // repeating the switch.
                    handler.post(pendingAction);
                    pendingAction = null;
                }
            }
        };
        drawerLayout.addDrawerListener(toggle);
    }


    /**
     * Updates the toggle's indicator to match whether the drawer is currently open or closed.
     */
    public void syncToggleState() {
        toggle.syncState();
    }
}
