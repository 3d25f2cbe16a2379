/*
 * Parses a DIAL app status XML document with SAX. It records whether a name element matches the
 * requested app and what state the state element reports. startElement sets a flag for the element
 * being read, characters collects its text, and endElement turns that text into appFound, or into
 * state and installUrl through parseState. Closing a state element always stops the parse by
 * throwing, so nothing after it is read.
 */
package tv.belsario.dial.app.cache;

import android.text.TextUtils;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import tv.belsario.app.state.AppState;
import tv.belsario.utils.Async.AsyncXMLHttpResponseHandler;
import tv.belsario.utils.Logger;

/**
 * Results are read from the public fields once the parse stops. DialApp creates a fresh instance
 * for every status request.
 */
public class AppStateXmlParser extends DefaultHandler {

    public static String TAG = "tv.belsario.d.a.b.b.b";

    // Stores the discovered DIAL state
    public String appName;
    /**
     * Set once a name element's text matches appName, ignoring case; nothing here sets it back to
     * false.
     */
    public Boolean appFound = false;
    /**
     * Stays INVALID unless a state element closes while its text was being collected.
     */
    public AppState state = AppState.INVALID;
    public String installUrl = null;

    // SAX SPECIFIC
    private boolean inNameTag = false;
    private boolean inStateTag = false;

    /**
     * Each builder is created once per instance and never cleared, so text from every name element
     * read is added to the same buffer.
     */
    private StringBuilder nameBuilder;
    private StringBuilder stateBuilder;

    public AppStateXmlParser(String appName)
    {
        this.appName = appName;
        nameBuilder = new StringBuilder();
        stateBuilder = new StringBuilder();
    }

    public AppState parseState(String stateText)
    {
        // Splits on the first '=' only, so "installable=a=b" gives the state INSTALLABLE and
        // installUrl "a=b". The part before '=' is upper-cased for AppState.valueOf, which throws
        // IllegalArgumentException for a name the enum does not have.
        String[] parts = stateText.split("=", 2);
        AppState parsedState = AppState.valueOf(parts[0].toUpperCase());

        if (parsedState == AppState.INSTALLABLE)
        {
            String url = parts[1];
            if (url != null)
                installUrl = url;
        }

        return parsedState;
    }

    @Override
    public void characters(char[] characters, int start, int length) throws SAXException {

        // Name text is checked first. SAX may deliver one element's text over several calls, so it
        // is appended rather than assigned.
        if (inNameTag)
        {
            nameBuilder.append(characters, start, length);
            return;
        }

        if (inStateTag)
        {
            stateBuilder.append(characters, start, length);
            return;
        }
    }

    @Override
    public void endDocument() throws SAXException {
        // Do nothing
    }

    @Override
    public void endElement(String nsURI, String localName, String rawName) throws SAXException {

        // Name comparison ignores case; tag matching here, like startElement, accepts localName or
        // rawName.
        if (((!TextUtils.isEmpty(localName) && localName.equalsIgnoreCase("name"))
            || (!TextUtils.isEmpty(rawName) && rawName.equalsIgnoreCase("name"))) && inNameTag)
        {
            inNameTag = false;
            Logger.v(TAG, "Name = " + nameBuilder.toString());
            if (nameBuilder.toString().equalsIgnoreCase(appName))
                appFound = true;
            return;
        }

        // The condition does not check inStateTag, so any closing state tag ends the parse,
        // whether or not its text was collected.
        if ((!TextUtils.isEmpty(localName) && localName.equalsIgnoreCase("state"))
            || (!TextUtils.isEmpty(rawName) && rawName.equalsIgnoreCase("state")))
        {
            if (inStateTag)
            {
                inStateTag = false;

                state = parseState(stateBuilder.toString());

                Logger.v(TAG, "State = " + stateBuilder.toString() + " " + state.toString());
            }

            // Always early terminate the parse here
            throw new AsyncXMLHttpResponseHandler.SAXParserSuccessInterruptionException();
        }
    }

    @Override
    public void startDocument() throws SAXException {
        // Do nothing
    }

    @Override
    public void startElement(String nsURI, String localName, String rawName, Attributes attrs) throws SAXException {

        // Only the two flags are set here. Other elements leave them unchanged, so text of an
        // element nested inside name or state is collected too.
        if ((!TextUtils.isEmpty(localName) && localName.equalsIgnoreCase("name"))
            || (!TextUtils.isEmpty(rawName) && rawName.equalsIgnoreCase("name")))
        {
            inNameTag = true;
            return;
        }

        if ((!TextUtils.isEmpty(localName) && localName.equalsIgnoreCase("state"))
            || (!TextUtils.isEmpty(rawName) && rawName.equalsIgnoreCase("state")))
        {
            inStateTag = true;
            return;
        }
    }
}
