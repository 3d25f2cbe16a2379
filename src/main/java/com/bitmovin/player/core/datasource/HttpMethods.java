/*
 * Converts between HTTP method names and Media3 DataSpec method constants. Only HEAD and POST are
 * mapped explicitly, and any other name or id falls back to GET.
 */
package com.bitmovin.player.core.datasource;

import com.bitmovin.media3.datasource.DataSpec;

abstract class HttpMethods {
    public static int fromMethodName(String methodName) {
        // A switch on a String throws NullPointerException for a null name, instead of falling
        // back to GET.
        switch (methodName) {
            case "HEAD":
                return DataSpec.HTTP_METHOD_HEAD;
            case "POST":
                return DataSpec.HTTP_METHOD_POST;
            default:
                return DataSpec.HTTP_METHOD_GET;
        }
    }

    public static String toMethodName(int methodId) {
        switch (methodId) {
            case DataSpec.HTTP_METHOD_POST:
                return "POST";
            case DataSpec.HTTP_METHOD_HEAD:
                return "HEAD";
            default:
                return "GET";
        }
    }
}
