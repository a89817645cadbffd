package app.ui.duration;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;

import app.data.DurationStore;
import app.data.SettingsStore;
import app.ui.listener.DurationListener;

import com.nerenaapps.focusapp.R;

/**
 * Dialog when user clicks on the time. Thats the input field where he can set
 * the time in minutes. See dialog_set_duration_for_time_block_data.xml
 */
public class SetDurationDialog extends DialogFragment implements View.OnClickListener {

    private DurationStore durationStore;
    private DurationListener callback; // the target fragment must implement the interface
    private View rootView;

    public SetDurationDialog() {

    }

    private Button getSaveOnceButton() {
        return rootView.findViewById(R.id.btnSaveDurationAndUseTimeBlockOnlyOnce);
    }

    private Button getSaveForFutureButton() {
        return rootView.findViewById(R.id.btnSaveDurationForFutureTimeBlocks);
    }

    private EditText getMinutesInput() {
        return rootView.findViewById(R.id.txtMinutes);
    }

    /**
     * Runs from onCreateView after rootView is inflated, because every getter here looks views up
     * in it. The cast throws ClassCastException if the object does not implement DurationListener.
     */
    private void setupDialog() {
        this.callback = (DurationListener) getTargetFragment();
        this.durationStore = new SettingsStore(getActivity());

        getSaveForFutureButton().setOnClickListener(this);
        getSaveOnceButton().setOnClickListener(this);
        prepareInput();
    }

    private void fillMinutes() {
        int minutes = durationStore.getMinutes();
        getMinutesInput().setText(Integer.toString(minutes));
    }

    /**
     * Passes the minutes to the listener only and stores nothing, so the saved default stays as it
     * was. Empty or non-numeric input leaves the dialog open.
     */
    private void saveForOnce() {
        int minutes;
        try {
            minutes = Integer.parseInt(getMinutesInput().getText().toString());
        } catch (NumberFormatException ex) {
            return;
        }
        callback.onDurationSet(minutes, true);
        getDialog().dismiss();
    }

    private void saveForFuture() {
        int minutes;
        try {
            minutes = Integer.parseInt(getMinutesInput().getText().toString());
        } catch (NumberFormatException ex) {
            return; // empty or non-numeric input leaves the dialog open
        }
        // Stored before the callback, so anything reading the store afterwards already sees the
        // new default.
        durationStore.saveMinutes(minutes);
        callback.onDurationSet(minutes, false);
        getDialog().dismiss();
    }

    /**
     * Show the cursor in the input field, so that the user can change the values immediately
     */
    private void prepareInput() {
        fillMinutes();
        showKeyboardFor(getMinutesInput());
    }

    private void showKeyboardFor(final EditText input) {
        input.requestFocus(); // important
        // The keyboard is requested 200 ms after focus is taken rather than at once, and only while
        // the dialog is still attached when the delayed task runs.
        input.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (getActivity() != null) {
                    InputMethodManager keyboard = (InputMethodManager)
                            getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    keyboard.showSoftInput(input, 0);
                }
            }
        },200);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                  Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.dialog_set_duration_for_time_block_data, container);
        // Must happen before the returned view becomes the window's content, since requesting a
        // window feature after that throws.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        setupDialog();
        return rootView;
    }

    @Override
    public void onClick(View view) {
        // Buttons are matched by identity against the same lookups, and any other view is ignored.
        if (view == rootView.findViewById(R.id.btnSaveDurationForFutureTimeBlocks)) {
            saveForFuture();
        }
        else if (view == rootView.findViewById(R.id.btnSaveDurationAndUseTimeBlockOnlyOnce)) {
            saveForOnce();
        }

    }
}
