/*
 * Abstract cast member with an id, the person's name, the character's name and a list of images.
 */
package com.valdano.android.vectorform.rest.data.interfaces;

import java.util.ArrayList;

public abstract class ImplCast
{
	public abstract ArrayList<? extends ImplImage> getImages();
	public abstract String getName();
	public abstract String getCharacterName();
	public abstract int getId();
}
