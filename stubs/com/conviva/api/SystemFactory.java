// Stand-in for the Conviva SDK (com.conviva, not served): the platform services that a client runs on.
package com.conviva.api;

import com.conviva.api.system.SystemInterface;

public class SystemFactory {
    private SystemInterface systemInterface;

    public SystemFactory(SystemInterface systemInterface, SystemSettings settings) {
        this.systemInterface = systemInterface;
    }

    public void release() {
        systemInterface = null;
    }
}
