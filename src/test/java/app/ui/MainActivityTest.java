/*
 * Robolectric tests that drive MainActivity through its views. Each test starts from launch, which
 * stores the terms flag before the activity is created. It then clicks buttons, sends key events
 * or uses the drawer list, and checks the shown time, button states, dialogs, toasts and started
 * intents. Timing tests sleep real time and then idle the main looper so that queued timer work
 * runs before the checks, so each wait is chosen to fall between one tick and the next.
 */
package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import app.data.SettingsStore;
import app.ui.fragment.FocusFragment;

import com.nerenaapps.focusapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private MainActivity launch(boolean termsAccepted) {
        // Building a store first points SettingsStore's static preferences at the application, so
        // the static setTermsAccepted below has preferences to write to.
        new SettingsStore(RuntimeEnvironment.getApplication());
        SettingsStore.setTermsAccepted(termsAccepted);
        // setup takes the activity through create and resume, so onCreate reads the flag just
        // written.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static void waitAndIdle(long millis) throws InterruptedException {
        Thread.sleep(millis);
        // Idling after the sleep runs the main-thread tasks that have become due, such as the
        // countdown's ticks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String time(MainActivity activity) {
        return ((TextView) activity.findViewById(R.id.tvFocusTime)).getText().toString();
    }

    private static Button button(MainActivity activity, int id) {
        return activity.findViewById(id);
    }

    /**
     * Opens the duration dialog by tapping the time and checks that it offers the stored 25. It
     * then saves an empty field, which must keep the dialog open, before saving the given minutes,
     * which must close it.
     */
    private static void setDuration(MainActivity activity, String minutes, int saveButton) {
        activity.findViewById(R.id.tvFocusTime).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText input = dialog.findViewById(R.id.txtMinutes);
        assertEquals("25", input.getText().toString());
        input.setText("");
        dialog.findViewById(saveButton).performClick();
        assertTrue(dialog.isShowing());
        input.setText(minutes);
        dialog.findViewById(saveButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void startShowsStoredMinutesWithOnlyStartEnabled() {
        MainActivity activity = launch(true);
        assertEquals("Focus App", activity.getSupportActionBar().getTitle().toString());
        // The stored default of 25 minutes is shown as minutes and seconds, 25:00.
        assertEquals("25:00", time(activity));
        assertTrue(button(activity, R.id.btnStart).isEnabled());
        assertFalse(button(activity, R.id.btnPause).isEnabled());
        assertFalse(button(activity, R.id.btnRestart).isEnabled());
        assertEquals(View.GONE, button(activity, R.id.btnResume).getVisibility());
    }

    @Test
    public void acceptingTermsStoresThemAndShowsFocusScreen() {
        MainActivity activity = launch(false);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // While the dialog shows, no focus fragment exists, so the time view is not found.
        assertEquals(null, activity.findViewById(R.id.tvFocusTime));

        dialog.findViewById(R.id.btnOk).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertEquals("25:00", time(activity));

        // A second launch reads the stored flag, so no new dialog is shown and the latest dialog
        // is still the first one.
        Robolectric.buildActivity(MainActivity.class).setup();
        assertTrue(new SettingsStore(activity).isTermsAccepted());
        assertEquals(dialog, ShadowDialog.getLatestDialog());
    }

    @Test
    public void privacyButtonOpensPolicyAndBackKeepsDialog() {
        MainActivity activity = launch(false);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btnTermsOfService).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(activity.getString(R.string.privacy_policy_url), intent.getDataString());

        // A whole back press, down then up, must neither dismiss the dialog nor store acceptance.
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(dialog.isShowing());
        assertFalse(new SettingsStore(activity).isTermsAccepted());
    }

    @Test
    public void startCountsDownOnceASecond() throws InterruptedException {
        MainActivity activity = launch(true);
        button(activity, R.id.btnStart).performClick();
        // 1500 ms is past the first tick at one second and short of the second, so 25:00 has
        // become 24:59.
        waitAndIdle(1500);
        assertEquals("24:59", time(activity));
        assertFalse(button(activity, R.id.btnStart).isEnabled());
        assertTrue(button(activity, R.id.btnPause).isEnabled());
        assertTrue(button(activity, R.id.btnRestart).isEnabled());
    }

    @Test
    public void pauseStopsAndResumeGoesOnFromPausedValue() throws InterruptedException {
        MainActivity activity = launch(true);
        button(activity, R.id.btnStart).performClick();
        waitAndIdle(1500);
        button(activity, R.id.btnPause).performClick();
        assertEquals(View.VISIBLE, button(activity, R.id.btnResume).getVisibility());
        // While paused, a further 1200 ms changes nothing; resuming then counts on from 24:59, not
        // from 25:00.
        waitAndIdle(1200);
        assertEquals("24:59", time(activity));

        button(activity, R.id.btnResume).performClick();
        waitAndIdle(1500);
        assertEquals("24:58", time(activity));
    }

    @Test
    public void restartShowsFullDuration() throws InterruptedException {
        MainActivity activity = launch(true);
        button(activity, R.id.btnStart).performClick();
        waitAndIdle(1200);
        button(activity, R.id.btnRestart).performClick();
        // Restart brings back the full 25:00 and the not-started buttons, and nothing counts in
        // the 1200 ms that follow.
        waitAndIdle(1200);
        assertEquals("25:00", time(activity));
        assertTrue(button(activity, R.id.btnStart).isEnabled());
    }

    @Test
    public void saveForFutureStoresAndShowsMinutes() {
        MainActivity activity = launch(true);
        setDuration(activity, "40", R.id.btnSaveDurationForFutureTimeBlocks);
        assertEquals("40:00", time(activity));
        // The future-blocks button both shows 40:00 and stores 40 in the settings.
        assertEquals(40, new SettingsStore(activity).getMinutes());
    }

    @Test
    public void blockSetOnceEndsWithSoundAndToastThenStoredMinutesReturn() throws InterruptedException {
        List<ShadowMediaPlayer> players = new ArrayList<>();
        // Every media source is reported as 500 ms long with no preparation delay, and each
        // created player's shadow is collected so the end sound can be checked.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        MainActivity activity = launch(true);
        // A once-only block of 0 minutes shows 00:00 but leaves the stored 25 untouched.
        setDuration(activity, "0", R.id.btnSaveDurationAndUseTimeBlockOnlyOnce);
        assertEquals("00:00", time(activity));
        assertEquals(25, new SettingsStore(activity).getMinutes());

        button(activity, R.id.btnStart).performClick();
        // A zero-minute block ends on its first tick, within 300 ms: the end toast shows, the
        // first player has started, and the screen returns to the stored 25:00 with Start enabled.
        waitAndIdle(300);
        assertEquals(activity.getString(R.string.time_block_has_ended), ShadowToast.getTextOfLatestToast());
        assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());
        assertEquals("25:00", time(activity));
        assertTrue(button(activity, R.id.btnStart).isEnabled());
    }

    @Test
    public void secondBackWithinThreeSecondsQuits() {
        MainActivity activity = launch(true);
        // The first back only shows the quit warning; a second back right after it finishes the
        // activity.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(activity.getString(R.string.press_again_to_quit), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backAfterThreeSecondsOnlyWarnsAgain() throws InterruptedException {
        MainActivity activity = launch(true);
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // 3100 ms is past the three-second window, so the second back only warns again, which
        // makes two toasts.
        Thread.sleep(3100);
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(activity.isFinishing());
        assertEquals(2, ShadowToast.shownToastCount());
    }

    /** Robolectric draws no frames, so the drawer's slide is stepped on as a device's frames would. */
    private static void settle(DrawerLayout drawer) {
        // 50 steps of 20 ms give the slide one second of looper time, since 50 times 20 is 1000
        // ms.
        for (int frame = 0; frame < 50; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            // computeScroll moves the drawer's settling slide on by one step, as a drawn frame
            // would.
            drawer.computeScroll();
        }
    }

    @Test
    public void drawerListsItemsAndSwitchesOrOpensStore() throws InterruptedException {
        MainActivity activity = launch(true);
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        ListView list = activity.findViewById(R.id.lvNavDrawer);
        // The titles come from MenuItem.toString, in the order Focus mode, Other apps, Rate app.
        assertEquals("Focus mode", list.getItemAtPosition(0).toString());
        assertEquals("Other apps", list.getItemAtPosition(1).toString());
        assertEquals("Rate app", list.getItemAtPosition(2).toString());

        Fragment before = activity.getSupportFragmentManager().findFragmentById(R.id.flContent);
        // The timer is started first so that the old fragment's time view can later be shown to
        // stop counting.
        button(activity, R.id.btnStart).performClick();
        TextView beforeTime = activity.findViewById(R.id.tvFocusTime);
        drawer.openDrawer(GravityCompat.START);
        settle(drawer);
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        // Item 0 switches to a new FocusFragment and closes the drawer; the slide is settled and
        // the posted switch is run before the checks.
        shadowOf(list).performItemClick(0);
        settle(drawer);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        Fragment after = activity.getSupportFragmentManager().findFragmentById(R.id.flContent);
        assertTrue(after instanceof FocusFragment);
        assertNotSame(before, after);
        assertEquals("25:00", time(activity));
        String shownBefore = beforeTime.getText().toString();
        // After 1200 ms the replaced fragment's view still shows the same text, so its timer no
        // longer updates it.
        waitAndIdle(1200);
        assertEquals(shownBefore, beforeTime.getText().toString());

        // Item 2 opens the rate address without a fragment change, and the started intent's data
        // must be the store page for this app's package.
        shadowOf(list).performItemClick(2);
        assertEquals("market://details?id=com.nerenaapps.focusapp",
                shadowOf(activity).getNextStartedActivity().getDataString());
    }
}
