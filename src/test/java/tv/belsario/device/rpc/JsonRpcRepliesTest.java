/*
 * Builds each command's own request, wraps a TV reply around its id, and hands that reply straight
 * to the command's handleSuccess or handleFailure, so only the command's reply handling runs. The
 * Outcomes list set as the callback records every result the command reports. ask covers
 * IsWebAppRunningCommand, whose answer depends on the source and uri fields of the playing
 * content. register covers RegisterClientCommand, where a 401 error means the device is not paired
 * yet. The last case goes over real HTTP to a local server that answers every request with 500, so
 * the command's retries run before it reports.
 */
package tv.belsario.device.rpc;

import static org.junit.Assert.assertEquals;

import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import tv.belsario.TestLoop;

import tv.belsario.utils.Async.Header;
import tv.belsario.webos.command.WebOsCommandRepliesTest.Outcomes;

/** The TV's JSON-RPC replies to getPlayingContentInfo and actRegister, as the commands read them. */
@RunWith(RobolectricTestRunner.class)
public class JsonRpcRepliesTest {

    /**
     * Returns the recorded outcomes as text, e.g. "[true]" or "[error:COMMAND_FAILED]". The reply
     * carries the request's id, or that id plus one when sameId is false, which lets a case check
     * that a reply to another request is refused.
     */
    private static String ask(int status, boolean sameId, String playing) throws Exception {
        IsWebAppRunningCommand command = new IsWebAppRunningCommand();
        Outcomes<Boolean> outcomes = new Outcomes<>();
        command.callback = outcomes;
        // createRequestJson has to run before the reply is built, because the reply copies the id
        // it assigns. The asserts pin the method name and JSON-RPC version the command sends.
        JSONObject request = command.createRequestJson();
        assertEquals("getPlayingContentInfo", request.getString("method"));
        assertEquals("1.0", request.getString("version"));
        // result is a one-element array that holds the playing-content object, which is the shape
        // the command reads.
        JSONObject reply = new JSONObject().put("id", request.getInt("id") + (sameId ? 0 : 1))
                .put("result", new JSONArray().put(new JSONObject(playing)));
        // handleSuccess is called whatever the status, so a 202 also reaches the success path and
        // has to be refused there.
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

    private static String register(int status, boolean sameId, String reply) throws Exception {
        RegisterClientCommand command = new RegisterClientCommand();
        Outcomes<Boolean> outcomes = new Outcomes<>();
        command.callback = outcomes;
        // The id comes from a fresh createRequestJson call and is added beside the reply's own
        // fields; sameId false shifts it by one.
        JSONObject body = new JSONObject(reply).put("id", command.createRequestJson().getInt("id") + (sameId ? 0 : 1));
        byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
        // Only 200 goes to handleSuccess. Every other status goes through handleFailure with the
        // same body and a null error.
        if (status == 200) {
            command.handleSuccess(status, new Header[0], bytes);
        } else {
            command.handleFailure(status, new Header[0], bytes, null);
        }
        return outcomes.got.toString();
    }

    @Test
    public void registrationGivesOneAnswerAndFailsWhenTheTvFails() throws Exception {
        // a TV that wants the PIN answers 401 with error 401: not paired yet
        assertEquals("[false]", register(401, true, "{\"error\":[401,\"Unauthorized\"]}"));
        // a reply to another request, or a 200 without the auth cookie, fails it, once
        assertEquals("[error:COMMAND_FAILED]", register(401, false, "{\"error\":[401,\"Unauthorized\"]}"));
        assertEquals("[error:COMMAND_FAILED]", register(200, true, "{\"result\":[]}"));

        // a TV that answers 500 fails it too, after the retries
        HttpServer tv = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Port 0 lets the OS pick a free port. Every request gets a 500 with no body (length -1),
        // and then the exchange is closed.
        tv.createContext("/", exchange -> { exchange.sendResponseHeaders(500, -1); exchange.close(); });
        tv.start();
        try {
            Outcomes<Boolean> outcomes = new Outcomes<>();
            new RegisterClientCommand().setUrl("http://127.0.0.1:" + tv.getAddress().getPort() + "/sony/accessControl")
                    .setRetries(3).execute(outcomes);
            // execute runs asynchronously, so the test polls for up to 5 s until an outcome
            // arrives. A single error is expected even though 3 retries are set.
            TestLoop.await(() -> !outcomes.got.isEmpty(), 5000);
            assertEquals("[error:COMMAND_FAILED]", outcomes.got.toString());
        } finally {
            // stop(0) shuts the server down at once, and it also runs when an assertion has
            // failed.
            tv.stop(0);
        }
    }
}
