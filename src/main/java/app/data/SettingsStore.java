package app.data;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the settings in SharedPreferences. A block lasts 25 minutes while none are saved.
 */
public class SettingsStore implements DurationStore {
    private static final String MINUTES = "minutes";
    private static final String TERMS_ACCEPTED = "termsAccepted";
    private static final int DEFAULT_MINUTES = 25;

    // Static so that setTermsAccepted, which gets no Context, writes to the last store built.
    private static SharedPreferences preferences;

    public SettingsStore(Context context) {
        preferences = context.getSharedPreferences("settings", Context.MODE_PRIVATE);
    }

    @Override
    public int getMinutes() {
        return preferences.getInt(MINUTES, DEFAULT_MINUTES);
    }

    @Override
    public void saveMinutes(int minutes) {
        preferences.edit().putInt(MINUTES, minutes).apply();
    }

    public boolean isTermsAccepted() {
        return preferences.getBoolean(TERMS_ACCEPTED, false);
    }

    public static void setTermsAccepted(boolean accepted) {
        preferences.edit().putBoolean(TERMS_ACCEPTED, accepted).apply();
    }
}
