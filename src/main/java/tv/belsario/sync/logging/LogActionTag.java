/*
 * Defines the short action codes used in sync log lines. Each constant stores a fixed code string,
 * and toString returns that code instead of the constant name, so formatting ActionConnectSuccess
 * into a log line prints "CNCT-SUCS".
 */
package tv.belsario.sync.logging;

public enum LogActionTag {
    ActionConnect("CNCT"),
    ActionDisconnect("DCNT"),
    ActionConnectSuccess("CNCT-SUCS"),
    ActionConnectFailure("CNCT-FAIL"),
    ActionOnDisconnection("ON-DCNT"),
    ActionDisconnectFailure("DCNT-FAIL"),
    ActionSend("SEND"),
    ActionReceive("RECV"),
    ActionDrop("DROP"),
    ActionDropSend("DROP-SEND"),
    ActionDropReceive("DROP-RECV"),
    ActionSendFail("SEND-FAIL"),
    ActionSocketConnect("SCKT-CNCT"),
    ActionSocketDisconnect("SCKT-DCNT"),
    ActionSocketOpen("SCKT-OPEN"),
    ActionSocketClosed("SCKT-CLOS"),
    ActionRecoveryStart("RCVR-STRT"),
    ActionRecoveryFail("RCVR-FAIL"),
    ActionRecoverySave("RCVR-SAVE"),
    ActionIgnoreSocketDisconnect("IGNR-SCKT-DCNT"),
    ActionIgnoreSocketError("IGNR-SCKT-FAIL");

    private final String action;

    private LogActionTag(String s) {
        action = s;
    }

    /**
     * Only toString is overridden, so name() and valueOf still use constant names such as
     * ActionSend, not codes such as "SEND".
     */
    public String toString() {
        return action;
    }
}
