/*
 * Callback that receives a chosen block length in minutes and the forOnce flag.
 */
package app.ui.listener;

public interface DurationListener {
    void onDurationSet(int minutes, boolean forOnce);
}
