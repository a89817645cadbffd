package app.ui.model;

/**
 * An entry of the navigation drawer. The list shows it by its title.
 */
public class MenuItem {
    private final int id;
    private final String title;

    public MenuItem(int id, int icon, String title) {
        this.id = id;
        this.title = title;
    }

    public int getId() {
        return id;
    }

    @Override
    public String toString() {
        return title;
    }
}
