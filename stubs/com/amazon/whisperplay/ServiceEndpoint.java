// Stand-in for the WhisperPlay device runtime's ServiceEndpoint (not served by any registry): the
// address of a service that a device calls back. The tree only passes it as a parameter.
package com.amazon.whisperplay;

public class ServiceEndpoint {
}
