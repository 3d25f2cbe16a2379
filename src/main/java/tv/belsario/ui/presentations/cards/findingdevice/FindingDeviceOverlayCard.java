/*
 * Shows an overlay card while a cast target is being searched for. Once its view exists, it tells
 * the controller that searching has started, loads the overlay layout and fills the header and
 * confirm button with texts from LayoutsConfigProvider. Confirm taps are forwarded to the
 * controller's onConfirm. Both controller calls are skipped while getController returns null.
 */
package tv.belsario.ui.presentations.cards.findingdevice;

import android.os.Bundle;
import android.view.View;

import tv.belsario.R;
import tv.belsario.ui.config.LayoutsConfigProvider;
import tv.belsario.ui.presentations.overlays.OverlayFragment;
import tv.belsario.ui.presentations.views.ActionControlsView;
import tv.belsario.ui.presentations.views.CastIntroductionView;
import tv.belsario.ui.presentations.views.HeaderStackView;

public class FindingDeviceOverlayCard extends OverlayFragment<FindingDeviceCardContract.FindingDeviceCardView>
    implements FindingDeviceCardContract.FindingDeviceCardPresenter {
    protected final String cardName = getClass().getSimpleName();

    private CastIntroductionView findingDeviceView;

    private final View.OnClickListener confirmClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            onConfirmClicked();
        }
    };

    /**
     * A tap that arrives with no attached controller does nothing instead of throwing.
     */
    private void onConfirmClicked() {
        FindingDeviceCardContract.FindingDeviceCardView view = getController();
        if(null != view) {
            view.onConfirm();
        }
    }

    /**
     * Reached from onViewCreated, so setSearching(true) fires every time the view is created, not
     * once per fragment.
     */
    private void notifyShown() {
        FindingDeviceCardContract.FindingDeviceCardView view = getController();
        if(null != view) {
            view.setSearching(true);
        }
    }

    @Override
    public String getScreenName() {
        return "FINDING_DEVICE_OVERLAY_CARD";
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        notifyShown();

        setLayoutContent(R.layout.vzb_fragment_finding_device_overlay);

        LayoutsConfigProvider layoutsConfigProvider = LayoutsConfigProvider.getInstance();
        HeaderStackView headerStackView;

        findingDeviceView = view.findViewById(R.id.vzb_finding_device_view);
        headerStackView = findingDeviceView.getHeaderStackView();
        headerStackView.getTitleTextView().setText(layoutsConfigProvider.getTapToCastTitle());
        headerStackView.getSubTitleTextView().setText(layoutsConfigProvider.getSearchingMessage());

        ActionControlsView actionControlsView = findingDeviceView.getActionControlsView();
        actionControlsView.getConfirmActionButton().setText(layoutsConfigProvider.getPlayOnPhoneLabel());
        // The confirm button carries the play-on-phone label, and its tap goes through
        // confirmClickListener to the controller's onConfirm.
        actionControlsView.getConfirmActionButton().setOnClickListener(confirmClickListener);
    }
}
