/*
 * Holds one lazily created, process-wide instance whose public enabled flag starts false and is
 * read and written directly.
 */
package tv.belsario.prefs;

public class SdkModeState {

    private static SdkModeState instance;

    public boolean enabled = false;

    public static SdkModeState getInstance() {
        if (instance == null) {
            instance = new SdkModeState();
        }
        return instance;
    }

}
