package tv.belsario.ui.presentations.deviceselection;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import tv.belsario.R;

/**
 * Same behaviour as DeviceSelectionFragment, with a different layout.
 */
public class StyleableDeviceSelectionFragment extends DeviceSelectionFragment {

    /*
     * Inflates the styleable layout; its views must keep the ids
     * that the parent class looks up.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.vzb_fragment_styleable_device_selection,
                container, false);
    }
}
