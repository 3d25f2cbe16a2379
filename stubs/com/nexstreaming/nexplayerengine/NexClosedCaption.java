// Stand-in for the NexPlayer engine (not served): a caption that the engine decoded (see NexPlayer).
package com.nexstreaming.nexplayerengine;

public class NexClosedCaption {
    private int textType;
    private String text;

    public int getTextType() { return textType; }
    public String getText() { return text; }
}
