/*
 * An interface with no methods that MainActivity implements.
 */
package app.ui.listener;

public interface NavigationListener {
}
