package tv.belsario.ui.presentations.fragments;

import androidx.fragment.app.Fragment;

/**
 * Controller that owns fragments.
 */
public interface FragmentController {

    /**
     * Called when a fragment owned by this controller has been destroyed.
     */
    void onFragmentDestroyed(Fragment fragment);
}
