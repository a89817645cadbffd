/*
 * Callback for a privacy policy request; MainActivity's handler does nothing.
 */
package app.ui.listener;

public interface TosListener {
    void onPrivacyPolicyRequested();
}
