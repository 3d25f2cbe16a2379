/*
 * Checks the decoders that turn pass-auth HTTP answers, the provider manifest and playback-token
 * XML into data objects. Response decoders get a hand-built OkHttp Response from decode, so only
 * the status code and the JSON body matter to them. The manifest and playback-token decoders take
 * a string directly. Robolectric swaps android.util.Xml for ShadowXml, so any decoder that calls
 * Xml.parse runs on the JDK's SAX parser here.
 */
package com.valdano.android.clientless.adobe.pass.data.decoders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.util.Xml;

import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.Protocol;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.squareup.okhttp.ResponseBody;
import com.valdano.android.adobe.Provider;
import com.valdano.android.clientless.adobe.pass.data.AuthNToken;
import com.valdano.android.clientless.adobe.pass.data.MediaToken;
import com.valdano.android.clientless.adobe.pass.data.RegCode;
import com.valdano.android.clientless.adobe.pass.services.decoders.AbstractResponseDecoder;
import com.valdano.android.clientless.adobe.pass.services.decoders.PreauthorizeResponseDecoder;
import com.valdano.android.clientless.adobe.pass.services.exceptions.ServiceException;
import com.valdano.android.clientless.providers.data.ProviderManifest;
import com.valdano.android.clientless.providers.services.decoders.ProviderManifestDecoder;
import com.valdano.android.clientless.security.Token;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.xml.sax.ContentHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

import java.io.StringReader;
import java.util.Map;

import javax.xml.parsers.SAXParserFactory;

/**
 * The decoders of the pass-auth answers of the clientless flow.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ClientlessDecodersTest.ShadowXml.class)
public class ClientlessDecodersTest {
    /**
     * The platform parses XML with its native expat, which the test runtime lacks; the JDK's SAX
     * parser stands in for it.
     */
    @Implements(Xml.class)
    public static class ShadowXml {
        /**
         * Parses the whole string with a namespace-aware SAX reader into the given handler. Any
         * failure, parser setup included, is rethrown as SAXException, the checked exception the
         * platform method declares.
         */
        @Implementation
        protected static void parse(String xml, ContentHandler contentHandler) throws SAXException {
            try {
                SAXParserFactory factory = SAXParserFactory.newInstance();
                factory.setNamespaceAware(true);
                XMLReader reader = factory.newSAXParser().getXMLReader();
                reader.setContentHandler(contentHandler);
                reader.parse(new InputSource(new StringReader(xml)));
            } catch (Exception e) {
                throw new SAXException(e);
            }
        }
    }

    /**
     * Supplies the request and protocol the builder needs besides the code. The loopback URL is
     * never contacted, and the body is always labelled JSON.
     */
    private static Object decode(AbstractResponseDecoder decoder, int code, String body) throws Throwable {
        return decoder.decode(new Response.Builder().request(new Request.Builder().url("http://127.0.0.1/").build())
                .protocol(Protocol.HTTP_1_1).code(code).message("status " + code)
                .body(ResponseBody.create(MediaType.parse("application/json"), body)).build());
    }

    @Test
    public void tokensAreReadFromOkAnswersAndOtherStatusesFail() throws Throwable {
        // The expires field arrives here as a quoted string and still decodes to the long
        // 4102444800000. That lies beyond the present, so isExpired is false.
        AuthNToken authN = (AuthNToken) decode(new AuthNTokenDecoder(), 200,
                "{\"mvpd\":\"AlphaCable\",\"requestor\":\"TEN\",\"userId\":\"u1\",\"expires\":\"4102444800000\"}");
        assertEquals("AlphaCable", authN.mvpd);
        assertEquals(4102444800000L, authN.expiration);
        assertFalse(authN.isExpired());

        // An expiry of 1 is long past, so this token counts as expired. The serializedToken is not
        // kept as sent: the decoder is expected to yield the text <authToken/>.
        MediaToken media = (MediaToken) decode(new MediaTokenDecoder(), 200,
                "{\"resource\":\"TEN\",\"expires\":1,\"serializedToken\":\"PGF1dGhUb2tlbi8+\"}");
        assertEquals("<authToken/>", media.serializedToken);
        assertTrue(media.isExpired());

        // Any status but success makes the decoder throw ServiceException, carrying that status,
        // 404 here, instead of returning a token.
        try {
            decode(new AuthNTokenDecoder(), 404, "{}");
            fail();
        } catch (ServiceException e) {
            assertEquals(404, e.getCode());
        }
    }

    @Test
    public void regCodeNeedsCreatedWithItsInfo() throws Throwable {
        // The registration URL is lifted out of the nested info object into a flat field.
        RegCode regCode = (RegCode) decode(new RegCodeDecoder(), 201,
                "{\"code\":\"AB12CD3\",\"expires\":4102444800000,\"info\":{\"registrationUrl\":\"http://127.0.0.1/activate\"}}");
        assertEquals("AB12CD3", regCode.code);
        assertEquals("http://127.0.0.1/activate", regCode.registrationUrl);
        // A 200 answer is still rejected and the exception carries 200, so the check is for the
        // exact status 201 and not the 2xx range.
        try {
            decode(new RegCodeDecoder(), 200, "{\"code\":\"AB12CD3\",\"info\":{}}");
            fail();
        } catch (ServiceException e) {
            assertEquals(200, e.getCode());
        }
    }

    @Test
    @SuppressWarnings("unchecked")
    public void preauthorizationMapsEachResourceIdToItsDecision() throws Throwable {
        // Only object entries with an id are kept. TEN maps to its true flag, and TBS has no
        // authorized field so it maps to false. The entry without an id and the bare string x are
        // dropped, leaving 2.
        Map<String, Boolean> decisions = (Map<String, Boolean>) decode(new PreauthorizeResponseDecoder(), 200,
                "{\"resources\":[{\"id\":\"TEN\",\"authorized\":true},{\"id\":\"TBS\"},{\"authorized\":true},\"x\"]}");
        assertEquals(2, decisions.size());
        assertTrue(decisions.get("TEN"));
        assertFalse(decisions.get("TBS"));
    }

    @Test
    public void providerManifestKeepsTheProvidersEnabledForTheSystem() throws Exception {
        // The decoder is built for the system key android, so each provider's android.enabled
        // decides whether it is kept. GammaFiber is dropped, leaving AlphaCable and BetaSat in
        // feed order.
        ProviderManifest manifest = new ProviderManifestDecoder("android").decode("{\"primaryImgTemplate\":\"/img/${providerId}_${width}.png\",\"mvpd\":["
                + "{\"id\":\"AlphaCable\",\"displayName\":\"Alpha Cable\",\"primaryOrder\":1,\"visible\":true,\"country\":\"US||CA\",\"android\":{\"enabled\":true}},"
                + "{\"id\":\"BetaSat\",\"displayName\":\"Beta\",\"visible\":true,\"darkphase\":{\"lines\":[\"Gone for now\"]},\"android\":{\"enabled\":true}},"
                + "{\"id\":\"GammaFiber\",\"android\":{\"enabled\":false}}]}");
        assertEquals(2, manifest.providers.size());
        Provider alpha = manifest.providers.get(0);
        // AlphaCable, which has a primaryOrder, is primary, and its country string US||CA yields
        // two codes. BetaSat has no primaryOrder and is not primary.
        assertTrue(alpha.isPrimary());
        assertEquals(2, alpha.getCountryCodes().length);
        // Only ${providerId} and ${width} are filled in the template; the height, 50, has no
        // placeholder and leaves no trace.
        assertEquals("/img/AlphaCable_100.png", alpha.getPickerImageUrl(100, 50));
        Provider beta = manifest.providers.get(1);
        assertFalse(beta.isPrimary());
        assertTrue(beta.isInDarkPhase());
        // The dark-phase message is each line followed by a newline, so a single line still ends
        // in one.
        assertEquals("Gone for now\n", beta.getDarkPhaseMessage());
    }

    @Test
    public void playbackTokenGivesItsIssueTimeAndTimeToLive() throws Exception {
        Token token = new PlaybackTokenDecoder().decode(
                "<authToken><issueTime>2020-01-02T03:04:05-0000</issueTime><ttl>420000</ttl></authToken>");
        // The -0000 offset makes the issue time read as UTC, 1577934245 seconds after the epoch,
        // held in milliseconds; the ttl is taken as is.
        assertEquals(1577934245000L, token.issueDate);
        assertEquals(420000, token.lifeSpan);

        // An issueTime that does not parse does not fail the decode. The issue date then falls at
        // or after the moment taken just before, that is, the time of decoding.
        long before = System.currentTimeMillis();
        Token undated = new PlaybackTokenDecoder().decode("<authToken><issueTime>yesterday</issueTime><ttl>1</ttl></authToken>");
        assertTrue(undated.issueDate >= before);
    }
}
