// Stand-in for the WhisperPlay device runtime's TException (not served by any registry).
package com.amazon.whisperplay.thrift;

public class TException extends Exception {
    public TException() {
    }

    public TException(String message) {
        super(message);
    }
}
