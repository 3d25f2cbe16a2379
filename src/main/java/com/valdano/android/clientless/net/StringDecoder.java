/*
 * Pass-through decoder for both interfaces: it returns its input unchanged, so the result is the
 * raw string or object.
 */
package com.valdano.android.clientless.net;

public class StringDecoder implements IObjectDecoder, IStringDecoder {
    @Override
    public Object decode(final Object object) throws Throwable {
        return object;
    }

    @Override
    public Object decode(final String string) throws Throwable {
        return string;
    }
}
