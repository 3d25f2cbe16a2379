package com.valdano.android.utils;

import java.util.Objects;

public class StringUtils {

	/**
	 * An EMPTY string.
	 */
	public static final String EMPTY_STRING ="";
	
	/**
	 * Returns a Boolean if the string is "true" or "false" (ignoring case), otherwise the string itself.
	 */
	public static Object checkForBooleanValue(String str) {
	    // Only an exact "true" or "false", ignoring case, is converted; " true" with spaces stays
	    // a String.
	    Boolean d = null;
	    Object o = null;
	    o = str;
	    if (null != str) {
	        if (str.equalsIgnoreCase("true")) {
	            d = Boolean.TRUE;
	        }
	        if (str.equalsIgnoreCase("false")) {
	            d = Boolean.FALSE;
	        }
	        // it's a boolean
	        if (d != null) {
	            o = Boolean.valueOf(d);
	        }
	    }
	    return o;
	}
	
    /**
     * Returns the given string, or an empty string if it is null.
     */
    public static String coalesce(String string){
    	// Null becomes "", and any other string is returned unchanged.
    	return  Objects.toString(string, EMPTY_STRING);
    }
    
    /**
     * Returns true if the string is null, empty or only whitespace.
     */
    public static boolean isBlank(String string){
    	if(string != null){
    		// Trimming first makes whitespace-only strings count as blank.
    		string = string.trim();
    	} 
    	return isEmptyOrNull(string);
    }
    
    /**
     * Returns true if the string is null or an empty string.
     */
    public static boolean isEmptyOrNull(String string){
    	return (string == null || string.isEmpty());
    }
}
