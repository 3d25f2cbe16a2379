/*
 * Inflates the styleable help layout and reuses the base card's paging, click handling, back-key
 * handling and saved-page logic, changing only the view type used during setup.
 */
package tv.belsario.ui.presentations.cards.firsttimehelp;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import tv.belsario.R;
import tv.belsario.ui.presentations.views.StyleableBelsarioTVBundle;

/**
 * Same two-page flow as the base card, but with the styleable layout and StyleableBelsarioTVBundle
 * views.
 */
public class StyleableFirstTimeHelpCard extends tv.belsario.ui.presentations.cards.firsttimehelp.FirstTimeHelpCard {

    /**
     * Mirrors the base setupPages, so the styleable layout must contain the same ids. The page-two
     * television view must be a StyleableBelsarioTVBundle, or the assignment fails with a
     * ClassCastException at runtime.
     */
    @Override
    protected void setupPages(View root, Bundle savedInstanceState) {
        pageOne = root.findViewById(R.id.vzb_welcomePage1_rootView);
        pageTwo = root.findViewById(R.id.vzb_welcomePage2_rootView);

        // Page 1 setup

        StyleableBelsarioTVBundle televisionView = pageOne.findViewById(R.id.vzb_welcomePage1_televisionView);

        // Page 2 setup

        televisionView = pageTwo.findViewById(R.id.vzb_welcomePage2_televisionView);
        televisionView.showSupportedDevices();

        Button next = root.findViewById(R.id.vzb_welcomePage1_nextButton);
        next.setOnClickListener(this);

        Button finish = root.findViewById(R.id.vzb_welcomePage2_finishButton);
        finish.setOnClickListener(this);

        // Restore current page if any

        if (savedInstanceState != null && savedInstanceState.containsKey(STATE_CURRENT_PAGE)) {
            // Same restore rule as the base card: only a saved 2 opens page two.
            currentPage = savedInstanceState.getInt(STATE_CURRENT_PAGE);
        }
        if (currentPage == 2) {
            showPageTwo();
        } else {
            showPageOne();
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inherited onViewCreated then runs this class's setupPages on the view inflated here.
        return inflater.inflate(R.layout.vzb_fragment_styleable_first_time_help, container, false);
    }
}
