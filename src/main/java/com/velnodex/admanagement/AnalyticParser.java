/*
 * Turns VMAP bytes into an AnalyticPayload in one pass over a DOM tree. Each AdBreak element is
 * parsed with its VAST adverts into an AdBreak and sorted into a linear, non-linear or other list,
 * and the stream extension supplies the window dates and the early return. Each payload gets a new
 * parser, which holds the current break id and media id; every tracking report and parsing error
 * is tagged with them, so the order of the parsing steps decides those tags. Lookups go through
 * helpers that accept null, so a missing element yields null or an empty list rather than an
 * exception.
 */
package com.velnodex.admanagement;

import com.velnodex.admanagement.internal.AnalyticPayload;
import com.velnodex.admanagement.net.HttpConnection;
import com.velnodex.admanagement.util.ConversionUtils;
import com.velnodex.admanagement.util.YoLog;

import org.w3c.dom.Attr;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

import java.io.ByteArrayInputStream;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.xml.sax.InputSource;

/**
 * Parses an analytics payload: a VMAP document whose ad breaks carry VAST 2-4 inline adverts, with
 * the stream's DVR window and early return in the extension {@code velnodex:stream}
 * (attributes pdtStart, pdtEnd, pdtInitial and earlyReturn). Faults are added to the broker's
 * parsing errors and the faulty element is left out.
 */
final class AnalyticParser {

    /**
     * The parsed values of an Ad element, or of one of its Verification elements.
     */
    static final class AdvertData {
        /**
         * The Ad id attribute; the part after _YO_ becomes the media id.
         */
        String mId;
        /**
         * 0 when the attribute is absent or not an integer; adverts are sorted by it.
         */
        int mSequence;
        String mAdType;
        /**
         * True for every advert of a break that is not linear.
         */
        boolean mNonLinear;
        /**
         * Set when any InLine extension has type filler.
         */
        boolean mFiller;
        /**
         * One property for each leaf child of InLine other than Impression and Error.
         */
        List<VASTProperty> mProperties;
        LinearCreative mLinearCreative;
        NonLinearAds mNonLinearAds;
        CompanionAds mCompanionAds;
        TrackingReport mImpressions;
        TrackingReport mErrors;
        /**
         * Viewable impression URLs, grouped under the name of the element that held them.
         */
        Map<String, TrackingReport> mViewableImpressions;
        List<AdVerification> mAdVerifications;
        AdvertWrapper mTopLevelWrapper;
        XmlNode mExtensions;
        /**
         * The fields from here on are filled only in the AdvertData made for a Verification
         * element.
         */
        String mVerificationVendor;
        List<VASTProperty> mVerificationResources;
        Map<String, TrackingReport> mVerificationEvents;
        String mVerificationParameters;
    }

    /**
     * The parsed values of a Creative element and of the creative it holds.
     */
    static final class CreativeData {
        String mId;
        String mAdvertId;
        int mSequence;
        /**
         * Null when the Linear has no AdParameters.
         */
        VASTProperty mAdParameters;
        String mAltText;
        List<VASTProperty> mUniversalAdIds = new ArrayList<>();
        XmlNode mExtensions;
        XmlNode mCompanionExtensions;
        /**
         * Replaced with the attributes of each NonLinear or Companion before its creative is
         * built, because one CreativeData serves all of them.
         */
        List<VASTProperty> mProperties;
        String mDuration;
        Map<String, TrackingReport> mTrackingMap;
        List<IndustryIcon> mIcons = new ArrayList<>();
        /**
         * The text of the first MediaFile only.
         */
        String mCurrentAssetUri;
        /**
         * The raw skipoffset attribute, or null when it is absent.
         */
        String mSkipOffset;
    }

    /** InLine children that are no advert property although they hold only text. */
    private static final List<String> NOT_PROPERTIES = Arrays.asList("Impression", "Error");

    private final AnalyticBroker mBroker;
    /**
     * Set at the start of each break, so the errors and reports raised while parsing it carry its
     * id; it is null before the first break.
     */
    private String mBreakId;
    /**
     * Reset to empty for each break, so break-level tracking has no media id, and then set for
     * each Ad before that Ad's tracking is read.
     */
    private String mMediaId = "";

    private AnalyticParser(AnalyticBroker broker) {
        mBroker = broker;
    }

    /**
     * @return the payload, or null when it is empty, not well-formed or not VMAP.
     */
    static AnalyticPayload parse(byte[] payload, AnalyticBroker broker) {
        // A null or empty payload gives null and records no error; any other payload gets a new
        // parser, because the break and media ids are state of a single parse.
        return (payload == null || payload.length == 0) ? null : new AnalyticParser(broker).parse(payload);
    }

    private AnalyticPayload parse(byte[] payload) {
        final Element root;
        try {
            final DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            // Namespace awareness gives local names, so a prefixed vmap:VMAP root still matches
            // VMAP.
            factory.setNamespaceAware(true);
            final DocumentBuilder builder = factory.newDocumentBuilder();
            // Every external entity or DTD that the parser asks for resolves to empty input.
            builder.setEntityResolver((publicId, systemId) -> new InputSource(new StringReader("")));
            root = builder.parse(new ByteArrayInputStream(payload)).getDocumentElement();
        } catch (Exception e) {
            error(ParsingErrors.BAD_XML, String.valueOf(e.getMessage()));
            return null;
        }
        if (!"VMAP".equals(name(root))) {
            error(ParsingErrors.NO_VMAP, "Root element is " + name(root));
            return null;
        }
        final List<AdBreak> linear = new ArrayList<>();
        final List<AdBreak> nonLinear = new ArrayList<>();
        final List<AdBreak> display = new ArrayList<>();
        for (Element element : children(root, "AdBreak")) {
            final AdBreak adBreak = adBreak(element);
            if (adBreak == null) {
                continue;
            }
            // Any type other than LINEAR or NONLINEAR goes to the display list.
            switch (adBreak.getAdBreakType()) {
                case LINEAR: linear.add(adBreak); break;
                case NONLINEAR: nonLinear.add(adBreak); break;
                default: display.add(adBreak); break;
            }
        }
        Element stream = null;
        // The loop does not stop at a match, so the last stream extension wins; with none, stream
        // stays null and every date below is null.
        for (Element extension : children(child(root, "Extensions"), "Extension")) {
            if ("velnodex:stream".equals(attr(extension, "type"))) {
                stream = extension;
            }
        }
        // earlyReturn is clamped at 0, so it is never negative.
        return new AnalyticPayload(linear, nonLinear, display, date(stream, "pdtStart"), date(stream, "pdtEnd"),
                date(stream, "pdtInitial"), Math.max(0, ConversionUtils.timeStringtoMillis(attr(stream, "earlyReturn"), 0)),
                new String(payload, StandardCharsets.UTF_8));
    }

    private AdBreak adBreak(Element element) {
        // The break id is set first, so every error and report below is tagged with it.
        mBreakId = attr(element, "breakId");
        mMediaId = "";
        final AdBreak.BreakType type = AdBreak.getBreakTypeFromString(attr(element, "breakType"));
        final String offset = attr(element, "timeOffset");
        // "start" means 0. Any other value is converted, and a negative result counts as an
        // invalid offset, but only a linear break is dropped for it.
        long start = "start".equals(offset) ? 0 : ConversionUtils.timeStringtoMillis(offset);
        if (type == AdBreak.BreakType.LINEAR && start < 0) {
            error(ParsingErrors.INVALID_START_TIME, "Invalid timeOffset '" + offset + "'");
            return null;
        }
        // Break-level tracking keeps its event names as written, without the legacy mapping.
        final Map<String, TrackingReport> tracking = tracking(child(element, "TrackingEvents"), false);
        // child() passes null through, so a missing AdSource, VASTAdData or VAST gives an empty
        // advert list.
        final List<Advert> adverts = vast(child(child(child(element, "AdSource"), "VASTAdData"), "VAST"), type);
        // The break lasts as long as its adverts together: adverts of 10000, 15000 and 5000 give
        // 30000.
        int duration = 0;
        for (Advert advert : adverts) {
            duration += advert.getDuration();
        }
        if (type == AdBreak.BreakType.LINEAR) {
            start = mBroker.normaliseAdBreakStart(start, mBreakId);
        }
        final AdBreak adBreak = new AdBreak(start, duration, mBreakId, tracking, type, mBreakId, xmlNode(child(element, "Extensions")));
        adBreak.setAdverts(adverts);
        // Validity is checked only after postParse, and a break that fails it is dropped with
        // EMPTY_ADBREAK.
        adBreak.postParse(mBroker);
        if (!adBreak.isValid()) {
            error(ParsingErrors.EMPTY_ADBREAK, ParsingErrors.EMPTY_ADBREAK);
            return null;
        }
        return adBreak;
    }

    private List<Advert> vast(Element vast, AdBreak.BreakType type) {
        final List<Advert> adverts = new ArrayList<>();
        if (vast == null) {
            return adverts;
        }
        final String version = attr(vast, "version");
        // Accepts 2, 3 or 4 on its own or followed by a dot: "2", "3.0" and "4.2" pass, while
        // "1.0", "4x" and a missing version fail, the last reported as VAST version null.
        if (version == null || !version.matches("[234](\\..*)?")) {
            error(ParsingErrors.INCORRECT_VAST_VERSION, "VAST version " + version);
            return adverts;
        }
        for (Element ad : children(vast, "Ad")) {
            // Every advert of a non-linear break is parsed as non-linear, which waives the media
            // id and Linear requirements.
            final Advert advert = advert(ad, type != AdBreak.BreakType.LINEAR);
            if (advert != null) {
                adverts.add(advert);
            }
        }
        // The list sort is stable, so adverts with equal sequence, including all those without one
        // (0), keep document order.
        adverts.sort(Comparator.comparingInt(Advert::getSequence));
        return adverts;
    }

    private Advert advert(Element ad, boolean nonLinear) {
        final AdvertData data = new AdvertData();
        data.mId = attr(ad, "id");
        // Only an id with exactly one _YO_ yields a media id: a_YO_b gives b, while a and
        // a_YO_b_YO_c give empty.
        final String[] ids = data.mId == null ? new String[0] : data.mId.split("_YO_");
        mMediaId = ids.length == 2 ? ids[1] : "";
        // The media id is stored before this check so that all tracking of this Ad is tagged with
        // it; a linear advert without one is dropped.
        if (!nonLinear && mMediaId.isEmpty()) {
            error(ParsingErrors.INVALID_MEDIAID, "Ad id '" + data.mId + "'");
            return null;
        }
        // Only InLine content is read; an Ad without InLine has no creatives, so a linear one
        // fails the Linear check below.
        final Element inline = child(ad, "InLine");
        data.mSequence = intValue(attr(ad, "sequence"));
        data.mAdType = attr(ad, "adType");
        data.mNonLinear = nonLinear;
        data.mProperties = new ArrayList<>();
        // Leaf children such as AdTitle become properties; Impression and Error are leaves too,
        // but they are read as tracking below.
        for (Element element : children(inline, null)) {
            if (!hasChildElements(element) && !NOT_PROPERTIES.contains(name(element))) {
                data.mProperties.add(property(element));
            }
        }
        data.mImpressions = report("impression", children(inline, "Impression"));
        data.mErrors = report("error", children(inline, "Error"));
        data.mViewableImpressions = new HashMap<>();
        // Each child of ViewableImpression files its URL under its own element name.
        for (Element element : children(child(inline, "ViewableImpression"), null)) {
            addUrl(data.mViewableImpressions, name(element), text(element));
        }
        data.mExtensions = xmlNode(child(inline, "Extensions"));
        for (Element extension : children(child(inline, "Extensions"), "Extension")) {
            // The or-assignment keeps the flag set once any extension is filler.
            data.mFiller |= "filler".equals(attr(extension, "type"));
        }
        data.mAdVerifications = verifications(child(inline, "AdVerifications"));
        // Each Creative is checked for Linear, then NonLinearAds, then CompanionAds, and one with
        // none of them is skipped; a later creative of the same kind replaces the earlier one.
        for (Element creative : children(child(inline, "Creatives"), "Creative")) {
            final CreativeData creativeData = new CreativeData();
            creativeData.mId = attr(creative, "id");
            creativeData.mAdvertId = attr(creative, "adId");
            creativeData.mSequence = intValue(attr(creative, "sequence"));
            creativeData.mExtensions = xmlNode(child(creative, "CreativeExtensions"));
            for (Element adId : children(creative, "UniversalAdId")) {
                creativeData.mUniversalAdIds.add(property(adId));
            }
            if (child(creative, "Linear") != null) {
                data.mLinearCreative = linear(child(creative, "Linear"), creativeData);
            } else if (child(creative, "NonLinearAds") != null) {
                data.mNonLinearAds = nonLinearAds(child(creative, "NonLinearAds"), creativeData);
            } else if (child(creative, "CompanionAds") != null) {
                data.mCompanionAds = companionAds(child(creative, "CompanionAds"), creativeData, nonLinear);
            }
        }
        // A non-linear advert may lack a Linear. A linear one needs a Linear that passes isValid,
        // and that check follows the null test, so isValid is never called on null.
        if (!nonLinear && data.mLinearCreative == null) {
            error(ParsingErrors.MISSING_LINEARCREATIVE, "Ad id '" + data.mId + "'");
            return null;
        }
        if (!nonLinear && !data.mLinearCreative.isValid()) {
            error(ParsingErrors.INVALID_DURATION, "Ad id '" + data.mId + "'");
            return null;
        }
        final Advert advert = new Advert(data);
        // An advert that fails Advert.isValid is dropped without recording an error.
        return advert.isValid() ? advert : null;
    }

    private LinearCreative linear(Element linear, CreativeData data) {
        // Duration and skipoffset stay raw strings here.
        data.mDuration = text(child(linear, "Duration"));
        data.mSkipOffset = attr(linear, "skipoffset");
        // Linear tracking goes through the legacy mapping.
        data.mTrackingMap = tracking(child(linear, "TrackingEvents"), true);
        data.mAdParameters = property(child(linear, "AdParameters"));
        final Element mediaFiles = child(linear, "MediaFiles");
        // Only the first MediaFile is kept as the asset URI.
        data.mCurrentAssetUri = text(child(mediaFiles, "MediaFile"));
        for (Element icon : children(child(linear, "Icons"), "Icon")) {
            final Element clicks = child(icon, "IconClicks");
            final List<IconClickFallbackImage> images = new ArrayList<>();
            // A fallback image without a StaticResource, or with an invalid one, is built with a
            // null resource and kept only if it still passes isValid.
            for (Element image : children(child(clicks, "IconClickFallbackImages"), "IconClickFallbackImage")) {
                final Element staticResource = child(image, "StaticResource");
                Resource resource = null;
                if (staticResource != null) {
                    resource = new Resource(text(staticResource), attr(staticResource, "creativeType"));
                    resource.setFallbackImage(true);
                }
                final IconClickFallbackImage fallback = new IconClickFallbackImage(attributeProperties(image),
                        text(child(image, "AltText")), resource != null && resource.isValid() ? resource : null);
                if (fallback.isValid()) {
                    images.add(fallback);
                }
            }
            // Click-through and click tracking come from IconClicks, while view tracking comes
            // from the Icon itself; an invalid icon is skipped.
            final IndustryIcon industryIcon = new IndustryIcon(attributeProperties(icon), resources(icon),
                    new VideoClicks(text(child(clicks, "IconClickThrough")), urls(children(clicks, "IconClickTracking")),
                            urls(children(icon, "IconViewTracking"))), images, mBroker);
            if (industryIcon.isValid()) {
                data.mIcons.add(industryIcon);
            }
        }
        final Element file = child(mediaFiles, "InteractiveCreativeFile");
        InteractiveCreative interactive = null;
        if (file != null) {
            // The interactive creative gets the interactiveStart report, which is null when the
            // Linear tracks no such event.
            interactive = new InteractiveCreative(text(file), attributeProperties(file), mBroker, data.mTrackingMap.get("interactiveStart"));
        }
        // The clicks are null when the Linear has no VideoClicks, and an invalid interactive
        // creative is passed as null.
        return new LinearCreative(data, videoClicks(child(linear, "VideoClicks"), "ClickThrough", "ClickTracking", "CustomClick"),
                interactive != null && interactive.isValid() ? interactive : null, mBroker);
    }

    private NonLinearAds nonLinearAds(Element element, CreativeData data) {
        final List<NonLinearCreative> creatives = new ArrayList<>();
        for (Element nonLinear : children(element, "NonLinear")) {
            // One CreativeData serves every NonLinear element, so its properties are replaced
            // before each creative is built.
            data.mProperties = attributeProperties(nonLinear);
            // NonLinear has no custom clicks, so that list is null.
            final NonLinearCreative creative = new NonLinearCreative(data,
                    videoClicks(nonLinear, "NonLinearClickThrough", "NonLinearClickTracking", null), resources(nonLinear), mBroker);
            creative.setNonLinear(true);
            if (creative.isValid()) {
                creatives.add(creative);
            }
        }
        // The TrackingEvents of NonLinearAds are kept without the mapping and cover the whole
        // group.
        return new NonLinearAds(tracking(child(element, "TrackingEvents"), false), creatives);
    }

    private CompanionAds companionAds(Element element, CreativeData data, boolean nonLinear) {
        final List<CompanionCreative> companions = new ArrayList<>();
        for (Element companion : children(element, "Companion")) {
            // As with NonLinear, the shared CreativeData is refreshed for each Companion before
            // its creative is built.
            data.mProperties = attributeProperties(companion);
            data.mAltText = text(child(companion, "AltText"));
            data.mCompanionExtensions = xmlNode(child(companion, "CreativeExtensions"));
            final CompanionCreative creative = new CompanionCreative(data,
                    videoClicks(companion, "CompanionClickThrough", "CompanionClickTracking", null), resources(companion),
                    tracking(child(companion, "TrackingEvents"), false), mBroker);
            // A companion takes the linearity of its advert.
            creative.setNonLinear(nonLinear);
            if (creative.isValid()) {
                companions.add(creative);
            }
        }
        // The required attribute is passed as written, or null when it is absent.
        return new CompanionAds(attr(element, "required"), companions);
    }

    private List<AdVerification> verifications(Element element) {
        final List<AdVerification> verifications = new ArrayList<>();
        for (Element verification : children(element, "Verification")) {
            // Each Verification gets its own AdvertData, and only the verification fields are
            // filled in it.
            final AdvertData data = new AdvertData();
            data.mVerificationVendor = attr(verification, "vendor");
            data.mVerificationResources = new ArrayList<>();
            for (Element resource : children(verification, null)) {
                // Any child whose local name ends in Resource, such as JavaScriptResource, becomes
                // a resource property.
                if (name(resource).endsWith("Resource")) {
                    data.mVerificationResources.add(property(resource));
                }
            }
            data.mVerificationEvents = tracking(child(verification, "TrackingEvents"), false);
            data.mVerificationParameters = text(child(verification, "VerificationParameters"));
            final AdVerification adVerification = new AdVerification(data);
            // An invalid verification is dropped without recording an error.
            if (adVerification.isValid()) {
                verifications.add(adVerification);
            }
        }
        return verifications;
    }

    private VideoClicks videoClicks(Element element, String clickThrough, String clickTracking, String customClick) {
        if (element == null) {
            return null;
        }
        return new VideoClicks(text(child(element, clickThrough)), urls(children(element, clickTracking)),
                customClick == null ? null : urls(children(element, customClick)));
    }

    private static List<Resource> resources(Element element) {
        final List<Resource> resources = new ArrayList<>();
        for (Element child : children(element, null)) {
            final Resource resource;
            // Only three resource kinds are read. A StaticResource keeps its creativeType, and an
            // HTMLResource counts as xml-encoded only for the exact value true.
            switch (name(child)) {
                case "StaticResource": resource = new Resource(text(child), attr(child, "creativeType")); break;
                case "IFrameResource": resource = new Resource(text(child)); break;
                case "HTMLResource": resource = new Resource(text(child), "true".equals(attr(child, "xmlEncoded"))); break;
                default: continue;
            }
            // An invalid resource is dropped without recording an error.
            if (resource.isValid()) {
                resources.add(resource);
            }
        }
        return resources;
    }

    /**
     * Tracking elements by event. Linear events with a legacy name are stored under the current
     * one; a progress event is stored as "progress-" plus its offset.
     */
    private Map<String, TrackingReport> tracking(Element trackingEvents, boolean linear) {
        // Several Tracking elements for one event gather into a single report.
        final Map<String, TrackingReport> map = new HashMap<>();
        for (Element tracking : children(trackingEvents, "Tracking")) {
            String event = attr(tracking, "event");
            // A Tracking element without an event attribute is skipped.
            if (event == null) {
                continue;
            }
            if (linear) {
                // The mapping runs first, so the progress check below sees the current name.
                event = Constant.mLegacyEventMapping.getOrDefault(event, event);
            }
            if ("progress".equals(event) && attr(tracking, "offset") != null) {
                // A progress event with offset 00:00:05 is stored as progress-00:00:05; without an
                // offset it stays progress.
                event += "-" + attr(tracking, "offset");
            }
            addUrl(map, event, text(tracking));
        }
        return map;
    }

    private TrackingReport report(String event, List<Element> elements) {
        final List<String> urls = urls(elements);
        // Null when no URL is valid, so an Ad without a usable Impression has null mImpressions.
        return urls.isEmpty() ? null : new TrackingReport(event, urls, mBreakId, mMediaId);
    }

    private void addUrl(Map<String, TrackingReport> map, String event, String url) {
        // The first valid URL for an event creates its report and later ones are appended; each
        // report carries the current break and media ids.
        if (isValidUrl(url)) {
            final TrackingReport report = map.get(event);
            if (report == null) {
                map.put(event, new TrackingReport(event, url, mBreakId, mMediaId));
            } else {
                report.addTrackingUrl(url);
            }
        }
    }

    private List<String> urls(List<Element> elements) {
        final List<String> urls = new ArrayList<>();
        for (Element element : elements) {
            if (isValidUrl(text(element))) {
                urls.add(text(element));
            }
        }
        return urls;
    }

    private boolean isValidUrl(String url) {
        // A URL counts as valid when HttpConnection.getUrl returns non-null for it; each rejected
        // URL records an error.
        if (HttpConnection.getUrl(url) != null) {
            return true;
        }
        error(ParsingErrors.INVALID_TRACKING_URL, "Invalid tracking URL '" + url + "'");
        return false;
    }

    private void error(String message, String detail) {
        // Each error is logged as a warning and also added to the broker's list under the current
        // break id.
        YoLog.w(Constant.getLogTag(), message + ": " + detail);
        mBroker.getParsingErrorsList().add(new ParsingErrors.Error(mBreakId, message, detail));
    }

    private static Date date(Element element, String name) {
        final String value = attr(element, name);
        try {
            // The pattern needs milliseconds and a zone designator; a value that fails to parse
            // gives null, and no error is recorded.
            return value == null ? null : new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSX", Locale.ROOT).parse(value);
        } catch (ParseException e) {
            return null;
        }
    }

    private static int intValue(String value) {
        // A value that ConversionUtils.toInteger gives as null counts as 0.
        final Integer result = ConversionUtils.toInteger(value);
        return result == null ? 0 : result;
    }

    private static String name(Node node) {
        // The local name when the node has one, otherwise the node name.
        return node.getLocalName() != null ? node.getLocalName() : node.getNodeName();
    }

    private static String attr(Element element, String name) {
        // Null for a missing attribute, where getAttribute alone would give an empty string, and
        // null for a null element so that lookups can chain.
        return (element != null && element.hasAttribute(name)) ? element.getAttribute(name) : null;
    }

    private static String text(Element element) {
        // The whole text content, nested elements included, trimmed.
        return element == null ? null : element.getTextContent().trim();
    }

    /** Child elements of the given local name, or all child elements when the name is null. */
    private static List<Element> children(Element parent, String name) {
        // A null parent gives an empty list, so a loop over a missing element does nothing.
        if (parent == null) {
            return Collections.emptyList();
        }
        final List<Element> children = new ArrayList<>();
        // Only direct children count, and names are compared by local name.
        for (Node node = parent.getFirstChild(); node != null; node = node.getNextSibling()) {
            if (node instanceof Element && (name == null || name.equals(name(node)))) {
                children.add((Element) node);
            }
        }
        return children;
    }

    private static Element child(Element parent, String name) {
        final List<Element> children = children(parent, name);
        // The first match in document order, or null.
        return children.isEmpty() ? null : children.get(0);
    }

    private static boolean hasChildElements(Element element) {
        return !children(element, null).isEmpty();
    }

    private static Map<String, String> attributes(Element element) {
        final Map<String, String> attributes = new HashMap<>();
        final NamedNodeMap map = element.getAttributes();
        for (int i = 0; i < map.getLength(); i++) {
            final Attr attribute = (Attr) map.item(i);
            // Namespace declarations are skipped; other attributes keep their qualified names.
            if (!attribute.getName().startsWith("xmlns")) {
                attributes.put(attribute.getName(), attribute.getValue());
            }
        }
        return attributes;
    }

    private static VASTProperty property(Element element) {
        // The name, trimmed text and attributes of the element, or null for a null element.
        return element == null ? null : new VASTProperty(name(element), text(element), attributes(element));
    }

    private static List<VASTProperty> attributeProperties(Element element) {
        final List<VASTProperty> properties = new ArrayList<>();
        // One property per attribute, without an attribute map; their order is the HashMap's
        // iteration order.
        for (Map.Entry<String, String> attribute : attributes(element).entrySet()) {
            properties.add(new VASTProperty(attribute.getKey(), attribute.getValue(), null));
        }
        return properties;
    }

    private static XmlNode xmlNode(Element element) {
        if (element == null) {
            return null;
        }
        final XmlNode node = new XmlNode(name(element), attributes(element));
        final StringBuilder text = new StringBuilder();
        // Copies the element tree: child elements are copied recursively, while direct text and
        // CDATA are joined and trimmed into the inner text. For example, x<F/>y gives the inner
        // text xy and one child F; other node kinds, such as comments, are dropped.
        for (Node child = element.getFirstChild(); child != null; child = child.getNextSibling()) {
            if (child instanceof Element) {
                node.addChild(xmlNode((Element) child));
            } else if (child.getNodeType() == Node.TEXT_NODE || child.getNodeType() == Node.CDATA_SECTION_NODE) {
                text.append(child.getNodeValue());
            }
        }
        node.setInnerText(text.toString().trim());
        return node;
    }
}
