// Stand-in for the NexPlayer engine (not served): its probe of the device's CPU.
package com.nexstreaming.nexplayerengine;

public class NexSystemInfo {
    public static int getCPUInfo() {
        return Runtime.getRuntime().availableProcessors();
    }
}
