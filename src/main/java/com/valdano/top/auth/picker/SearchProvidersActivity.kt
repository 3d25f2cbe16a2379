/*
 * Lists the providers passed in the EXTRA_PROVIDERS extra and narrows them as the user types, in
 * either the toolbar SearchView or the optional edit text; both feed the same adapter filter.
 * Tapping a row starts SelectingProviderActivity with that provider and finishes this screen,
 * while the up arrow and back cancel authentication first. A button explains in a dialog what to
 * do when a provider is missing. Like the other picker screens, it finishes when the coordinator
 * signals dismissal, listening from onStart to onDestroy.
 */
package com.valdano.top.auth.picker

import android.app.SearchManager
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.Menu
import android.view.MenuItem
import android.widget.AdapterView
import android.widget.ArrayAdapter
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.SearchView
import com.valdano.top.auth.model.Provider
import com.valdano.top.auth.picker.databinding.ActivitySearchProvidersBinding

class SearchProvidersActivity : AppCompatActivity(), SearchView.OnQueryTextListener, TextWatcher, OnDismissListener {
    private lateinit var binding: ActivitySearchProvidersBinding
    private lateinit var searchView: SearchView
    private lateinit var providerList: List<Provider>
    private lateinit var providerListAdapter: ArrayAdapter<Provider>

    companion object {
        private const val TAG = "SearchProvidersActivity"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivitySearchProvidersBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // Set action bar
        setSupportActionBar(binding.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)
        // Navigation cancels authentication through the delegate before closing, matching
        // onBackPressed.
        binding.toolbar?.setNavigationOnClickListener {
            AuthPickerCoordinator.delegate?.cancelAuthentication()
            finish()
        }
        updateWindowInsets(binding.root)
        initializeView()
    }

    override fun onBackPressed() {
        AuthPickerCoordinator.delegate?.cancelAuthentication()
        super.onBackPressed()
    }

    override fun onStart() {
        AuthPickerCoordinator.addOnDismiss(this)
        super.onStart()
    }

    override fun onDestroy() {
        AuthPickerCoordinator.removeOnDismiss(this)
        super.onDestroy()
    }

    override fun onDismiss() {
        finish()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_search, menu)
        // Get the SearchView and set the searchable configuration
        val searchManager: SearchManager = getSystemService(SEARCH_SERVICE) as SearchManager
        // Get view menu item
        val menuItem: MenuItem = menu.findItem(R.id.search)
        searchView = menuItem.actionView as SearchView
        searchView.setOnQueryTextListener(this)
        // Binds the search widget to the searchable configuration the system holds for this
        // activity.
        searchView.setSearchableInfo(searchManager.getSearchableInfo(componentName))
        return true
    }

    override fun onQueryTextChange(query: String): Boolean {
        // Filtering runs asynchronously in the adapter's filter, and the list refreshes when the
        // filter publishes its results.
        providerListAdapter.filter.filter(query)
        return true
    }

    override fun onQueryTextSubmit(query: String): Boolean {
        // Submitting only clears focus from the search field, because the list is already filtered
        // on each change.
        searchView.clearFocus()
        return true
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        // Typing in the edit text applies the same filter as the search view, so whichever was
        // used last decides the rows shown.
        providerListAdapter.filter.filter(s)
    }

    override fun afterTextChanged(s: Editable?) {
    }

    private fun initializeView() {
        // Get list of providers
        (intent.getSerializableExtra(AuthPickerCoordinator.EXTRA_PROVIDERS) as? List<*>)?.let { listOfProviders ->
            providerList = listOfProviders.filterIsInstance<Provider>()
            // Create the adapter to convert the array to views
            providerListAdapter = SearchProvidersAdapter(this, R.layout.provider_list_item, providerList)
            binding.providerListView.adapter = providerListAdapter
            binding.providerListView.onItemClickListener = AdapterView.OnItemClickListener { _, _, position, _ ->
                with(providerListAdapter.getItem(position) as Provider) {
                    val intent = Intent(this@SearchProvidersActivity, SelectingProviderActivity::class.java)
                    intent.putExtra(SelectingProviderActivity.SELECTED_PROVIDER, this)
                    startActivity(intent)
                    finish()
                }
            }
            binding.searchProvidersEditText?.addTextChangedListener(this)
            binding.doNotSeeProviderButton.setOnClickListener {
                AlertDialog.Builder(this).run {
                    setMessage(getString(R.string.provider_not_listed_description))
                    // Inside this block this is the string resource id, so getString(this) yields
                    // the OK label; show() is called on the builder.
                    with(R.string.dialog_ok) {
                        val positiveClickListener = DialogInterface.OnClickListener { dialogInterface, _ ->
                            dialogInterface.dismiss()
                        }
                        val positiveButtonString = getString(this)
                        setPositiveButton(positiveButtonString, positiveClickListener)
                        show()
                    }
                }
            }
        }
    }
}
