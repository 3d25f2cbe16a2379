/*
 * Keeps all PIN entry behaviour of its parent and only inflates another layout, which must still
 * contain the ids the parent looks up.
 */
package tv.belsario.ui.presentations.pairing;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import tv.belsario.R;

public class StyleablePinEntryFragment extends PinEntryFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.vzb_fragment_styleable_pairing_card, container, false);
    }

}
