package app.data;

/**
 * Where the length of a focus block is kept, in minutes.
 */
public interface DurationStore {

    int getMinutes();

    void saveMinutes(int minutes);
}
