// Stand-in for the FreeWheel ad SDK (tv.freewheel.ad, not served by a registry): an ad break (slot).
package tv.freewheel.ad.interfaces;

import android.view.View;

import java.util.List;

public interface ISlot {
    String getCustomId();

    IConstants.TimePositionClass getSlotTimePositionClass();

    /** The older API's form of getSlotTimePositionClass: the class's number. */
    int getTimePositionClass();

    double getTimePosition();

    double getTotalDuration();

    double getPlayheadTime();

    int getWidth();

    int getHeight();

    View getBase();

    List<IAdInstance> getAdInstances();

    void setParameter(String name, String value);

    void play();

    void pause();

    void resume();

    void stop();
}
