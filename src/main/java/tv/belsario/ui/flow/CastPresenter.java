/*
 * Holds the settings for one cast entry: the trigger, play and help options, request, home flow
 * state and the card types registered as listeners. It is a plain holder with no checks. Each
 * getter returns exactly what was last set, or the field's starting value.
 */
package tv.belsario.ui.flow;

import java.util.ArrayList;

import tv.belsario.api.SmartHelpOptions;
import tv.belsario.api.SmartPlayOptions;
import tv.belsario.api.BelsarioRequest;
import tv.belsario.homeos.flows.HomeFlowState;
import tv.belsario.ui.cards.CardType;
import tv.belsario.ui.workflow.autoselect.AutoDeviceSelectionState;
import tv.belsario.ui.entry.cast.CastEntryState;

public class CastPresenter {

    /**
     * Stays UNKNOWN until setTrigger is called.
     */
    private CastEntryState.CastTrigger status = CastEntryState.CastTrigger.UNKNOWN;
    /**
     * Starts as a fresh options object, so getSmartPlayOptions is non-null until
     * setSmartPlayOptions is given null.
     */
    private SmartPlayOptions playOptions = new SmartPlayOptions();
    /**
     * Null until setSmartHelpOptions is called, so callers of getSmartHelpOptions must handle
     * null.
     */
    private SmartHelpOptions helpOptions = null;
    /**
     * Final and created once per presenter, so getHelper returns the same instance on every call.
     */
    private final AutoDeviceSelectionState helper = new AutoDeviceSelectionState();
    private HomeFlowState homeFlowState = HomeFlowState.DEFAULT;
    /**
     * Null until setRequest is called.
     */
    private BelsarioRequest request;
    /**
     * addCardListener appends without checking, so a type can appear more than once;
     * containsCardListener only tests presence, so duplicates do not change its answer.
     */
    private ArrayList<CardType> cardListeners = new ArrayList<CardType>();

    public CastEntryState.CastTrigger getTrigger() {
        return status;
    }

    public void setSmartHelpOptions(SmartHelpOptions options) {
        helpOptions = options;
    }

    public void setSmartPlayOptions(SmartPlayOptions playOptions) {
        this.playOptions = playOptions;
    }

    public void setRequest(BelsarioRequest request) {
        this.request = request;
    }

    public void setHomeFlowState(HomeFlowState homeFlowState) {
        this.homeFlowState = homeFlowState;
    }

    public void addCardListener(CardType cardType) {
        this.cardListeners.add(cardType);
    }

    public void setTrigger(CastEntryState.CastTrigger status) {
        this.status = status;
    }

    public SmartPlayOptions getSmartPlayOptions() {
        return this.playOptions;
    }

    public boolean containsCardListener(CardType contentType) {
        return this.cardListeners.contains(contentType);
    }

    public BelsarioRequest getRequest() {
        return this.request;
    }

    public SmartHelpOptions getSmartHelpOptions() {
        return this.helpOptions;
    }

    public AutoDeviceSelectionState getHelper() {
        return this.helper;
    }

    public HomeFlowState getHomeFlowState() {
        return this.homeFlowState;
    }
}
