package com.valdano.android.adobe.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;

import com.valdano.android.adobe.Authentication;
import com.valdano.android.adobe.Provider;
import com.valdano.android.adobe.ui.utils.MvpdData;
import com.valdano.android.adobe.ui.utils.TvePickerAnalyticsHelper;
import com.valdano.android.adobe.ui.utils.TvePickerUtils;
import com.valdano.android.adobe.ui.utils.TvePickerWebImageProvider;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Displays a list of the primary providers that the user can select from.
 * 
 */
public class TvePickerPrimaryListActivity extends TvePickerBaseActivity 
	implements AdapterView.OnItemClickListener
{

	/**
	 * Provides a means for logging debug information to the logcat file.
	 */
	private static final String TAG = TvePickerPrimaryListActivity.class.getSimpleName();
	
	/**
	 * Width of the provider images.
	 */
	private static int imageWidth;
	
	/**
	 * Height of the provider images.
	 */
	private static int imageHeight;
	
	/**
	 * Holds only providers that are both primary and visible, sorted by primary order.
	 */
	private ArrayList<Provider> mvpdList = new ArrayList<Provider>();
	/**
	 * Kept so the full list, not just the primary subset, can be handed to the search screen.
	 */
	private ArrayList<String> serializedData;
	private Authentication auth = Authentication.getInstance();
	
	/**
	 * Invoked when the activity is invoked for the first time.
	 * 
     * @param savedInstanceState If the activity is being re-initialized after	
     * previously being shut down then this Bundle contains the data it most recently 
     * supplied in onSaveInstanceState(Bundle). Note: Otherwise it is null.
     */
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		displayProvidersView();		
        firePickerView();
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onActivityResult(int, int, android.content.Intent)
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent resultIntent)
	{
		super.onActivityResult(requestCode, resultCode, resultIntent);
		
		// Both finishing results pass upward so the caller of this picker gets the final answer
		// from the search screen.
		if (resultCode == Activity.RESULT_OK)
		{
			// The search screen's RESULT_OK intent always carries the chosen provider under
			// "mvpd"; it is re-wrapped for this activity's caller.
			Provider selectedMVPD = (Provider) resultIntent.getSerializableExtra("mvpd");
			Intent pickerResultIntent = new Intent();
			pickerResultIntent.putExtra("mvpd", selectedMVPD);
			finishWithResult(Activity.RESULT_OK, pickerResultIntent);
		}
		else if (resultCode == Activity.RESULT_CANCELED)
		{
			Intent pickerResultIntent = new Intent();
			setResult(Activity.RESULT_CANCELED, pickerResultIntent);
			finish();
		}
		else if (resultCode == 4) 
		{
			// Returned from the search list to show the primary list again.
			firePickerView();
		}
	}
	
	/* (non-Javadoc)
	 * @see android.widget.AdapterView.OnItemClickListener#onItemClick(android.widget.AdapterView, android.view.View, int, long)
	 */
	public void onItemClick(AdapterView<?> parent, View view, int from_position, long id)
	{
		// Items come straight from mvpdList, so the cast to Provider always holds.
		Provider selectedMVPD = (Provider) parent.getItemAtPosition(from_position);
		
		Map<String,String> eventData = new HashMap<String, String>();
		eventData.put("mvpd", selectedMVPD.getMvpd());
		eventData.put("savedProvider", "false");
		TvePickerAnalyticsHelper.getInstance().putEvent("MvpdSignIn", eventData);
		
		Intent resultIntent = new Intent();
		resultIntent.putExtra("mvpd", selectedMVPD);
		finishWithResult(Activity.RESULT_OK, resultIntent);
	}
	
	private void displayProvidersView() 
	{
		setContentView(R.layout.provider_list);
		if (TvePickerUtils.isTabletDevice(this))
			setUpHeader(R.drawable.progress_select_tablet);
		else
			setUpHeader(R.drawable.progress_select_phone);
		
		// Populate list of providers.
		serializedData = MvpdData.getSerializedData();
		// An entry that fails to deserialize is logged and skipped, so one bad entry never empties
		// the list.
		for (String item: serializedData)
		{
			try
			{
				Provider provider = Provider.deserialize(item);
				if (provider.isPrimary() && provider.isVisible())
				{
					mvpdList.add(provider);
				}
			}
			catch (Exception ex)
			{
				ex.printStackTrace();
			}
		}
		Collections.sort(mvpdList, new Comparator<Provider>() 
		{
			public int compare(Provider provider1, Provider provider2) 
		   	{
		   		// Subtraction is fine while primary orders are small; values far apart in
		   		// magnitude could overflow and reverse the order.
		   		return provider1.getPrimaryOrder() - provider2.getPrimaryOrder();
		   	}
		});
		final MvpdListArrayAdapter adapter = new MvpdListArrayAdapter(
				this, R.layout.provider_row_phone_with_image, mvpdList);
		GridView listview = (GridView) findViewById(R.id.providersPrimarylist);
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(this);
		
		Button viewBtn = (Button) findViewById(R.id.btnMoreProviders);
		viewBtn.setOnClickListener(new View.OnClickListener()
		{	
			public void onClick(View view)
			{ 
			    //store the available mvpds into a MvpdData
				new MvpdData().setSerializedData(serializedData);
				
				// Pass control to search providers activity. 
				Intent searchIntent = new Intent(TvePickerPrimaryListActivity.this, TvePickerSearchActivity.class);
				// Request code 5 is not checked in onActivityResult; only the result code decides
				// what happens.
				startActivityForResult(searchIntent, 5);
			}
		});
		
		// Equal sizes mean every entry became a primary, visible provider, so search would show
		// nothing new. A failed or hidden entry keeps the button visible.
		if (serializedData.size() == mvpdList.size())
		{
			// All providers are primary, hide view all button. 
			viewBtn.setVisibility(View.GONE);
		}

		// Set after the adapter exists but before any row is drawn; getView uses these for the
		// placeholder and the image URL, e.g. 560 x 229.
		imageWidth = 560;
		imageHeight = 229;
	
		adapter.notifyDataSetChanged();
		
	}

	private void firePickerView()
	{
		Map<String, String> eventData = new HashMap<String, String>();
		eventData.put("country", auth.getMvpdConfigCountryCode());
		TvePickerAnalyticsHelper.getInstance().putEvent("PickerView", eventData);
	}

	/**
	 * Display name and image of clickable provider.
	 */
	private class MvpdListArrayAdapter extends ArrayAdapter<Provider>
	{
		/**
		 * Used to inflate the layout for each provider in the list.
		 */
		private int resourceId;
		
		/**
		 * Creates an instance of an MvpdListArrayAdapter.
		 * 
		 * @param context The current context. This value cannot be null.
		 * @param resource The resource ID for a layout file containing the 
		 * views to use when instantiating views.
		 * @param objects The objects to represent in the ListView.
		 */
		public MvpdListArrayAdapter(Context context, int resource, List<Provider> objects)
		{
			super(context, resource, objects);
			resourceId = resource;
		}
	
		/**
		 * Get a view that displays the data at the specified position in the data set.  
		 * 
		 * @param position The position of the item within the adapter's data set of 
		 * the item whose view we want.
		 * @param convertView The old view to reuse, if possible. Note: You should 
		 * check that this view is non-null and of an appropriate type before using. 
		 * If it is not possible to convert this view to display the correct data, 
		 * this method can create a new view.
		 * @param parent The parent that this view will eventually be attached to
		 * @return A view corresponding to the data at the specified position.
		 */
		public View getView(final int position, View convertView, ViewGroup parent)
		{

			// Assign the viewHolder variable to a new instance of the ViewHolder class 
			// if the view being passed in is null.
			if (convertView == null)
			{
				// Call the layout inflater to use our custom list item layout file.
				LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(resourceId, null);

				// Create the ViewHolder and use it to store a reference
				// to the ImageView in our custom list item layout file.
				ViewHolder viewHolder = new ViewHolder();
				viewHolder.image = (ImageView) convertView.findViewById(R.id.pickerImage);
				convertView.setTag(viewHolder);
			}

			// Remember the position shown by this view so that a late image load
			// for a recycled view is not applied to the wrong provider.
			final Provider provider = getItem(position);
			final ViewHolder holder = (ViewHolder) convertView.getTag();
			// Set on every bind, so a recycled view holds only the position it currently shows.
			holder.position = position;
			holder.image.setContentDescription(provider.getDisplayName());
			
			// A fresh blank bitmap per bind keeps the row the final image size while loading.
			final Bitmap placeholder = Bitmap.createBitmap(imageWidth, imageHeight, Bitmap.Config.ARGB_4444);
			holder.image.setImageBitmap(placeholder);
			String url = provider.getPickerImageUrl(imageWidth, imageHeight);
			TvePickerWebImageProvider.getInstance().drawableFromUrl(url, provider.getDisplayName(), new TvePickerWebImageProvider.ImageLoadedListener()
			{
				public void imageLoaded(final Bitmap image)
				{
					runOnUiThread(new Runnable() 
					{	
						public void run()
						{
							// The callback may arrive after the view was recycled for another row;
							// the position check drops a stale image, and a null image leaves the
							// placeholder.
							if (image != null && position == holder.position)
							{
								holder.image.setImageBitmap(image);
								holder.image.setBackgroundDrawable(null);
							}
						}
					});
				}
			});
			
			// Return the view for this item.
			return convertView;
		}
	}
	
	/**
	 * Stores references to the ImageView in each list view item and the 
	 * position it currently shows.
	 */
	private static class ViewHolder 
	{
		/**
		 * Displays the image associated with a support provider
		 */
		public ImageView image;
		public int position;
	}
}
