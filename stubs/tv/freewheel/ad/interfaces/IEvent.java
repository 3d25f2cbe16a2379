// Stand-in for the FreeWheel ad SDK (tv.freewheel.ad, not served by a registry): an event with its data.
package tv.freewheel.ad.interfaces;

import java.util.HashMap;

public interface IEvent {
    String getType();

    HashMap<String, Object> getData();
}
