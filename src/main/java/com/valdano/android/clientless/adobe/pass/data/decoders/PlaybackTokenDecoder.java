/*
 * Parses an XML auth token string with Android's SAX helpers into a Token holding the raw string
 * plus its issue time and ttl. Listeners on the issueTime and ttl children of the authToken root
 * fill the shared Token while Xml.parse runs synchronously, so it is complete when decode returns.
 */
package com.valdano.android.clientless.adobe.pass.data.decoders;

import android.sax.Element;
import android.sax.EndTextElementListener;
import android.sax.RootElement;
import android.util.Log;
import android.util.Xml;

import com.valdano.android.clientless.security.Token;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.xml.sax.SAXException;

public class PlaybackTokenDecoder {
  private static final String TAG = PlaybackTokenDecoder.class.getSimpleName();
  
  public Token decode(String token) throws SAXException {

    // Final so the anonymous listeners can write into it.
    final Token data = new Token();
    data.value = token;

    RootElement root = new RootElement("authToken");
    
    Element issueTime = root.getChild("issueTime");
    issueTime.setEndTextElementListener(new EndTextElementListener() {

      @Override
      public void end(String body) {
        try {
          SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.US);
          Date date = sdf.parse(body);
          data.issueDate = date.getTime();
          Log.d(TAG, "data.issueDate=" + data.issueDate);
        }
        catch (Exception e) {
          // unparsable issue time: fall back to the current time
          data.issueDate = new Date().getTime();
          Log.e(TAG, "default data.issueDate=" + data.issueDate);
        }
      }

    });

    Element ttl = root.getChild("ttl");
    ttl.setEndTextElementListener(new EndTextElementListener() {

      @Override
      public void end(String body) {
        // Long.parseLong throws NumberFormatException on non-numeric text, surrounding whitespace
        // included, and unlike the issue time nothing here catches it.
        data.lifeSpan = Long.parseLong(body);
      }
      
    });

    // An element absent from the XML leaves its Token field as Token initialised it; malformed XML
    // surfaces as SAXException.
    Xml.parse(token, root.getContentHandler());

    return data;
  }
  
}
