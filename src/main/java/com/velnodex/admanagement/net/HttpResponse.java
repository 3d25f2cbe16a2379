/*
 * Holds an upstream HTTP response: its status, its headers in a case-insensitive map, and a body
 * that the stream constructor reads in full, decoding it when gzipped. Handlers may replace the
 * body through setContent, which resets Content-Length and drops Content-Encoding so the headers
 * describe the bytes actually held. writeTo then sends the client a status line, the headers minus
 * Transfer-Encoding, and the body. Read and write failures are recorded as an error code rather
 * than thrown, so callers check getErrorCode alongside getStatus.
 */
package com.velnodex.admanagement.net;

import com.velnodex.admanagement.Constant;
import com.velnodex.admanagement.util.YoLog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.zip.GZIPInputStream;

public final class HttpResponse
{
    private final Map<String, List<String>> mHeaderMap;
    private  final static List<String> REMOVE_RESPONSE_HEADERS = Collections.singletonList("Transfer-Encoding");
    private final String mStatusMessage;
    private final int mStatus;
    private String mResponseUrl;
    private InputStream mResponseStream;
    private byte[] mContent;
    private Constant.ResponseErrorCode mError;

    public HttpResponse(int responseCode, String errorMessage)
    {
        // Case-insensitive ordering lets getHeader("content-type") find "Content-Type" whatever
        // case the server used.
        mHeaderMap = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        mStatus = responseCode;
        mStatusMessage = errorMessage;
        mError = Constant.ResponseErrorCode.NONE;
    }

    public HttpResponse(Map<String, List<String>> headerMap, int responseCode, String errorMessage)
    {
        this(responseCode, errorMessage);

        for (Map.Entry<String, List<String>> entry : headerMap.entrySet()) {
            // Null keys are skipped because the case-insensitive comparator cannot compare null.
            if (entry.getKey() != null)
                mHeaderMap.put(entry.getKey(), entry.getValue());
        }
    }

    HttpResponse(Constant.ResponseErrorCode errorCode, int responseCode, String errorMessage)
    {
        this(responseCode, errorMessage);
        setErrorCode(errorCode);
    }

    HttpResponse(Map<String, List<String>> headerMap, InputStream in,
                 int responseCode, String errorMessage, String responseUrl)
    {
        this(headerMap, responseCode, errorMessage);
        mResponseUrl = responseUrl;
        List<String> contentEncoding = getHeader("Content-Encoding");

        // Only the first Content-Encoding value is checked, and any value containing "gzip"
        // selects decompression.
        if (contentEncoding != null && contentEncoding.get(0).toLowerCase(Locale.ROOT).contains("gzip")) {
            try {
                mResponseStream = new GZIPInputStream(in);
            } catch (IOException e) {
                // GZIPInputStream reads the gzip header when constructed; if that fails, the raw
                // stream is used as the body instead.
                mResponseStream = in;
            }
        } else {
            mResponseStream = in;
        }
        // The body is read here, so the stream is consumed and closed before the constructor
        // returns.
        mContent = getContent();
    }

    public byte[] getContent() {
        if (mContent != null)
            return mContent;
        else {
            // Try-with-resources closes the source stream. With no stream, as after the other
            // constructors, read throws and the catch leaves an empty body with ERR_READ_STREAM.
            try (InputStream inputStream = mResponseStream;
                 ByteArrayOutputStream buffer = new ByteArrayOutputStream()) {
                int nRead;
                byte[] data = new byte[1 << 16];
                while ((nRead = inputStream.read(data)) != -1) {
                    buffer.write(data, 0, nRead);
                }
                buffer.flush();
                mContent = buffer.toByteArray();
                // Content-Length becomes the decoded length, and Content-Encoding is removed
                // because the held bytes are no longer compressed.
                mHeaderMap.put("Content-Length", Collections.singletonList(Integer.toString(mContent.length)));
                // No compression just in case
                mHeaderMap.remove("Content-Encoding");
            } catch (Exception e) {
                YoLog.e(Constant.getLogTag(), "getContent exception: " + e.getMessage());
                setErrorCode(Constant.ResponseErrorCode.ERR_READ_STREAM);
                mContent = new byte[0];
            }
            return mContent;
        }
    }

    public String getContentType() {
        List<String> contentTypeList = getHeader("Content-Type");
        String contentType;
        if (contentTypeList == null)
            contentType = "";
        else
            contentType = contentTypeList.get(0);
        return contentType;
    }

    public List<String> getHeader(String name) {
        return mHeaderMap.get(name);
    }

    private byte[] getHeaderString(){
        StringBuilder stringBuilder = new StringBuilder("HTTP/1.1 ");
        stringBuilder.append(mStatus).append(" ").append(mStatusMessage).append("\r\n");
        for (Map.Entry<String, List<String>> entry : mHeaderMap.entrySet()) {
            // Transfer-Encoding is left out because the body is sent whole, with its length given
            // by Content-Length.
            if (!isRemovedHeader(entry.getKey()) ) {
                // A value list prints as "[a, b]" and the substring drops the brackets, so
                // ["text/html"] becomes "text/html" and two values become "a, b".
                stringBuilder
                        .append(entry.getKey()).append(": ")
                        .append(entry.getValue().toString(), 1, entry.getValue().toString().length() - 1)
                        .append("\r\n");
            }
        }
        stringBuilder.append("\r\n");
        return stringBuilder.toString().getBytes();
    }

    private static boolean isRemovedHeader(String name) {
        for (String header : REMOVE_RESPONSE_HEADERS) {
            if (header.equalsIgnoreCase(name))
                return true;
        }
        return false;
    }

    public boolean isFailed() {
        return !isSuccess();
    }

    void setContent(byte[] content) {
        this.mContent = content;
        mHeaderMap.put("Content-Length", Collections.singletonList(Integer.toString(content.length)));
        // No compression just in case
        mHeaderMap.remove("Content-Encoding");
    }

    /**
     * Returns the body length, or 0 when writing failed.
     */
    int writeTo(OutputStream out) {
        int size = 0;
        try {
            out.write(getHeaderString());
            out.write(mContent);
            size = mContent.length;
        } catch (Exception e) {
            YoLog.e(Constant.getLogTag(), "******* writeTo exception: " + e.getMessage());
            setErrorCode(Constant.ResponseErrorCode.ERR_READ_STREAM);
        }
        return size;
    }

    public Constant.ResponseErrorCode getErrorCode()
    {
        return mError;
    }

    public Map<String, List<String>> getHeaders()
    {
        return mHeaderMap;
    }

    public String getResponseUrl()
    {
        return mResponseUrl;
    }

    public int getStatus()
    {
        return mStatus;
    }

    public boolean isSuccess()
    {
        // Success means a 2xx status only, so a 304 or a redirect counts as failed.
        return mStatus >= 200 && mStatus < 300;
    }

    void setErrorCode(Constant.ResponseErrorCode errorCode)
    {
        mError = errorCode;
    }
}
