/*
 * Declares the remote calls of the service on top of HeartbeatService. Each method's
 * TFunctionMetadata lists the field ids of its parameters in order and whether the call is
 * one-way; every one-way method returns void, while two-way methods may return a result, and those
 * with exceptionIds = 1 also declare LightningException. Every method can throw TException.
 */
package com.amazon.storm.lightning.services.v2;

import com.amazon.whisperplay.ServiceEndpoint;
import com.amazon.whisperplay.thrift.TException;
import com.amazon.whisperplay.thrift.TFunctionMetadata;

public interface Lightning extends HeartbeatService {
    /**
     * Two-way call with the ServiceEndpoint as field 1; removeListener takes the same, while
     * removeListenerOneWay takes no parameters.
     */
    @TFunctionMetadata(ids = {1}, oneway = false)
    void addListener(ServiceEndpoint serviceEndpoint) throws TException;

    @TFunctionMetadata(ids = {1, 2}, oneway = true)
    void changeFavorites(byte[] data, byte[] extraData) throws TException;

    @TFunctionMetadata(ids = {1, 2}, oneway = true)
    void changeMyApps(byte[] data, byte[] extraData) throws TException;

    /**
     * Three parameters map to ids 1, 2 and 3 in order; this is the only call returning a boolean.
     */
    @TFunctionMetadata(ids = {1, 2, 3}, oneway = false)
    boolean checkKeyValidity(String id, byte[] data, byte[] extraData) throws TException;

    @TFunctionMetadata(ids = {1}, oneway = false)
    LProtocolVersionInfo checkProtocolVersion(LProtocolVersionInfo lProtocolVersionInfo)
            throws TException;

    /**
     * Empty ids means the call carries no parameters; the reply is an LStateEvent.
     */
    @TFunctionMetadata(ids = {}, oneway = false)
    LStateEvent getCurrentServerState() throws TException;

    @TFunctionMetadata(ids = {1, 2}, oneway = true)
    void openMyApps(byte[] data, byte[] extraData) throws TException;

    @TFunctionMetadata(ids = {1, 2}, oneway = true)
    void openShortcut(byte[] data, byte[] extraData) throws TException;

    @TFunctionMetadata(ids = {1, 2}, oneway = true)
    void patchServerText(byte[] data, byte[] extraData) throws TException;

    @TFunctionMetadata(ids = {1}, oneway = true)
    void relayClientModeChange(LClientStateChangeType lClientStateChangeType) throws TException;

    @TFunctionMetadata(ids = {1}, oneway = true)
    void relayControl(LControlEvent lControlEvent) throws TException;

    @TFunctionMetadata(ids = {1, 2}, oneway = true)
    void relayEncryptedInputEvent(byte[] data, byte[] extraData) throws TException;

    @TFunctionMetadata(ids = {1, 2}, oneway = true)
    void relayEncryptedVoiceData(byte[] data, byte[] extraData) throws TException;

    @TFunctionMetadata(ids = {1}, oneway = true)
    void relayVoiceData(byte[] data) throws TException;

    @TFunctionMetadata(ids = {1}, oneway = false)
    void removeListener(ServiceEndpoint serviceEndpoint) throws TException;

    @TFunctionMetadata(ids = {}, oneway = true)
    void removeListenerOneWay() throws TException;

    @TFunctionMetadata(ids = {}, oneway = true)
    void requestCurrentVolume() throws TException;

    @TFunctionMetadata(ids = {1}, oneway = true)
    void requestDedicatedInputConnection(LEncryptedInputConnection lEncryptedInputConnection)
            throws TException;

    /**
     * exceptionIds = 1 pairs with the declared LightningException, as it also does for
     * startExchange and stopExchange.
     */
    @TFunctionMetadata(exceptionIds = 1, ids = {1}, oneway = false)
    LFeatureSupportInfo requestFeatureAvailabilityList(int value)
            throws LightningException, TException;

    @TFunctionMetadata(ids = {1, 2}, oneway = true)
    void requestImage(byte[] data, byte[] extraData) throws TException;

    @TFunctionMetadata(ids = {}, oneway = true)
    void requestMyApps() throws TException;

    @TFunctionMetadata(ids = {}, oneway = true)
    void requestShortcuts() throws TException;

    @TFunctionMetadata(exceptionIds = 1, ids = {}, oneway = false)
    String startExchange() throws LightningException, TException;

    /**
     * One-way call carrying three ints as fields 1 to 3.
     */
    @TFunctionMetadata(ids = {1, 2, 3}, oneway = true)
    void startVoiceSearch(int first, int second, int third) throws TException;

    @TFunctionMetadata(exceptionIds = 1, ids = {}, oneway = false)
    void stopExchange() throws LightningException, TException;

    @TFunctionMetadata(ids = {}, oneway = true)
    void stopVoiceSearch() throws TException;
}
