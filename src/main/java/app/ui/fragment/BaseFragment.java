/*
 * Base for fragments that receive key events from their host and share back-key handling.
 * Whichever onAttach overload the platform calls stores the host activity, which handleBackPress
 * then passes on.
 */
package app.ui.fragment;

import android.app.Activity;
import android.content.Context;

import androidx.fragment.app.Fragment;

import app.ui.nav.BackPressHandler;

public abstract class BaseFragment extends Fragment {
    private BackPressHandler backPressHandler;
    protected Activity activity;

    public abstract boolean handleKeyEvent(int keyCode);

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.activity = (Activity) context;
    }

    /**
     * The handler is created once and kept, so its pressed-once state survives from one back press
     * to the next.
     */
    public void handleBackPress() {
        if (this.backPressHandler == null) {
            this.backPressHandler = new BackPressHandler(this.activity, this.getFragmentManager());
        }
        this.backPressHandler.handleBack();
    }


}
