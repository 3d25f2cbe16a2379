/*
 * Declares the calls a device control service makes back to a registered client, reporting events
 * and results. They cover disk formatting, recordings and schedules, tuner scans, transcoding,
 * device and network status, notifications, system updates, resets and signaling. Each method's
 * annotation lists the wire ids of its arguments in parameter order and says whether the call is
 * one-way. Many methods pass the device's UDN as the first argument.
 */
package com.amazon.frank.devicecontrol.rpc;

import com.amazon.whisperplay.thrift.TException;
import com.amazon.whisperplay.thrift.TFunctionMetadata;

public interface FrankDeviceControlCallback {
    @TFunctionMetadata(ids={1},oneway=false)
    public void onGreeted(String hello) throws TException;

    /**
     * Ids are matched to parameters by position, so here deviceUdn is id 1 and errorCode id 2.
     * Reordering parameters without reordering the ids would bind the wrong values.
     */
    @TFunctionMetadata(ids={1,2},oneway=false)
    public void onFormatDiskFinished(String deviceUdn, long errorCode) throws TException;

    @TFunctionMetadata(ids={1},oneway=false)
    public void onImminentTunerLoss(ConflictDescription conflicts) throws TException;

    /**
     * Similar events order their arguments differently: eventCode comes second here, but last in
     * onRecordingEvent and onRecordedProgramEvent.
     */
    @TFunctionMetadata(ids={1,2,3},oneway=false)
    public void onTranscodingEvent(String deviceUdn, int eventCode, String programId) throws TException;

    @TFunctionMetadata(ids={1,2},oneway=false)
    public void onTranscodingProgress(String deviceUdn, int percentComplete) throws TException;

    @TFunctionMetadata(ids={1,2},oneway=false)
    public void onRecordingsAvailable(String deviceUdn, RecordedProgramListResult recordedProgramListResult) throws TException;

    @TFunctionMetadata(ids={1,2,3},oneway=false)
    public void onRecordingEvent(String deviceUdn, String scheduledRID, int eventCode) throws TException;

    @TFunctionMetadata(ids={1,2,3},oneway=false)
    public void onUpcomingRecordingEvent(String deviceUdn, int eventCode, int upcomingCount) throws TException;

    @TFunctionMetadata(ids={1,2,3},oneway=false)
    public void onRecordedProgramEvent(String deviceUdn, String recordedPID, int eventCode) throws TException;

    /**
     * The scanId argument also appears in onScanResult, where it accompanies the scan's channel
     * list.
     */
    @TFunctionMetadata(ids={1,2,3},oneway=false)
    public void onScanProgress(String deviceUdn, int scanId, int percentComplete) throws TException;

    @TFunctionMetadata(ids={1,2,3},oneway=false)
    public void onScanResult(String deviceUdn, int scanId, ChannelList channels) throws TException;

    @TFunctionMetadata(ids={1,2},oneway=false)
    public void onDeviceStatusUpdated(String deviceUdn, DeviceStatus deviceStatus) throws TException;

    @TFunctionMetadata(ids={1,2},oneway=false)
    public void onNetworkUpdated(String deviceUdn, NetworkInformation networkInformation) throws TException;

    @TFunctionMetadata(ids={1,2},oneway=false)
    public void onSystemNotificationReceived(String deviceUdn, NotificationInfo notificationInfo) throws TException;

    @TFunctionMetadata(ids={1,2},oneway=false)
    public void onSystemNotificationCancelled(String deviceUdn, NotificationInfo notificationInfo) throws TException;

    /**
     * The event argument carries an InstallSystemUpdatesResult object alongside the int code.
     */
    @TFunctionMetadata(ids={1,2,3},oneway=false)
    public void onInstallSystemUpdatesEvent(String deviceUdn, int eventCode, InstallSystemUpdatesResult event) throws TException;

    @TFunctionMetadata(ids={1,2},oneway=false)
    public void onInstallSystemUpdatesStatusEvent(String deviceUdn, InstallSystemUpdatesStatus status) throws TException;

    @TFunctionMetadata(ids={1},oneway=false)
    public void onSchedulingEvent(ScheduleRecordingResult event) throws TException;

    /**
     * A separate wire method from onSchedulingEvent with its own result type; as with any Java
     * interface, an implementing class must provide both.
     */
    @TFunctionMetadata(ids={1},oneway=false)
    public void onSchedulingEvent2(ScheduleRecordingResult2 event) throws TException;

    @TFunctionMetadata(ids={1},oneway=false)
    public void onRemoveAllScheduledRecordingsEvent(int eventCode) throws TException;

    @TFunctionMetadata(ids={1,2},oneway=false)
    public void onRemoveScheduledRecordingEvent(String deviceUdn, int eventCode) throws TException;

    @TFunctionMetadata(ids={1,2,3},oneway=false)
    public void onGetSystemUpdatesEvent(String deviceUdn, int eventCode, SystemUpdatesInfo event) throws TException;

    /**
     * One-way call: the server does not wait for a reply.
     */
    @TFunctionMetadata(ids={},oneway=true)
    public void onTriggerDeviceReset() throws TException;

    /**
     * Also one-way, like onTriggerDeviceReset, but carries the kind of reset as argument 1.
     */
    @TFunctionMetadata(ids={1},oneway=true)
    public void onTriggerDeviceReset2(DeviceResetType resetType) throws TException;

    /**
     * Takes no arguments yet is not one-way, so the caller waits for the client's call to return.
     */
    @TFunctionMetadata(ids={},oneway=false)
    public void onStreamingCertificateUpdated() throws TException;

    @TFunctionMetadata(ids={1,2,3},oneway=false)
    public void onRespondWithSignalingData(String requesterDeviceId, String peerId, String signalingData) throws TException;

    /**
     * The failure code is passed as a String here, unlike the int event codes of most other
     * callbacks.
     */
    @TFunctionMetadata(ids={1},oneway=false)
    public void onRecordingInstructionDiffUpdateUnavailable(String failureErrorCode) throws TException;

    @TFunctionMetadata(ids={1},oneway=false)
    public void onRecordingInstructionDatabaseUpdated(DeltaUpdateMessage_RI result) throws TException;

    @TFunctionMetadata(ids={1},oneway=false)
    public void onRecordingProgramDiffUpdateUnavailable(String failureErrorCode) throws TException;

    @TFunctionMetadata(ids={1},oneway=false)
    public void onRecordingProgramDatabaseUpdated(DeltaUpdateMessage_RP result) throws TException;
}
