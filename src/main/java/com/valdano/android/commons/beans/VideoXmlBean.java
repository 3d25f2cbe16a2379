/*
 * Holds the parsed metadata for one video: a string data map, action intervals, caption tracks,
 * custom timing events and a table of content breaks built from the actions. Callers add actions
 * and set the data map holding "actionType", then call setContentBreaks, which builds the table
 * for the C3 or C4 layout. setContentDurationActual must come after that because it reads the
 * table's last entry. seekToPlayerPos and playerPosToSeek then use the same table to convert
 * between ad-free seek-bar time and player time.
 */
package com.valdano.android.commons.beans;

import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VideoXmlBean {

    protected int contentDurationActual; //actual duration exclude the duration of ads
    /**
     * Derived only in setContentDurationActual; it ends up between 24 and 600 when the duration is
     * positive, in the same units as the duration.
     */
    protected int ccWarningTimeOut;
    /**
     * Generic key/value store; this class reads "trt", "actionType" and "contentId" from it.
     * setDataMap swaps the whole map, so keys put earlier by setTrt or setVideoId are dropped
     * unless the new map has them.
     */
    protected Map<String,String> dataMap = new HashMap<String,String>();
    protected String videoSrc;
    protected String videoId;
    protected String freewheelId;

    private List<Action> actions = new ArrayList<Action>();

    /**
     * Stays null until setContentBreaks builds it for a C3 or C4 video. Each entry pairs the end
     * time of a content segment with the total ad time played before that segment.
     */
    private ContentBreakBean[] contentBreaks;

    protected List<ClosedCaptionTrack> closedCaptionTracks = new ArrayList<ClosedCaptionTrack>();
    
    /**
     * -1 means unset, and getTrt then falls back to the "trt" entry in dataMap.
     */
    protected int trt = -1;
    
    /**
     * One list per trigger type, created on the first add for that type.
     */
    private Map<CustomTimingEvent.EVENT_TYPE, List<CustomTimingEvent>> customTimingEvents = new HashMap<>();

    public String getFreewheelId() {
        return freewheelId;
    }

    public void setFreewheelId(String freewheelId) {
        this.freewheelId = freewheelId;
    }

    public void setTrt(int trt) {
        this.trt = trt; 
        // Mirrored into dataMap so readers of the map see the same value as the field.
        this.dataMap.put("trt", String.valueOf(trt));
    }

    public double getTrt() {
        // When the field is unset, the map value is parsed as a double, so "1800.5" gives 1800.5;
        // a missing or unparsable value makes parseDouble throw, and 0 is returned.
        if (trt != -1) {
            return trt;
        } else {
            try {
                String trt = dataMap.get("trt");
                return Double.parseDouble(trt);
            } catch (Exception e) {
                return 0;
            }
        }
    }

    public String getData(String key) {
        return dataMap.get(key);
    }

    public void setData(String key, String value) {
        dataMap.put(key, value);
    }

    public List<ClosedCaptionTrack> getClosedCaptionTracks() {
        Log.d("CVP_", "captionTracks is "+this.closedCaptionTracks.size());
        return closedCaptionTracks;
    }

    public void setClosedCaptionTracks(List<ClosedCaptionTrack> captionTracks) {
        // Keeps the caller's list itself, so later addClosedCaptionTrack calls append to that
        // list.
        this.closedCaptionTracks = captionTracks;
    }

    public void addClosedCaptionTrack(ClosedCaptionTrack captionTrack) {
        this.closedCaptionTracks.add(captionTrack);
    }

    public List<Action> getActions() {
        return actions;
    }

    public void setActions(List<Action> actions) {
        this.actions = actions;
    }

    /*
     * call this method after content break is completely built
     */
    public void setContentDurationActual(int originalDuration) {
        if (contentBreaks != null && contentBreaks.length > 0) {
            // Subtracts the last break's ad duration, which is the cumulative ad time across the
            // whole video, so the result is content-only length. For example, 1800 minus 240 gives
            // 1560. A null contentBreaks means neither C3 nor C4 applied, so the full duration is
            // kept, as it is for an empty array.
            this.contentDurationActual = originalDuration - this.contentBreaks[this.contentBreaks.length - 1].getAdDuration();
        } else {
            this.contentDurationActual = originalDuration;
        }
        // Content of 120 or less gets 600; longer content gets 20% capped at 600. For example,
        // 1560 gives 312, while 3600 gives 720, which is cut to 600.
        if (contentDurationActual <= 120) {
            ccWarningTimeOut = 600;
        } else {
        	ccWarningTimeOut = (int)(0.2 * contentDurationActual);
        	if (ccWarningTimeOut > 600) {
            	ccWarningTimeOut = 600;
            }
        }
    }

    public int getContentDurationActual() {
        return contentDurationActual;
    }
    
    public int getCcWarningTimeOut (){
    	return ccWarningTimeOut;
    }

    /*
     * check if it's c4 based file
     */
    public boolean isC4() {
        // Case-insensitive, and read from dataMap, so the result depends on the map that
        // setDataMap last installed.
        String actionType = dataMap.get("actionType");
        return (actionType != null && actionType.equalsIgnoreCase("c4"));
    }
    
    /*
     * check if it's c3 based file
     */
    public boolean isC3() {
        String actionType = dataMap.get("actionType");
        return (actionType != null && actionType.equalsIgnoreCase("c3"));
    }

    /*
     * Convert SeekBar position to player position.
     * SeekBar maximum position is the duration excludes ads
     * SeekBar starting position is 0
     */
    public int seekToPlayerPos(int currentSeekBarPos) {
        if(contentBreaks != null ){
            // For each segment, its seek-bar end is contentEnd minus the ads before it. The first
            // segment reaching the position adds its ad offset. For breaks (300,0), (900,60),
            // (1800,120), a seek of 500 fails on 300 and matches 840, which gives 560. A position
            // past the last segment gives 0, and a null table returns the input unchanged.
            for (int i = 0; i < contentBreaks.length; i ++) {
                 ContentBreakBean br = contentBreaks[i];
                 if ((br.getContentEnd() - br.getAdDuration() )>= currentSeekBarPos) {//seekBar position
                     return currentSeekBarPos + br.getAdDuration();
                 }
            }
            return 0;
        }
        return currentSeekBarPos;
    }
    
    /*
     * Convert playerPos to seekBar Pos
     */
    public int playerPosToSeek(int playerPos) {
        if(contentBreaks != null ){
            // The first break whose contentEnd is at or after the position sets the offset. With
            // the same table, 560 gives 500. A position inside an ad, such as 320, takes the next
            // break's offset and gives 260. Past the last end the result is 0.
            for (int i = 0; i < contentBreaks.length; i ++) {
                ContentBreakBean br = contentBreaks[i];
                if (playerPos <= br.getContentEnd() ) {//contentEnds are all relative to 0 basically
                    return playerPos - br.getAdDuration();
                }
           }
           return 0;
      }
      return playerPos;
    }

    /**
     * A content end time plus the cumulative ad time before it, both in the units of the Action
     * times.
     */
    private class ContentBreakBean {
        private int contentEnd;
        private int adDuration;

        public int getContentEnd() {
            return contentEnd;
        }

        public void setContentEnd(int contentEnd) {
            this.contentEnd = contentEnd;
        }

        public int getAdDuration() {
            return adDuration;
        }

        public void setAdDuration(int adDuration) {
            this.adDuration = adDuration;
        }

        @Override
        public String toString() {
            StringBuffer buf = new StringBuffer();
            buf.append("contentEnd=" + contentEnd);
            buf.append("adDuration=" + adDuration);
            return buf.toString();
        }

    }

    public void setContentBreaks() {
        // Only C4 or C3 rebuilds the table; for any other action type, contentBreaks keeps
        // whatever it held before.
        if (this.isC4()) {
            buildC4ContentBreaks();
        } else if (this.isC3()) {
        	buildC3ContentBreaks();
        }
        if (contentBreaks != null) {
        }
    }

    /*
     * initialize the contentBreaks array.
     */
    private void buildC4ContentBreaks() {
        // In C4, actions are content segments, and the gap from the previous segment's end to this
        // start counts as ad time. Actions [0,300] and [360,900] give (300,0) and (900,60). List
        // order is used, so the gaps only sum up as ad time when actions are chronological. No
        // actions gives an empty array.
        contentBreaks = new ContentBreakBean[actions.size()];
        int index = 0;
        int adDuration = 0;
        int prevEndTime = 0;
        for (Action action : actions) {
            ContentBreakBean contentBreak = new ContentBreakBean();
            contentBreak.setContentEnd(action.getEndTime());
            adDuration += (action.getStartTime() - prevEndTime);
            contentBreak.setAdDuration(adDuration);
            prevEndTime = action.getEndTime();
            contentBreaks[index] = contentBreak;
            index++;
        }
    }

    private void buildC3ContentBreaks() {
        // In C3, actions are ad intervals, and one extra slot holds the segment after the last ad.
        // Ad time is added after each break is stored, so a break carries only the ads before its
        // start. Ads [300,360] and [900,960] give (300,0), (900,60) and then a final entry
        // carrying 120.
        contentBreaks = new ContentBreakBean[actions.size()+1];
        int index = 0;
        int adDuration = 0;
        for (Action action : actions) {
            ContentBreakBean contentBreak = new ContentBreakBean();
            contentBreak.setContentEnd(action.getStartTime());
            contentBreak.setAdDuration(adDuration);
            adDuration += (action.getEndTime() - action.getStartTime());
            contentBreaks[index++] = contentBreak; 
        }
        ContentBreakBean contentBreak = new ContentBreakBean();
        try {
        	// trt comes from getTrt, so a decimal value is truncated and the int field is used when set;
        	// without a trt the final break runs to the end of the video.
        	contentBreak.setContentEnd(getTrt() > 0 ? (int) getTrt() : Integer.MAX_VALUE);
        }
        catch (Exception e) {}
        // The final entry carries the total ad time, which is the value setContentDurationActual
        // subtracts.
        contentBreak.setAdDuration(adDuration);
        contentBreaks[index] = contentBreak;
    }

    public Map<String, String> getDataMap() {
        return dataMap;
    }

    public void setDataMap(Map<String, String> dataMap) {
        this.dataMap = dataMap;
    }

    public void addAction(Action action) {
        actions.add(action);
    }

    public String getVideoSrc() {
        return videoSrc;
    }

    public void setVideoSrc(String videoSrc) {
        this.videoSrc = videoSrc;
    }

    public String getVideoId() {
        return videoId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
        // Fills contentId only when the map lacks it, so a value already in the map is kept.
        if (dataMap.get("contentId") == null) {
            dataMap.put("contentId", videoId);
        }
    }
    
    public List<CustomTimingEvent> getCustomTimingEvents(CustomTimingEvent.EVENT_TYPE triggerType) {
        return customTimingEvents.get(triggerType);
    }
    
    public void addCustomTimingEvent(CustomTimingEvent.EVENT_TYPE triggerType, CustomTimingEvent customTimingEvent) {
        // This local list shadows the field of the same name; a new list is registered under the
        // key before the event is added.
        List<CustomTimingEvent> customTimingEvents = this.customTimingEvents.get(triggerType);
        if(customTimingEvents == null) {
            customTimingEvents = new ArrayList<CustomTimingEvent>();
            this.customTimingEvents.put(triggerType, customTimingEvents);
            Log.d("SQUEEZE", "New List created for " +triggerType);
        }
        customTimingEvents.add(customTimingEvent);
        Log.d("SQUEEZE", "Added CustomTiming Event"+customTimingEvent.toString());
    }
}
