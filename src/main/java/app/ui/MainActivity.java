/*
 * Hosts the app's screens. onCreate points Toaster at this activity and fills the drawer list from
 * NavMenuFactory's items. It then shows the focus fragment at once, or, while the stored terms
 * flag is false, opens the terms dialog with this activity as its close and privacy listener, so
 * the focus screen first appears from onClose. Drawer clicks either switch fragments through the
 * drawer controller or open an address, and key presses reach the current BaseFragment before the
 * default handling.
 */
package app.ui;

import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import app.data.SettingsStore;
import app.message.Toaster;
import app.ui.fragment.BaseFragment;
import app.ui.listener.CloseListener;
import app.ui.listener.FragmentSwitchListener;
import app.ui.listener.NavigationListener;
import app.ui.listener.TosListener;
import app.ui.model.MenuItem;
import app.ui.nav.FragmentNavigator;
import app.ui.nav.NavDrawerController;
import app.ui.nav.NavMenuFactory;
import app.ui.terms.TermsOfServiceDialog;

import com.nerenaapps.focusapp.R;

import java.util.List;

/**
 * Starts the app: sets up the drawer and shows the focus screen, once the terms of service are
 * accepted.
 */
public class MainActivity extends AppCompatActivity implements NavigationListener,
        FragmentSwitchListener, CloseListener, TosListener, AdapterView.OnItemClickListener {

    private NavDrawerController drawerController;
    private FragmentNavigator navigator;
    private ListView drawerList;
    /**
     * The same list the adapter shows, so a clicked position indexes it directly.
     */
    private List<MenuItem> menuItems;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Toaster keeps only the Context it was last given, so this runs before anything here that
        // may show a message.
        Toaster.setContext(this);

        drawerController = new NavDrawerController(this);
        drawerController.setUpDrawer();
        menuItems = NavMenuFactory.buildMenuItems(this);
        drawerList = findViewById(R.id.lvNavDrawer);
        drawerList.setAdapter(new ArrayAdapter<MenuItem>(this, android.R.layout.simple_list_item_1, menuItems));
        drawerList.setOnItemClickListener(this);

        navigator = new FragmentNavigator(getSupportFragmentManager(), this);
        // Building a SettingsStore also repoints its static preferences, which the static
        // setTermsAccepted writes to.
        if (new SettingsStore(this).isTermsAccepted()) {
            navigator.showFragment(FragmentNavigator.createFocusFragment());
        }
        else {
            // No fragment is added on this path; the focus screen waits for the dialog's onClose.
            TermsOfServiceDialog dialog = new TermsOfServiceDialog(this);
            dialog.setCloseListener(this);
            dialog.setTosListener(this);
            dialog.setupView();
            dialog.show();
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        drawerController.syncToggleState();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        drawerController.onConfigurationChanged(newConfig);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The fragment in flContent gets the key first; when its handleKeyEvent returns true the
        // key is consumed and the activity's default handling, such as for back, is skipped.
        Fragment current = getSupportFragmentManager().findFragmentById(R.id.flContent);
        if (current instanceof BaseFragment && ((BaseFragment) current).handleKeyEvent(keyCode)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Chooses by the clicked item's id, not its position: 108 posts a switch to a new focus
        // fragment and closes the drawer, 1600 and 1700 open the addresses held in two string
        // resources, and any other id does nothing.
        switch (menuItems.get(position).getId()) {
            case 108:
                drawerController.postFragmentSwitch(FragmentNavigator.createFocusFragment(), this);
                drawerController.closeDrawer(drawerList);
                break;
            case 1600:
                openAddress(R.string.other_apps_url);
                break;
            case 1700:
                openAddress(R.string.rate_app_url);
                break;
        }
    }

    private void openAddress(int urlId) {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(urlId))));
    }

    @Override
    public void onFragmentSelected(Fragment fragment) {
        navigator.showFragment(fragment);
    }

    @Override
    public void onClose() {
        // Called when the terms dialog closes; on a first start this is where the focus screen is
        // first shown.
        navigator.showFragment(FragmentNavigator.createFocusFragment());
    }

    @Override
    public void onPrivacyPolicyRequested() {
        // The dialog has already opened the address.
    }
}
