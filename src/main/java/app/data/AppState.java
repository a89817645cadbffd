/*
 * Holds one process-wide flag, focusLocked, which starts false and any code can set.
 */
package app.data;

public class AppState {
    public static boolean focusLocked = false;
}
