/*
 * Contract for turning one object into a result object; implementations may throw any Throwable.
 */
package com.valdano.android.clientless.net;

public interface IObjectDecoder
{
   Object decode(final Object object) throws Throwable;
}
