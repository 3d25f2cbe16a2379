/*
 * Passes fixed XML bodies through AsyncXMLHttpResponseHandler with a SAX handler, then reads what
 * the handler collected: AppSearchHandler for an ECP app list, AppStateXmlParser for a DIAL app
 * state, and DeviceInfoParser for ECP device info. read drives the response handler by hand,
 * processResponseBody first and then onSuccess, so no network is used and a parse error arrives as
 * the failure. The cases cover an app name in another case, a state that must be rejected, and
 * entity-escaped text that must come back whole.
 */
package tv.belsario.ecp.apps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.xml.sax.helpers.DefaultHandler;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import tv.belsario.app.state.AppState;
import tv.belsario.dial.app.cache.AppStateXmlParser;
import tv.belsario.discovery.instances.SsdpInstance;
import tv.belsario.utils.Async.AsyncXMLHttpResponseHandler;
import tv.belsario.utils.Async.Header;

/** The ECP app list and the DIAL app state, read as the SDK's XML response handler reads a TV's reply. */
@RunWith(RobolectricTestRunner.class)
public class AppXmlParsersTest {

    /** Runs a reply body through the handler; null when it parsed, else the parse error. */
    private static <H extends DefaultHandler> Throwable read(H handler, String xml) throws Exception {
        // Starts as an AssertionError, so a run that reaches neither callback returns an error
        // instead of null.
        Throwable[] outcome = {new AssertionError("no outcome")};
        // The anonymous subclass turns the handler's outcome into a return value: onSuccess clears
        // it, and onFailure stores the parse error.
        AsyncXMLHttpResponseHandler<H> response = new AsyncXMLHttpResponseHandler<H>(handler) {
            public void onSuccess(int statusCode, Header[] headers) { outcome[0] = null; }
            public void onFailure(int statusCode, Header[] headers, Throwable error) { outcome[0] = error; }
        };
        byte[] body = response.processResponseBody(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)), 0);
        // onSuccess with the body is the call that parses it; the outcome lands in one of the two
        // overrides above.
        response.onSuccess(200, null, body);
        return outcome[0];
    }

    /**
     * Two apps. Only 12345 is present, and the absent case searches for 999.
     */
    private static final String ECP_APPS = "<?xml version=\"1.0\" encoding=\"UTF-8\" ?><apps>"
            + "<app id=\"31012\" type=\"menu\" version=\"1.9.36\">FandangoNOW</app>"
            + "<app id=\"12345\" type=\"appl\" version=\"2.0\">Belsario</app></apps>";

    @Test
    public void theEcpAppListIsSearchedByAppId() throws Exception {
        AppSearchHandler present = new AppSearchHandler("12345");
        // A successful parse does not mean a match; found tells whether the id was seen.
        assertNull(read(present, ECP_APPS));
        assertTrue(present.found);
        AppSearchHandler absent = new AppSearchHandler("999");
        assertNull(read(absent, ECP_APPS));
        assertFalse(absent.found);
    }

    /**
     * The state text is inserted raw, so an entity such as &amp; reaches the parser exactly as
     * written.
     */
    private static String dial(String name, String state) {
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><service xmlns=\"urn:dial-multiscreen-org:schemas:dial\" dialVer=\"1.7\">"
                + "<name>" + name + "</name><options allowStop=\"true\"/><state>" + state + "</state></service>";
    }

    @Test
    public void theDialStateNamesTheAppItsStateAndItsStoreLink() throws Exception {
        AppStateXmlParser running = new AppStateXmlParser("belsario");
        // The name matches although its case differs: "Belsario" against "belsario".
        assertNull(read(running, dial("Belsario", "running")));
        assertTrue(running.appFound);
        assertEquals(AppState.RUNNING, running.state);

        AppStateXmlParser installable = new AppStateXmlParser("belsario");
        // An installable state carries its store link after "installable=", and that link becomes
        // installUrl.
        assertNull(read(installable, dial("belsario", "installable=http://127.0.0.1/store/belsario")));
        assertEquals(AppState.INSTALLABLE, installable.state);
        assertEquals("http://127.0.0.1/store/belsario", installable.installUrl);

        AppStateXmlParser other = new AppStateXmlParser("belsario");
        assertNull(read(other, dial("YouTube", "stopped")));
        assertFalse(other.appFound);
        // a state that DIAL doesn't define is a failed reply
        assertTrue(read(new AppStateXmlParser("belsario"), dial("belsario", "sleeping")) instanceof IllegalArgumentException);
    }

    @Test
    public void aStoreLinkWithAQueryIsKeptWhole() throws Exception {
        AppStateXmlParser installable = new AppStateXmlParser("belsario");
        // The & is escaped as &amp; in the document. installUrl has to hold the decoded & and the
        // whole query, even though SAX may deliver such text in several characters() chunks.
        assertNull(read(installable, dial("belsario", "installable=http://127.0.0.1/store?app=belsario&amp;from=dial")));
        assertEquals("http://127.0.0.1/store?app=belsario&from=dial", installable.installUrl);
    }

    @Test
    public void theEcpDeviceInfoKeepsTheWholeNetworkName() throws Exception {
        SsdpInstance roku = new SsdpInstance();
        // The same concern applies to ECP device info: the network name holds an escaped ampersand
        // and must come back as one string.
        assertNull(read(new DeviceInfoParser(roku), "<?xml version=\"1.0\" encoding=\"UTF-8\" ?><device-info>"
                + "<serial-number>X0000000001</serial-number><network-name>Home &amp; Office</network-name></device-info>"));
        // The parser writes into the SsdpInstance passed to it rather than into fields of its own.
        assertEquals("Home & Office", roku.wifiSsid);
        assertEquals("X0000000001", roku.serialNumber);
    }
}
