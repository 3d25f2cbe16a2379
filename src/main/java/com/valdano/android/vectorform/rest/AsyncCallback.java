package com.valdano.android.vectorform.rest;

/**
 * Generic return type for async calls used to provide a result type of SUCCESS and FAILURE
 */
public interface AsyncCallback<D, E>
{
	/**
	 * This indicates that the requst succeeded with the successType returned.
	 * 
	 * @param successType Any object. This can be used to provide a return value for
	 * the get method. You should simply cast to whatever object your get method
	 * is returning.
	 */
	public void success( D successType );
	
	/**
	 * This indicates that the request failed, with the engines failureType returned.
	 * 
	 * @param failureType Any object. This can be used to provide a return value to indicate
	 * the reason the get method failed.
	 */
	public void failure( E failureType );
	
	/**
	 * Indicates that the get method has started.
	 */
	public void start();
	
	/**
	 * Indicates that the request has finished.
	 */
	public void complete();
}
