/*
 * Describes an image by source URL, size, type and alt text; only srcUrl and type have getters.
 */
package com.valdano.android.vectorform.rest.data.v2;

import com.valdano.android.vectorform.rest.data.interfaces.ImplImage;

public class Image extends ImplImage {
	private String srcUrl;
	private double width;
	private double height;
	private String type;
	private String altText;

	@Override
	public String getSrcUrl() {
		return srcUrl;
	}

	@Override
	public String getType() {
		return type;
	}
}
