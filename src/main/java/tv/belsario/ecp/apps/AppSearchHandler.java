/*
 * SAX handler that scans an app list for an app element whose id attribute equals a given app id,
 * ignoring case. When it finds one it sets found and throws a success interruption so the parse
 * ends early. IsAppAvailableCommand reads found afterwards to answer its query.
 */
package tv.belsario.ecp.apps;

import android.text.TextUtils;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import tv.belsario.utils.Async.AsyncXMLHttpResponseHandler;
import tv.belsario.utils.Logger;

public class AppSearchHandler extends DefaultHandler {
	public static String TAG = "tv.belsario.d.a.b.c.a";
	
	String appId;
	Boolean found = Boolean.valueOf(false);
	
	public AppSearchHandler(String appId)
	{
		this.appId = appId;
	}
	
	/* Default parsing method overrides */
	
    @Override
    public void startDocument() throws SAXException
    {
        
    }

    @Override
    public void endDocument() throws SAXException
    {
    }

    @Override
    public void startElement(String nameSpaceURI, String localName, String qName,
            Attributes attrs) throws SAXException
    {
    	if ((!TextUtils.isEmpty(localName) && localName.equalsIgnoreCase("app")) ||
    			(!TextUtils.isEmpty(qName) && qName.equalsIgnoreCase("app"))) {
    			    		
    		String id = attrs.getValue("id");
    		// A missing id attribute gives null, which never matches. appId itself must be
    		// non-null, which IsAppAvailableCommand checks before building this handler. For
    		// example appId "12" matches <app id="12">.
    		if(appId.equalsIgnoreCase(id))
    		{
    			Logger.d(TAG, "Found app with id " + appId);
    			found = Boolean.valueOf(true);
    			
    			// Stops parsing once the app has been found
    			throw new AsyncXMLHttpResponseHandler.SAXParserSuccessInterruptionException();
    		}
        }
    }

    @Override
    public void endElement(String nameSpaceURI, String localName, String qName)
            throws SAXException
    {
    }

    @Override
    public void characters(char[] ch, int start, int length) throws SAXException
    {

    }
 
}
