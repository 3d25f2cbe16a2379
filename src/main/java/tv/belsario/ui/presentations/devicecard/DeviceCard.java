/*
 * Shows the currently connected device and its connection state, both read from the model that
 * CurrentDeviceModelFactory returns. A button on the card asks the controller to disconnect. The
 * device and its state are reloaded on every resume. Between resumes, refreshState lets the
 * controller update the state alone.
 */
package tv.belsario.ui.presentations.devicecard;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import tv.belsario.R;
import tv.belsario.device.connection.CurrentDeviceModelFactory;
import tv.belsario.ui.presentations.fragments.BaseFragment;
import tv.belsario.ui.presentations.views.DeviceStatusView;

public class DeviceCard
        extends BaseFragment<DeviceCardContract.Listener>
        implements DeviceCardContract.View2{

    private DeviceStatusView statusView;

    /* ---------------------------------------------
     * View Life Cycle
     * --------------------------------------------- */

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.vzb_fragment_device_card, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Setup the disconnection button
        statusView = view.findViewById(R.id.deviceCard_device_status);
        // disconnectClickListener is a field initialised when the instance is built, so it is
        // already set when this line runs.
        statusView.setOnDisconnectionButtonClickListener(disconnectClickListener);
    }

    @Override
    public void onResume() {
        super.onResume();
        // In the fragment lifecycle onViewCreated runs before onResume, so statusView is assigned
        // by this point.
        statusView.setDevice(CurrentDeviceModelFactory.getModel().getCurrentDevice());
        statusView.setState(CurrentDeviceModelFactory.getModel().getState());
    }

    /* ---------------------------------------------
     * View Callback
     * --------------------------------------------- */

    private View.OnClickListener disconnectClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            DeviceCardContract.Listener listener = getController();
            // With no controller attached, the tap does nothing.
            if (listener != null) {
                listener.disconnect();
            }
        }
    };

    /* ---------------------------------------------
     * View Contract
     * --------------------------------------------- */

    @Override
    public void refreshState() {
        // Refresh requests that arrive before the view is created are ignored. Only the state
        // changes here; the shown device stays as set on the last resume.
        if (statusView != null) {
            statusView.setState(CurrentDeviceModelFactory.getModel().getState());
        }
    }
}
