package tv.belsario.device.rpc;

import static org.junit.Assert.assertEquals;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;

import tv.belsario.utils.Async.Header;
import tv.belsario.webos.command.WebOsCommandRepliesTest.Outcomes;

/** The TV's JSON-RPC replies to getPlayingContentInfo, as IsWebAppRunningCommand reads them. */
@RunWith(RobolectricTestRunner.class)
public class JsonRpcRepliesTest {

    private static String ask(int status, boolean sameId, String playing) throws Exception {
        IsWebAppRunningCommand command = new IsWebAppRunningCommand();
        Outcomes<Boolean> outcomes = new Outcomes<>();
        command.callback = outcomes;
        JSONObject request = command.createRequestJson();
        assertEquals("getPlayingContentInfo", request.getString("method"));
        assertEquals("1.0", request.getString("version"));
        JSONObject reply = new JSONObject().put("id", request.getInt("id") + (sameId ? 0 : 1))
                .put("result", new JSONArray().put(new JSONObject(playing)));
        command.handleSuccess(status, new Header[0], reply.toString().getBytes(StandardCharsets.UTF_8));
        return outcomes.got.toString();
    }

    @Test
    public void aWebAppPlaysWhenTheTvNamesNeitherSourceNorUri() throws Exception {
        assertEquals("[true]", ask(200, true, "{\"source\":\"unknown\",\"uri\":\"unknown\"}"));
        assertEquals("[false]", ask(200, true, "{\"source\":\"extInput:hdmi\",\"uri\":\"extInput:hdmi?port=1\"}"));
        // a reply to another request, or with another status, fails the command
        assertEquals("[error:COMMAND_FAILED]", ask(200, false, "{\"source\":\"unknown\",\"uri\":\"unknown\"}"));
        assertEquals("[error:COMMAND_FAILED]", ask(202, true, "{\"source\":\"unknown\",\"uri\":\"unknown\"}"));
    }
}
