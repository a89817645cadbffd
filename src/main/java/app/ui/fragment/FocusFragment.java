/*
 * Runs a countdown for a focus time block. The length in minutes comes from the stored settings or
 * from the duration dialog, and the Start, Pause, Resume and Restart buttons drive a
 * java.util.Timer whose task ticks once a second. Each tick works out the elapsed seconds from the
 * wall clock relative to sessionStartMillis, so pausing just cancels the timer and resuming shifts
 * that start time back by the seconds already elapsed. onCreateView inflates the layout before
 * loading the duration and binding the buttons, because every control reads views from rootView.
 */
package app.ui.fragment;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.HandlerThread;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.data.AppState;
import app.data.DurationStore;
import app.data.SettingsStore;
import app.log.Logger;
import app.message.Toaster;
import app.ui.duration.SetDurationDialog;
import app.ui.listener.DurationListener;

import com.nerenaapps.focusapp.R;

import java.text.SimpleDateFormat;
import java.util.Timer;
import java.util.TimerTask;

public class FocusFragment extends BaseFragment implements DurationListener, View.OnClickListener {

    /**
     * startSeconds copies totalSeconds when a block starts and is what each tick subtracts from.
     * elapsedSeconds is written by every tick and read back by resumeTimer.
     */
    private int totalSeconds, startSeconds, elapsedSeconds;
    private DurationStore settings;

    private boolean running; // means started. Started doesnt mean actually running because could be paused
    private SimpleDateFormat timeFormat = new SimpleDateFormat("mm:ss");
    private View rootView;
    private Timer timer;
    private HandlerThread timerThread;
    private FocusTimerTask ticker;
    private long sessionStartMillis;
    private boolean initialized = false;

    public FocusFragment() {
    }

    private Button getPauseButton() {
        return rootView.findViewById(R.id.btnPause);
    }

    private Button getRestartButton() {
        return rootView.findViewById(R.id.btnRestart);
    }

    private Button getResumeButton() {
        return rootView.findViewById(R.id.btnResume);
    }

    private Button getStartButton() {
        return rootView.findViewById(R.id.btnStart);
    }

    private LinearLayout getHeaderLayout() {
        return rootView.findViewById(R.id.llTopHeader);
    }

    private TextView getTimeView() {
        return rootView.findViewById(R.id.tvFocusTime);
    }

    private void showDurationDialog() {
        SetDurationDialog durationDialog = new SetDurationDialog();
        durationDialog.setTargetFragment(this, 99);
        durationDialog.show(this.getFragmentManager(), "fragment_events_dialog");
    }
    /**
     * Splits a second count into mm:ss. The multiplications by 1000 cancel out, so 1500 seconds
     * gives 1500 / 60 = 25 minutes and 1500 % 60 = 0 seconds, shown as 25:00.
     */
    private void showTime(TextView timeView, int timeLeftInSeconds) {
        int minutes = (timeLeftInSeconds * 1000) / (1000 * 60);
        int seconds = ((timeLeftInSeconds * 1000) / 1000) % 60;
        timeView.setText(String.format("%02d:%02d", minutes, seconds));
    }

    /**
     * Shows the stored default length rather than totalSeconds. Any exception here is logged
     * instead of thrown.
     */
    private void updateDisplay() {
        try {
            hideHeader();
            showTime(getTimeView(), settings.getMinutes() * 60);
        } catch (Exception ex) {
            Logger.log(ex);
        }
    }

    /**
     * Must run before bindButtons, since updateDisplay reads the settings store created here.
     */
    private void loadDuration() {
        settings = new SettingsStore(activity);
        int minutes = settings.getMinutes();
        totalSeconds = minutes*60;
        running = false;
    }

    /**
     * Elapsed time is measured from sessionStartMillis. The first tick runs at once (delay 0) and
     * then every 1000 ms on the Timer's own thread.
     */
    private void startTimer() {
        timerThread = new HandlerThread("my-handler");
        timerThread.start();

        ticker = new FocusTimerTask(getTimeView());

        sessionStartMillis = System.currentTimeMillis();
        timer = new Timer();
        timer.schedule(new FocusTimerTask(getTimeView()), 0, 1000);
    }

    private void initialize() {
        loadDuration();
        bindButtons();
    }

    private void bindButtons() {
        getStartButton().setOnClickListener(this);
        getResumeButton().setOnClickListener(this);
        getPauseButton().setOnClickListener(this);
        getRestartButton().setOnClickListener(this);
        getTimeView().setOnClickListener(this);

        getResumeButton().setEnabled(false);
        getPauseButton().setEnabled(false);
        getRestartButton().setEnabled(false);
        AppState.focusLocked = false;

        updateDisplay();
    }

    /**
     * Cancelling the Timer stops the ticks but keeps elapsedSeconds from the last tick, which
     * resumeTimer uses to continue where the count stopped.
     */
    public void pauseTimer() {
        timer.cancel();
        getStartButton().setVisibility(View.GONE);
        getResumeButton().setVisibility(View.VISIBLE);
        getResumeButton().setEnabled(true);
        getPauseButton().setEnabled(false);
    }

    /**
     * Cancels the timers only once a block has been started, then redraws totalSeconds and returns
     * the buttons to their start state. It serves the Restart button, a duration change and the
     * end of a block alike.
     */
    public void resetTimer() {
        if (running) {
            timer.cancel();
            ticker.cancel();
            timerThread.quit();
            sessionStartMillis = System.currentTimeMillis();
        }
        showTime(getTimeView(), totalSeconds);
        getResumeButton().setVisibility(View.GONE);
        getStartButton().setEnabled(true);
        getStartButton().setVisibility(View.VISIBLE);
        getRestartButton().setEnabled(false);
        getPauseButton().setEnabled(false);
    }

    public void resumeTimer() {
        running = true;
        // Backdates the start so the next tick computes the same elapsed time. After 90 elapsed
        // seconds the start becomes now minus 90000 ms, and the display continues from
        // startSeconds - 90.
        sessionStartMillis = System.currentTimeMillis() - (elapsedSeconds * 1000);
        timer = new Timer();
        timer.schedule(new FocusTimerTask(getTimeView()), 0, 1000);
        getStartButton().setVisibility(View.VISIBLE);
        getResumeButton().setVisibility(View.GONE);
        getPauseButton().setEnabled(true);
    }

    public void hideHeader() {
        getHeaderLayout().setVisibility(View.GONE);
    }

    public void startFocus() {
        running = true;
        startSeconds = totalSeconds;
        startTimer();
        getStartButton().setEnabled(false);
        getPauseButton().setEnabled(true);
        getRestartButton().setEnabled(true);

    }

    /**
     * Runs on the Timer thread, so every view update is handed to runOnUiThread.
     */
    private class FocusTimerTask extends TimerTask {

        private final TextView timeView;
        private int lastElapsed;

        public FocusTimerTask(TextView timeView) {
            this.timeView = timeView;
        }

        @Override
        public void run() {

            // Elapsed time comes from the clock, not from counting ticks, so late ticks do not
            // make the display drift.
            lastElapsed = (int) ((System.currentTimeMillis() - sessionStartMillis) / 1000);
            elapsedSeconds = lastElapsed;
            final int remaining = startSeconds - lastElapsed;

            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showTime(timeView, remaining);
                }
            });

            // At zero or below, the task cancels itself. The UI-thread block then stops the Timer,
            // starts the sound, reloads the stored length into totalSeconds and resets the
            // buttons.
            if (startSeconds - lastElapsed <= 0) {
                // the sound is only needed once the time block has ended
                final MediaPlayer player = MediaPlayer.create(activity, R.raw.applause);
                // The player releases itself when playback completes, so no field has to hold it.
                player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        mp.release();
                    }
                });
                cancel();

                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        timer.cancel();
                        ticker.cancel();

                        player.start();
                        // A length set only once through the dialog ends here, because
                        // totalSeconds is replaced by the stored default.
                        totalSeconds = settings.getMinutes() * 60;
                        resetTimer();
                        Toaster.showMessage(R.string.time_block_has_ended);
                    }
                });
            }
        }


    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_focus_mode, container, false);
        initialize();
        return rootView;
    }

    @Override
    public void onDestroy() {
        // A block still running would otherwise tick on, touch the old views and play its sound.
        if (timer != null) {
            timer.cancel();
            timerThread.quit();
        }
        super.onDestroy();
    }

    /**
     * Called by the duration dialog. Here both cases only change totalSeconds and reset the
     * display; storing the minutes for future blocks already happened in the dialog.
     */
    @Override
    public void onDurationSet(int minutes, boolean forOnce){
        totalSeconds = minutes*60;
        resetTimer();
    }

    @Override
    public boolean handleKeyEvent(int keyCode) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            handleBackPress();
            return true;
        }

        return false;
    }

    /**
     * Buttons are told apart by comparing against the views found by id in rootView. Tapping the
     * time itself opens the duration dialog.
     */
    @Override
    public void onClick(View view) {
        if (view == rootView.findViewById(R.id.btnStart)) {
            startFocus();
        }
        else if (view == rootView.findViewById(R.id.btnResume)) {
            resumeTimer();
        }
        else if (view == rootView.findViewById(R.id.btnPause)) {
            pauseTimer();
        }
        else if (view == rootView.findViewById(R.id.btnRestart)) {
            resetTimer();
        }
        else if (view == rootView.findViewById(R.id.tvFocusTime)) {
            showDurationDialog();
        }


    }
}
