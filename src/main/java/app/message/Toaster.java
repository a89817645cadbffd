package app.message;

import android.content.Context;
import android.widget.Toast;

/**
 * Shows short messages. The start hands it the Context to show them in.
 */
public class Toaster {
    private static Context context;

    public static void setContext(Context context) {
        Toaster.context = context;
    }

    public static void showMessage(int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }
}
