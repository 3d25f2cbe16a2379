/*
 * Runs a two-page first-time help card: page one has a next button, and page two shows supported
 * devices and a finish button that calls the controller's onFinished. currentPage records the
 * visible page. onSaveInstanceState stores it, and setupPages reads it back when onViewCreated
 * calls it after inflation. While page two shows, the root view takes the back key and returns to
 * page one.
 */
package tv.belsario.ui.presentations.cards.firsttimehelp;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import tv.belsario.R;
import tv.belsario.ui.presentations.fragments.BaseFragment;
import tv.belsario.ui.presentations.views.BelsarioTVBundle;

public class FirstTimeHelpCard extends BaseFragment<FirstTimeHelpContract.FirstTimeHelpView>
        implements View.OnClickListener, FirstTimeHelpContract.FirstTimeHelpPresenter {
    public static final String ARG_KEY = "a";

    public static final String STATE_CURRENT_PAGE = "current_page";

    protected ViewGroup pageOne;
    protected ViewGroup pageTwo;

    /**
     * Holds 1 or 2 once setupPages has run; it starts at 0, which setupPages treats as page one.
     */
    protected int currentPage;

    private void onFinishClicked() {

        FirstTimeHelpContract.FirstTimeHelpView view = getController();
        if(null != view) {
            view.onFinished();
        }
    }

    protected void setupPages(View root, Bundle savedInstanceState) {
        pageOne = root.findViewById(R.id.vzb_welcomePage1_rootView);
        pageTwo = root.findViewById(R.id.vzb_welcomePage2_rootView);

        // Page 1 setup

        BelsarioTVBundle televisionView = pageOne.findViewById(R.id.vzb_welcomePage1_televisionView);

        // Page 2 setup

        televisionView = pageTwo.findViewById(R.id.vzb_welcomePage2_televisionView);
        televisionView.showSupportedDevices();

        Button next = root.findViewById(R.id.vzb_welcomePage1_nextButton);
        next.setOnClickListener(this);

        Button finish = root.findViewById(R.id.vzb_welcomePage2_finishButton);
        finish.setOnClickListener(this);

        // Restore current page if any

        if (savedInstanceState != null && savedInstanceState.containsKey(STATE_CURRENT_PAGE)) {
            // A missing key leaves the field as it is. For example, a saved 2 opens page two,
            // while a saved 1 or the default 0 opens page one.
            currentPage = savedInstanceState.getInt(STATE_CURRENT_PAGE);
        }
        if (currentPage == 2) {
            showPageTwo();
        } else {
            showPageOne();
        }

    }

    /**
     * Attached only while page two shows. It consumes every back key event, both down and up, and
     * switches to page one, which detaches it again.
     */
    View.OnKeyListener backKeyListener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                showPageOne();
                return true;
            }
            return false;
        }
    };

    /**
     * Both page methods call getView(), so they work only once the fragment's view exists; they
     * are reached from setupPages and from clicks.
     */
    protected void showPageOne() {
        currentPage = 1;
        pageOne.setVisibility(View.VISIBLE);
        pageTwo.setVisibility(View.GONE);

        // Turning off touch-mode focus and removing the listener hands the back key back to the
        // host's normal handling.
        getView().setFocusableInTouchMode(false);
        getView().setOnKeyListener(null);
    }

    /**
     * The root view is made focusable in touch mode so that it can hold focus and deliver the back
     * key to backKeyListener.
     */
    protected void showPageTwo() {
        currentPage = 2;
        pageOne.setVisibility(View.GONE);
        pageTwo.setVisibility(View.VISIBLE);

        // Let the back key return to page one
        getView().setFocusableInTouchMode(true);
        getView().setOnKeyListener(backKeyListener);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.vzb_welcomePage1_nextButton) {
            showPageTwo();
        } else if (id == R.id.vzb_welcomePage2_finishButton) {
            onFinishClicked();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.vzb_fragment_first_time_help, container, false);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Written after super so the visible page survives recreation; setupPages reads this key
        // back.
        outState.putInt(STATE_CURRENT_PAGE, currentPage);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupPages(view, savedInstanceState);
    }
}
