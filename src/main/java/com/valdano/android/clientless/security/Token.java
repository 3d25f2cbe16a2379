/*
 * A plain holder: public mutable fields, no constructor logic and no checks, read and written
 * directly by its users.
 */
package com.valdano.android.clientless.security;

/**
 * A playback token: its XML text, when it was issued (milliseconds since 1970) and for how long
 * it holds (its ttl, as the token gives it).
 */
public class Token {
    public String value;
    public long issueDate;
    public long lifeSpan;
}
