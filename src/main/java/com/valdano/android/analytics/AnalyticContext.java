/*
 * Downloads an XML tracking policy from one URL and turns it into per-event parameter maps for one
 * analytic provider, plus a progress interval for video progress events. downloadConfig fetches
 * the document through NetworkClient, then passes the root's default element and any context
 * element whose name attribute matches to parseConfigElement. That method reads the interval param
 * and the provider's data_points, which parseDataPoints and parseEventParams turn into nested
 * maps. Event maps are built in parsedEventMap and only replace analyticEventMap once the whole
 * document has parsed, after which the context is marked initialized and the listener told of
 * success.
 */
package com.valdano.android.analytics;

import android.util.Log;

import com.valdano.android.utils.NetworkClient;
import com.valdano.android.utils.network.NetworkClientCallback;

import java.io.StringReader;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

public class AnalyticContext
{
    private NetworkClient networkClient = new NetworkClient();
    /**
     * Event name, then the param's value attribute, then a map with keys name, value and default;
     * e.g. a video_play element under data_points holding a param with name ad.type, value adT and
     * default x gives {video_play={adT={name=ad.type, value=adT, default=x}}}.
     */
    private Map<String, Map<String, Map<String, String>>> analyticEventMap = new HashMap<String, Map<String, Map<String,String>>>();
    /**
     * 25 until a config sets it; its unit follows progressIntevalFormat.
     */
    private int progressInterval = 25;
    private AnalyticsConstants.ANALYTIC_EVENT_VIDEO_PROGRESS_INTEVAL_FORMAT progressIntevalFormat = AnalyticsConstants.ANALYTIC_EVENT_VIDEO_PROGRESS_INTEVAL_FORMAT.SEC;
    private String trackingPolicySrc;
    private String trackingPolicyContext;
    private String trackingAnalytic;
    /**
     * Turns true only after a successful download and parse; AnalyticsConfigLoader uses it to skip
     * another download.
     */
    private boolean initialized;
    /**
     * Map under construction during a parse; each download starts a fresh one, so a failed parse
     * never touches analyticEventMap.
     */
    private Map<String, Map<String, Map<String, String>>> parsedEventMap;

    /**
     * Nulls are accepted here; downloadConfig checks them.
     */
    public AnalyticContext(String trackingPolicySrc, String trackingPolicyContext, String trackingAnalytic)
    {
        this.trackingPolicySrc = trackingPolicySrc;
        this.trackingPolicyContext = trackingPolicyContext;
        this.trackingAnalytic = trackingAnalytic;
    }

    public Map<String, Map<String, Map<String, String>>> getAnalyticEventMap() { return analyticEventMap; }
    public String getTrackingPolicySrc(){ return trackingPolicySrc; }
    public String getTrackingPolicyContext(){ return trackingPolicyContext; }
    public String getTrackingAnalytic(){ return trackingAnalytic; }

    public boolean isInitialized()
    {
        return initialized;
    }

    public interface AnalyticContextListener
    {
        public void onConfigLoadSuccess();
        public void onConfigLoadFailure(Exception e);
    }

    public int getProgressInteval()
    {
        return progressInterval;
    }

    // download the config file from the configured URL
    public void downloadConfig(final AnalyticContextListener listener)
    {
        Log.v("CVP_AnalyticContext", "trackingPolicySrc=" + trackingPolicySrc + "|trackingPolicyContext=" + trackingPolicyContext + "|trackingAnalytic=" + trackingAnalytic + "|ThreadName=" + Thread.currentThread().getName());
        if(trackingPolicySrc == null || trackingPolicyContext == null || trackingAnalytic == null)
        {
            // Reported with a null exception on the caller's thread, before any network request is
            // made.
            listener.onConfigLoadFailure(null);
        }
        else
        {
            // A new map per download, so events from an earlier document do not carry into this
            // one and analyticEventMap stays as it was until this parse finishes.
            parsedEventMap = new HashMap<String, Map<String, Map<String, String>>>();

            // download the entire config file
            networkClient.get(trackingPolicySrc, new NetworkClientCallback(){

                @Override
                public void onSuccess(String response)
                {
                    try
                    {
                        DocumentBuilderFactory docFactory = DocumentBuilderFactory.newInstance();
                        DocumentBuilder docBuilder = docFactory.newDocumentBuilder();

                        // never resolve external entities
                        docBuilder.setEntityResolver(new EntityResolver()
                        {
                            @Override
                            public InputSource resolveEntity(String publicId, String systemId)
                            {
                                return new InputSource(new StringReader(""));
                            }
                        });

                        InputSource is = new InputSource();
                        is.setCharacterStream(new StringReader(response));
                        // Malformed XML throws here and is reported through onConfigLoadFailure by
                        // the catch below, leaving analyticEventMap and initialized unchanged.
                        Document doc = docBuilder.parse(is);

                        // process each context element
                        Element docRoot = doc.getDocumentElement();
                        NodeList analyticDocNodeList = docRoot.getChildNodes();

                        // Children are walked in document order and all write to the same maps, so
                        // a matching context after default adds to or overrides default's entries,
                        // and the last interval param seen wins; e.g. default interval 25 followed
                        // by context interval 1m ends at 60.
                        for(int i = 0; i < analyticDocNodeList.getLength(); i++)
                        {
                            Node node = analyticDocNodeList.item(i);
                            if(node != null && node.getNodeType() == Node.ELEMENT_NODE)
                            {
                                Element contextElement = (Element)analyticDocNodeList.item(i);

                                if(contextElement != null && contextElement.getNodeName() != null)
                                {
                                    if(contextElement.getNodeName().equalsIgnoreCase("default"))
                                    {
                                        parseConfigElement(contextElement);
                                    }
                                    else if(trackingPolicyContext != null
                                            && contextElement.getNodeName().equalsIgnoreCase("context")
                                            && contextElement.getAttribute("name").equalsIgnoreCase(trackingPolicyContext))
                                    {
                                        Log.v("CVP_AnalyticContext", "overriding config");
                                        parseConfigElement(contextElement);

                                        Log.v("CVP_AnalyticContext", trackingPolicySrc + " download & parse success|ThreadName=" + Thread.currentThread().getName());
                                    }
                                }
                            }
                        }

                        // Swaps in the completed map in one assignment, then marks the context
                        // loaded before telling the listener.
                        analyticEventMap = parsedEventMap;
                        initialized = true;


                        Log.v("CVP_AnalyticContext", "analyticEventMap updated|analyticEventMap.size()=" + analyticEventMap.size());
                        listener.onConfigLoadSuccess();
                    }
                    catch (Exception e)
                    {
                        Log.e("CVP_AnalyticContext", trackingPolicySrc + " parse failed", e);
                        listener.onConfigLoadFailure(e);
                    }
                }

                @Override
                public void onFailure(Throwable e, String errorResponse)
                {
                    Log.e("CVP_AnalyticContext", trackingPolicySrc + " download failed", e);
                    // On this path the Throwable is wrapped so the listener receives an Exception
                    // whose cause is the download error.
                    listener.onConfigLoadFailure(new Exception(e));
                }
            });
        }
    }

    // parse a basic config element (default or context) in the XML
    private void parseConfigElement(Element configElement)
    {
        // Scans direct children only: a param named interval sets the progress interval, and an
        // element whose tag matches trackingAnalytic, ignoring case, supplies its data_points;
        // elements for other providers are skipped.
        NodeList level1children = configElement.getChildNodes();
        for(int j = 0; j < level1children.getLength(); j++)
        {
            Node node = level1children.item(j);
            if(node != null && node.getNodeType() == Node.ELEMENT_NODE)
            {
                Element analyticChild = (Element)level1children.item(j);
                String nodeName = analyticChild.getNodeName();
                if(nodeName.equalsIgnoreCase("param") &&
                        analyticChild.getAttribute("name").equalsIgnoreCase("interval"))
                {
                    // found the progress interval
                    parseProgressInterval(analyticChild.getAttribute("value"));
                }
                // find the event node that matches what the app requested
                else if(trackingAnalytic != null && nodeName.equalsIgnoreCase(trackingAnalytic))
                {
                    NodeList level2children = analyticChild.getChildNodes();
                    for(int k = 0; k < level2children.getLength(); k++)
                    {
                        if(level2children.item(k).getNodeType() == Node.ELEMENT_NODE)
                        {
                            Element dataPointsElem = (Element)level2children.item(k);
                            if(dataPointsElem.getNodeType() == Node.ELEMENT_NODE && dataPointsElem.getNodeName().equalsIgnoreCase("data_points"))
                            {
                                parseDataPoints(dataPointsElem);
                                // Only the first data_points child of the provider element is
                                // read.
                                break;
                            }
                        }
                    }
                }
            }
        }
    }

    // parse the events for the app requested analytic provider
    private void parseDataPoints(Element dataPointsElem)
    {
        // Each child element's tag name is taken as an event name, such as video_play.
        NodeList level3children = dataPointsElem.getChildNodes();
        for(int l = 0; l < level3children.getLength(); l++)
        {
            // process each event to look for parameters to push to provider
            Node node = level3children.item(l);
            if(node != null && node.getNodeType() == Node.ELEMENT_NODE)
            {
                Element eventElem = (Element)level3children.item(l);
                String eventName = eventElem.getNodeName();

                // An event seen again, for example in default and then in the matching context,
                // merges into its existing map.
                Map<String, Map<String, String>> eventMap = parsedEventMap.get(eventName);
                if(eventMap == null)
                {
                    eventMap = parseEventParams(null, eventElem);
                    parsedEventMap.put(eventName, eventMap);
                }
                else
                {
                    // event already parsed: add these params to the existing map instead of replacing it
                    parseEventParams(eventMap, eventElem);
                }
            }
        }
    }

    // parse the param elements for the given event for the app requested analytic
    private static Map<String, Map<String, String>> parseEventParams(Map<String, Map<String, String>> eventMap, Element eventElem)
    {
        // A null map means a first-seen event, so a new one is created and returned for the caller
        // to store.
        if(eventMap == null)
        {
            eventMap = new HashMap<String, Map<String, String>>();
        }

        NodeList level4children = eventElem.getChildNodes();

        for(int m = 0; m < level4children.getLength(); m++)
        {
            Node node = level4children.item(m);
            if(node != null && node.getNodeType() == Node.ELEMENT_NODE)
            {
                Element param = (Element)level4children.item(m);
                String analyticParamName = param.getAttribute("name");
                String analyticParamValue = param.getAttribute("value");
                String analyticParamDefault = param.getAttribute("default");
                Map<String, String> valuesMap = new HashMap<String, String>();
                valuesMap.put("name", analyticParamName);
                valuesMap.put("value", analyticParamValue);
                valuesMap.put("default", analyticParamDefault);
                // Keyed by the value attribute, so a later param with the same value replaces the
                // earlier one, while params sharing only a name are kept apart.
                eventMap.put(analyticParamValue, valuesMap);
            }
        }

        return eventMap;
    }

    /**
     * Accepts a number with an optional one-letter unit: "30" sets 30, "2m" becomes 120 seconds,
     * "10p" sets 10 and switches to the percent format, and "25s" strips the letter, sets 25 and
     * leaves the format as it was.
     */
    private void parseProgressInterval(String strSeconds)
    {
        if(strSeconds != null && strSeconds.trim() != "")
        {
            char lastChar = strSeconds.charAt(strSeconds.length()-1);
            // Drops the last character; restored below when that character is a digit, so a bare
            // number parses whole.
            String strInput = strSeconds.substring(0, strSeconds.length()-1);
            if(Character.isDigit(lastChar))
            {
                strInput = strSeconds;
            }

            try
            {
                // On input such as "abc" or "1.5m", parseInt throws and the method returns with
                // interval and format unchanged.
                progressInterval = Integer.parseInt(strInput);
            }
            catch(NumberFormatException ex)
            {
                return;
            }

            if(lastChar == 'm' || lastChar == 'M')
            {
                progressInterval = progressInterval * 60;
            }
            else if(lastChar == 'p' || lastChar == 'P')
            {
                progressIntevalFormat = AnalyticsConstants.ANALYTIC_EVENT_VIDEO_PROGRESS_INTEVAL_FORMAT.PERCENT;
            }

            Log.v("CVP_AnalyticContext", "progressInteval=" + progressInterval + "|progressIntevalFormat=" + progressIntevalFormat);
        }
    }

    public AnalyticsConstants.ANALYTIC_EVENT_VIDEO_PROGRESS_INTEVAL_FORMAT getProgressIntevalFormat()
    {
        return progressIntevalFormat;
    }
}
