// Stand-in for the Conviva SDK (com.conviva, not served): what the SDK asks the player about its playback.
package com.conviva.api.player;

public interface IClientMeasureInterface {
    int getBufferLength();

    long getPHT();

    double getSignalStrength();

    int getFrameRate();
}
