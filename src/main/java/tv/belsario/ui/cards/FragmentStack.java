/*
 * Keeps an in-memory stack of card fragments alongside the FragmentManager of their hosting
 * activity, so that adding, removing and popping a card change both in step. A pushed fragment is
 * added to the vzb_fragment_container view and the previous top's view is hidden. Popping removes
 * the top and makes the new top's view visible again, so only the top card shows. FragmentManager
 * work is done only while the activity is alive, yet pushes, pops and single removals change the
 * in-memory stack either way. Each push, pop, removal and reset is written to the debug log.
 */
package tv.belsario.ui.cards;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.util.Iterator;
import java.util.Stack;

import tv.belsario.R;
import tv.belsario.ui.UIConfigHolder;
import tv.belsario.utils.Async.AsyncManager;
import tv.belsario.utils.Logger;

class FragmentStack {
	
	private final static String TAG = "c";
	
	private final Stack<Fragment> fragments = new Stack<>();

	void removeFragment(final Fragment fragment) {
		// The fragment leaves the in-memory stack first, whatever the activity's state. A fragment
		// that is not in the stack is a no-op here, and if it was never attached getActivity
		// returns null, so no transaction runs either.
		fragments.remove(fragment);
		
		FragmentActivity fragmentActivity = fragment.getActivity();
		if (isActivityAlive(fragmentActivity)) {
	        final FragmentManager fragmentManager = fragmentActivity.getSupportFragmentManager();
			final FragmentTransaction ft = fragmentManager.beginTransaction();
			// commitAllowingStateLoss lets the removal go through even after the activity has
			// saved its state, instead of throwing.
			ft.remove(fragment).commitAllowingStateLoss();
		}
		
		logStack(String.format("dismissCard(%s)", fragment.getClass().getSimpleName()));
	}

	void resetStack(FragmentActivity fragmentActivity) {
		// Remove the activity's fragments from the fragment manager and the fragments stack
		if (isActivityAlive(fragmentActivity)) {
	        final FragmentManager fragmentManager = fragmentActivity.getSupportFragmentManager();
			final FragmentTransaction ft = fragmentManager.beginTransaction();
			
			// Only fragments whose activity equals the given one are removed. The iterator's own
			// remove is used so the stack is not changed behind the loop; other activities'
			// fragments stay.
			for (Iterator<Fragment> it = fragments.iterator(); it.hasNext();) {
				Fragment fragment = it.next();
				if (fragmentActivity.equals(fragment.getActivity())) {
					ft.remove(fragment);
					try {
						it.remove();
					} catch (Exception e) {
						Logger.w(TAG, e.getLocalizedMessage());
					}
				}
			}
			
			// One commit covers all the removals queued in the loop.
			ft.commitAllowingStateLoss();
		}
		
		logStack("Reset stack");
	}

    void pushFragment(FragmentActivity fragmentActivity, Fragment fragment)
    {
        pushFragmentAndMaybeClear(fragmentActivity, fragment, false);
    }

	void pushFragmentWithAnimation(FragmentActivity fragmentActivity, Fragment fragment, int animation, boolean maybeClear) {
		if (isActivityAlive(fragmentActivity)) {
			// Every card is added into this one container view.
			int hostViewId = R.id.vzb_fragment_container;
	        final FragmentManager fragmentManager = fragmentActivity.getSupportFragmentManager();
	        final FragmentTransaction ft = fragmentManager.beginTransaction();
	        
	        // An animation of 0 is replaced with the slide-in-left animator resource.
	        if (animation == 0) {
	        	animation = R.animator.vzb_slide_in_left;
	        }
	        
	        // The tag is the simple class name, so two cards of the same class share a tag.
	        ft.add(hostViewId, fragment, fragment.getClass().getSimpleName());

	        if (maybeClear) {
	        	// This loop only queues removals on ft for this activity's fragments. The clear
	        	// just after empties the whole in-memory stack, including entries of other
	        	// activities, which get no transaction.
	        	for (Fragment stackedFragment : fragments) {
	        		if (fragmentActivity.equals(stackedFragment.getActivity())) {
	        			ft.remove(stackedFragment);
	        		}
	        	}
	            // This activity's stacked fragments are removed from the FragmentManager before
	            // the in-memory stack is cleared.
	            fragments.clear();
	        }
	        
	        ft.commitAllowingStateLoss();
		}

        // Hide the current top fragment
        setFragmentVisibility(topFragment(), View.GONE);
		
		fragments.add(fragment);
		// Called after every push, whether or not the activity was alive.
		UIConfigHolder.getUiState().pruneDismissedCards();
		
		logStack(String.format("pushFragment(%s)", fragment.getClass().getSimpleName()));
	}

    void pushFragmentAndMaybeClear(FragmentActivity fragmentActivity, Fragment fragment, boolean maybeClear)
    {
		pushFragmentWithAnimation(fragmentActivity, fragment, 0, maybeClear);
	}

	/**
	 * Stack.peek throws EmptyStackException on an empty stack; catching it lets callers get null
	 * instead.
	 */
	Fragment topFragment() {
		try {
			return fragments.peek();
		} catch (Exception e) {
		}
		return null;
	}

	void popFragment() {
		// On an empty stack nothing is popped and only the log is written.
		if (fragments.size() > 0) {
			
			// Clean up the Top Fragment
			Fragment poppedFragment = fragments.pop();
			// This is read after the pop, so it is the card that was below, or null when the
			// popped card was the last one.
			Fragment topFragment = topFragment();
			
			FragmentActivity fragmentActivity = poppedFragment.getActivity();
			if (isActivityAlive(fragmentActivity)) {
				// Get rid of the current Fragment
		        final FragmentManager fragmentManager = fragmentActivity.getSupportFragmentManager();
		        // The FragmentManager removal and the re-showing of the card below happen only
		        // when the popped fragment's activity is alive. Otherwise the popped fragment
		        // leaves only the in-memory stack.
		        final FragmentTransaction ft = fragmentManager.beginTransaction().remove(poppedFragment);
		        
		        // Show the top Fragment
		        setFragmentVisibility(topFragment, View.VISIBLE);
		        
		        // Commit
		        ft.commitAllowingStateLoss();
			}	
		}
		
		logStack("popFragment");
	}

	void clearStack() {
		// Clears memory only; with no FragmentManager transaction, attached fragments stay
		// attached.
		fragments.clear();
	}

	public int size() {
		return fragments.size();
	}

    /**
     * A null fragment, or one whose view does not exist yet, is skipped. The view is captured as
     * final for the Runnable handed to AsyncManager.runOnUI.
     */
    private void setFragmentVisibility(Fragment fragment, final int visibility) {
        if (fragment != null) {
            final View view = fragment.getView();
            if (view != null) {
                AsyncManager.runOnUI(new Runnable() {
                    @Override
                    public void run() {
                        view.setVisibility(visibility);
                    }
                });
            }
        }
    }
	private void logStack(String msg) {
		StringBuilder sb = new StringBuilder();
		sb.append("\n* ----------------------------------------\n");
		sb.append("* Fragment Stack: " + msg + "\n");
		sb.append("* ----------------------------------------\n");
	
		if (fragments.isEmpty()) {
			sb.append("* EMPTY\n");
		}
		
		// Printed from the top (highest index) down to index 0.
		for (int i = fragments.size() - 1; i >= 0; i--) {
			Fragment f = fragments.get(i);
			sb.append(String.format("* [%d] %s\n", Integer.valueOf(i), (f != null) ? f.getClass().getSimpleName() : "NULL"));
		}

		sb.append("* ----------------------------------------\n");
		
		Logger.d(TAG, sb.toString());	
	}

	/**
	 * isChangingConfigurations is true while the activity is being recreated, for example on
	 * rotation, so no transactions are started then.
	 */
	private boolean isActivityAlive(FragmentActivity fragmentActivity) {
		return (
				fragmentActivity != null && 
				!fragmentActivity.isFinishing() && 
				!fragmentActivity.isDestroyed() && 
				!fragmentActivity.isChangingConfigurations());
	}

}
