/*
 * Shows one content fragment at a time in flContent while keeping a list of the fragments it
 * added. showFragment first pops the last recorded fragment and empties the list. It then adds the
 * new fragment, tagged with its simple class name, records it, and issues a replace on the same
 * container. Each of these steps commits its own transaction, in that order.
 */
package app.ui.nav;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.ui.fragment.FocusFragment;
import app.ui.listener.NavigationListener;

import com.nerenaapps.focusapp.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Maintains a list with the fragment history
 */
public class FragmentNavigator {

    private final List<Fragment> history;
    private final NavigationListener navigationListener;
    private final FragmentManager fragmentManager;
    private Fragment current;

    public FragmentNavigator(FragmentManager fragmentManager, NavigationListener navigationListener) {
        this.fragmentManager = fragmentManager;
        this.navigationListener = navigationListener;
        this.history = new ArrayList<Fragment>();
    }

    /**
     * The tag is the simple class name, which is what popFragment and clearHistory look fragments
     * up by.
     */
    private void addFragment(Fragment fragment) {
        String className = fragment.getClass().getSimpleName();
        FragmentTransaction ft = this.fragmentManager.beginTransaction();
        ft.add(R.id.flContent, fragment, className);
        ft.commit();
        this.history.add(fragment);
        this.current = fragment;
    }

    public static Fragment createFocusFragment() {
        return new FocusFragment();
    }

    private void replaceFragment(Fragment fragment) {
        FragmentTransaction ft = this.fragmentManager.beginTransaction();
        ft.replace(R.id.flContent, fragment, fragment.getClass().getSimpleName());
        ft.commit();
    }

    /**
     * Removes the last fragment of the history and clears the history
     */
    public void clearHistory() {
        // With the FocusFragment tag, the last fragment is removed only while a FocusFragment is
        // present; the list is emptied either way.
        this.popFragment(FocusFragment.class.getSimpleName());
        this.history.clear();
    }

    /**
     * Removes the most recently added fragment, if a fragment with the given tag exists.
     *  @param name tag of the fragment to look up
     */
    public void popFragment(String name) {
        // The last recorded fragment is removed only when some fragment carries the given tag. The
        // transaction is committed either way, and an empty history does nothing.
        if (this.history.size() > 0) {
            Fragment previousFragment = this.history.get(this.history.size() -1);
            FragmentTransaction ft = this.fragmentManager.beginTransaction();
            Fragment found = this.fragmentManager.findFragmentByTag(name);
            if (found != null) {
                ft.remove(previousFragment);
                this.history.remove(previousFragment);
            }
            ft.commit();
        }


    }

    public void showFragment(Fragment fragment) {
        this.clearHistory();
        this.addFragment(fragment);
        this.replaceFragment(fragment);
    }


}
