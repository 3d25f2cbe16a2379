// Stand-in for the WhisperPlay device runtime's TProtocolException (not served by any registry):
// thrown by the structs' validate() when a required field is missing.
package com.amazon.whisperplay.thrift;

public class TProtocolException extends TException {
    public TProtocolException(String message) {
        super(message);
    }
}
