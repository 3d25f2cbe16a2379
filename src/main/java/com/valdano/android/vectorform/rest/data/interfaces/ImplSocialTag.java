/*
 * Abstract social tag made of a name and a value.
 */
package com.valdano.android.vectorform.rest.data.interfaces;

public abstract class ImplSocialTag
{
	public abstract String getName();
	public abstract String getValue();
}
