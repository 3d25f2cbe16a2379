/*
 * Abstract link entry holding an image, a name and a URL.
 */
package com.valdano.android.vectorform.rest.data.interfaces;

public abstract class ImplMoreWays
{
	public abstract String getImage();
	public abstract String getName();
	public abstract String getUrl();
}
