/*
 * Callback that receives a fragment to show; MainActivity passes it to its navigator.
 */
package app.ui.listener;

import androidx.fragment.app.Fragment;

public interface FragmentSwitchListener {
    void onFragmentSelected(Fragment fragment);
}
