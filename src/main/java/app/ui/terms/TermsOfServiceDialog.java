/*
 * Shows a terms dialog that the user leaves through its OK button, with back presses and outside
 * touches disabled. The caller must call setupView and set both listeners before the buttons are
 * used, because the click handlers call the listeners directly. OK sets acceptance, dismisses the
 * dialog and notifies the close listener. The terms button opens the privacy policy URL in a
 * viewer activity and notifies the TOS listener while the dialog stays open.
 */
package app.ui.terms;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import app.data.SettingsStore;
import app.ui.listener.CloseListener;
import app.ui.listener.TosListener;

import com.nerenaapps.focusapp.R;

public class TermsOfServiceDialog extends AlertDialog implements View.OnClickListener {

    private final Context context;
    private View dialogView;
    private CloseListener closeListener;
    private TosListener tosListener;

    public TermsOfServiceDialog(Context context) {
        super(context);
        this.context = context;
    }

    private Button getOkButton() {
        return dialogView.findViewById(R.id.btnOk);
    }

    private Button getTermsButton() {
        return dialogView.findViewById(R.id.btnTermsOfService);
    }

    private void acceptAndClose() {
        // Acceptance is set before the close listener runs, so the listener already sees it.
        SettingsStore.setTermsAccepted(true);
        dismiss();
        closeListener.onClose();
    }

    private void openPrivacyPolicy() {
        String url = context.getString(R.string.privacy_policy_url);
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse(url));
        context.startActivity(i);
        tosListener.onPrivacyPolicyRequested();
    }

    public void setupView() {
        // Inflated with no parent because setView attaches it. This has to happen before the
        // dialog is first shown.
        this.dialogView = LayoutInflater.from(this.context).inflate(R.layout.dialog_terms_of_service, null);
        setView(dialogView);
        setCancelable(false);
        setCanceledOnTouchOutside(false);

        getTermsButton().setOnClickListener(this);
        getOkButton().setOnClickListener(this);
    }

    public void setCloseListener(CloseListener listener) {
        this.closeListener = listener;
    }

    public void setTosListener(TosListener tosListener) {
        this.tosListener = tosListener;
    }

    @Override
    public void onClick(View view) {
        if (view == dialogView.findViewById(R.id.btnTermsOfService)) {
            openPrivacyPolicy();
        }
        else if (view == dialogView.findViewById(R.id.btnOk)) {
            acceptAndClose();
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before super.onCreate builds the content, so the title
        // is removed first. A missing window is reported as an exception.
        if (getWindow() == null) {
            throw new RuntimeException("getWindow is null!");
        }
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
    }


}
