// Stand-in for the heartbeat analytics SDK (com.adobe.primetime.va, not served): the values that
// describe a video, ad, ad break, chapter or QoS sample.
package com.adobe.primetime.va.simple;

import java.util.HashMap;

public class MediaObject extends HashMap<String, Object> {
}
