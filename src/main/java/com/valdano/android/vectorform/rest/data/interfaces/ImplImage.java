/*
 * Abstract image made of a type string and a source URL.
 */
package com.valdano.android.vectorform.rest.data.interfaces;

public abstract class ImplImage
{
	public abstract String getType();
	public abstract String getSrcUrl();
}
