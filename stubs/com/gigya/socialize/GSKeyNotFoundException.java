// Stand-in for the user-profile SDK (com.gigya.socialize, not served): thrown when a GSObject lacks a key.
package com.gigya.socialize;

public class GSKeyNotFoundException extends Exception {
    public GSKeyNotFoundException(String message) {
        super(message);
    }
}
