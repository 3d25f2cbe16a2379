// Stand-in for the NexPlayer engine (not served): timed ID3 metadata of a stream (see NexPlayer).
package com.nexstreaming.nexplayerengine;

public class NexID3TagInformation {
}
