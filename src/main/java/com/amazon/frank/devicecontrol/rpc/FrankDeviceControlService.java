/*
 * Declares the remote calls of a device-control service. Each method is a request that expects a
 * reply. Its parameters are tagged, in declaration order, with the field ids listed in its
 * TFunctionMetadata annotation, and it returns a primitive or a result struct such as
 * GetDVRItemsResult. Most calls take a capability token string first. The ones that do not are
 * invokeCallback, the two deregister calls, getActiveNotifications, addCallback, removeCallback,
 * recordNow, removeScheduledRecording, stopRecording, both scheduleRecording variants and
 * tryToResolveConflict. registerForRPUpdates and registerForRIUpdates pair with the argument-free
 * deregister calls, and addCallback pairs with removeCallback.
 */
package com.amazon.frank.devicecontrol.rpc;

import com.amazon.whisperplay.ServiceEndpoint;
import com.amazon.whisperplay.thrift.TException;
import com.amazon.whisperplay.thrift.TFunctionMetadata;

import java.util.List;
import java.util.Map;

public interface FrankDeviceControlService {
    /**
     * An empty ids array means no parameters are sent. oneway false, used by every method here,
     * means the caller waits for the reply even on this void call.
     */
    @TFunctionMetadata(
            ids = {},
            oneway = false
    )
    void invokeCallback() throws TException;

    /**
     * Takes no token and no endpoint, unlike registerForRPUpdates, whose boolean result it
     * mirrors.
     */
    @TFunctionMetadata(
            ids = {},
            oneway = false
    )
    boolean deregisterForRPUpdates() throws TException;

    @TFunctionMetadata(
            ids = {},
            oneway = false
    )
    boolean deregisterForRIUpdates() throws TException;

    @TFunctionMetadata(
            ids = {},
            oneway = false
    )
    ActiveNotificationsResult getActiveNotifications() throws TException;

    /**
     * Ids 1, 2 and 3 tag the token, the int count and the cursor string in that order; the reply
     * type is GetRecordingsRequest.
     */
    @TFunctionMetadata(
            ids = {1, 2, 3},
            oneway = false
    )
    GetRecordingsRequest getRecordingList(String sdidCapabilityToken, int count, String cursor) throws TException;

    @TFunctionMetadata(
            ids = {1},
            oneway = false
    )
    TranscodedCopyResult getMobileCopy(String sdidCapabilityToken) throws TException;

    /**
     * Ids 1 to 6 follow the six parameters in order: the token, a list of recording ids, two int
     * limits, a list of format strings and eid. The int is the only reply.
     */
    @TFunctionMetadata(
            ids = {1, 2, 3, 4, 5, 6},
            oneway = false
    )
    int prepareMobileCopy(String sdidCapabilityToken, List<String> recordingId, int maxQuality, int maxBitrate, List<String> formats, String eid) throws TException;

    /**
     * The session id and payload strings travel as fields 2 and 3, and a SignalingResult struct
     * comes back.
     */
    @TFunctionMetadata(
            ids = {1, 2, 3},
            oneway = false
    )
    SignalingResult sendSignalingData(String sdidCapabilityToken, String sessionId, String payload) throws TException;

    /**
     * The certificates go as one list of strings in field 2, after the token.
     */
    @TFunctionMetadata(
            ids = {1, 2},
            oneway = false
    )
    StreamingCertificatesResult exchangeStreamingCertificates(String sdidCapabilityToken, List<String> certificates) throws TException;

    @TFunctionMetadata(
            ids = {1},
            oneway = false
    )
    GetOngoingStreamingSessionsResult getOngoingStreamingSessions(String sdidCapabilityToken) throws TException;

    @TFunctionMetadata(
            ids = {1},
            oneway = false
    )
    OngoingRecordingsResult getOngoingRecordings(String sdidCapabilityToken) throws TException;

    @TFunctionMetadata(
            ids = {1},
            oneway = false
    )
    DeviceStatus getDeviceStatus(String sdidCapabilityToken) throws TException;

    @TFunctionMetadata(
            ids = {1},
            oneway = false
    )
    DeviceInformationResult getDeviceInformation(String sdidCapabilityToken) throws TException;

    @TFunctionMetadata(
            ids = {1, 2},
            oneway = false
    )
    RecordingInstructionResult getScheduledRecording(String sdidCapabilityToken, String recordingInstructionId) throws TException;

    /**
     * startTime and endTime are longs carried as fields 2 and 3; the interface sets no unit or
     * ordering rule between them.
     */
    @TFunctionMetadata(
            ids = {1, 2, 3},
            oneway = false
    )
    RecordingInstructionListResult getUpcomingSchedule(String sdidCapabilityToken, long startTime, long endTime) throws TException;

    /**
     * Reads a list of keys in one namespace, where getSetting reads a single key.
     */
    @TFunctionMetadata(
            ids = {1, 2, 3},
            oneway = false
    )
    GetSettingsResult getSettings(String sdidCapabilityToken, String namespace, List<String> keys) throws TException;

    @TFunctionMetadata(
            ids = {1, 2, 3},
            oneway = false
    )
    int putSettings(String sdidCapabilityToken, String namespace, Map<String, String> settings) throws TException;

    /**
     * Differs from putSettings only in the map value type, OptionalString instead of String, so
     * callers pick the variant by the map they hold.
     */
    @TFunctionMetadata(
            ids = {1, 2, 3},
            oneway = false
    )
    int putSettings2(String sdidCapabilityToken, String namespace, Map<String, OptionalString> settings) throws TException;

    /**
     * Ids 1 to 4 tag the token, the device type string, the long interval and the ServiceEndpoint,
     * in that order.
     */
    @TFunctionMetadata(
            ids = {1, 2, 3, 4},
            oneway = false
    )
    boolean registerForRPUpdates(String sdidCapabilityToken, String peerDeviceDeviceType, long updateInterval, ServiceEndpoint serviceEndpoint) throws TException;

    /**
     * Same parameter layout as registerForRPUpdates; deregisterForRIUpdates is its argument-free
     * counterpart.
     */
    @TFunctionMetadata(
            ids = {1, 2, 3, 4},
            oneway = false
    )
    boolean registerForRIUpdates(String sdidCapabilityToken, String peerDeviceDeviceType, long updateInterval, ServiceEndpoint serviceEndpoint) throws TException;

    /**
     * addCallback and removeCallback take only a ServiceEndpoint and no token.
     */
    @TFunctionMetadata(
            ids = {1},
            oneway = false
    )
    boolean addCallback(ServiceEndpoint serviceEndpoint) throws TException;

    @TFunctionMetadata(
            ids = {1},
            oneway = false
    )
    boolean removeCallback(ServiceEndpoint serviceEndpoint) throws TException;

    @TFunctionMetadata(
            ids = {1, 2, 3},
            oneway = false
    )
    GetSettingResult getSetting(String sdidCapabilityToken, String namespace, String key) throws TException;

    @TFunctionMetadata(
            ids = {1},
            oneway = false
    )
    int startChannelScan(String sdidCapabilityToken) throws TException;

    /**
     * The single-key write counterpart of putSettings, with the key and value as fields 3 and 4.
     */
    @TFunctionMetadata(
            ids = {1, 2, 3, 4},
            oneway = false
    )
    int putSetting(String sdidCapabilityToken, String namespace, String key, String value) throws TException;

    @TFunctionMetadata(
            ids = {1, 2},
            oneway = false
    )
    int triggerLogUpload(String sdidCapabilityToken, String id) throws TException;

    @TFunctionMetadata(
            ids = {1},
            oneway = false
    )
    SystemUpdatesInfo getCurrentSystemVersion(String sdidCapabilityToken) throws TException;

    /**
     * Takes an int request type and a RecordingInstruction, but no token string.
     */
    @TFunctionMetadata(
            ids = {1, 2},
            oneway = false
    )
    RecordNowResult recordNow(int requestType, RecordingInstruction req) throws TException;

    @TFunctionMetadata(
            ids = {1, 2},
            oneway = false
    )
    int keepRecordForever(String sdidCapabilityToken, String recordingId) throws TException;

    @TFunctionMetadata(
            ids = {1, 2},
            oneway = false
    )
    int clearKeepRecordForever(String sdidCapabilityToken, String recordingId) throws TException;

    /**
     * keepRecordUntil adds a long until as field 3; the clear calls on either side take only the
     * token and the recording id.
     */
    @TFunctionMetadata(
            ids = {1, 2, 3},
            oneway = false
    )
    int keepRecordUntil(String sdidCapabilityToken, String recordingId, long until) throws TException;

    @TFunctionMetadata(
            ids = {1, 2},
            oneway = false
    )
    int clearKeepRecordUntil(String sdidCapabilityToken, String recordingId) throws TException;

    /**
     * The channels go as a list of Integer in field 2.
     */
    @TFunctionMetadata(
            ids = {1, 2},
            oneway = false
    )
    int startQuickChannelScan(String sdidCapabilityToken, List<Integer> channels) throws TException;

    @TFunctionMetadata(
            ids = {1},
            oneway = false
    )
    DeviceInfoResult getDeviceInfo(String sdidCapabilityToken) throws TException;

    @TFunctionMetadata(
            ids = {1, 2},
            oneway = false
    )
    DiskFormatResult formatDisk(String sdidCapabilityToken, String diskPath) throws TException;

    @TFunctionMetadata(
            ids = {1},
            oneway = false
    )
    StorageInfoResult getAvailableStorageInfo(String sdidCapabilityToken) throws TException;

    @TFunctionMetadata(
            ids = {1},
            oneway = false
    )
    GetNetworkInformationResult getNetworkInformation(String sdidCapabilityToken) throws TException;

    @TFunctionMetadata(
            ids = {1},
            oneway = false
    )
    ChannelListResult getChannelList(String sdidCapabilityToken) throws TException;

    /**
     * Takes only the id string, with no token; stopRecording has the same shape.
     */
    @TFunctionMetadata(
            ids = {1},
            oneway = false
    )
    int removeScheduledRecording(String scheduledRecordingId) throws TException;

    @TFunctionMetadata(
            ids = {1, 2},
            oneway = false
    )
    RecordedProgramResult getRecording(String sdidCapabilityToken, String recordingId) throws TException;

    /**
     * reallyDeleteRecording, deleteRecording and restoreRecording share one signature (token,
     * recording id), so calling the wrong one still compiles.
     */
    @TFunctionMetadata(
            ids = {1, 2},
            oneway = false
    )
    int reallyDeleteRecording(String sdidCapabilityToken, String recordingId) throws TException;

    @TFunctionMetadata(
            ids = {1, 2},
            oneway = false
    )
    int deleteRecording(String sdidCapabilityToken, String recordingId) throws TException;

    @TFunctionMetadata(
            ids = {1, 2},
            oneway = false
    )
    int restoreRecording(String sdidCapabilityToken, String recordingId) throws TException;

    @TFunctionMetadata(
            ids = {1},
            oneway = false
    )
    int reallyDeleteAllRecordings(String sdidCapabilityToken) throws TException;

    @TFunctionMetadata(
            ids = {1},
            oneway = false
    )
    int removeAllScheduledRecordings(String sdidCapabilityToken) throws TException;

    @TFunctionMetadata(
            ids = {1},
            oneway = false
    )
    int stopRecording(String recordingId) throws TException;

    @TFunctionMetadata(
            ids = {1, 2},
            oneway = false
    )
    GetDVRItemsResult getDVRItems(String sdidCapabilityToken, long startTimeMs) throws TException;

    @TFunctionMetadata(
            ids = {1, 2},
            oneway = false
    )
    int scheduleRecording(RecordingInstruction instruction, ScheduleRecordingConflictGroup conflicts) throws TException;

    /**
     * Takes a ConflictGroup and adds an eid string as field 3, where scheduleRecording takes a
     * ScheduleRecordingConflictGroup. Neither variant takes a token.
     */
    @TFunctionMetadata(
            ids = {1, 2, 3},
            oneway = false
    )
    int scheduleRecording2(RecordingInstruction instruction, ConflictGroup conflicts, String eid) throws TException;

    @TFunctionMetadata(
            ids = {1, 2},
            oneway = false
    )
    int cacheTsb(String sdidCapabilityToken, int sources) throws TException;

    /**
     * captchaAnswer is field 2 here, and also in installSystemUpdates, which adds a long
     * delayUntilTime as field 3.
     */
    @TFunctionMetadata(
            ids = {1, 2},
            oneway = false
    )
    int getSystemUpdates(String sdidCapabilityToken, String captchaAnswer) throws TException;

    @TFunctionMetadata(
            ids = {1},
            oneway = false
    )
    int cancelChannelScan(String sdidCapabilityToken) throws TException;

    /**
     * The reset kind is passed as a DeviceResetType value in field 2.
     */
    @TFunctionMetadata(
            ids = {1, 2},
            oneway = false
    )
    int triggerDeviceReset(String sdidCapabilityToken, DeviceResetType resetType) throws TException;

    @TFunctionMetadata(
            ids = {1, 2, 3},
            oneway = false
    )
    int installSystemUpdates(String sdidCapabilityToken, String captchaAnswer, long delayUntilTime) throws TException;

    /**
     * The int resolutionTime comes first, followed by eid and the ConflictGroup.
     */
    @TFunctionMetadata(
            ids = {1, 2, 3},
            oneway = false
    )
    TryToResolveConflictResult tryToResolveConflict(int resolutionTime, String eid, ConflictGroup conflicts) throws TException;

    @TFunctionMetadata(
            ids = {1, 2},
            oneway = false
    )
    boolean getHistoricalSignalStrength(String sdidCapabilityToken, String channelId) throws TException;
}
