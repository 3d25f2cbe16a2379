package com.bitmovin.player.core.datasource;

/**
 * Maps HTTP method names to the integer ids carried by DataSpec and back.
 */
abstract class HttpMethods {
    public static int fromMethodName(String methodName) {
        switch (methodName) {
            case "HEAD":
                return 3;
            case "POST":
                return 2;
            // Any unknown name, including lowercase ones, maps to GET's id 1.
            default:
                return 1;
        }
    }

    public static String toMethodName(int methodId) {
        switch (methodId) {
            case 2:
                return "POST";
            case 3:
                return "HEAD";
            // Any unknown id is treated as GET.
            default:
                return "GET";
        }
    }
}
