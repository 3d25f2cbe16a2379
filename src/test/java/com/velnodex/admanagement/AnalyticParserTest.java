/*
 * Parses a VMAP document with AnalyticParser and checks the payload it gives. The payload holds
 * linear and non-linear ad breaks, the adverts of each ordered by sequence, their tracking reports
 * and schedule, and the stream window from the extension. Parse failures are not thrown; they are
 * recorded on the Session passed in and the parse returns null.
 */
package com.velnodex.admanagement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.velnodex.admanagement.internal.AnalyticPayload;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class AnalyticParserTest {

    /**
     * The ad ids end in the media identifiers expected below. The adverts are listed out of
     * sequence so that ordering is tested, and the third ad is there to produce an INVALID_MEDIAID
     * error.
     */
    private static final String VMAP = """
            <vmap:VMAP xmlns:vmap="http://www.iab.net/videosuite/vmap" version="1.0">
              <vmap:AdBreak timeOffset="00:00:30.000" breakType="linear" breakId="midroll-1">
                <vmap:AdSource><vmap:VASTAdData><VAST version="4.1">
                  <Ad id="b_YO_m2" sequence="2"><InLine><AdTitle>Second</AdTitle><Creatives><Creative><Linear>
                    <Duration>00:00:05.000</Duration>
                    <TrackingEvents><Tracking event="creativeView">http://t/start</Tracking>
                      <Tracking event="fullscreen">http://t/expand</Tracking>
                      <Tracking event="progress" offset="00:00:02.000">http://t/progress</Tracking></TrackingEvents>
                  </Linear></Creative></Creatives></InLine></Ad>
                  <Ad id="a_YO_m1" sequence="1"><InLine><Impression>http://t/imp</Impression><Creatives><Creative><Linear>
                    <Duration>00:00:10.000</Duration></Linear></Creative></Creatives></InLine></Ad>
                  <Ad id="no-media-id" sequence="3"><InLine><Creatives><Creative><Linear>
                    <Duration>00:00:10.000</Duration></Linear></Creative></Creatives></InLine></Ad>
                </VAST></vmap:VASTAdData></vmap:AdSource>
              </vmap:AdBreak>
              <vmap:AdBreak breakType="nonlinear" breakId="overlay">
                <vmap:AdSource><vmap:VASTAdData><VAST version="3.0"><Ad id="n"><InLine><Creatives><Creative><NonLinearAds>
                  <NonLinear width="300" height="50"><StaticResource creativeType="image/png">http://r/o.png</StaticResource></NonLinear>
                </NonLinearAds></Creative></Creatives></InLine></Ad></VAST></vmap:VASTAdData></vmap:AdSource>
              </vmap:AdBreak>
              <vmap:Extensions><vmap:Extension type="velnodex:stream" pdtStart="2024-01-01T00:00:00.000Z"
                pdtEnd="2024-01-01T00:10:00.000Z" earlyReturn="00:00:38.000"/></vmap:Extensions>
            </vmap:VMAP>""";

    /**
     * JUnit builds a new test instance for each test, so this session's parsing error list holds
     * only the current test's errors, which lets the assertions index from zero.
     */
    private final Session broker = new SessionLive(null, null);

    @Test
    public void vmapGivesOrderedAdvertsOfEachBreakTypeAndTheStreamWindow() {
        final AnalyticPayload payload = AnalyticParser.parse(VMAP.getBytes(StandardCharsets.UTF_8), broker);

        final AdBreak linear = payload.getLinearAdBreaks().get(0);
        assertEquals("midroll", linear.getPosition());
        // 15000 ms is the sum of the two kept adverts, 10000 + 5000; the third, with no valid
        // media identifier, does not count towards it.
        assertEquals(15000, linear.getDuration());
        final List<Advert> adverts = linear.getAdverts();
        // Sequence 1 comes first even though it is second in the document, and the ad without a
        // valid media identifier is left out.
        assertEquals(Arrays.asList("m1", "m2"), adverts.stream().map(Advert::getMediaIdentifier).collect(Collectors.toList()));
        // The second advert starts at the break's 30000 ms offset plus the first advert's 10000
        // ms.
        assertEquals(40000, adverts.get(1).getStart());
        // The VAST "creativeView" and "fullscreen" events are looked up under the names "start"
        // and "playerExpand".
        assertNotNull(adverts.get(1).getTrackingReportLinear("start"));
        assertNotNull(adverts.get(1).getTrackingReportLinear("playerExpand"));
        // A progress event is keyed in the schedule by its offset in milliseconds, 00:00:02.000
        // giving 2000, and is named "progress-" plus the raw offset.
        assertEquals("progress-00:00:02.000", adverts.get(1).getTrackingSchedule().get(2000));
        assertEquals(ParsingErrors.INVALID_MEDIAID, broker.getParsingErrors().get(0).getMessage());

        final Advert overlay = payload.getNonLinearAdBreaks().get(0).getAdverts().get(0);
        assertTrue(overlay.isNonLinear());
        assertEquals(1, overlay.getNonLinearCreatives(Resource.ResourceType.STATIC).size());
        // The extension's start and end bounds are ten minutes apart, 600000 ms, and its early
        // return of 00:00:38.000 gives 38000 ms.
        assertEquals(600000, payload.getPdtEnd().getTime() - payload.getPdtStart().getTime());
        assertEquals(38000, payload.getEarlyReturn());
    }

    @Test
    public void documentsThatAreNotWellFormedVmapGiveNoPayloadButAnError() {
        // Truncated XML gives BAD_XML, and well-formed XML whose root is a VAST rather than a VMAP
        // gives NO_VMAP. Both calls return null, and the errors are listed in the order they were
        // met.
        assertNull(AnalyticParser.parse("<vmap:VMAP><broken".getBytes(StandardCharsets.UTF_8), broker));
        assertNull(AnalyticParser.parse("<VAST version=\"4.0\"/>".getBytes(StandardCharsets.UTF_8), broker));

        assertEquals(Arrays.asList(ParsingErrors.BAD_XML, ParsingErrors.NO_VMAP),
                broker.getParsingErrors().stream().map(ParsingErrors.Error::getMessage).collect(Collectors.toList()));
    }
}
