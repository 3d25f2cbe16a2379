/*
 * Pairs a PIN entry view with its presenter: the view shows instructions, errors and confirmation,
 * and the presenter refreshes the code and receives the submitted PIN.
 */
package tv.belsario.ui.presentations.pairing;

import tv.belsario.ui.presentations.fragments.ContentCallback;
import tv.belsario.ui.presentations.fragments.FragmentController;

public interface PinEntryContract {

    interface PinEntryView extends ContentCallback<PinEntryPresenter> {

        void showInstructions(String text);

        void showErrorMessage(String message);

        void showErrorInstructions();

        void showConfirmed();

    }

    interface PinEntryPresenter extends FragmentController {
        void refreshCode();

        void submitPin(String code);
    }

}
