/*
 * Implements press-back-twice-to-quit on the focus screen. A first press there arms a three-second
 * window and shows a toast, and a second press before the window expires finishes the activity. On
 * any other screen a press only disarms.
 */
package app.ui.nav;

import android.app.Activity;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.data.Clock;
import app.ui.fragment.FocusFragment;

import com.nerenaapps.focusapp.R;

import java.util.Calendar;
import java.util.Date;

public class BackPressHandler {
    private boolean armed = false;
    private Date expiry;
    private Activity activity;
    private final FragmentManager fragmentManager;

    public BackPressHandler(Activity activity, FragmentManager fragmentManager) {

        this.activity = activity;
        this.fragmentManager = fragmentManager;
    }

    public void handleBack() {
        Fragment currentFragment = fragmentManager.findFragmentById(R.id.flContent);
        Date now = Clock.now();
        // Example: a first press at time t sets the expiry to t+3s. A second press at t+2s
        // finishes the activity; one at t+4s arms a new window and shows the toast again.
        if (armed && now.before(expiry) && currentFragment instanceof FocusFragment) {
            activity.finish();
        }
        else {
            if (currentFragment instanceof FocusFragment) {
                armed = true;
                Calendar nowCal = Calendar.getInstance();
                nowCal.setTime(now);
                nowCal.add(Calendar.SECOND, 3);
                expiry = nowCal.getTime();
                Toast.makeText(activity, R.string.press_again_to_quit, Toast.LENGTH_SHORT).show();
            }
            else {
                armed = false;
            }
        }
    }


}
