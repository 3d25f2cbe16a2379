package tv.belsario.api

class BelsarioRequest {
    private var callback: RequestCallback? = null
    /**
     * Set only by the app-video constructor; reading it after the metadata constructor throws
     * because it was never set.
     */
    private lateinit var appVideo: Any
    private var metadata: VideoMetadata? = null

    /**
     * Empty when the request was built from metadata, so code cannot rely on the guid to identify
     * the video in that case.
     */
    private var guid: String
    private var startPosition: Long = 0
    /**
     * Constructor that uses App Video, guid, and start position to create a request.
     * Important Note: App Video model here corresponds to the App Video model defined by the App.
     *
     * @param appVideo       App Video model, or custom data to respective callbacks
     * @param guid           guid of the video
     * @param startPosition  position to start the video at
     */
    internal constructor(
        appVideo: Any,
        guid: String,
        startPosition: Long
    ) {
        this.appVideo = appVideo
        this.guid = guid
        this.startPosition = startPosition
    }

    /**
     * Constructor that uses metadata and start position to create the request.
     *
     * @param metadata      VideoMetadata for the video
     * @param startPosition position to start the video at
     */
    private constructor(metadata: VideoMetadata?, startPosition: Long) {
        // The guid must be non-null, so the metadata path sets it to empty.
        this.guid = ""
        this.metadata = metadata
        this.startPosition = startPosition
    }

    /**
     * Callback to listen to BelsarioRequest events
     *
     * @return BelsarioRequest callback
     */
    fun getCallback(): RequestCallback? {
        return callback
    }

    /**
     * Listener to BelsarioRequest events
     *
     * @param callback listener callback
     */
    fun setCallback(callback: RequestCallback) {
        this.callback = callback
    }

    /**
     * Getter for App Video that initiated the request.
     * Important Note:
     * App Video can be cast to the respective app model of objects for playback..
     *
     * @return App Video
     */
    fun getAppVideo(): Any {
        return appVideo
    }

    /**
     * Getter for GUID of the video in the request.
     *
     * @return guid of the video
     */
    fun getGuid(): String {
        return guid
    }

    /**
     * Getter for start position of a video.
     *
     * @return - start position of the video
     */
    fun getStartPosition(): Long {
        return startPosition
    }

    /**
     * Getter for VideoMetadata
     *
     * @return video metadata
     */
    fun getMetadata(): VideoMetadata? {
        return metadata
    }

    /**
     * Includes only the guid, which is empty for metadata-based requests.
     */
    fun description(): String {
        return "GUID=$guid"
    }
}
