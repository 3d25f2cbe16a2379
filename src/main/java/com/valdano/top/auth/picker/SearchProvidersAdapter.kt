/*
 * Backs the provider list with a case-insensitive substring filter on display names. The filter
 * keeps the full list it saw at creation. On each query it publishes a matching subset into
 * providers, which getCount, getItem and getView read instead of the base ArrayAdapter storage.
 */
package com.valdano.top.auth.picker

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.Filter
import android.widget.TextView
import com.valdano.top.auth.model.Provider
import java.util.Locale

class SearchProvidersAdapter(context: Context, resource: Int, providers: List<Provider>) : ArrayAdapter<Provider>(
    context, resource, providers
) {
    private var providers: List<Provider> = providers
    /**
     * Declared after providers so that the filter's reference to the full list is taken once
     * providers is already set.
     */
    private val filter: SearchProvidersFilter = SearchProvidersFilter()

    override fun getCount(): Int = providers.size

    override fun getItem(position: Int) = providers[position]

    override fun getItemId(position: Int) = getItem(position).hashCode().toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        // Reuses the base TextView but sets its text from displayName rather than from the item's
        // toString.
        return (super.getView(position, convertView, parent) as TextView).apply {
            getItem(position).let { text = it.displayName }
        }
    }

    override fun getFilter(): Filter = filter

    inner class SearchProvidersFilter : Filter() {
        private val allProviders = providers

        override fun performFiltering(constraint: CharSequence?): FilterResults {
            val results = FilterResults()

            if (constraint.isNullOrEmpty()) {
                results.values = allProviders
                results.count = allProviders.size
            } else {
                // Both sides are lowercased in the default locale, so typing "val" matches a
                // display name of "North Valley".
                val searchTerm = constraint.toString().lowercase(Locale.getDefault())
                val filteredProviders = allProviders.filter { provider ->
                    provider.displayName.lowercase(Locale.getDefault()).contains(searchTerm)
                }
                results.values = filteredProviders
                results.count = filteredProviders.size
            }

            return results
        }

        override fun publishResults(constraint: CharSequence?, results: FilterResults?) {
            providers = (results?.values as List<*>).filterIsInstance<Provider>()
            notifyDataSetChanged()
        }
    }
}
