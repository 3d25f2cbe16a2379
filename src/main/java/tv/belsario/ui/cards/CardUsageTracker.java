/*
 * Records in LocalPrefs when cards were last shown, keyed by CardType name, and reports the whole
 * hours or days elapsed since then. Every non-null markPresented call stamps both the given type
 * and ANY, so ANY holds the time of the most recent card of any type. A stored value of 0, for a
 * card never shown or removed by resetAllCards, makes the elapsed-time methods return a
 * hundred-year ceiling instead of a real difference.
 */
package tv.belsario.ui.cards;

import java.util.Date;

import tv.belsario.prefs.LocalPrefs;

public class CardUsageTracker
{
    /**
     * A hundred-year ceiling: 100 * 365 * 24 = 876000 hours, and 36500 days below. It compares as
     * longer than any realistic interval.
     */
    private static final int MAX_HOURS_SINCE_SHOWN = 100 * 365 * 24;
    private static final int MAX_DAYS_SINCE_SHOWN = 100 * 365;

    /**
     * Set by the first markPresented call with a non-null type; nothing in this class resets it.
     */
    public boolean presented = false;

    /**
     * Deletes the timestamps of the listed types, including ANY. The elapsed-time methods treat a
     * 0 reading as never shown.
     */
    public void resetAllCards() {
        // Reset the stored dates of the card types
        LocalPrefs.remove(CardType.ANY.name());
        LocalPrefs.remove(CardType.CAST_INTRODUCTION.name());
        LocalPrefs.remove(CardType.SMART_INSTALL.name());
        LocalPrefs.remove(CardType.FINDING_DEVICE.name());
        LocalPrefs.remove(CardType.DEVICE_SELECTION.name());
        LocalPrefs.remove(CardType.PAIRING.name());
        LocalPrefs.remove(CardType.MANUAL_APP_INSTALL.name());
        LocalPrefs.remove(CardType.GUIDED_APP_INSTALL.name());
        LocalPrefs.remove(CardType.APP_INSTALL.name());
        LocalPrefs.remove(CardType.DEVICE_STATUS.name());
        LocalPrefs.remove(CardType.PLAYER.name());
        LocalPrefs.remove(CardType.UNEXTENDED_PLAYER.name());
    }

    public void markPresented(CardType cardType)
    {
        // A null type is ignored, so neither ANY nor presented changes.
        if (cardType != null)
        {
            presented = true;
            // Keep track every time _a_ card is presented
            LocalPrefs.setLong(CardType.ANY.name(), new Date().getTime());
            // Specific card tracking
            LocalPrefs.setLong(cardType.name(), new Date().getTime());
        }
    }

    public boolean hasBeenPresented(CardType cardType) {
        // True once a positive timestamp is stored for the type.
        return (LocalPrefs.getLong(cardType.name()) > 0);
    }

    public long hoursSinceShown(CardType cardType)
    {
        if (cardType == null)
        {
            return MAX_HOURS_SINCE_SHOWN;
        }

        long prevTime = LocalPrefs.getLong(cardType.name());
        if (prevTime == 0)
        {
            return MAX_HOURS_SINCE_SHOWN;
        }

        long curTime = new Date().getTime();
        long diff = curTime - prevTime;
        // Integer division truncates: 90 minutes is 5,400,000 ms, which gives 1 hour.
        long hours = diff / (60 * 60 * 1000);

        return hours;
    }

    public long daysSinceShown(CardType cardType)
    {
        if (cardType == null)
        {
            return MAX_DAYS_SINCE_SHOWN;
        }

        long prevTime = LocalPrefs.getLong(cardType.name());
        if (prevTime == 0)
        {
            return MAX_DAYS_SINCE_SHOWN;
        }

        long curTime = new Date().getTime();
        long diff = curTime - prevTime;
        // 24 * 60 * 60 * 1000 = 86,400,000, which still fits in an int. Truncation makes 47 hours
        // count as 1 day.
        long days = diff / (24 * 60 * 60 * 1000);

        return days;
    }
}
