// Stand-in for the FreeWheel ad SDK (tv.freewheel.ad, not served by a registry): an event listener.
package tv.freewheel.ad.interfaces;

public interface IEventListener {
    void run(IEvent event);
}
