/*
 * Parses a response body with the caller's SAX handler while the body is being read, then reports
 * the outcome through two abstract callbacks that carry no body. processResponseBody runs first,
 * on the request's thread, and stores any parse error in a volatile field. The later onSuccess
 * reads that field and turns an HTTP success with a broken document into onFailure. The subclass
 * reads the parsed results from getHandler() inside onSuccess.
 */
package tv.belsario.utils.Async;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.SAXParserFactory;

/**
 * Response handler that runs the body through a SAX handler on the request's thread; the caller
 * reads the results from its handler in onSuccess.
 */
public abstract class AsyncXMLHttpResponseHandler<H extends DefaultHandler> extends AsyncHttpResponseHandler {

    /**
     * Thrown by a handler that has found what it looks for: parsing stops and counts as a success.
     */
    public static class SAXParserSuccessInterruptionException extends SAXException {
        public SAXParserSuccessInterruptionException() {
            super("parsing finished early");
        }
    }

    private final H handler;
    /**
     * Written on the request's thread and read in onSuccess, so it is volatile. It is reset for
     * each body so an earlier error does not carry over into a later response.
     */
    private volatile Throwable parseError;

    public AsyncXMLHttpResponseHandler(H handler) {
        this.handler = handler;
    }

    public H getHandler() {
        return handler;
    }

    public abstract void onSuccess(int statusCode, Header[] headers);

    public abstract void onFailure(int statusCode, Header[] headers, Throwable error);

    @Override
    public byte[] processResponseBody(InputStream instream, int responseContentLength) throws IOException {
        byte[] body = super.processResponseBody(instream, responseContentLength);
        parseError = null;
        // An empty or missing body, or a null handler, skips parsing and leaves parseError null,
        // so such a response still reaches onSuccess.
        if (body != null && body.length > 0 && handler != null) {
            try {
                // A new namespace-aware reader per response, so the handler receives namespace
                // URIs and local names.
                SAXParserFactory factory = SAXParserFactory.newInstance();
                factory.setNamespaceAware(true);
                XMLReader reader = factory.newSAXParser().getXMLReader();
                reader.setContentHandler(handler);
                // A handler that throws SAXParserSuccessInterruptionException ends the parse at
                // once; that exception is swallowed, and the handler keeps only what it gathered
                // so far.
                reader.parse(new InputSource(new ByteArrayInputStream(body)));
            } catch (SAXParserSuccessInterruptionException e) {
                // the handler has what it needs
            } catch (Exception e) {
                // Any other exception, IOException included, is held rather than thrown, so the
                // body is still returned and the failure is reported later.
                parseError = e;
            }
        }
        return body;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        if (parseError != null) {
            onFailure(statusCode, headers, parseError);
        } else {
            onSuccess(statusCode, headers);
        }
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
        // A transport or HTTP failure is passed on as is, without consulting parseError.
        onFailure(statusCode, headers, error);
    }
}
