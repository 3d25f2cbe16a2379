/*
 * Abstract ad tag that exposes its name and its URL.
 */
package com.valdano.android.vectorform.rest.data.interfaces;

public abstract class ImplAdTag
{
	public abstract String getName();
	public abstract String getUrl();
}
