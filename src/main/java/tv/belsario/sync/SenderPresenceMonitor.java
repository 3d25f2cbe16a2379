/*
 * Tracks when each remote sender was last heard from, keyed by sender ID in a concurrent map.
 * updateSender stamps the current time, ignores this device's own ID and clears both warning
 * flags. areSendersPresent sweeps the map, tells the listeners when a sender's silence crosses 40
 * or 50 seconds, drops senders silent for 60 seconds or more, and reports whether any remain. The
 * two warning flags are shared by all senders, not kept per sender.
 */
package tv.belsario.sync;

import java.util.Calendar;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;

import tv.belsario.config.api.ConfigManager;
import tv.belsario.utils.Logger;

/**
 * Class for tracking active senders in a session.
 */
public class SenderPresenceMonitor {

  private static final String LOG_TAG = "SenderPresenceMonitor";

  public interface WarningCheckListener {
    void onWarningCheck();
  }

  /**
   * All three timeouts are in milliseconds: removal at 60 s, warnings at 40 s and 50 s.
   */
  private static final long SENDER_PRESENCE_TIMEOUT       = 60 * 1000;
  private static final long SENDER_WARNING_TIMEOUT_1      = 40 * 1000;
  private static final long SENDER_WARNING_TIMEOUT_2      = 50 * 1000;

  /**
   * Because the flags are shared, each threshold raises at most one warning across the whole map
   * until any sender updates.
   */
  private boolean mFirstWarningSent;
  private boolean mSecondWarningSent;

  private ConcurrentHashMap<String, Long> mSenderMap = new ConcurrentHashMap<String, Long>();
  private CopyOnWriteArraySet<WarningCheckListener> mWarningCheckListeners
      = new CopyOnWriteArraySet<WarningCheckListener>();

  public void updateSender(String senderId) {

    String myDeviceId = ConfigManager.getInstance().getDeviceID();
    // Messages from this device never count as sender presence.
    if (senderId.equals(myDeviceId)) {
      return;
    }

    long timeInMillis = Calendar.getInstance().getTimeInMillis();
    Logger.i(LOG_TAG, String.format("Updating sender %s ", formatSenderString(senderId,
        timeInMillis)));
    mSenderMap.put(senderId, timeInMillis);

    // Any single sender's update re-arms both warnings, even while other senders remain stale.
    resetSenderWarning();
  }

  public boolean areSendersPresent() {
    // The ConcurrentHashMap iterator tolerates concurrent updates and supports remove during the
    // sweep.
    Iterator<Map.Entry<String, Long>> iterator = mSenderMap.entrySet().iterator();
    long currentTime = Calendar.getInstance().getTimeInMillis();
    while (iterator.hasNext()) {
      Map.Entry<String, Long> entry = iterator.next();
      long elapsedTime = currentTime - entry.getValue();
      // Example: a sender silent 55 s whose flags are both clear fires only the first warning,
      // because the 40 s check runs first. A later sweep fires the second, and at 62 s the sender
      // is removed.
      if (shouldDispatchSenderWarning(elapsedTime)) {
        notifyWarningCheckListeners();
      }
      // This is checked after the warning, so a sender can trigger a warning in the same pass that
      // removes it.
      if (elapsedTime >= SENDER_PRESENCE_TIMEOUT) {
        Logger.i(LOG_TAG, String.format("Removing sender %s ", entry.getKey()));
        iterator.remove();
      }
    }
    return !mSenderMap.isEmpty();
  }

  public void addListener(WarningCheckListener listener) {
    mWarningCheckListeners.add(listener);
  }

  public void removeListener(WarningCheckListener listener) {
    mWarningCheckListeners.remove(listener);
  }

  private void notifyWarningCheckListeners() {
    Logger.i(LOG_TAG, String.format("Notifying warning check listeners: %s %s",
        mFirstWarningSent, mSecondWarningSent));
    // The copy-on-write set iterates a snapshot, so listeners may add or remove themselves during
    // notification.
    for (WarningCheckListener listener : mWarningCheckListeners) {
      listener.onWarningCheck();
    }
  }

  @Override
  public String toString() {
    Iterator<Map.Entry<String, Long>> iterator = mSenderMap.entrySet().iterator();
    long currentTime = Calendar.getInstance().getTimeInMillis();
    StringBuilder builder = new StringBuilder("\n-------------------------------------------------------------\n");
    builder.append("* " + formatSenderString("Sender ID", "Elapsed time") + "\n");
    builder.append("-------------------------------------------------------------\n");
    while (iterator.hasNext()) {
      Map.Entry<String, Long> entry = iterator.next();
      long elapsedTime = currentTime - entry.getValue();
      // The elapsed milliseconds become whole seconds joined to a newline, for example 45300 gives
      // "45\n".
      builder.append("* " + formatSenderString(entry.getKey(), elapsedTime/1000 + "\n"));
    }
    builder.append("-------------------------------------------------------------\n");
    return builder.toString();
  }

  private String formatSenderString(String senderId, long val) {
    return formatSenderString(senderId, String.valueOf(val));
  }

  private String formatSenderString(String senderId, String value) {
    // %16s right-aligns IDs shorter than 16 characters and leaves longer ones uncut.
    return String.format("%16s %s", senderId, value);
  }

  private void resetSenderWarning() {
    mFirstWarningSent = false;
    mSecondWarningSent = false;
  }

  private boolean shouldDispatchSenderWarning(long elapsedTime) {
    if (elapsedTime >= SENDER_WARNING_TIMEOUT_1 && !mFirstWarningSent) {
      mFirstWarningSent = true;
      return true;
    } else if (elapsedTime >= SENDER_WARNING_TIMEOUT_2 && !mSecondWarningSent) {
      mSecondWarningSent = true;
      return true;
    }
    return false;
  }
}
