/*
 * Switch video card that keeps SwitchVideoFragment's behaviour but inflates the styleable layout,
 * which must provide the same view ids with the same types, since the superclass looks them up and
 * casts them in onViewCreated.
 */
package tv.belsario.ui.presentations.switchvideo;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import tv.belsario.R;

public class StyleableSwitchVideoFragment extends SwitchVideoFragment {

    public StyleableSwitchVideoFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.vzb_fragment_styleable_switch_video, container, false);
    }
}
