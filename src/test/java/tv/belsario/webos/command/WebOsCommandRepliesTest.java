/*
 * Robolectric tests of how the TV's websocket commands build requests and match replies. Each test
 * builds a command's request to learn its generated id. It then feeds handleResponse replies made
 * by the reply helper, which sets the type and id and parses an optional payload. It checks both
 * the returned Result and what Outcomes recorded. Replies to another id, and replies of type
 * registered, are expected to be ignored. A matching response completes the command. An error
 * without an id, or a response without a payload, fails it.
 */
package tv.belsario.webos.command;

import static org.junit.Assert.assertEquals;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import tv.belsario.app.websocket.WsCommand.Result;
import tv.belsario.utils.BelsarioError;
import tv.belsario.utils.ICommandCallback;

@RunWith(RobolectricTestRunner.class)
public class WebOsCommandRepliesTest {

    /** What a command's callback was told, in order: the value, or "error:" and the error's code. */
    public static class Outcomes<T> implements ICommandCallback<T> {
        public final List<Object> got = new ArrayList<>();
        public void onSuccess(T value) { got.add(value); }
        public void onFailure(BelsarioError error) { got.add("error:" + error.getError()); }
    }

    private static JSONObject reply(String id, String type, String payload) throws Exception {
        JSONObject json = new JSONObject().put("type", type).put("id", id);
        // A null payload leaves the key out entirely, which the payloadless cases depend on.
        return payload == null ? json : json.put("payload", new JSONObject(payload));
    }

    @Test
    public void aCommandTakesOnlyTheReplyToItsOwnRequest() throws Exception {
        Outcomes<Boolean> launched = new Outcomes<>();
        LaunchAppCommand launch = new LaunchAppCommand("tv.belsario.receiver", null, launched);
        JSONObject request = launch.buildRequest();
        String id = request.getString("id");
        assertEquals("ssap://system.launcher/launch", request.getString("uri"));
        assertEquals("tv.belsario.receiver", request.getJSONObject("payload").getString("id"));

        // The real id with 0 appended is a different id that still starts with the real one, so
        // matching must be exact rather than by prefix.
        assertEquals(Result.IGNORE, launch.handleResponse(reply(id + "0", "response", "{\"returnValue\":true}")));
        // A registered reply with the right id is expected to be ignored and to leave nothing
        // recorded.
        assertEquals(Result.IGNORE, launch.handleResponse(reply(id, "registered", "{}")));
        assertEquals(Result.SUCCESS, launch.handleResponse(reply(id, "response", "{\"returnValue\":true}")));
        // Only the matching response reached the callback; the ignored replies recorded nothing.
        assertEquals("[true]", launched.got.toString());

        Outcomes<String> foreground = new Outcomes<>();
        GetForegroundAppCommand current = new GetForegroundAppCommand(foreground);
        String currentId = current.buildRequest().getString("id");
        // The appId in the payload becomes the success value.
        assertEquals(Result.SUCCESS, current.handleResponse(reply(currentId, "response", "{\"returnValue\":true,\"appId\":\"netflix\"}")));
        assertEquals("[netflix]", foreground.got.toString());

        Outcomes<Boolean> listed = new Outcomes<>();
        ListAppsCommand list = new ListAppsCommand("tv.belsario.receiver", listed);
        String listId = list.buildRequest().getString("id");
        // The listed apps do not include tv.belsario.receiver. The result is FAILURE, yet false is
        // reported through onSuccess, not onFailure, since no "error:" entry appears.
        assertEquals(Result.FAILURE, list.handleResponse(reply(listId, "response",
                "{\"returnValue\":true,\"apps\":[{\"id\":\"netflix\"}]}")));
        assertEquals("[false]", listed.got.toString());
    }

    @Test
    public void anErrorOrPayloadlessReplyToAnotherCommandIsIgnored() throws Exception {
        Outcomes<Boolean> launched = new Outcomes<>();
        LaunchAppCommand launch = new LaunchAppCommand("tv.belsario.receiver", null, launched);
        String id = launch.buildRequest().getString("id");
        // An error reply addressed to another id is ignored even though it carries an error
        // string, unlike the id-less error in the next test.
        assertEquals(Result.IGNORE, launch.handleResponse(reply(id + "0", "error", "{}").put("error", "404 no such service")));
        assertEquals(Result.IGNORE, launch.handleResponse(reply(id + "0", "response", null)));
        // After the two ignored replies the command is still open and completes on its own reply.
        assertEquals(Result.SUCCESS, launch.handleResponse(reply(id, "response", "{\"returnValue\":true}")));
        assertEquals("[true]", launched.got.toString());
    }

    @Test
    public void errorsAndTheHelloHandshake() throws Exception {
        Outcomes<Boolean> launched = new Outcomes<>();
        LaunchAppCommand launch = new LaunchAppCommand("tv.belsario.receiver", null, launched);
        String id = launch.buildRequest().getString("id");
        // an error reply without an id fails the command; a reply without a payload too
        assertEquals(Result.FAILURE, launch.handleResponse(new JSONObject().put("type", "error").put("error", "401 insufficient permissions")));
        assertEquals("[error:WEB_SOCKET_ERROR]", launched.got.toString());
        Outcomes<Boolean> other = new Outcomes<>();
        // A second command is needed because the first has already failed.
        LaunchAppCommand noPayload = new LaunchAppCommand("x", null, other);
        assertEquals(Result.FAILURE, noPayload.handleResponse(reply(noPayload.buildRequest().getString("id"), "response", null)));
        assertEquals("[error:WEB_SOCKET_ERROR]", other.got.toString());

        Outcomes<JSONObject> greeted = new Outcomes<>();
        HelloCommand hello = new HelloCommand(greeted);
        assertEquals("hello", hello.buildRequest().getString("type"));
        // the TV's hello carries no id of ours: only its type and OS version matter
        assertEquals(Result.IGNORE, hello.handleResponse(reply("9", "response", "{\"returnValue\":true}")));
        // The same id 9 succeeds once the type is hello. The whole reply, not only its payload, is
        // passed to onSuccess, since the next line reads payload out of it.
        assertEquals(Result.SUCCESS, hello.handleResponse(reply("9", "hello", "{\"deviceOSVersion\":\"4.1.0\"}")));
        assertEquals("4.1.0", ((JSONObject) greeted.got.get(0)).getJSONObject("payload").getString("deviceOSVersion"));
    }
}
