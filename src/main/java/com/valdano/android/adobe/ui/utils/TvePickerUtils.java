/*
 * Static helpers for the picker screens: a tablet test by screen size class, a dp-to-pixel
 * conversion, and a help target held in static fields that setHelpActivityClassAndBundle fills and
 * getHelpIntent reads.
 */
package com.valdano.android.adobe.ui.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.TypedValue;

public class TvePickerUtils
{
	private static Class<? extends Activity> helpActivityClass;
	private static Bundle helpBundle;

	/**
	 * Tablets are the large and extra large screens.
	 */
	public static boolean isTabletDevice(Context context)
	{
		// Masking keeps only the size bits of screenLayout; the size constants ascend, so >= LARGE
		// also takes extra large.
		int size = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
		return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}

	public static int convertDpToPixel(float dp, Context context)
	{
		// applyDimension multiplies by the display density and the cast truncates: 3 dp at density
		// 1.5 gives 4.5, returned as 4.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
	}

	/**
	 * Names the screen that help opens and the extras it gets.
	 */
	public static void setHelpActivityClassAndBundle(Class<? extends Activity> activityClass, Bundle bundle)
	{
		helpActivityClass = activityClass;
		helpBundle = bundle;
	}

	/**
	 * Null while no help screen is set.
	 */
	public static Intent getHelpIntent(Context context)
	{
		if (helpActivityClass == null)
		{
			return null;
		}
		Intent intent = new Intent(context, helpActivityClass);
		if (helpBundle != null)
		{
			intent.putExtras(helpBundle);
		}
		return intent;
	}
}
