/*
 * Callback for a closing view; MainActivity answers by showing the focus screen.
 */
package app.ui.listener;

public interface CloseListener {
    void onClose();
}
