/*
 * Encodes each SyncMessage type with SyncMessageCodecV1 and decodes received JSON back into typed
 * messages. An encoded message has a header object h and a body b. The body's cmd object holds the
 * command name, its namespace and, for some commands, a string param; other body sections carry
 * hello status, video info and event info. The helper received builds an incoming message from a
 * command name and a raw body suffix. Decoding picks the class from the command name and returns
 * null for commands only a sender sends and for input without a body. SyncCodecFactory hands out
 * this codec only for body version 1.
 */
package tv.belsario.sync.message.codec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import tv.belsario.sync.message.ClosedCaptionsMessage;
import tv.belsario.sync.message.ExitMessage;
import tv.belsario.sync.message.HelloMessage;
import tv.belsario.sync.message.LaunchAppletMessage;
import tv.belsario.sync.message.OllehMessage;
import tv.belsario.sync.message.PauseMessage;
import tv.belsario.sync.message.PlayMessage;
import tv.belsario.sync.message.SeekMessage;
import tv.belsario.sync.message.SenderTestGetVideoInfoMessage;
import tv.belsario.sync.message.StartMessage;
import tv.belsario.sync.message.StopMessage;
import tv.belsario.sync.message.SyncMessage;
import tv.belsario.sync.message.SyncMessageEvent;
import tv.belsario.sync.message.VideoStatusMessage;

@RunWith(RobolectricTestRunner.class)
public class SyncMessageCodecV1Test {

    /**
     * getInstance returns one shared codec, which is why the last test can compare it with
     * assertSame against what SyncCodecFactory returns.
     */
    private final SyncMessageCodecV1 codec = SyncMessageCodecV1.getInstance();

    /**
     * Reaches straight into b then cmd, where each command's name and optional param sit.
     */
    private JSONObject command(SyncMessage message) throws Exception {
        return codec.encode(message).getJSONObject("b").getJSONObject("cmd");
    }

    @Test
    public void encodesEachCommandWithItsNameAndTheHeader() throws Exception {
        HelloMessage hello = new HelloMessage();
        // Header fields are set directly before encoding, and each one is read back under its own
        // key in h.
        hello.getHeader().senderID = "android:1";
        hello.getHeader().ss = "2020:01:01";
        hello.getHeader().tx = 7;
        hello.getHeader().ssInfo = new JSONObject().put("REMOTE_DEVICE_TYPE", "Android");
        hello.setVideoInProgress(true);
        JSONObject json = codec.encode(hello);
        JSONObject header = json.getJSONObject("h");
        assertEquals("android:1", header.getString("id"));
        assertEquals("2020:01:01", header.getString("ss"));
        assertEquals(7, header.getInt("tx"));
        assertEquals("Android", header.getJSONObject("ssinfo").getString("REMOTE_DEVICE_TYPE"));
        // ty, st and nm are never set above, so the encoder supplies them itself.
        assertEquals("remote", header.getString("ty"));
        assertEquals("Android", header.getString("st"));
        assertTrue(header.has("nm"));
        JSONObject body = json.getJSONObject("b");
        assertEquals(1, body.getInt("vers"));
        assertEquals("hello", body.getJSONObject("cmd").getString("name"));
        assertEquals("channel", body.getJSONObject("cmd").getString("ns"));
        // setVideoInProgress(true) appears as vip true inside hstatus.
        assertTrue(body.getJSONObject("hstatus").getBoolean("vip"));

        assertEquals("play", command(new PlayMessage()).getString("name"));
        assertEquals("pause", command(new PauseMessage()).getString("name"));
        assertEquals("stop", command(new StopMessage()).getString("name"));
        assertEquals("exit", command(new ExitMessage()).getString("name"));
        JSONObject seek = command(new SeekMessage(90000));
        assertEquals("seek", seek.getString("name"));
        // Numeric arguments are written as strings: SeekMessage(90000) gives param "90000", and
        // commands without an argument leave param out entirely.
        assertEquals("90000", seek.getString("param"));
        assertFalse(command(new PlayMessage()).has("param"));
        JSONObject applet = command(new LaunchAppletMessage("trivia"));
        assertEquals("launch_applet", applet.getString("name"));
        assertEquals("trivia", applet.getString("param"));
        // The command name depends on whether a language is given: "en" yields enableTrack and
        // null yields disableTrack.
        assertEquals("enableTrack", command(new ClosedCaptionsMessage("en")).getString("name"));
        assertEquals("disableTrack", command(new ClosedCaptionsMessage(null)).getString("name"));

        StartMessage start = new StartMessage(3000);
        start.setGUID("guid-1");
        start.setVideoURL("http://127.0.0.1/v.m3u8");
        JSONObject startBody = codec.encode(start).getJSONObject("b");
        assertEquals("start_video", startBody.getJSONObject("cmd").getString("name"));
        // The start position 3000 becomes the string param, while the GUID goes into a separate
        // vinfo object under id, with vinfoext present beside it.
        assertEquals("3000", startBody.getJSONObject("cmd").getString("param"));
        assertEquals("guid-1", startBody.getJSONObject("vinfo").getString("id"));
        assertTrue(startBody.has("vinfoext"));

        SyncMessageEvent event = new SyncMessageEvent();
        event.setEventName("score");
        event.setEventData(new JSONObject().put("home", 2));
        // An event is sent under the generic command name event, and its own name and JSON payload
        // move into einfo as type and data.
        JSONObject eventBody = codec.encode(event).getJSONObject("b");
        assertEquals("event", eventBody.getJSONObject("cmd").getString("name"));
        assertEquals("score", eventBody.getJSONObject("einfo").getString("type"));
        assertEquals(2, eventBody.getJSONObject("einfo").getJSONObject("data").getInt("home"));
    }

    /**
     * body is appended right after cmd closes, so callers pass either an empty string or text that
     * starts with a comma; the fixed header gives id tv, tx 3 and ss s1.
     */
    private static JSONObject received(String name, String body) throws Exception {
        return new JSONObject("{\"h\":{\"id\":\"tv\",\"tx\":3,\"ss\":\"s1\"},\"b\":{\"vers\":1,\"cmd\":{\"type\":\"upd\",\"ns\":\"video\","
                + "\"name\":\"" + name + "\"}" + body + "}}");
    }

    @Test
    public void decodesReceivedMessagesIntoTheirTypes() throws Exception {
        SyncMessage hello = codec.decode(received("hello", ",\"hstatus\":{\"id\":\"tv\",\"type\":\"receiver\",\"vip\":true},"
                + "\"vstatus\":{\"id\":\"g1\",\"st\":\"PLAYING\",\"po\":5000,\"du\":60000}"));
        assertSame(HelloMessage.class, hello.getClass());
        assertEquals("tv", hello.getHeader().senderID);
        assertEquals(3, hello.getHeader().tx);
        assertEquals("s1", hello.getHeader().ss);
        // vip true reads back through isVideoInProgress, and the vstatus object is read into the
        // hello too, so po 5000 becomes getVideoPosition 5000.
        assertTrue(((HelloMessage) hello).isVideoInProgress());
        assertEquals("receiver", ((HelloMessage) hello).getSenderType());
        assertEquals(5000, ((HelloMessage) hello).getVideoPosition());

        assertSame(OllehMessage.class, codec.decode(received("olleh", "")).getClass());

        SyncMessage status = codec.decode(received("status", ",\"vstatus\":{\"id\":\"g1\",\"st\":\"PAUSED_BY_USER\",\"po\":7,\"du\":9,"
                + "\"vol\":40,\"caps\":3},\"adstatus\":{\"id\":\"ad\",\"st\":\"PLAYING\",\"po\":1,\"du\":30,\"qu\":2}"));
        VideoStatusMessage videoStatus = (VideoStatusMessage) status;
        assertEquals("g1", videoStatus.getGUID());
        assertEquals("PAUSED_BY_USER", videoStatus.getVideoStatus());
        assertEquals(40, videoStatus.getVolumeLevel());
        // caps 3 makes maySeekForward true, the adstatus object makes hasAd true, and its qu 2 is
        // returned as the ad quartile.
        assertTrue(videoStatus.maySeekForward());
        assertTrue(videoStatus.hasAd());
        assertEquals(2, videoStatus.getAdQuartile());

        SyncMessage event = codec.decode(received("event", ",\"einfo\":{\"type\":\"score\",\"data\":{\"home\":1}}"));
        assertEquals("score", ((SyncMessageEvent) event).getEventName());
        assertEquals(1, ((SyncMessageEvent) event).getEventData().getInt("home"));

        assertSame(SenderTestGetVideoInfoMessage.class, codec.decode(received("test_get_video_info", "")).getClass());
        // commands only a sender sends are known but not decoded; an unknown name reads as a hello
        for (String name : new String[]{"launch_applet", "start_video", "play", "pause", "seek", "stop", "exit", "mute",
                "unmute", "vol_up", "vol_down", "ccavailable"}) {
            // The name is passed as the assert message, so a failure shows which command
            // unexpectedly decoded to a message.
            assertNull(name, codec.decode(received(name, "")));
        }
        // An unknown command name falls back to HelloMessage rather than null.
        assertSame(HelloMessage.class, codec.decode(received("what_video", "")).getClass());
        // With no b object there is no command to read, and decode returns null.
        assertNull(codec.decode(new JSONObject("{\"h\":{\"id\":\"tv\"}}")));
    }

    @Test
    public void anOllehWithAVideoInProgressKeepsItsVideoStatus() throws Exception {
        OllehMessage olleh = (OllehMessage) codec.decode(received("olleh", ",\"hstatus\":{\"id\":\"tv\",\"type\":\"receiver\",\"vip\":true},"
                + "\"vstatus\":{\"id\":\"g1\",\"st\":\"PLAYING\",\"po\":5000,\"du\":60000}"));
        // An olleh that carries vstatus keeps the GUID, status, position 5000 and duration 60000,
        // readable through the same getters as a status message.
        assertEquals("g1", olleh.getGUID());
        assertEquals("PLAYING", olleh.getVideoStatus());
        assertEquals(5000, olleh.getVideoPosition());
        assertEquals(60000, olleh.getVideoDuration());
    }

    @Test
    public void textTracksAreReadWhenNoTrackIsSelected() throws Exception {
        // The tr object lists availableTextTracks but names no selected track, and the list is
        // still read.
        VideoStatusMessage status = (VideoStatusMessage) codec.decode(received("status", ",\"vstatus\":{\"id\":\"g1\",\"st\":\"PLAYING\","
                + "\"tr\":{\"availableTextTracks\":[{\"screenTrackId\":1,\"languageCode\":\"en\"}]}}"));
        assertTrue(status.getClosedCaptions().areTracksAvailable());
        assertEquals("en", status.getClosedCaptions().getAvailableTracks().get(0).getLanguageCode());
    }

    @Test
    public void theCodecIsChosenByTheBodyVersion() throws Exception {
        assertSame(SyncMessageCodecV1.getInstance(), SyncCodecFactory.getCodec(received("status", "")));
        // A body version other than 1 yields no codec, and so does a message that has no body at
        // all.
        assertNull(SyncCodecFactory.getCodec(new JSONObject("{\"b\":{\"vers\":2}}")));
        assertNull(SyncCodecFactory.getCodec(new JSONObject("{\"h\":{}}")));
    }
}
