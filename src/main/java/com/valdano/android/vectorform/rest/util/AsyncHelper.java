/*
 * Picks image URLs out of lists of ImplImage by matching each image's type string, and reads one
 * value from a list of ImplSocialTag. The size-specific getters end in getImageUrl with a fixed
 * type string, so the first matching entry in list order wins. cleanImageList prunes a list in
 * place to the types in imageSizes, which are the same strings the 13x11 and 16x9 getters look up.
 */
package com.valdano.android.vectorform.rest.util;

import com.valdano.android.vectorform.rest.data.interfaces.ImplImage;
import com.valdano.android.vectorform.rest.data.interfaces.ImplSocialTag;

import java.util.ArrayList;

public class AsyncHelper{
	
	private final static String ARCTAN_SOCIAL_ALL = "arktanAll";
	/**
	 * Allowed types for cleanImageList; an image whose type equals none of these is removed from
	 * the list.
	 */
	private static String[] imageSizes = new String[]{"13x11_small", "13x11_medium","13x11_large","13x11_xlarge","16x9_small","16x9_medium","16x9_large","16x9_xlarge"};
	
	
	/**
	 * Linear scan that returns the source URL of the first element whose type equals desiredType.
	 * It returns null for a null or empty list or when nothing matches, and an element with a null
	 * type throws.
	 */
	public static String getImageUrl(ArrayList<? extends ImplImage> data, String desiredType){
		if(data == null || data.size() < 1){
			return null;
		}
		for(int ii=0;ii<data.size();ii++){
			if(data.get(ii).getType().equals(desiredType)){
				return data.get(ii).getSrcUrl();
			}
		}
		return null;
	}
	
	public static String getSmallTeaser(ArrayList<? extends ImplImage> imageData){
		return getImageUrl(imageData, "mediaOne");
	}
	public static String getMediumTeaser(ArrayList<? extends ImplImage> imageData){
		return getImageUrl(imageData, "mediaOne");
	}
	public static String getLargeTeaser(ArrayList<? extends ImplImage> imageData){
		return getImageUrl(imageData, "mediaThree");
	}
	public static String getXLargeTeaser(ArrayList<? extends ImplImage> imageData){
		return getImageUrl(imageData, "mediaOne");
	}
	
	public static String getSmall13x11(ArrayList<? extends ImplImage> imageData){
		return getImageUrl(imageData, "13x11_small");
	}
	public static String getMedium13x11(ArrayList<? extends ImplImage> imageData){
		return getImageUrl(imageData, "13x11_medium");
	}
	public static String getLarge13x11(ArrayList<? extends ImplImage> imageData){
		return getImageUrl(imageData, "13x11_large");
	}
	public static String getXLarge13x11(ArrayList<? extends ImplImage> imageData){
		return getImageUrl(imageData, "13x11_large");
	}
	
	// Falls back to the medium 16x9 image.
	public static String getSmall16x9(ArrayList<? extends ImplImage> imageData){
		return getSmall16x9(imageData, false);
	}
	/**
	 * Both values of refIsPhone end in getMedium16x9: true goes through the one-argument overload,
	 * which passes false back here.
	 */
	public static String getSmall16x9(ArrayList<? extends ImplImage> imageData, boolean refIsPhone){
		if(refIsPhone){
			return getSmall16x9(imageData);
		}else{
			return getMedium16x9(imageData);
		}
	}
	public static String getMedium16x9(ArrayList<? extends ImplImage> imageData){
		return getImageUrl(imageData, "16x9_medium");
	}
	public static String getLarge16x9(ArrayList<? extends ImplImage> imageData){
		return getImageUrl(imageData, "16x9_large");
	}
	public static String getXLarge16x9(ArrayList<? extends ImplImage> imageData){
		return getImageUrl(imageData, "16x9_xlarge");
	}
	
	public static void cleanImageList(ArrayList<? extends ImplImage> data){
		if(data != null){
			// Walks from the end so that removing index ii does not shift the elements not yet
			// checked.
			for(int ii=data.size()-1;ii>=0;ii--){
				boolean valid = false;
				for(String t:imageSizes){
					if(data.get(ii).getType().equals(t)){
						valid=true;
					}
				}
				if(!valid){
					data.remove(ii);
				}
			}
		}
	}
	
	/**
	 * Returns the value of the first tag named ARCTAN_SOCIAL_ALL, or null if none matches; data
	 * must be non-null because it is iterated without a check.
	 */
	public static String getArcTanSocialTag(ArrayList<? extends ImplSocialTag> data){
		
		for(ImplSocialTag tag:data){
			if(tag.getName().equals(ARCTAN_SOCIAL_ALL)){
				return tag.getValue();
			}
		}
		return null;
	}

}
