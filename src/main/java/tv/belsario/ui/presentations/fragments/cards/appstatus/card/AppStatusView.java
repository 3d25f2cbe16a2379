package tv.belsario.ui.presentations.fragments.cards.appstatus.card;

import tv.belsario.ui.presentations.fragments.ContentCallback;

/**
 * The app status card, reporting to its AppStatusContract.
 */
public interface AppStatusView extends ContentCallback<AppStatusContract> {
}
