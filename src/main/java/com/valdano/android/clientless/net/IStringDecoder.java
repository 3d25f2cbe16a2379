/*
 * Contract for turning a response body string into a result object; it may throw any Throwable.
 */
package com.valdano.android.clientless.net;

public interface IStringDecoder
{
   Object decode(final String string) throws Throwable;
}
