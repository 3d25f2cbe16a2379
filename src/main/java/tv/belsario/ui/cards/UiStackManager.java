/*
 * Creates card fragments, shows them inside RemoteActivity and removes them again, keeping their
 * order in a FragmentStack. Each create method asks UIConfigHolder's card presenter for a layout
 * by interface class name and gives it its controller. Most also record the time in
 * CardUsageTracker, and some first return null when a card of the same interface is already on
 * top. A push goes straight to the FragmentStack when a live RemoteActivity is held. Otherwise the
 * card is queued, RemoteActivity is started from the last activity given to setActivity, and
 * executePendingTransactions later replays the queue. Dismissals happen at once or wait in a list
 * until pruneDismissedCards runs, and activities are held only through weak references.
 */
package tv.belsario.ui.cards;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Pair;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

import tv.belsario.R;
import tv.belsario.api.RemoteActivity;
import tv.belsario.api.BelsarioContext;
import tv.belsario.prefs.BelsarioConstants;
import tv.belsario.ui.UIConfigHolder;
import tv.belsario.ui.presentations.fragments.ContentCallback;
import tv.belsario.ui.presentations.fragments.FragmentController;
import tv.belsario.ui.presentations.appinstall.AppInstallContract;
import tv.belsario.ui.presentations.fragments.cards.appstatus.card.AppStatusContract;
import tv.belsario.ui.presentations.fragments.cards.appstatus.card.AppStatusView;
import tv.belsario.ui.presentations.cards.firsttimehelp.FirstTimeHelpContract;
import tv.belsario.ui.presentations.castintroduction.CastIntroductionContract;
import tv.belsario.ui.presentations.devicecard.DeviceCardContract;
import tv.belsario.ui.presentations.deviceselection.DeviceSelectionContract;
import tv.belsario.ui.presentations.cards.findingdevice.FindingDeviceCardContract;
import tv.belsario.ui.presentations.guidedinstall.GuidedInstallContract;
import tv.belsario.ui.presentations.cards.manualinstall.ManualInstallContract;
import tv.belsario.ui.presentations.pairing.PinEntryContract;
import tv.belsario.ui.presentations.player.PlayerCardContract;
import tv.belsario.ui.presentations.multidevice.SmartInstallContract;
import tv.belsario.ui.presentations.switchvideo.SwitchVideoContract;
import tv.belsario.utils.Logger;

/**
 * Maintains a stack for Fragment instances
 */
public final class UiStackManager
{
	public final String TAG = "d";

	/**
	 * Cards waiting for RemoteActivity, each paired with its maybeClear flag; the animation passed
	 * to pushCard is not kept.
	 */
	private final Queue<Pair<ContentCallback, Boolean>> pendingTransactions = new LinkedList<>();

	/**
	 * Dismissals recorded by queueForDismissal, drained by pruneDismissedCards.
	 */
	private final List<ContentCallback> pendingDismissals;
	private final FragmentStack fragmentStack;
	private final CardUsageTracker usageTracker;
	/**
	 * Set only when setActivity receives a RemoteActivity. A non-finishing value here is what lets
	 * pushCard add fragments directly.
	 */
	private WeakReference<FragmentActivity> fragmentActivityRef;
	/**
	 * Holds whichever activity setActivity last received, RemoteActivity or not. pushCard starts
	 * RemoteActivity from it.
	 */
	private WeakReference<Activity> remoteActivityRef;
	/**
	 * Set only for activities that are not a RemoteActivity.
	 */
	private WeakReference<Activity> activityRef;


	public UiStackManager()
	{
		log("Initializing UiStackManager");
		// The 6 is only an initial capacity; the list grows as needed.
		pendingDismissals = new ArrayList<>(6);
		fragmentStack = new FragmentStack();
		usageTracker = new CardUsageTracker();
	}
        
	public CardUsageTracker getUsageTracker ()
	{
		return usageTracker;
	}
	
	// --------------------------------------------------------------------------------------------- CARD CREATION
	
	public CastIntroductionContract.View2 createCastIntroductionCard(CastIntroductionContract.Listener listener)
	{
		// If the CastIntroductionCard is already present just return
		if (fragmentStack.topFragment() instanceof CastIntroductionContract.View2)
		{
			// Returns null without recording usage when this card type is already on top, so
			// repeated calls do not stack duplicates.
			return null;
		}
		
		// Recorded before the card is created, so the time is stored even if createCard returns
		// null or nothing can show the card.
		usageTracker.markPresented(CardType.CAST_INTRODUCTION);
		
		// A null layout stays null through the cast, and presentCard then returns false without
		// showing anything.
		CastIntroductionContract.View2 fragment = (CastIntroductionContract.View2) createCard(CastIntroductionContract.View2.class, listener);
		// Adds the card on top without clearing. The boolean result is ignored, so the fragment is
		// returned even when it was neither shown nor queued.
		presentCard(fragment);
		
		return fragment;
	}

	public FindingDeviceCardContract.FindingDeviceCardPresenter createFindingDeviceCard(FindingDeviceCardContract.FindingDeviceCardView listener)
	{
		// If the FindingDeviceCard is already present just return
		if (fragmentStack != null && fragmentStack.size() > 0 && fragmentStack.topFragment() instanceof FindingDeviceCardContract.FindingDeviceCardPresenter)
		{
			// Same top-of-stack check as the cast card; on an empty stack topFragment returns
			// null, so the instanceof test would fail anyway.
			return null;
		}
		
		usageTracker.markPresented(CardType.FINDING_DEVICE);
		
		FindingDeviceCardContract.FindingDeviceCardPresenter fragment = (FindingDeviceCardContract.FindingDeviceCardPresenter) createCard(FindingDeviceCardContract.FindingDeviceCardPresenter.class, listener);
		presentCard(fragment);
		
		return fragment;
	}

	public FirstTimeHelpContract.FirstTimeHelpPresenter createFirstTimeHelpCard(FirstTimeHelpContract.FirstTimeHelpView listener)
	{
		// Records no usage and does no duplicate check; each call pushes another card.
		FirstTimeHelpContract.FirstTimeHelpPresenter fragment = (FirstTimeHelpContract.FirstTimeHelpPresenter) createCard(FirstTimeHelpContract.FirstTimeHelpPresenter.class, listener);
		presentCard(fragment);

		return fragment;
	}

	public ManualInstallContract.ManualInstallPresenter createManualInstallCard(ManualInstallContract.ManualInstallView listener)
	{
		// No duplicate check: each call records usage and pushes another card.
		usageTracker.markPresented(CardType.MANUAL_APP_INSTALL);
		
		ManualInstallContract.ManualInstallPresenter fragment = (ManualInstallContract.ManualInstallPresenter) createCard(ManualInstallContract.ManualInstallPresenter.class, listener);
		presentCard(fragment);
		
		return fragment;
	}

	public GuidedInstallContract.Presenter createGuidedInstallCard(GuidedInstallContract.View2 view)
	{
	    if (fragmentStack != null && fragmentStack.size() > 0 && fragmentStack.topFragment() instanceof GuidedInstallContract.Presenter)
	    {
	        // Returns null without recording usage when a guided-install card is already on top.
	        return null;
	    }
	        
		usageTracker.markPresented(CardType.GUIDED_APP_INSTALL);
		
		GuidedInstallContract.Presenter presenter = (GuidedInstallContract.Presenter) createCard(GuidedInstallContract.Presenter.class, view);
		// The explicit slide-in-left value matches what FragmentStack substitutes for 0, so this
		// acts like presentCard. If the card has to be queued, this animation is dropped and the
		// replay uses slide-in-bottom.
		pushCard(presenter, R.animator.vzb_slide_in_left, false);
		
		return presenter;
	}

	public AppInstallContract.ContractListener createAppInstallCard(AppInstallContract.ContractView listener)
	{
		usageTracker.markPresented(CardType.APP_INSTALL);
		
		AppInstallContract.ContractListener fragment = (AppInstallContract.ContractListener) createCard(AppInstallContract.ContractListener.class, listener);
		presentCard(fragment);
		
		return fragment;
	} 

	public SmartInstallContract.SmartInstallPresenter createSmartInstallCard(SmartInstallContract.SmartInstallView view)
	{
	    if (fragmentStack != null && fragmentStack.size() > 0 && fragmentStack.topFragment() instanceof SmartInstallContract.SmartInstallPresenter)
        {
            // Returns null without recording usage when a smart-install card is already on top.
            return null;
        }
	    
	    usageTracker.markPresented(CardType.SMART_INSTALL);
        
		SmartInstallContract.SmartInstallPresenter presenter = (SmartInstallContract.SmartInstallPresenter) createCard(SmartInstallContract.SmartInstallPresenter.class, view);
		presentCard(presenter);
		
		return presenter;
	}

	public PinEntryContract.PinEntryView createPairingCard(PinEntryContract.PinEntryPresenter presenter)
	{
		usageTracker.markPresented(CardType.PAIRING);
		
		PinEntryContract.PinEntryView fragment = (PinEntryContract.PinEntryView) createCard(PinEntryContract.PinEntryView.class, presenter);
		presentCard(fragment);
		
		return fragment;
	}

	public DeviceSelectionContract.View2 createDeviceSelectionCard(DeviceSelectionContract.Listener listener)
	{
		usageTracker.markPresented(CardType.DEVICE_SELECTION);
		
		DeviceSelectionContract.View2 fragment = (DeviceSelectionContract.View2) createCard(DeviceSelectionContract.View2.class, listener);
		presentCard(fragment);
		
		return fragment;
	}

    public AppStatusView createAppStatusCard(AppStatusContract presenter)
    {
        // Records no usage for this card.
        AppStatusView fragment = (AppStatusView) createCard(AppStatusView.class, presenter);
        presentCard(fragment);

        return fragment;
    }

	public DeviceCardContract.View2 createDeviceCard(DeviceCardContract.Listener listener)
	{
		// Stored under the DEVICE_STATUS key.
		usageTracker.markPresented(CardType.DEVICE_STATUS);
		
		DeviceCardContract.View2 fragment = (DeviceCardContract.View2) createCard(DeviceCardContract.View2.class, listener);
		// With maybeClear true, this activity's stacked fragments are removed before the card is
		// added, so it becomes the only card. The result is ignored.
		showCard(fragment, true);
		
		return fragment;
	}

	public tv.belsario.ui.presentations.playercard.PlayerCardContract.PlayerCardView createUnextendedPlayerCard(tv.belsario.ui.presentations.playercard.PlayerCardContract.PlayerCardPresenter presenter) {

		// Recorded under UNEXTENDED_PLAYER, apart from PLAYER below, so the two player cards keep
		// separate times.
		usageTracker.markPresented(CardType.UNEXTENDED_PLAYER);

		// Fully qualified because playercard.PlayerCardContract is a different type from the
		// imported player.PlayerCardContract.
		tv.belsario.ui.presentations.playercard.PlayerCardContract.PlayerCardView playerCardView = (tv.belsario.ui.presentations.playercard.PlayerCardContract.PlayerCardView) createCard(tv.belsario.ui.presentations.playercard.PlayerCardContract.PlayerCardView.class, presenter);
		showCard(playerCardView, true);

		return playerCardView;
	}

    public PlayerCardContract.PlayerView2 createPlayerCard(PlayerCardContract.PlayerPresenter presenter)
    {        
        usageTracker.markPresented(CardType.PLAYER);

        PlayerCardContract.PlayerView2 playerView2 = (PlayerCardContract.PlayerView2) createCard(PlayerCardContract.PlayerView2.class, presenter);
        // Unlike the other create methods, this returns null when no layout was created or when
        // neither a usable RemoteActivity nor any stored activity was available.
        if (showCard(playerView2, true))
        {
            return playerView2;
        }
        return null;
    }
	
	public SwitchVideoContract.SwitchVideoView createSwitchVideoCard(SwitchVideoContract.SwitchVideoPresenter presenter)
	{
		// Records no usage and does no duplicate check.
		SwitchVideoContract.SwitchVideoView fragment = (SwitchVideoContract.SwitchVideoView) createCard(SwitchVideoContract.SwitchVideoView.class, presenter);
		presentCard(fragment);
		
		return fragment;
	}

	// --------------------------------------------------------------------------------------------- HELPER METHODS

    /**
     * Creates a Fragment card using a Fragment-factory
     *
     * @param fragment class
     * @param controller - the FragmentController for the card
     * @return - ContentCallback
     */
	private ContentCallback createCard(Class fragment, FragmentController controller)
	{
		// The factory is looked up by the interface's fully qualified name. A null layout skips
		// setController and is returned as null.
		ContentCallback card = UIConfigHolder.getCardPresenter().createLayout(fragment.getName());
        if(card != null) {
            card.setController(controller);
        }
		return card;
	}

	private boolean pushCard(ContentCallback card, int animation, boolean maybeClear)
    {
		// A null card from createCard returns false before any activity is looked up.
		if (card == null) return false;

	    // A FragmentActivity is set only when setActivity was given a RemoteActivity, so its
	    // presence means cards can be added now, unless it is finishing (its last card was just
	    // dismissed): then the card waits for the RemoteActivity started below.
	    FragmentActivity fragmentActivity = getFragmentActivity();
	    if (fragmentActivity != null && !fragmentActivity.isFinishing())
	    {
	        Logger.d(TAG, "Pushing view: " + card.getClass().getSimpleName());
	        // Display the card immediately if the FragmentActivity is available
			fragmentStack.pushFragmentWithAnimation(fragmentActivity, (Fragment)card, animation, maybeClear);
	        return true;
	    }

	    Activity remoteActivity = getRemoteActivity();
	    if (remoteActivity != null)
	    {
	        // Queued before startActivity, so the card is already in pendingTransactions whenever
	        // executePendingTransactions next runs.
	        queueTransaction(card, maybeClear);
	        Logger.d(TAG, "Remote Activity is not running. Sending start intent.");
		    BelsarioContext vzbContext = BelsarioContext.getInstance();
		    Context context = vzbContext.getContext();
	        // The intent is built with BelsarioContext's context but started from the stored
	        // activity. Its extras mark the launch source and that a transaction is pending.
	        Intent startIntent = new Intent(context, RemoteActivity.class)
	                .putExtra("tv.belsario.api.RemoteActivity.EXTRA_SOURCE", "d")
	                .putExtra("tv.belsario.api.RemoteActivity.EXTRA_PENDING_TRANSACTION", true);
	        // Each card pushed while no live RemoteActivity is held sends its own start intent;
	        // two such pushes send two intents.
	        remoteActivity.startActivity(startIntent);

	        return true;
	    }

	    // No activity is known, because setActivity was never called, the references were cleared
	    // by releaseReferences, or the activity was collected. The card is then dropped and false
	    // is returned.
	    return false;
	}
    /**
     * Displays the card
     */
	private boolean showCard(ContentCallback card, boolean maybeClear) {
		// Passes animation 0, which FragmentStack turns into slide-in-left.
		return pushCard(card, 0, maybeClear);
	}

    /**
     * Defer displaying a fragment till after RemoteActivity has been
     * created.
     */
    private void queueTransaction(ContentCallback card, boolean maybeClear)
    {
        Logger.d(TAG, "Queuing view transaction");
        pendingTransactions.add(new Pair<>(card, maybeClear));
    }

    /**
	 * Display the card immediately without clearing the Fragment stack.
	 */

	private boolean presentCard(ContentCallback card)
    {
		return showCard(card, false);
	}

    /**
     * Removes the fragment from the stack
     * @param card
     */
	private void popCard(ContentCallback card)
	{
		Logger.d(TAG, "Popping view: " + card.getClass().getSimpleName());
		// Removes the card from anywhere in the stack without re-showing the card below it.
		fragmentStack.removeFragment((Fragment)card);
	}

    /**
     * Removes the top fragment from the stack
     */
	private void popTopCard()
	{
		Logger.d(TAG, "Popping top view");
		// popFragment also makes the card beneath visible again.
		fragmentStack.popFragment();
	}

	/**
	 * Removes the entire stack and all associated entry
	 */
	private void resetStack()
	{
		// Only the held RemoteActivity's fragments are removed; nothing happens when none is held.
		FragmentActivity fragmentActivity = getFragmentActivity();
		if (fragmentActivity != null)
		{
			Logger.d(TAG, "Resetting Stack");
			fragmentStack.resetStack(fragmentActivity);
		}
	}

	public void releaseReferences()
	{
		// Clears only the in-memory list; fragments stay in their FragmentManager. The weak
		// references are cleared rather than nulled, so the getters return null afterwards.
		fragmentStack.clearStack();
		if (fragmentActivityRef != null) {
			fragmentActivityRef.clear();
		}
		if (remoteActivityRef != null) {
			remoteActivityRef.clear();
		}
		if (activityRef != null) {
			activityRef.clear();
		}
	}

	public void setActivity(Activity activity)
	{
		// Every activity becomes the starting point for RemoteActivity. Only a RemoteActivity is
		// also kept as fragmentActivityRef, so a plain activity leaves an earlier RemoteActivity
		// reference in place.
		remoteActivityRef = new WeakReference<>(activity);
		if (activity instanceof RemoteActivity) {
			fragmentActivityRef = new WeakReference<>((FragmentActivity)activity);
		} else {
			activityRef = new WeakReference<>(activity);
		}

		log("Setting activity");
	}
    
    /**
     * Removes the fragment from the stack
     * @param card the card to be dismissed
     */
    public void dismissCard(ContentCallback card)
    {
        // With immediate true, dismissing the last or only card finishes RemoteActivity instead of
        // popping the card.
        handleCardDismissal(card, true);
    }


    /**
	 *
     * Mark a ContentCallback for removal.
     * It's possible that callbacks may be fired before fragments are created.
     * We need to queue any dismissals that come before display.
	 *
	 * @param card the ContentCallback to be dismissed
     */
	public void queueForDismissal(ContentCallback card)
	{
		// Duplicates are kept, and each one goes through handleCardDismissal.
		pendingDismissals.add(card);
	}

    /**
     * Process a ContentCallback dismissal
     */
    public void pruneDismissedCards()
    {
        // handleCardDismissal never touches pendingDismissals, so the loop does not change the
        // list it iterates.
        for (ContentCallback card : pendingDismissals)
        {
            Logger.d(TAG, "Pruning cards marked for dismissal");
            // With immediate false, even the last card is popped rather than finishing the
            // activity.
            handleCardDismissal(card, false);
        }
        // Cleared after the loop, so each queued dismissal is handled once.
        pendingDismissals.clear();
    }

	public void dismissAllCards()
	{
		FragmentActivity fragmentActivity = getFragmentActivity();
		if (fragmentActivity != null)
		{
			// finish makes isFinishing true, so pushCard queues new cards and restarts
			// RemoteActivity from then on. The fragment stack itself is not emptied here.
			Logger.d(TAG, "Dismissing all cards");
	        // Quit the RemoteActivity since there are no more ContentCallback displayed!
	        fragmentActivity.finish();
		}
	}

    /**
     * Deal with callbacks that were received before the fragment was inflated.
     *
     * - If we're dismissing the last fragment in the stack, then make sure all fragments are wrapped up
     * - Otherwise, just dismiss the fragment
     * 
     * @param card the fragment to be dismissed
     */
	private void handleCardDismissal(ContentCallback card, boolean immediate)
	{
		Logger.d(TAG, "dismissCard() stack size = " + fragmentStack.size());
		

		// Example: with stack [A, B], dismissing B immediately pops it and shows A. Dismissing A
		// next sees size 1 and finishes the activity instead.
		if (immediate && fragmentStack.size() <= 1) {
			dismissAllCards();
		} else {
			Fragment fragment = fragmentStack.topFragment();
			// equals compares the top fragment with the callback object. A top card goes through
			// popFragment so the card beneath becomes visible again.
			if (fragment != null && fragment.equals(card)) {
				// This card is on the top pop it normally
				popTopCard();
			} else {
				// A card lower in the stack, or one never pushed, is removed without changing
				// visibility.
				popCard(card);
			}
		}
	}

	public void executePendingTransactions() {
        Logger.d(TAG, "Executing pending transactions: " + pendingTransactions.size());
        // The queue is copied and then cleared because pushCard may queue a card again, for
        // example while RemoteActivity is still finishing. Walking the copy keeps those re-queued
        // cards for the next run and avoids changing the queue being walked.
        List<Pair<ContentCallback, Boolean>> pending = new ArrayList<>(pendingTransactions);
        pendingTransactions.clear();
        for (Iterator<Pair<ContentCallback, Boolean>> i = pending.iterator(); i.hasNext();) {
           Pair<ContentCallback, Boolean> params = i.next();
           // Every replayed card uses slide-in-bottom along with its saved maybeClear flag.
           pushCard(params.first, R.animator.vzb_slide_in_bottom, params.second);
           // This only empties the local copy as it goes.
           i.remove();
        }
    }

	public FragmentActivity getFragmentActivity () {
		if (null != fragmentActivityRef) {
			Activity activity = fragmentActivityRef.get();
			// The instanceof check also rejects the null from a cleared or collected reference.
			if (activity instanceof FragmentActivity) {
				return (FragmentActivity)activity;
			}
		}

		return null;
	}

	public Activity getRemoteActivity () {
		// Null before setActivity is first called or after releaseReferences.
		return null != remoteActivityRef ? remoteActivityRef.get() : null;
	}

	public Activity getActivity () {
		return null != activityRef ? activityRef.get() : null;
	}

	public Fragment getTopFragment()
	{
		return fragmentStack.topFragment();
	}


	public void onBackPressed() {
		Logger.d(TAG, "onBackPressed() stack size = " + fragmentStack.size());

		// The flow showing the top card stops on this broadcast.
		LocalBroadcastManager.getInstance(BelsarioContext.getInstance().getContext())
				.sendBroadcast(new Intent(BelsarioConstants.ACTION_CARD_DISMISSED));
		
		// On an empty stack popTopCard only logs.
		popTopCard();
        // Example: with one card, back pops it and leaves 0, so RemoteActivity is finished.
        if (fragmentStack.size() < 1) {
            dismissAllCards();
        }
	}

	@Override
	public String toString()
	{
		StringBuilder sb = new StringBuilder();

		sb.append("\n-----------------------------\n");
	    // Reports the activity last passed to setActivity, or NULL.
	    sb.append("PresentedActivity Activity = " + ((null != remoteActivityRef && null != remoteActivityRef.get()) ? remoteActivityRef.get() : "NULL"));
		sb.append("\n-----------------------------");

		return sb.toString();
	}

	private void log(String msg) {
        // Appends toString, so each message also shows the current activity.
        Logger.d(TAG, "\n-----------------------------\n" + msg + toString());
	}

}
