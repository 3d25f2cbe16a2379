/*
 * Checks whether the current device needs pairing and, if it does, shows a PIN entry card and
 * confirms the entered PIN through the device's sync session. startWith either skips pairing for a
 * session that does not require it or calls checkPairingStatus(false). The cardShown flag tells
 * that method whether a card is already up, and so decides between finishing, showing the card,
 * updating it or stopping. submitPin and refreshCode are the card's presenter calls. A wrong PIN
 * schedules a re-check after 500 ms, and that runnable is kept so finishCard can cancel it. A
 * receiver stops the state when the device disconnects.
 */
package tv.belsario.ui.presentations.guidedinstall.state;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.Toast;

import tv.belsario.device.remote.controller.SyncDeviceController;
import tv.belsario.device.Device;
import tv.belsario.device.connection.CurrentDeviceModel;
import tv.belsario.device.connection.CurrentDeviceModelFactory;
import tv.belsario.ui.UIConfigHolder;
import tv.belsario.ui.cards.CardType;
import tv.belsario.ui.flow.CastPresenter;
import tv.belsario.ui.flow.base.ActiveState;
import tv.belsario.ui.flow.base.ParentStateManager;
import tv.belsario.ui.presentations.pairing.PinEntryContract;
import tv.belsario.utils.Async.AsyncManager;
import tv.belsario.utils.ICommandCallback;
import tv.belsario.utils.Logger;
import tv.belsario.utils.BelsarioError;

public class PairingFlow extends ActiveState implements PinEntryContract.PinEntryPresenter {

    /**
     * Holds the last runnable from scheduleRetry so that finishCard can cancel it. Each new retry
     * overwrites the reference, so only the latest one can be cancelled.
     */
    private Runnable pendingRunnable;

    public PairingFlow(ParentStateManager parentStateManager) {
        super(parentStateManager);
    }

    /**
     * After the delay, pairing is re-checked with cardShown true. The card stays up and shows
     * error instructions, unless the device has become paired meanwhile.
     */
    private void scheduleRetry(final long delayInMs) {

        pendingRunnable = new Runnable() {
            @Override
            public void run() {
                checkPairingStatus(true);
            }
        };
        AsyncManager.runOnUIDelayed(pendingRunnable, delayInMs);
    }

    /**
     * The four outcomes are these. Paired with no card finishes at once inside the callback.
     * Paired with a card posts showConfirmed and then finish. Not paired with no card posts
     * showCard. Not paired with a card posts showErrorInstructions. With no current device or no
     * session the method returns, and no callback ever fires.
     */
    private void checkPairingStatus(final boolean cardShown) {

        Device device = CurrentDeviceModelFactory.getInstance().getCurrentDevice();
        SyncDeviceController syncController = device != null ?
                device.session : null;

        if (syncController == null)
            return;

        syncController.checkPairing(new ICommandCallback() {
            public void checkResult(final Boolean isPaired) {
                Runnable r;
                if (isPaired) {
                    if (!cardShown) {
                        Logger.d(tag, "Device is already paired");
                        finish();
                        return;
                    }

                    r = new Runnable() {
                        @Override
                        public void run() {
                            if (card != null)
                                ((PinEntryContract.PinEntryView) card).showConfirmed();
                            finish();
                        }
                    };
                } else {

                    if (!cardShown) {
                        Logger.d(tag, "Device requires pairing: starting new Pairing Fragment");
                        r = new Runnable() {
                            @Override
                            public void run() {
                                showCard();
                            }
                        };
                    } else {
                        Logger.d(tag, "Device requires pairing: updating existing Pairing Fragment");
                        r = new Runnable() {
                            @Override
                            public void run() {
                                if (card != null) {
                                    ((PinEntryContract.PinEntryView) card).showErrorInstructions();
                                }
                            }
                        };
                    }
                }
                // The chosen runnable is posted with runOnUI rather than run here, so card calls
                // happen wherever AsyncManager runs UI work.
                AsyncManager.runOnUI(r);
            }

            @Override
            public void onSuccess(Object object) {
                checkResult((Boolean) object);
            }

            @Override
            public void onFailure(BelsarioError error) {

                // Only the COMMAND_FAILED_PAIRING_IN_PROGRESS error adds a toast, and only while
                // an activity is available. Every failure, this one included, then stops the state
                // below.
                if (error != null && "COMMAND_FAILED_PAIRING_IN_PROGRESS".equals(error.getError())) {

                    Logger.w(tag, "Start pairing failed because pairing is already in progress");

                    final Activity activity = UIConfigHolder.getUiState().getActivity();
                    if (activity != null) {
                        AsyncManager.runOnUI(new Runnable() {
                            @Override
                            public void run() {
                                Logger.v(tag, "Showing pairing already in progress toast");
                                Toast.makeText(
                                        activity,
                                        "Pairing is already in progress. Try again later.",
                                        Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                }
                // A null error is logged as null rather than read through error.getMessage().
                if (!cardShown) {
                    Logger.d(tag, "Cannot check pairing. No ClassicPairingCardFragment created. Error=" + (error != null ? error.getMessage() : null));
                    stop();
                } else {
                    // With a card up, the stop is posted through runOnUI like the other card
                    // updates, whereas the branch above stops directly.
                    Logger.d(tag, "Cannot check pairing. Closing ClassicPairingCardFragment. Error=" + (error != null ? error.getMessage() : null));
                    AsyncManager.runOnUI(new Runnable() {
                        @Override
                        public void run() {
                            stop();
                        }
                    });
                }
            }
        });
    }

    /**
     * Only DISCONNECTED acts here, and it stops the state. Every other connection state leaves
     * pairing running.
     */
    private void checkDisconnected() {

        CurrentDeviceModel currentDeviceModel = CurrentDeviceModelFactory.getInstance();
        CurrentDeviceModel.ConnectionState screenState = currentDeviceModel.getState();

        if (screenState.equals(CurrentDeviceModel.ConnectionState.DISCONNECTED)) {
            stop();
        }
    }

    /**
     * Called by the card. It re-runs the check on the UI thread with cardShown true, so an
     * unpaired device gets error instructions and a paired one is confirmed and finishes.
     */
    @Override
    public void refreshCode() {
        AsyncManager.runOnUI(new Runnable() {
            @Override
            public void run() {
                checkPairingStatus(true);
            }
        });
    }

    /**
     * Without a session nothing happens and the card text is left unchanged. Otherwise the card
     * shows "Checking..." before the request. A true result confirms and finishes on the UI
     * thread, false schedules a re-check, and a failure stops the state on the UI thread.
     */
    @Override
    public void submitPin(final String pin) {
        Device device = CurrentDeviceModelFactory.getInstance().getCurrentDevice();
        SyncDeviceController syncController = device != null ?
                device.session : null;

        if (syncController == null)
            return;

        if (card != null)
            ((PinEntryContract.PinEntryView) card).showInstructions("Checking...");

        syncController.confirmPairing(pin, new ICommandCallback() {
            public void checkResult(Boolean result) {

                if (result) {
                    AsyncManager.runOnUI(new Runnable() {

                        @Override
                        public void run() {

                            Logger.d(tag, "Finished (success) - pin was accepted.");
                            // Released first, so finishing does not dismiss the card removed below a
                            // second time.
                            cardOwned = false; // Pairing confirmed

                            // Mark the card for removal
                            if (card != null) {
                                Logger.v(tag, "Mark card for dismissal");
                                UIConfigHolder.getUiState().dismissCard(card);
                            }

                            // Re-checked because removeCard may have cleared card.
                            if (card != null)
                                ((PinEntryContract.PinEntryView) card).showConfirmed();
                            finish();
                        }
                    });
                } else {
                    // Entered bad code, retry
                    Logger.d(tag, "Entered incorrect PIN, try again");
                    // For example, a wrong PIN entered at time t runs checkPairingStatus(true)
                    // about 500 ms later, which shows error instructions if the device is still
                    // unpaired.
                    scheduleRetry(500);
                }
            }

            @Override
            public void onSuccess(Object object) {
                checkResult((Boolean) object);
            }

            @Override
            public void onFailure(BelsarioError error) {
                Logger.d(tag, "Confirm pairing failed with error=" + (error != null ? error.getMessage() : null));
                AsyncManager.runOnUI(new Runnable() {
                    @Override
                    public void run() {
                        stop();
                    }
                });

            }
        });
    }

    /**
     * When a session exists and reports that no pairing is required, the state is set to
     * SCREEN_PAIRING_STARTED and finishes without a card. A null device or null session goes to
     * checkPairingStatus, which returns at once in that case.
     */
    @Override
    public boolean startWith(ParentStateManager parentStateManager) {
        if (!super.startWith(parentStateManager))
            return false;

        Device device = CurrentDeviceModelFactory.getInstance().getCurrentDevice();

        if (device != null && device.session != null && !device.session.requiresPairing()) {
            // No pairing needed when sync is not enabled

            CurrentDeviceModelFactory.getInstance().setState(CurrentDeviceModel.ConnectionState.SCREEN_PAIRING_STARTED);
            finish();
        } else {
            checkPairingStatus(false);
        }

        return true;
    }

    @Override
    protected void addListeners() {
        super.addListeners();
        registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Check if the device is disconnected (failed to connect, etc.)
                checkDisconnected();
            }
        }, new IntentFilter("tv.belsario.action.SELECTED_DEVICE_STATE_CHANGED"));
    }

    /**
     * The queued retry is cancelled and cleared before the base finishCard runs, so no re-check
     * fires after the card is finished.
     */
    @Override
    protected void finishCard() {

        if (pendingRunnable != null) {
            AsyncManager.cancelUIRunnable(pendingRunnable);
            pendingRunnable = null;
        }

        super.finishCard();
    }

    /**
     * Besides creating the pairing card, this registers CardType.PAIRING on the cast presenter,
     * and AppInstallFlow.getController counts that listener when it returns 1.
     */
    @Override
    protected boolean showCard() {

        if (!super.showCard())
            return false;

        card = UIConfigHolder.getUiState().createPairingCard(this);

        CastPresenter castPresenter = UIConfigHolder.getLayoutPresenter().getWorkflowStateFor(this);
        castPresenter.addCardListener(CardType.PAIRING);
        return true;
    }
}
