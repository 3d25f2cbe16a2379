/*
 * Rewrites a successful upstream body as a streaming manifest. A JSON content type is marked as a
 * fallback-URL error, text recognised as HLS goes to the HLS parser, and anything else is parsed
 * as DASH. The parsed payload's raw text replaces the response body and stays available through
 * getPlaylistDetails.
 */
package com.velnodex.admanagement.net;

import com.velnodex.admanagement.Constant;
import com.velnodex.admanagement.internal.DashManifestParser;
import com.velnodex.admanagement.internal.HlsManifestParser;
import com.velnodex.admanagement.internal.JSONParser;
import com.velnodex.admanagement.internal.PlaylistPayload;
import com.velnodex.admanagement.util.YoLog;

public final class ProxyResponseHandler implements ResponseHandler
{
    private PlaylistPayload mPayload;

    @Override
    public HttpResponse handleResponse(HttpRequest request, HttpResponse response) {
        String manifestContent = new String(response.getContent());
        // The JSON branch parses nothing and leaves mPayload as it was.
        if (JSONParser.isJSON(response.getContentType())) {
            // a JSON body is treated as a fallback URL response
            response.setErrorCode(Constant.ResponseErrorCode.ERR_FALLBACK_URL);
        } else if (HlsManifestParser.isHlsManifest(manifestContent)) {
            YoLog.d(YoLog.DEBUG_LIFECYCLE, Constant.getLogTag(), "Processing HLS master playlist: " + request.getUrl());
            mPayload = HlsManifestParser.parse(manifestContent);
        } else {
            //  Assume DASH
            YoLog.d(YoLog.DEBUG_LIFECYCLE, Constant.getLogTag(), "Processing DASH manifest: " + request.getUrl());
            mPayload = DashManifestParser.parse(manifestContent.getBytes());
        }

        if (mPayload != null) {
            response.setContent(mPayload.getRaw().getBytes());
            return response;
        }
        // Null means no payload was produced, and the body is left as received.
        return null;
    }

    public PlaylistPayload getPlaylistDetails()
    {
        return mPayload;
    }
}
