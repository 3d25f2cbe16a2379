/*
 * Checks how ApplicationStartCommand builds its ms.application.start request and matches replies.
 * Events and replies with another id are ignored, and the result under its own id decides success
 * or failure. An error event, a reply with no result, or text that is not JSON fails it as
 * GENERIC_ERROR, and the queue then moves on to the next command.
 */
package tv.belsario.app.launch;

import static org.junit.Assert.assertEquals;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;

import tv.belsario.app.websocket.WebSocketCommandQueue;
import tv.belsario.app.websocket.WsCommand.Result;
import tv.belsario.webos.command.WebOsCommandRepliesTest.Outcomes;

@RunWith(RobolectricTestRunner.class)
public class RpcCommandRepliesTest {

    @Test
    public void applicationStartIsAnsweredByTheResultOfItsId() throws Exception {
        Outcomes<Boolean> started = new Outcomes<>();
        HashMap<String, String> params = new HashMap<>();
        params.put("sender", "android:1");
        ApplicationStartCommand start = new ApplicationStartCommand("3201", params, started);
        JSONObject request = start.buildRequest();
        // buildRequest generates the id, so it must run before any reply can match.
        String id = request.getString("id");
        assertEquals("ms.application.start", request.getString("method"));
        assertEquals("3201", request.getJSONObject("params").getString("id"));
        // The params map arrives as JSON text under data.id, not as a nested object: {sender:
        // android:1} serialises to exactly this string.
        assertEquals("{\"sender\":\"android:1\"}", request.getJSONObject("params").getJSONObject("data").getString("id"));

        assertEquals(Result.IGNORE, start.handleResponse(new JSONObject().put("event", "ms.channel.connect")));
        // Appending a digit gives an id with the same prefix, and it is ignored, so matching is on
        // the whole id.
        assertEquals(Result.IGNORE, start.handleResponse(new JSONObject().put("id", id + "0").put("result", true)));
        assertEquals(Result.SUCCESS, start.handleResponse(new JSONObject().put("id", id).put("result", true)));
        assertEquals("[true]", started.got.toString());

        Outcomes<Boolean> refused = new Outcomes<>();
        ApplicationStartCommand again = new ApplicationStartCommand("3201", null, refused);
        String againId = again.buildRequest().getString("id");
        assertEquals(Result.FAILURE, again.handleResponse(new JSONObject().put("id", againId).put("result", false)));
        assertEquals("[false]", refused.got.toString());
    }

    @Test
    public void errorEventsAndRepliesWithoutAResultFail() throws Exception {
        Outcomes<Boolean> failed = new Outcomes<>();
        ApplicationStartCommand start = new ApplicationStartCommand("3201", null, failed);
        start.buildRequest();
        // An ms.error event fails the command without any id check, and the callback records it as
        // error:GENERIC_ERROR.
        assertEquals(Result.FAILURE, start.handleResponse(new JSONObject().put("event", "ms.error")));
        assertEquals("[error:GENERIC_ERROR]", failed.got.toString());

        Outcomes<Boolean> partial = new Outcomes<>();
        ApplicationStartCommand other = new ApplicationStartCommand("3201", null, partial);
        // A reply with the right id but no result field counts as a failure, not as ignored.
        assertEquals(Result.FAILURE, other.handleResponse(new JSONObject().put("id", other.buildRequest().getString("id"))));
        assertEquals("[error:GENERIC_ERROR]", partial.got.toString());
    }

    @Test
    public void aMessageThatIsNotJsonFailsTheCommandAndTheNextOneGoesOn() throws Exception {
        // Both constructor arguments are null and CONNECTED is set by hand, so processResponse
        // runs with no socket.
        WebSocketCommandQueue queue = new WebSocketCommandQueue(null, null);
        queue.setState(WebSocketCommandQueue.ConnectionState.CONNECTED);
        Outcomes<Boolean> first = new Outcomes<>();
        Outcomes<Boolean> second = new Outcomes<>();
        queue.addCommand(new ApplicationStartCommand("3201", null, first));
        queue.addCommand(new ApplicationStartCommand("3201", null, second));

        // Unparsable text fails the command at the head of the queue. The second command stays
        // queued until the next error event fails it.
        queue.processResponse("not json");
        assertEquals("[error:GENERIC_ERROR]", first.got.toString());
        queue.processResponse(new JSONObject().put("event", "ms.error").toString());
        assertEquals("[error:GENERIC_ERROR]", second.got.toString());
    }
}
