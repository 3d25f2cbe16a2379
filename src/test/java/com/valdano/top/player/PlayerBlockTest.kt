/*
 * Tests the Player block end to end over the bridge. Calls on Player become Player::command
 * messages, Player::event messages update its model and reach typed listeners,
 * VideoEngine::command messages reach the fullscreen handler, and a web UI is put into the
 * sub-container the model names. createPlayer consumes the create message and the event:listen and
 * setup commands that every new player sends, so each test starts reading from its own commands.
 * One test drives VideoEngine directly, with a Tub around a Bitmovin player playing HLS from a
 * local origin, and records what the engine reports as BridgeCommand values.
 */
package com.valdano.top.player

import android.app.Activity
import android.content.pm.ActivityInfo
import android.os.Handler
import android.os.Looper
import android.widget.FrameLayout
import com.bitmovin.player.PlayerView
import com.bitmovin.player.api.PlaybackConfig
import com.bitmovin.player.core.adplayer.playerBehindLicenseCheck
import com.bitmovin.player.core.adplayer.runUntil
import com.bitmovin.player.core.adplayer.startOrigin
import com.bitmovin.player.core.adplayer.writeHls
import com.bitmovin.player.integration.tub.Tub
import com.bitmovin.player.integration.tub.TubConfiguration
import com.bitmovin.player.integration.yospace.config.BitmovinYospaceConfiguration
import com.valdano.nexus.services.idizedReferencePool
import com.valdano.top.player.bridge.BridgeCommand
import com.valdano.top.player.bridge.MediaCommand
import com.valdano.top.player.cms.ContentEntryData
import com.valdano.top.player.common.MediaState
import com.valdano.top.player.common.PlayerState
import com.valdano.top.player.config.PlayConfig
import com.valdano.top.player.config.PlayerConfig
import com.valdano.top.player.config.UIConfig
import com.valdano.top.player.events.ModelUpdatedResult
import com.valdano.top.player.events.PlayerModelUpdatedListener
import com.valdano.top.player.events.PlayerStateChangedListener
import com.valdano.top.player.events.PlayerStateChangedResult
import com.valdano.top.player.events.RawEventsListener
import com.valdano.top.player.helpers.fullscreen.DefaultFullscreenHandler
import com.valdano.top.player.ui.DEFAULT_UI_URI
import com.valdano.top.player.ui.WebViewInterface
import com.valdano.top.player.videoEngine.VideoEngine
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import standin.rn.ReactNativeExample

@RunWith(RobolectricTestRunner::class)
class PlayerBlockTest {
    private val application = RuntimeEnvironment.getApplication()
    private val js = ReactNativeExample.start(application)
    /**
     * The player is attached to this container, and the video engine test checks that the
     * PlayerView ends up as its first child.
     */
    private val container = FrameLayout(application)

    /**
     * Also returns the bridge id, because events sent with js.sendEvent must name it to reach this
     * player.
     */
    private fun createPlayer(config: PlayConfig = PlayConfig()): Pair<Player, String> {
        val player = Player.create(PlayerConfig(container, config), null)
        val (bridgeId, message) = js.nextMessage()
        assertEquals("create", message["type"])
        assertEquals("Player", message["name"])
        // Every new player sends event:listen before setup, and both come before any command a
        // test triggers.
        assertEquals(listOf("event:listen", "setup"), listOf(nextCommand().first, nextCommand().first))
        return player to bridgeId
    }

    /**
     * The next command that the block sent to the JavaScript player: its method and arguments.
     */
    private fun nextCommand(): Pair<String, Map<*, *>> {
        // Commands may be posted to the main thread before they are sent, so the looper is idled
        // before reading.
        shadowOf(Looper.getMainLooper()).idle()
        val message = js.nextMessage().second
        assertEquals("Player::command", message["name"])
        val command = message["data"] as Map<*, *>
        return command["method"] as String to command["argMap"] as Map<*, *>
    }

    /**
     * Builds a playerModelUpdated event in the shape the model parses: a changed list with one
     * property and currentValue entry per pair, and no mode key.
     */
    private fun modelUpdate(vararg changes: Pair<String, Any?>) = mapOf(
        "type" to "playerModelUpdated",
        "data" to mapOf("changed" to changes.map { (property, value) -> mapOf("property" to property, "currentValue" to value) })
    )

    @Test
    fun playerCallsGoToTheJavaScriptPlayerAsCommands() {
        val (player, _) = createPlayer()

        // The entry is carried under argMap.data, which is where the assertion reads its id.
        player.play(ContentEntryData(id = "entry-1", metadata = mapOf("title" to "Pilot")))
        val (method, args) = nextCommand()
        assertEquals("play", method)
        assertEquals("entry-1", (args["data"] as Map<*, *>)["id"])
        player.pause()
        assertEquals("pause", nextCommand().first)
        player.seek(12.5)
        assertEquals("seek" to mapOf("data" to 12.5), nextCommand())
        // Infinity has no JSON number form, so seek sends it as the string "Infinity", while a
        // finite position such as 12.5 stays a number.
        player.seek(Double.POSITIVE_INFINITY)
        assertEquals("seek" to mapOf("data" to "Infinity"), nextCommand())
        player.mute()
        assertEquals("mute", nextCommand().first)
    }

    @Test
    fun playerEventsUpdateTheModelAndReachTypedListeners() {
        val (player, bridgeId) = createPlayer()
        val received = mutableListOf<Any>()
        player.addListener(object : PlayerModelUpdatedListener, PlayerStateChangedListener, RawEventsListener {
            override fun onModelUpdated(result: ModelUpdatedResult) { received.add(result) }
            override fun onPlayerStateChanged(result: PlayerStateChangedResult) { received.add(result) }
            override fun onRawEvent(data: Map<String, Any?>) { received.add(data["type"]!!) }
        })

        // Both properties arrive in one event, so a single ModelUpdatedResult lists mediaState and
        // mediaTime in that order.
        js.sendEvent(bridgeId, "Player::event", modelUpdate("mediaState" to "playing", "mediaTime" to 42.0))
        js.sendEvent(bridgeId, "Player::event", mapOf("type" to "playerStateChanged", "data" to mapOf("previousState" to "pending", "currentState" to "ready")))

        assertEquals(MediaState.PLAYING, player.mediaState)
        assertEquals(42.0, player.mediaTime, 0.0)
        assertEquals("playing", player.model.toMap()["mediaState"])
        // For each event, the raw listener receives the type before the typed listener receives
        // its result, so received alternates between raw and typed entries.
        assertEquals("playerModelUpdated", received[0])
        assertEquals(listOf("mediaState", "mediaTime"), (received[1] as ModelUpdatedResult).changed.map { it.property })
        assertEquals("playerStateChanged", received[2])
        assertEquals(PlayerStateChangedResult(PlayerState.PENDING, PlayerState.READY), received[3])
    }

    @Test
    fun mediaCommandsDriveTheVideoEngineWhosePlayerBeginsBehindTheLicenseCheck() {
        // writeHls puts two segments of 2 seconds each under /vod, which is why handleMediaLoaded
        // reports a duration of 4.0 and isLive false.
        val (server, root) = startOrigin()
        writeHls(root, "/vod", segments = 2, segmentSeconds = 2.0)
        val playerView = PlayerView(application)
        val playerConfig = com.bitmovin.player.api.PlayerConfig(playbackConfig = PlaybackConfig(isAutoplayEnabled = true))
        // The Tub posts on a main-looper Handler and wraps the player that
        // playerBehindLicenseCheck builds from the same Bitmovin config used for Yospace.
        val tub = Tub(Handler(Looper.getMainLooper()), playerBehindLicenseCheck(playerConfig), TubConfiguration(application, BitmovinYospaceConfiguration(playerConfig), playerView = playerView))
        val commands = mutableListOf<BridgeCommand>()
        // The last argument receives each event the engine reports, converts it to a BridgeCommand
        // and records it in order.
        val engine = VideoEngine(application, container, PlayConfig(), playerView, tub) { commands += it.toBridgeCommand() }
        // Returns the argMap of the most recent command with that method.
        fun sent(method: String) = commands.last { it.method == method }.argMap

        engine.onMediaCommand(MediaCommand.PLAY, listOf(mapOf("url" to server.url("/vod/master.m3u8"))))
        // runUntil waits until the Tub is playing and the engine has reported handleMediaStarted.
        runUntil { tub.isPlaying && commands.any { it.method == "handleMediaStarted" } }
        // The engine echoes each media command it receives, with its args, as
        // handleMediaCommandReceived.
        assertEquals(mapOf("command" to "play", "args" to listOf(mapOf("url" to server.url("/vod/master.m3u8")))), sent("handleMediaCommandReceived"))
        assertEquals(4.0, sent("handleMediaLoaded")["duration"])
        assertEquals(false, sent("handleMediaLoaded")["isLive"])
        assertTrue(commands.map { it.method }.containsAll(listOf("handleMediaReady", "handleMediaStarting")))
        assertEquals(playerView, container.getChildAt(0))

        engine.onMediaCommand(MediaCommand.PAUSE, emptyList())
        runUntil { commands.any { it.method == "handlePaused" } }
        engine.onMediaCommand(MediaCommand.SEEK, emptyList())
        // A seek with no args is reported as handleMediaCommandRejected, carrying the command and
        // its empty args, and is the last command reported.
        assertEquals(BridgeCommand("handleMediaCommandRejected", mapOf("command" to "seek", "args" to emptyList<Any>())), commands.last())
        engine.destroy()
        server.close()
    }

    @Test
    fun fullscreenCommandsOfTheJavaScriptPlayerReachTheFullscreenHandler() {
        val (player, bridgeId) = createPlayer()
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // The handler changes this activity's requested orientation on enter and exit.
        player.fullscreenHandler = DefaultFullscreenHandler(activity, container)

        // enterFullscreen requests user landscape, and exitFullscreen sets the orientation back to
        // unspecified.
        js.sendEvent(bridgeId, "VideoEngine::command", mapOf("command" to "enterFullscreen", "args" to emptyList<Any>()))
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE, activity.requestedOrientation)
        js.sendEvent(bridgeId, "VideoEngine::command", mapOf("command" to "exitFullscreen", "args" to emptyList<Any>()))
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, activity.requestedOrientation)
    }

    @Test
    fun webUiLoadsItsPageAndForwardsItsCommandsToThePlayer() {
        // With a UIConfig the web UI is enabled, but it only appears once the model names a
        // subContainer.
        val (_, bridgeId) = createPlayer(PlayConfig(uiConfig = UIConfig()))
        val subContainer = FrameLayout(application)
        // The sub-container goes over the bridge as the id idizedReferencePool gives it, and the
        // model resolves that id back to the view.
        js.sendEvent(bridgeId, "Player::event", modelUpdate("subContainer" to mapOf("data" to idizedReferencePool.put(subContainer))))
        // Idling lets the block add the WebView to the sub-container and start loading the page.
        shadowOf(Looper.getMainLooper()).idle()

        val webView = subContainer.getChildAt(0) as android.webkit.WebView
        val page = shadowOf(webView)
        assertEquals(DEFAULT_UI_URI.toString(), page.lastLoadedUrl)
        // The page in assets must define initPlayerUI with this signature, because the block calls
        // it with the model once the page has loaded.
        val html = application.assets.open("top_player_ui/index.html").bufferedReader().readText()
        assertTrue(html.contains("function initPlayerUI(model, resources, sendCommand, loaded)"))
        // onPageFinished is called by hand here, and it is what makes the block evaluate the
        // initPlayerUI call checked on the next line.
        page.webViewClient.onPageFinished(webView, page.lastLoadedUrl)
        assertTrue(page.lastEvaluatedJavascript.trim().startsWith("initPlayerUI({"))

        (page.getJavascriptInterface("TopUIBinding") as WebViewInterface).processCommand("""{"type":"pause"}""")
        // The page sends its commands to TopUIBinding as JSON text, and the block forwards them as
        // processCommand with the parsed map under command.
        assertEquals("processCommand" to mapOf("command" to mapOf("type" to "pause")), nextCommand())
    }

    @Test
    fun theWebUiAttachesToASubContainerThatComesAfterAnAd() {
        val (_, bridgeId) = createPlayer(PlayConfig(uiConfig = UIConfig()))
        // An ad creative that starts before the sub-container arrives does not stop the UI from
        // attaching.
        js.sendEvent(bridgeId, "Player::event", mapOf("type" to "playerAdCreativeStarted", "data" to mapOf("adBreakId" to "b1")))
        val subContainer = FrameLayout(application)
        js.sendEvent(bridgeId, "Player::event", modelUpdate("subContainer" to mapOf("data" to idizedReferencePool.put(subContainer))))
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(subContainer.getChildAt(0) is android.webkit.WebView)
    }

    @Test
    fun theWebUiGetsPercentEncodedTextOfTheModelUnchanged() {
        // The poster URL contains %2F, and the script the UI receives must carry that text
        // unchanged rather than decoded.
        val (_, bridgeId) = createPlayer(PlayConfig(uiConfig = UIConfig(), metadata = mapOf("poster" to "https://img.test/a%2Fb.jpg")))
        val subContainer = FrameLayout(application)
        js.sendEvent(bridgeId, "Player::event", modelUpdate("subContainer" to mapOf("data" to idizedReferencePool.put(subContainer))))
        shadowOf(Looper.getMainLooper()).idle()
        val webView = subContainer.getChildAt(0) as android.webkit.WebView
        shadowOf(webView).webViewClient.onPageFinished(webView, shadowOf(webView).lastLoadedUrl)
        assertTrue(shadowOf(webView).lastEvaluatedJavascript.contains("https://img.test/a%2Fb.jpg"))
    }
}
