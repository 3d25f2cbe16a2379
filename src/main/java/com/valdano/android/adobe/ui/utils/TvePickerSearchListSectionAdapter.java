/*
 * List adapter that merges section-title rows into a provider ArrayAdapter. updateRows rebuilds
 * the flat rows list from the wrapped adapter and the sectionizer. The constructor's observer
 * reruns it on every change of the wrapped adapter before passing the change on, so counts and
 * positions never go stale. Title rows use view type 0 and are disabled. Provider rows use type 1
 * and are drawn by the wrapped adapter.
 */
package com.valdano.android.adobe.ui.utils;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valdano.android.adobe.Provider;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the providers of an adapter under section headers: a header row, which cannot be clicked,
 * comes before each run of providers with the same section title. It follows the adapter's
 * changes (such as filtering), and shows the images at the list's start and end only while there
 * are providers.
 */
public class TvePickerSearchListSectionAdapter extends BaseAdapter
{
	private final Context context;
	private final ArrayAdapter<Provider> adapter;
	private final int sectionLayout;
	private final int titleId;
	/**
	 * Must return a non-null title for every provider, because updateRows calls equals on it.
	 */
	private final TvePickerSearchSectionizer sectionizer;
	private final ImageView startImage;
	/**
	 * Hidden while the wrapped adapter is empty and shown once it has providers.
	 */
	private final ImageView endImage;

	/**
	 * Section titles (String) and providers, in list order.
	 */
	private final List<Object> rows = new ArrayList<Object>();

	public TvePickerSearchListSectionAdapter(Context context, ArrayAdapter<Provider> adapter, int sectionLayout, int titleId,
			TvePickerSearchSectionizer sectionizer, ImageView startImage, ImageView endImage)
	{
		this.context = context;
		this.adapter = adapter;
		this.sectionLayout = sectionLayout;
		this.titleId = titleId;
		this.sectionizer = sectionizer;
		this.startImage = startImage;
		this.endImage = endImage;
		adapter.registerDataSetObserver(new DataSetObserver()
		{
			@Override
			public void onChanged()
			{
				// Rows are rebuilt before the notify call, so the list never reads positions from
				// the old data.
				updateRows();
				notifyDataSetChanged();
			}

			@Override
			public void onInvalidated()
			{
				updateRows();
				notifyDataSetInvalidated();
			}
		});
		// Builds the first rows, and sets the two images' visibility, before any change arrives.
		updateRows();
	}

	private void updateRows()
	{
		// Rebuilt from scratch each time; no rows carry over from an earlier filter.
		rows.clear();
		String section = null;
		for (int i = 0; i < adapter.getCount(); i++)
		{
			Provider provider = adapter.getItem(i);
			String title = sectionizer.getSectionTitleForItem(provider);
			// Only the previous title is compared, so the same title in two separate runs gets two
			// headers; the order comes entirely from the wrapped adapter.
			if (!title.equals(section))
			{
				rows.add(title);
				section = title;
			}
			rows.add(provider);
		}
		// Uses the wrapped adapter's emptiness, so filtering out every provider also hides both
		// images.
		int visibility = adapter.isEmpty() ? View.GONE : View.VISIBLE;
		startImage.setVisibility(visibility);
		endImage.setVisibility(visibility);
	}

	public int getCount()
	{
		return rows.size();
	}

	public Object getItem(int position)
	{
		return rows.get(position);
	}

	public long getItemId(int position)
	{
		// Positions, not stable ids, since rows shift whenever a header is added or removed.
		return position;
	}

	@Override
	public int getViewTypeCount()
	{
		return 2;
	}

	@Override
	public int getItemViewType(int position)
	{
		// Must stay within 0 to getViewTypeCount minus 1, so that recycled views are only offered
		// to rows of the same kind.
		return rows.get(position) instanceof String ? 0 : 1;
	}

	@Override
	public boolean areAllItemsEnabled()
	{
		// False because header rows are disabled, which tells the ListView to check each row with
		// isEnabled.
		return false;
	}

	@Override
	public boolean isEnabled(int position)
	{
		return !(rows.get(position) instanceof String);
	}

	public View getView(int position, View convertView, ViewGroup parent)
	{
		Object row = rows.get(position);
		if (row instanceof String)
		{
			// convertView is reused only for a header, because the view type keeps provider views
			// apart.
			View view = convertView != null ? convertView : LayoutInflater.from(context).inflate(sectionLayout, parent, false);
			((TextView) view.findViewById(titleId)).setText((String) row);
			return view;
		}
		// getPosition looks the provider up by equality in the wrapped adapter; equal duplicates
		// all map to the first one.
		return adapter.getView(adapter.getPosition((Provider) row), convertView, parent);
	}
}
