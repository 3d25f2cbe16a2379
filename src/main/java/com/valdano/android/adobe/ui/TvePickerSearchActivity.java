package com.valdano.android.adobe.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valdano.android.adobe.Provider;
import com.valdano.android.adobe.ui.utils.MvpdData;
import com.valdano.android.adobe.ui.utils.TvePickerAnalyticsHelper;
import com.valdano.android.adobe.ui.utils.TvePickerSearchListSectionAdapter;
import com.valdano.android.adobe.ui.utils.TvePickerSearchSectionizer;
import com.valdano.android.adobe.ui.utils.TvePickerUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Implements the search provider screen. A list of providers that can support the user sign-in flow is provided along with a search field.
 * The user can filter the results be typing characters in the search box. The activity exits with a RESULT_OK status and an Intent containing the selected provider if a provider is selected.
 * The user can also return to the primary provider list or open the provider not found screen.
 */
public class TvePickerSearchActivity extends TvePickerBaseActivity implements AdapterView.OnItemClickListener, TextWatcher
{
	/**
	 * Name of the class that is used for logging purposes.
	 */
	private static final String TAG = TvePickerSearchActivity.class.getSimpleName();
	
	/**
	 * List of all providers to be used by this list.
	 */
	private ArrayList<Provider> mvpdList = new ArrayList<Provider>();
	
	/**
	 * ImageView containing the gradient displayed at the start of the list.
	 */
	private ImageView providersSearchlistStartImage;
	
	/**
	 * ImageView containing the gradient displayed at the end of the list.
	 */
	private ImageView providersSearchlistEndImage;
	
	/**
	 * Contains functionality for building the appropriate list items.
	 */
	private MvpdFilteredListArrayAdapter adapter;
	
	/**
	 * Called when the first time activity instance is created or subsequent times it is created after it has been destroyed due to low memory.
	 * 
	 * @param savedInstanceState If the activity is being re-initialized after previously being shut down then this Bundle contains the data it most recently 
	 * supplied in onSaveInstanceState(java.os.Bundle). Note: Otherwise it is null.
	 */
	protected void onCreate(Bundle savedInstanceState) 
	{

		super.onCreate(savedInstanceState);
		setContentView(R.layout.provider_search);
		if (TvePickerUtils.isTabletDevice(this))
			setUpHeader(R.drawable.progress_select_tablet);
		else
			setUpHeader(R.drawable.progress_select_phone);
		
		ListView listview = (ListView) findViewById(R.id.providersSearchlist);
		EditText editText = (EditText) findViewById(R.id.providerSearch);
		
		listview.setOnItemClickListener(this);
		editText.addTextChangedListener(this);
		
		Button btn = (Button) findViewById(R.id.viewTopTvProviders);
		btn.setOnClickListener(new View.OnClickListener() {	
			public void onClick(View view)
			{
				// Tells the primary list to show itself again.
				setResult(4, new Intent());
				finish();
			}
		});
		
		Button providerNotFoundBtn = (Button) findViewById(R.id.dontSeeMyTvProvider);
		providerNotFoundBtn.setOnClickListener(new View.OnClickListener() 
		{	
			public void onClick(View view)
			{
				Intent providerNotFoundIntent = new Intent(TvePickerSearchActivity.this, TvePickerProviderNotFoundActivity.class);
				startActivity(providerNotFoundIntent);
			}
		});
		
		// optimize layout widths for small display densities
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		
		// Only phones at high density or lower get the narrower buttons; 145 dp is converted to
		// pixels for this screen.
		if (!TvePickerUtils.isTabletDevice(this) &&
				getResources().getDisplayMetrics().densityDpi <= DisplayMetrics.DENSITY_HIGH)
		{
			int width = TvePickerUtils.convertDpToPixel(145f, this);
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) btn.getLayoutParams();
			params.width = width;
			// The layout params are changed in place, before the first layout pass, so no explicit
			// relayout is requested.
			params = (RelativeLayout.LayoutParams) providerNotFoundBtn.getLayoutParams();
			params.width = width;
		}
		
		// Populate list of providers.
		ArrayList<String> serializedData = MvpdData.getSerializedData();
		for (String item: serializedData)
		{
			try
			{
				Provider provider = Provider.deserialize(item);
				// Unlike the primary list, every visible provider is shown here, primary or not.
				if (provider.isVisible())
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
			public int compare (Provider p1, Provider p2)
			{
				// Names compare ignoring case so section headers group "a" and "A" together.
				return p1.getDisplayName().compareToIgnoreCase(p2.getDisplayName());
			}
		});
		
		// initialize the inner list adapter with the list
		adapter = new MvpdFilteredListArrayAdapter(this, R.layout.provider_row_phone, mvpdList);
		
		// create a section adapter based around the list adapter
		TvePickerSearchSectionizer sectionizer = 
			new TvePickerSearchSectionizer() 
		{	
			public String getSectionTitleForItem(Provider item)
			{
				// Assumes every display name is non-empty; an empty name makes substring throw.
				return item.getDisplayName().substring(0, 1).toUpperCase();
			}
		};
		
		// Set up the image view elements.
		providersSearchlistStartImage = (ImageView) findViewById(R.id.providersSearchlistStart);
		providersSearchlistEndImage = (ImageView) findViewById(R.id.providersSearchlistEnd);

		// finally initialize and attach the list adapters to
		// the ListView
		listview.setAdapter(new TvePickerSearchListSectionAdapter(this,
			      adapter, R.layout.section_header, R.id.title, sectionizer,
			      providersSearchlistStartImage, providersSearchlistEndImage));
		
		Map<String, String> eventData = new HashMap<String, String>();
		TvePickerAnalyticsHelper.getInstance().putEvent("MvpdListView", eventData);
		
	}

	/**
	 * Callback method to be invoked when an item in this AdapterView has been clicked.
	 * Implementers can call getItemAtPosition(position) if they need to access the data associated with the selected item.
	 * 
	 * @param parent The AdapterView where the click happened. 
	 * @param view The view within the AdapterView that was clicked (this will be a view provided by the adapter)
	 * @param from_position The position of the view in the adapter.
	 * @param id The row id of the item that was clicked.
	 */
	public void onItemClick(AdapterView<?> parent, View view, int from_position, long id)
	{
		Provider mvpd = (Provider) parent.getItemAtPosition(from_position);
		Map<String, String> eventData = new HashMap<String, String>();
		eventData.put("mvpd", mvpd.getMvpd());
		eventData.put("savedProvider", "false");
		TvePickerAnalyticsHelper.getInstance().putEvent("MvpdSignIn", eventData);
		
		Intent resultIntent = new Intent();
		resultIntent.putExtra("mvpd", mvpd);
		setResult(Activity.RESULT_OK, resultIntent);
		finish();
	}

	/**
	 * Update the list contents whenever the search field is manipulated.
  	 *
	 * @ param charSequence The characters being added as part of the search text change.
	 * @ param start The position in the search string where the additional characters have been added.
	 * @ param before If text is being replaced, the number of characters that were replaced.
	 * @ param count Number of characters being added to the search string.
	 */
	public void onTextChanged(CharSequence charSequence, int start, int before, int count)
	{
		// Filtering runs off the main thread; results arrive through publishResults.
		adapter.getFilter().filter(charSequence);
	}

	/**
	 * This method is called to notify you that, within s, the count characters beginning at start are about to be replaced by new text with length after.
	 * 
	 * @param charSequence The text that is about to be replaced by the characters being added in the onTextChanged() method.
	 * @param start The position in the search string where the sequence of characters will be added.
	 * @param after The number of existing characters that are being replaced.
	 * @param before The number of characters being added to the search string.
	 */
	public void beforeTextChanged(CharSequence charSequence, int start, int after, int before)
	{
		// Not used.
	}

	/**
	 * This method is called to notify you that, somewhere within Editable editable, the text has been changed.
	 * 
	 * @param editable The Editable object containing the search text.
	 */
	public void afterTextChanged(Editable editable)
	{
		// Not used.
	}

	public class MvpdFilteredListArrayAdapter extends ArrayAdapter<Provider> 
	{
		/**
		 * This is the same list instance the ArrayAdapter holds, so clear() and add() in
		 * publishResults change it too.
		 */
		private ArrayList<Provider> objects;
		private int resourceId;
		public MvpdFilteredListArrayAdapter(Context context, int resourceId, ArrayList<Provider> objects) 
		{
			super(context,resourceId, objects);
			this.resourceId = resourceId;
			this.objects = objects;
		}

		private class ViewHolder
		{
			public TextView label;
		}

		private Filter filter;

		public Filter getFilter()
		{
			if (filter == null)
			{
				// The filter takes its copy of the full list once, on first use; later filters
				// always start from that copy, not from the shrunk list.
				filter = new AppFilter<Provider>(objects);
			}
			return filter;
		}

		private class AppFilter<T> extends Filter
		{
			private ArrayList<T> sourceObjects;
			public AppFilter(List<T> objects) 
			{
				sourceObjects = new ArrayList<T>();
				synchronized (this) 
				{
					sourceObjects.addAll(objects);
				}
			}
			@Override
			protected FilterResults performFiltering(CharSequence chars) 
			{
				String filterSeq = chars.toString().toLowerCase(Locale.US);
				int length = filterSeq.length();
				FilterResults result = new FilterResults();
				// An empty query restores the full source list.
				if (filterSeq != null && filterSeq.length() > 0) 
				{
					ArrayList<T> filter = new ArrayList<T>();
				
					for (T object : sourceObjects) 
					{
						String objectText = ((Provider)object).getDisplayName();
						// Only prefix matches count: "ab" matches "Abc" but not "Cab". Names
						// shorter than the query are skipped before substring could throw.
						if ((length <= objectText.length()) && (filterSeq.equalsIgnoreCase(objectText.substring(0,length))))
						{
							filter.add(object);
							Log.d(TAG, "adding " + object.toString());
						}
					}
					result.count = filter.size();
					result.values = filter;
				} 
				else 
				{
					synchronized(this)
					{
						result.values = sourceObjects;
						result.count = sourceObjects.size();
					}
				}
				return result;
			}
			@SuppressWarnings("unchecked")
			@Override
			protected void publishResults(CharSequence constraint, FilterResults results)
			{
				ArrayList<T> newValues = (ArrayList<T>) results.values;
				notifyDataSetChanged();
				// Clearing and refilling mvpdList is safe because the filter reads its own copy,
				// never this list.
				clear();
				for(int i = 0, l = newValues.size();i<l;i++)
				{
					add((Provider) newValues.get(i));
				}
				notifyDataSetInvalidated();
			}
		}
		/* 
		 * @see android.widget.ArrayAdapter#getItem(int)
		 */
		public Provider getItem(int position)
		{
			// Reads the shared list, which holds the currently filtered items after
			// publishResults.
			return objects.get(position);
		}

	
		/* (non-Javadoc)
		 * @see android.widget.ArrayAdapter#getView(int, android.view.View, android.view.ViewGroup)
		 */
		public View getView(int position, View convertView, ViewGroup parent) 
		{
			Provider provider = getItem(position);
			if (convertView == null)
			{
				LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(resourceId, null);
				ViewHolder viewHolder = new ViewHolder();
				viewHolder.label = (TextView)convertView.findViewById(R.id.providerName);
				convertView.setTag(viewHolder);
			}

			ViewHolder holder = (ViewHolder)convertView.getTag();
			holder.label.setText(provider.getDisplayName());
			return(convertView);
		}
	}
}
