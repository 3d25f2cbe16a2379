package tv.belsario.ui.presentations.fragments.cards.appstatus.card;

import tv.belsario.ui.presentations.fragments.FragmentController;

/**
 * Controller of the app status card.
 */
public interface AppStatusContract extends FragmentController {
}
